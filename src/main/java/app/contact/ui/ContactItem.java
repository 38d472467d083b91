/*
 * Data for one contact row. ContactListAdapter reads these fields directly and needs sortKey to be
 * non-empty and avatarUrl and isUser to be non-null.
 */
package app.contact.ui;

/**
 * 联系人实现对象
 *
 */
public class ContactItem {

    //联系人昵称
    public String name;

    //联系人手机号
    public String mobile;

    //联系人头像图片URL
    public String avatarUrl;

    //是否已注册用户
    public String isUser;

    /**
     * 中文转换成英文后的排列关键字.
     */
    public String sortKey;

    public ContactItem() {

    }


    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }
}
