/*
 * Click handler for the camera button in AvatarPicker's popup. It asks for camera and storage
 * permissions under request code 15 and hands the result to CameraPermissionCallback, which reads
 * picker and context back from this object.
 */
package app.avatar;

import android.Manifest;
import android.content.Context;
import android.view.View;

import app.config2.AppManager;
import app.ui.permission.DialogFactory;

public class CameraClickListener implements View.OnClickListener {
    public final Context context;
    public final AvatarPicker picker;

    public CameraClickListener(AvatarPicker picker, Context context) {
        this.picker = picker;
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        String[] permissions = new String[3];
        permissions[0] = Manifest.permission.CAMERA;
        permissions[1] = Manifest.permission.READ_EXTERNAL_STORAGE;
        permissions[2] = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        DialogFactory.Builder builder = DialogFactory.builder();
        builder.message = "拍照需要获取您的相机权限";
        // 15 must match @RequestCode(15) on CameraPermissionCallback.result and the check in its
        // onPermissionsDenied.
        builder.requestCode = 15;
        builder.callback = new CameraPermissionCallback(this);
        builder.permissions = permissions;
        builder.build().show(AppManager.getInstance().getContext());

    }
}
