/*
 * Click handler that closes the message screen's popup and calls updateArrow with false on the
 * activity, without switching tabs.
 */
package app.message;

import android.view.View;

import com.fenvetix.android.activity.message.MessageActivity;

public class MessageSortClickListener implements View.OnClickListener {
    public final MessageActivity activity;

    public MessageSortClickListener(MessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.popupWindow.dismiss();
        this.activity.updateArrow(false);
    }
}
