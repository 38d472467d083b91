/*
 * Runnable that shows a dialog built around a drawable looked up by name, with optional title and
 * bottom texts and an optional input field. It resolves the drawable id and decodes the drawable
 * once to measure its height. From that height it picks a scrolling or a plain image view, fills
 * in the texts, and shows the view through the shared DialogController. The controller's callback
 * is replaced first, so a confirmed result reaches the Cordova callback only when confirmFlag is
 * "1".
 */
package app.cordova.plugin.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.fenvetix.android.R;
import com.fenvetix.android.common.DialogController;
import com.fenvetix.android.cordova.cordovaplugin.DialogPlugin;
import com.fenvetix.platform.core.cordova.CallbackContext;

import app.bill.util.AppUtils;
import app.common.TextInputConfirmListener;
import app.log.LogHub;
import app.util2.StringUtils2;

public class ImageDialogTask implements Runnable {
    public final String title;
    public final String bottom;
    public final String imageName;
    public final String confirmFlag;
    public final CallbackContext callback;
    public final DialogPlugin owner;

    public ImageDialogTask(DialogPlugin owner, String title, String bottom, String imageName, String confirmFlag, CallbackContext callback) {
        this.title = title;
        this.bottom = bottom;
        this.imageName = imageName;
        this.confirmFlag = confirmFlag;
        this.callback = callback;
        this.owner = owner;
    }

    @Override
    public void run() {
        DialogController instance = DialogController.getInstance();
        final FragmentActivity activity = owner.activity;

        final String m_title = title;
        final String m_bottom = bottom;
        final String m_flag = confirmFlag;
        final Context context = activity.getApplicationContext();
        // A missing context or an empty name gives id 0, and getIdentifier also returns 0 when no
        // drawable has that name. The decode step below then ends the task.
        final int imgId = (context != null && !StringUtils2.isEmpty(imageName)) ? context.getResources().getIdentifier(imageName, "drawable", context.getPackageName()) : 0;
        String dialogTitle = null;
        String negative = null;
        String positive = activity.getString(R.string.complete);

        // The callback is stored on the singleton before the dialog is shown. Its onCancel is
        // empty, so cancelling sends nothing to the Cordova callback.
        instance.callback = new DialogController.ResultCallback() {

            @Override
            public void onCancel() {
                // do nothing
            }

            @Override
            public void onResult(final Object outputData) {
                // The result is cast to String. With any flag other than "1", a confirmed result
                // is not forwarded.
                if (confirmFlag.equals("1")) {
                    callback.success((String) outputData);
                }
            }

        };

        LinearLayout contentView = (LinearLayout) View.inflate(activity, R.layout.plat_image_dialog, null);

        Bitmap bm;

        // The bitmap is decoded only to read its height. A null bitmap or an exception ends the
        // task without showing any dialog.
        try {
            bm = BitmapFactory.decodeResource(activity.getResources(), imgId);

            if (bm == null) {
                return;
            }
        } catch (Exception e) {
            LogHub.error("", e.getMessage());
            return;
        }

        // Images taller than 270 dp, as converted by dip2px, go into the scroll view; shorter ones
        // go into the plain image view. For example, where dip2px gives 540 px, a 600 px-high
        // bitmap takes the scrolling branch.
        if (bm.getHeight() > AppUtils.dip2px(activity, 270.0F)) {
            contentView.findViewById(R.id.image_dialog_scroolview).setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.id_image).setVisibility(View.GONE);
            contentView.findViewById(R.id.id_scroll_image).setBackgroundResource(imgId);
        } else {
            contentView.findViewById(R.id.image_dialog_scroolview).setVisibility(View.GONE);
            contentView.findViewById(R.id.id_image).setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.id_image).setBackgroundResource(imgId);
        }

        // Both branches display the drawable by resource id rather than through this bitmap, so it
        // can be recycled as soon as it is measured.
        bm.recycle();

        TextView txt_title = (TextView) contentView.findViewById(R.id.txt_title);
        // title must be non-null. The literal text "null" is shown as an empty line; bottom is
        // handled the same way below.
        txt_title.setText(m_title.equals("null") ? "" : m_title);

        TextView txt_bottom = (TextView) contentView.findViewById(R.id.txt_bottom);
        txt_bottom.setText(m_bottom.equals("null") ? "" : m_bottom);

        final EditText et_bottom = (EditText) contentView.findViewById(R.id.edit_bottom);
        // The input field appears only for flag "1", the same condition under which the callback
        // forwards the result.
        if (m_flag.equals("1")) {
            et_bottom.setVisibility(View.VISIBLE);
        } else {
            et_bottom.setVisibility(View.GONE);
        }
        // The dialog title and negative label are null, and the positive label comes from
        // R.string.complete. The TextInputConfirmListener receives the controller and the input
        // field.
        instance.showViewDialog(activity, 0, dialogTitle, contentView, negative, positive, null, new TextInputConfirmListener(instance, et_bottom), false);
    }
}
