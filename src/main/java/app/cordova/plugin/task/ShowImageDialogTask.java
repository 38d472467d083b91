/*
 * Shows an image decoded from a file path in a custom dialog through the shared DialogController,
 * with optional title and bottom text and an optional text field. Before building the view it
 * installs a ResultCallback on the controller. When showEditText is 1, that callback sends the
 * result to JavaScript as success. Images taller than 270 dp go into a scrolling view and shorter
 * ones into a plain ImageView. A decode exception or null bitmap just returns, so no dialog
 * appears and the JavaScript callback is never answered.
 */
package app.cordova.plugin.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvetix.android.R;
import com.fenvetix.android.common.DialogController;
import com.fenvetix.android.cordova.cordovaplugin.DialogPlugin;
import com.fenvetix.platform.core.cordova.CallbackContext;

import app.bill.util.AppUtils;
import app.common.TextInputConfirmCopyListener;
import app.log.LogHub;

public class ShowImageDialogTask implements Runnable {
    public final DialogPlugin plugin;
    public final String title;
    public final String message;
    public final String imagePath;
    public final String showEditText;
    public final CallbackContext callback;

    public ShowImageDialogTask(DialogPlugin plugin, String title, String message, String imagePath, String showEditText, CallbackContext callback) {
        this.plugin = plugin;
        this.title = title;
        this.message = message;
        this.imagePath = imagePath;
        this.showEditText = showEditText;
        this.callback = callback;
    }

    @Override
    public void run() {
        DialogController dialogController = DialogController.getInstance();
        // Stored on the singleton controller before the dialog is shown, so it replaces any
        // callback left by an earlier dialog, even if this run later returns without showing
        // anything.
        dialogController.callback = new DialogController.ResultCallback() {
            @Override
            public void onResult(Object result) {
                if (showEditText.equals("1")) {
                    ShowImageDialogTask.this.callback.success((String) result);
                }
            }

            @Override
            public void onCancel() {
            }
        };
        LinearLayout dialogView = (LinearLayout) View.inflate(plugin.activity, R.layout.plat_image_dialog, null);
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeFile(imagePath);
        } catch (Exception e) {
            LogHub.error("", e.getMessage());
            return;
        }
        // decodeFile returns null when the file is missing or cannot be decoded
        if (bitmap == null) {
            return;
        }
        // The bitmap height in pixels is compared with 270 dp converted by AppUtils.dpToPx for
        // this activity.
        if (bitmap.getHeight() > AppUtils.dpToPx(plugin.activity, 270.0f)) {
            dialogView.findViewById(R.id.image_dialog_scroolview).setVisibility(View.VISIBLE);
            dialogView.findViewById(R.id.id_image).setVisibility(View.GONE);
            ImageView scrollImageView = dialogView.findViewById(R.id.id_scroll_image);
            scrollImageView.setImageBitmap(bitmap);
        } else {
            dialogView.findViewById(R.id.image_dialog_scroolview).setVisibility(View.GONE);
            dialogView.findViewById(R.id.id_image).setVisibility(View.VISIBLE);
            ImageView imageView = dialogView.findViewById(R.id.id_image);
            imageView.setImageBitmap(bitmap);
        }
        TextView bodyTextView = dialogView.findViewById(R.id.txt_title);
        // A title or message equal to the text null is shown as empty; a null reference would
        // throw here instead.
        bodyTextView.setText(title.equals("null") ? "" : title);
        TextView bodyTextView2 = dialogView.findViewById(R.id.txt_bottom);
        bodyTextView2.setText(message.equals("null") ? "" : message);
        EditText editText = dialogView.findViewById(R.id.edit_bottom);
        // The field is shown only for exactly 1; any other value, including an empty string, hides
        // it.
        if (showEditText.equals("1")) {
            editText.setVisibility(View.VISIBLE);
        } else {
            editText.setVisibility(View.GONE);
        }
        String confirmButtonText = plugin.activity.getString(R.string.complete);
        // The confirm button uses the complete string resource, and TextInputConfirmCopyListener
        // is given the controller and the text field.
        dialogController.showViewDialog(plugin.activity, 0, null, dialogView, null, confirmButtonText, null, new TextInputConfirmCopyListener(dialogController, editText), false);
    }
}
