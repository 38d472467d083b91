package com.fenvetix.android.bll.common;

import android.content.Context;
import android.content.Intent;

import com.fenvetix.android.bll.dao.PushDao;
import com.fenvetix.android.datadefine.PushMsgInfo;
import com.fenvetix.android.activity.protocal.ProtocalActivity;
import app.config2.AppManager;

/**
 * Process-wide holder for the pending push message. getInstance is synchronized so only one
 * instance is created.
 */
public class PushMessageManager {

    private static PushMessageManager instance;

    private PushMessageManager() {
    }

    public static synchronized PushMessageManager getInstance() {
        if (instance == null) {
            instance = new PushMessageManager();
        }
        return instance;
    }

    public PushDao pushDao = PushDao.getInstance();
    public PushMsgInfo pushMessage;
    public int pushType;
    public boolean consumed;

    public static void openProtocolPage(Context context, String title, String url) {
        Intent protocalIntent = new Intent(context, ProtocalActivity.class);
        protocalIntent.putExtra("key_web_title", title);
        protocalIntent.putExtra("key_web_url", url);
        protocalIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Starts from the current foreground activity. The passed context only sets the intent's
        // target component.
        AppManager.getInstance().getTopActivity().startActivity(protocalIntent);
    }

    public static void openProtocolHtml(Context context, String title, String content) {
        Intent protocalIntent = new Intent(context, ProtocalActivity.class);
        protocalIntent.putExtra("key_web_title", title);
        protocalIntent.putExtra("key_web_html", content);
        // Unlike openProtocolPage, this passes HTML content and key_type 1 instead of a URL.
        protocalIntent.putExtra("key_type", 1);
        protocalIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        AppManager.getInstance().getTopActivity().startActivity(protocalIntent);
    }

    /**
     * Resets consumed so the newly stored message counts as not yet handled.
     */
    public final void setPushMessage(PushMsgInfo pushMsgInfo) {
        pushMessage = pushMsgInfo;
        consumed = false;
    }
}
