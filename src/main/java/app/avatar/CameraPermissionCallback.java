/*
 * Handles the result of the camera permission request 15. Once access is granted, it checks
 * storage, the camera and the permission through the picker, then launches the camera with
 * photoFile as output, so that AvatarPicker.handleResult gets request code 1 and crops the file.
 * If access is denied, it shows a rationale dialog. Every picker field it uses, the activity,
 * photoFile and popup, must already have been set by showPicker.
 */
package app.avatar;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;

import com.fenvetix.android.R;
import com.fenvetix.android.common.DialogController;
import com.fenvetix.android.provider.FenvetixFileProvider;

import app.ui.permission.RequestCode;
import app.bill.util.AppUtils;
import app.config2.AppManager;
import app.ui.permission.DialogFactory;

import java.util.List;

public class CameraPermissionCallback implements DialogFactory.PermissionCallback {
    public final CameraClickListener clickListener;

    public CameraPermissionCallback(CameraClickListener clickListener) {
        this.clickListener = clickListener;
    }

    // Invoked once the camera permissions for request code 15 are granted
    @RequestCode(15)
    private void result() {
        // checkCameraAvailable shows its own message on failure. Then nothing more happens here,
        // and the popup stays open.
        boolean isAvailable = clickListener.picker.checkCameraAvailable(clickListener.context);
        if (isAvailable) {
            if (!clickListener.picker.activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
                DialogController.getInstance().showMessageWithListener(clickListener.picker.activity, "提示", clickListener.picker.activity.getString(R.string.plat_takepicture_no_camera_reminder), new DialogMiddleButtonListener(clickListener.picker));
            } else {
                // The output extra makes the camera app write the full image to photoFile's
                // provider URI rather than return a thumbnail.
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                Uri outputUri = FenvetixFileProvider.getUriForFile(clickListener.picker.activity, clickListener.picker.photoFile, intent);
                intent.putExtra("output", outputUri);
                clickListener.picker.activity.startActivityForResult(intent, 1);
            }
            // Reached on both branches, so the popup closes whether the camera launched or the
            // no-camera message was shown.
            clickListener.picker.popup.dismiss();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only code 15 is this callback's request; other codes are ignored.
        if (requestCode == 15) {
            AppUtils.showRationaleDialog(AppManager.getInstance().getContext(), "拍照需要获取您的相机权限", "确定", "取消", perms);
        }

    }

}
