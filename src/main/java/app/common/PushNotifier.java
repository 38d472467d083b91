package app.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.fenvetix.android.activity.common.LKLWebViewActivity;
import com.fenvetix.android.datadefine.PushMsgInfo;

import app.bundle.LauncherManager;

/**
 * Holds the push message waiting for the home screen and opens pushes by their Type: 1 launches
 * the business named by Para, 3 views Para as a URI, 4 opens Para as a web page. Type 2 (a tab or
 * launcher tag) is kept in lastPush for HomePresenter, which switches tabs.
 */
public final class PushNotifier {
    public static volatile PushNotifier instance;

    /** The push still to be handled, or null. */
    public PushMsgInfo lastPush;
    /** True while the details of lastPush are being fetched. */
    public boolean requesting;

    public static PushNotifier getInstance() {
        if (instance == null) {
            synchronized (PushNotifier.class) {
                if (instance == null) {
                    instance = new PushNotifier();
                }
            }
        }
        return instance;
    }

    public void dispatch(Activity activity, PushMsgInfo msg) {
        switch (msg.getType()) {
            case 1:
                openBusiness(activity, msg.getTitle(), msg.getPara());
                break;
            case 3:
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(msg.getPara()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
                break;
            case 4:
                openPage(activity, msg.getPara());
                break;
            default:
                lastPush = msg;
        }
    }

    public void openBusiness(Activity activity, String title, String tag) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        LauncherManager.getInstance().launch(activity, tag, bundle);
    }

    public void openPage(Context context, String url) {
        Intent intent = new Intent(context, LKLWebViewActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }
}
