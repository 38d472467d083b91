/*
 * Holds the push message the app should act on, and opens the screens a push message asks for.
 * PushDetailResponseHandler fills a message's type and parameter from the detail response and
 * dispatches on type. Type 1 shows the parameter as HTML in ProtocalActivity, and type 4 loads it
 * there as a URL. Type 2 stores the message in the singleton and brings MainActivity forward, and
 * type 3 opens the parameter as a URI in the system viewer. A failed detail request stores the
 * error text for the message in PushDao and logs it.
 */
package com.fenvetix.android.bll.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import androidx.fragment.app.FragmentActivity;

import com.fenvetix.android.activity.main.MainActivity;
import com.fenvetix.android.bll.dao.PushDao;
import com.fenvetix.android.datadefine.PushMsgInfo;
import com.fenvetix.android.activity.protocal.ProtocalActivity;
import com.fenvetix.cswiper5.util.StringUtil;
import com.fenvetix.library.exception.BaseException;
import com.fenvetix.platform.common.CrashlyticsUtil;
import com.fenvetix.platform.http.BusinessResponseHandler;
import app.config2.AppManager;

import org.json.JSONObject;

public class PushMessageManager {

    private static PushMessageManager instance;

    private PushMessageManager() {
    }

    /**
     * synchronized, so concurrent first calls create a single instance.
     */
    public static synchronized PushMessageManager getInstance() {
        if (instance == null) {
            instance = new PushMessageManager();
        }
        return instance;
    }

    /**
     * Taken from PushDao once, when the singleton is built.
     */
    public PushDao pushDao = PushDao.getInstance();
    public PushMsgInfo pushMessage;
    public int pushType;
    /**
     * Cleared by setPushMessage each time a new message is stored.
     */
    public boolean consumed;

    public static void openProtocolPage(Context context, String title, String url) {
        Intent protocalIntent = new Intent(context, ProtocalActivity.class);
        protocalIntent.putExtra("key_web_title", title);
        protocalIntent.putExtra("key_web_url", url);
        protocalIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The intent is built from context but started from the activity that AppManager reports
        // on top.
        AppManager.getInstance().getTopActivity().startActivity(protocalIntent);
    }

    public static void openProtocolHtml(Context context, String title, String content) {
        Intent protocalIntent = new Intent(context, ProtocalActivity.class);
        protocalIntent.putExtra("key_web_title", title);
        protocalIntent.putExtra("key_web_html", content);
        // key_type 1 marks this intent as carrying markup under key_web_html; openProtocolPage
        // sets no key_type.
        protocalIntent.putExtra("key_type", 1);
        protocalIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        AppManager.getInstance().getTopActivity().startActivity(protocalIntent);
    }

    public final void setPushMessage(PushMsgInfo pushMsgInfo) {
        pushMessage = pushMsgInfo;
        consumed = false;
    }

    public static class PushDetailResponseHandler extends BusinessResponseHandler {
        public PushDetailResponseHandler(PushMessageManager _manager, FragmentActivity fragment, PushMsgInfo _pushMsgInfo, Context _context) {
            super(fragment, true);
            manager = _manager;
            pushMsgInfo = _pushMsgInfo;
            context = _context;
        }

        final PushMessageManager manager;
        final PushMsgInfo pushMsgInfo;
        final Context context;


        @Override
        public final void onSuccess(JSONObject jsonObject) {
            // Type and Para default to "" when missing; a type outside 1–4 reaches default, and
            // nothing opens.
            pushMsgInfo.type = StringUtil.toInt(jsonObject.optString("Type", ""));
            pushMsgInfo.para = jsonObject.optString("Para", "");

            final PushMessageManager messageManager = manager;
            final Context ctx = context;
            final PushMsgInfo info = pushMsgInfo;

            final String title = info.title;
            final String para = info.para;

            switch (info.type) {
                case 1:
                    PushMessageManager.openProtocolHtml(ctx, title, para);
                    break;
                case 2:
                    // Stored, with consumed reset, before MainActivity is brought forward.
                    messageManager.setPushMessage(info);
                    Intent intent = new Intent(AppManager.getInstance().getTopActivity(), MainActivity.class);
                    // CLEAR_TOP with SINGLE_TOP returns to the existing MainActivity and closes
                    // the screens above it.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    AppManager.getInstance().getTopActivity().startActivity(intent);
                    break;
                case 3:
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(para));
                    // NEW_TASK lets ctx start the viewer even when it is not an activity.
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ctx.startActivity(i);
                    break;
                case 4:
                    PushMessageManager.openProtocolPage(ctx, title, para);
                    break;
                default:
                    break;
            }

        }

        @Override
        public final void onFailure(BaseException baseException) {
            super.onFailure(baseException);
            // The error text is saved against this message's msgId before the event is logged.
            PushDao.getInstance().updateErrorMsg(baseException.getDescription(), pushMsgInfo.msgId);
            CrashlyticsUtil.log("pushError", baseException.getDescription());
        }
    }
}
