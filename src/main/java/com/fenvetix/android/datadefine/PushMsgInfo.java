package com.fenvetix.android.datadefine;

/**
 * One push message: its id, title, the Type that decides how it opens (1 business, 2 tab or
 * launcher tag, 3 URI, 4 page) and the Para that Type works on.
 */
public class PushMsgInfo {
    public String msgId;
    public String title;
    public int type;
    public String para;

    public String getId() {
        return msgId;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPara() {
        return para;
    }

    public void setPara(String para) {
        this.para = para;
    }
}
