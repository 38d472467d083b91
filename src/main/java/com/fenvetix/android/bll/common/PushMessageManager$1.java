package com.fenvetix.android.bll.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import androidx.fragment.app.FragmentActivity;

import com.fenvetix.android.activity.main.MainActivity;
import com.fenvetix.android.bll.dao.PushDao;
import com.fenvetix.android.datadefine.PushMsgInfo;
import com.fenvetix.library.exception.BaseException;
import com.fenvetix.cswiper5.util.StringUtil;
import app.config2.AppManager;
import com.fenvetix.platform.common.CrashlyticsUtil;
import com.fenvetix.platform.http.BusinessResponseHandler;

import org.json.JSONObject;

/**
 * Handles the detail response for a push message and routes it by Type.
 */
public class PushMessageManager$1 extends BusinessResponseHandler {
    public PushMessageManager$1(PushMessageManager _manager, FragmentActivity fragment, PushMsgInfo _pushMsgInfo, Context _context) {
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
        // Type and Para from the response overwrite the message's own values before routing.
        pushMsgInfo.type = StringUtil.toInt(jsonObject.optString("Type", ""));
        pushMsgInfo.para = jsonObject.optString("Para", "");

        final PushMessageManager messageManager = manager;
        final Context ctx = context;
        final PushMsgInfo info = pushMsgInfo;

        final String title = info.title;
        final String para = info.para;

        // 1 shows Para as HTML. 2 stores the message and brings MainActivity forward. 3 opens Para
        // as a URI. 4 loads Para as a page. Any other value does nothing.
        switch (info.type) {
            case 1:
                PushMessageManager.openProtocolHtml(ctx, title, para);
                break;
            case 2:
                messageManager.setPushMessage(info);
                Intent intent = new Intent(AppManager.getInstance().getTopActivity(), MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                AppManager.getInstance().getTopActivity().startActivity(intent);
                break;
            case 3:
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(para));
                // NEW_TASK lets this start from a context that is not an activity.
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
        // The failure description is saved on the push record with this msgId and logged as
        // "pushError".
        PushDao.getInstance().updateErrorMsg(baseException.getDescription(), pushMsgInfo.msgId);
        CrashlyticsUtil.log("pushError", baseException.getDescription());
    }
}
