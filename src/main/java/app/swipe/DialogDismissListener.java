/*
 * Click handler that closes whatever dialog the shared DialogController currently shows, for any
 * clicked view.
 */
package app.swipe;

import android.view.View;

import com.fenvetix.android.common.DialogController;
import com.fenvetix.android.swiper.SetSwipeTypeActivity;

public class DialogDismissListener implements View.OnClickListener {

    /**
     * The activity argument is not kept, so a click never touches it.
     */
    public DialogDismissListener(SetSwipeTypeActivity swipeTypeActivity) {
    }

    @Override
    public void onClick(View v) {
        DialogController.getInstance().dismiss();
    }
}
