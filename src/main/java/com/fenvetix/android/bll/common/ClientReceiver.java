/*
 * Receives platform-action broadcasts and sends them on by their type. A PlatFormAction read from
 * the "action_key" extra gives a type string and a data object. A "launcher" type passes the
 * data's string form to BusinessLauncher.launch. A "load_url" type opens LKLWebViewActivity with
 * that string as its "url" extra. "notify", any other type, and any other broadcast action cause
 * nothing to happen.
 */
package com.fenvetix.android.bll.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenvetix.android.activity.common.LKLWebViewActivity;
import com.fenvetix.platform.common.PlatFormAction;

public class ClientReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // The extra is read before the action is checked, so it is fetched for every broadcast
        // this receiver gets.
        PlatFormAction pfa = (PlatFormAction) intent.getParcelableExtra("action_key");
        if (action.equals("com.koala.android.PLATFORM_ACTION")) {
            String r = pfa.type;
            Object msg = pfa.data;

            if (r.equals("launcher")) {
                BusinessLauncher.launch(context, msg.toString());
            }
            else if ("notify".equals(r)) {
                // notify actions need no handling here
            }
            else if ("load_url".equals(r)) {
                Intent intent1 = new Intent(context, LKLWebViewActivity.class);
                intent1.putExtra("url", msg.toString());
                // NEW_TASK is needed because a receiver's Context is not an Activity, and starting
                // an activity from it needs a new task.
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent1);
            }
        }

    }
}
