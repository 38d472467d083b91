/*
 * Restores the downward arrow on the message screen's title icon whenever the popup window closes,
 * whatever closed it.
 */
package app.message;

import android.widget.PopupWindow;

import com.fenvetix.android.R;
import com.fenvetix.android.activity.message.MessageActivity;

public class MessageDismissListener implements PopupWindow.OnDismissListener {

    public final MessageActivity activity;

    public MessageDismissListener(MessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        this.activity.titleIcon.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.tam_message_arrow_down));
    }
}
