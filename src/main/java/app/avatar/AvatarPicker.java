/*
 * Lets the user choose a new avatar from the gallery or take one with the camera, crops it to a
 * square and uploads it. showPicker has to run first, because it stores the host activity and
 * creates the popup that the gallery handler, CameraClickListener and CameraPermissionCallback all
 * use. Every path writes into the one shared photoFile. The host activity has to pass its
 * onActivityResult into handleResult. Request codes 1 (camera) and 2 (gallery) lead into
 * cropImage, and code 3 (crop done) leads to the upload.
 */
package app.avatar;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.fenvetix.android.R;
import com.fenvetix.android.common.DialogController;
import com.fenvetix.android.provider.FenvetixFileProvider;

import app.http.RequestParams;
import app.log.LogHub;
import app.ui.permission.RequestCode;
import app.util2.StringUtils2;
import app.bill.util.AppUtils;
import app.user.UserInfo;
import app.config2.AppManager;
import app.agreement.AvatarLoader;
import app.http.HttpClient;
import app.bundle.upgrade2.BundlePaths;
import app.ui.permission.DialogFactory;
import com.fenvetix.library.util.ToastUtil;
import app.ui.dialog.AlertDialogFragment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class AvatarPicker {

  /**
   * Only addListener fills this, and it skips null and duplicate entries. notifyListeners casts
   * every entry to AvatarLoader, so any other PickerListener type would throw ClassCastException
   * there.
   */
  public final Vector<PickerListener> listeners = new Vector<>();

  /**
   * Created by showPicker and dismissed by the click handlers and by CameraPermissionCallback, so
   * all of them need showPicker to have run first.
   */
  public PopupWindow popup;

  /**
   * Set from showPicker's context argument; cropImage and handleResult start activities and
   * resolve URIs through it.
   */
  public FragmentActivity activity;
  /**
   * Scratch file in the external cache dir that holds the camera output, the gallery copy and the
   * crop output; each new pick overwrites it.
   */
  public final File photoFile;

  public AvatarPicker() {
    final Context context = AppManager.getInstance().getContext();
    photoFile = new File(context.getExternalCacheDir(), "myphoto.jpg");
  }

  public void addListener(PickerListener listener) {
    if (null != listener && !listeners.contains(listener)) {
      listeners.add(listener);
    }
  }

  /**
   * context must be a FragmentActivity because of the cast. realActivityLayoutId must be the id of
   * a view inside that activity, since the popup is anchored to it.
   */
  public void showPicker(Context context, int realActivityLayoutId) {
    activity = (FragmentActivity) context;

    final View view = View.inflate(activity, R.layout.set_photo_select_layout, null);
    final TextView selectPhotoView = (TextView) view.findViewById(R.id.id_select_photo_image);
    final TextView takePhotoView = (TextView) view.findViewById(R.id.id_take_photo_image);
    final TextView cancelView = (TextView) view.findViewById(R.id.id_cancel);
    final LinearLayout containerView = (LinearLayout) view.findViewById(R.id.containerView);

    // A tap on the root view, which is the area around the sheet, closes the popup.
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        popup.dismiss();
      }
    });
    selectPhotoView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The gallery path asks for storage permissions under request code 16. The
        // @RequestCode(16) method in the callback runs once they are granted.
        DialogFactory.Builder builder = DialogFactory.builder();
        builder.message = "选择图片需要获取您的存储权限";
        builder.requestCode = 16;
        builder.callback = new DialogFactory.PermissionCallback() {

              // Invoked once the storage permissions for request code 16 are granted
              @RequestCode(16)
              private void result() {
                // The picked image comes back to handleResult with request code 2.
                Intent intent = new Intent("android.intent.action.PICK", null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    "image/*");
                activity.startActivityForResult(intent, 2);
                popup.dismiss();
              }

              @Override
              public void onPermissionsGranted(int requestCode, List<String> perms) {

              }

              @Override
              public void onPermissionsDenied(int requestCode, List<String> perms) {
                // Only request code 16 belongs to this path, so other codes are ignored here.
                if (requestCode == 16) {
                  AppUtils.showRationaleDialog(AppManager.getInstance().getContext(),
                      "选择图片需要获取您的存储权限", "确定", "取消", perms);
                }
              }
            };
        builder.permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
        builder.build().show(AppManager.getInstance().getContext());
      }
    });
    // The camera path asks for permissions under request code 15 and then launches the camera with
    // request code 1.
    takePhotoView.setOnClickListener(new CameraClickListener(this, context));
    cancelView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        popup.dismiss();
      }
    });
    // -1 for width and height is MATCH_PARENT, so the popup covers the whole window, and true
    // makes it focusable. The background drawable is set together with outside-touchable so that
    // touches outside the popup can dismiss it.
    popup = new PopupWindow(view, -1, -1, true);
    popup.setBackgroundDrawable(new BitmapDrawable());
    popup.setOutsideTouchable(true);
    popup.showAtLocation((View) activity.findViewById(realActivityLayoutId), Gravity.BOTTOM, 0, 0);
    popup.update();
    // Slides the container from 135 dp below its resting place up to 0 over 500 ms.
    ObjectAnimator animator = ObjectAnimator.ofFloat(containerView, "translationY",
        new float[]{AppUtils.dpToPx(context, 135.0F), 0.0F}).setDuration(500L);
    animator.start();
  }

  /**
   * The same URI is both the input and the "output" extra, so the crop overwrites photoFile in
   * place. The ratio is 1:1 and the output is 180 by 180 px. With return-data false the image goes
   * to the output URI, not into the result intent, and the result comes back with request code 3.
   */
  public final void cropImage(File photoFile) {

    Intent intent = new Intent("com.android.camera.action.CROP");

    Uri uri = FenvetixFileProvider.getUriForFile(activity, photoFile, intent);

    intent.setDataAndType(uri, "image/*");
    intent.putExtra("crop", "true");

    // aspectX aspectY 是宽高的比例
    intent.putExtra("aspectX", 1);
    intent.putExtra("aspectY", 1);

    // outputX outputY 是裁剪图片宽高
    intent.putExtra("outputX", 180);
    intent.putExtra("outputY", 180);
    intent.putExtra("output", uri);
    intent.putExtra("return-data", false);
    activity.startActivityForResult(intent, 3);
  }

  /**
   * Does nothing unless resultCode is RESULT_OK, so a cancelled camera, gallery or crop leaves no
   * trace.
   */
  public void handleResult(int requestCode, int resultCode, Intent data, String resultPath) {
    if (resultCode == Activity.RESULT_OK) {
      switch (requestCode) {
        // The camera has already written into photoFile through the output extra, so the image is
        // cropped directly and a media-scanner broadcast is sent for the file.
        case 1:
          cropImage(photoFile);
          Intent scanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
          scanIntent.setData(FenvetixFileProvider.getUriForFile(activity, photoFile, scanIntent));
          activity.sendBroadcast(scanIntent);
          break;
        // The gallery result is resolved to a file path through the DATA column and copied into
        // photoFile before cropping, so the crop never writes to the user's original image.
        case 2:
          if (data == null || activity == null) {
            AppManager.getInstance().getContext();
            ToastUtil.show("选择图片错误，请重新选择。");
            return;
          }
          String[] projection = {MediaStore.MediaColumns.DATA};
          Cursor cursor = activity.getContentResolver()
              .query(data.getData(), projection, null, null, null);

          // 查询数据库会为空
          if (cursor == null) {
            AppManager.getInstance().getContext();
            ToastUtil.show("选择图片错误，请重新选择。");
            return;
          }

          // columnIndex becomes -1 when the cursor is empty or lacks the column, and either case
          // leads to a null path and the error toast. The cursor is closed before that check, so
          // no branch leaves it open.
          int columnIndex = cursor.moveToFirst() ? cursor.getColumnIndex(projection[0]) : -1;
          String path = columnIndex >= 0 ? cursor.getString(columnIndex) : null;
          cursor.close();
          if (path == null) {
            AppManager.getInstance().getContext();
            ToastUtil.show("选择图片错误，请重新选择。");
            return;
          }
          // If the copy throws IOException, the error is logged, the same error toast is shown and
          // no crop starts.
          try {
            File src = new File(path);
            File dst = new File(photoFile.getAbsolutePath());
            AppUtils.copyFile(src, dst);
            cropImage(photoFile);
          } catch (IOException e) {
            LogHub.errorWithCause("", e, e.getMessage());
            AppManager.getInstance().getContext();
            ToastUtil.show("选择图片错误，请重新选择。");
          }
          break;
        case 3:
          // Returns early only when there is no result intent and no photoFile on disk. In every
          // other case the file that is read and uploaded is photoFile.
          if (data == null && (photoFile == null || !photoFile.exists())) {
            return;
          }
          final File file;
          StringUtils2.isEmpty(resultPath);
          if (photoFile != null) {
            file = photoFile;
          } else {
            return;
          }

          // A read failure is only logged and leaves picData null, so no upload is sent.
          byte[] picData = null;
          try {
            picData = AppUtils.readFileBytes(file);
          } catch (Exception e) {
            LogHub.errorWithCause("", e, e.getMessage());
          }

          // The bytes go to setting/avatarSet.do as the stream field FileContent with FileType
          // jpg, and PhotoUploadCallback gets the same array.
          if (picData != null) {
            ByteArrayInputStream m = new ByteArrayInputStream(picData);
            RequestParams pr = new RequestParams((Map) null);
            pr.putStream("FileContent", m, null);
            pr.put("FileType", "jpg");
            HttpClient.post("setting/avatarSet.do").params(pr).callback(new PhotoUploadCallback(this, activity, picData))
                    .execute();
          }
          break;
        default:
          break;
      }
    }
  }

  /**
   * Calls release on every non-null listener after casting it to AvatarLoader.
   */
  public static void notifyListeners(AvatarPicker avatarPicker) {
    for (PickerListener listener : avatarPicker.listeners) {
      if (null != listener) {
        ((AvatarLoader) listener).release();
      }
    }
  }

  /**
   * Builds "<imagesDir>/<mobile>/imgHead.jpg", so mobile "12345" gives ".../12345/imgHead.jpg". It
   * returns null when there is no user info or the mobile number is empty.
   */
  public final String getAvatarPath() {
    UserInfo userInfo = AppManager.getInstance().userSession.userInfo;

    if (null != userInfo) {
      String mobileNo = userInfo.mobile;
      if (StringUtils2.isNotEmpty(mobileNo)) {
        String bundlePath =
            String.format("%s/%s/%s", BundlePaths.getInstance().getImagesDir(), mobileNo,
                "imgHead.jpg");
        return bundlePath;
      }
    }
    return null;
  }

  /**
   * Checks three things in order: external storage is mounted (read-only also passes), the device
   * has a camera, and CAMERA permission is granted. The first check that fails chooses the single
   * message shown, and the method returns false.
   */
  public final boolean checkCameraAvailable(Context context) {
    boolean isSuccessful = true;
    String message = null;

    String state = Environment.getExternalStorageState();

    if (!Environment.MEDIA_MOUNTED.equals(state) && !Environment.MEDIA_MOUNTED_READ_ONLY.equals(
        state)) {
      message = context.getString(R.string.plat_takepicture_sdcard_no_exist_reminder);
      isSuccessful = false;
    } else // camera feature is unavailable
    {
      if (!context.getPackageManager()
          .hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
        message = context.getString(R.string.plat_takepicture_no_camera_reminder);
        isSuccessful = false;
      } else {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
          message = context.getString(R.string.plat_takepicture_no_camera_permission_reminder);
          isSuccessful = false;
        }
      }
    }
    if (!isSuccessful) {
      showMessage(context, message);
    }
    return isSuccessful;
  }

  /**
   * context must be a FragmentActivity. The dialog's callback ignores every button press.
   */
  public final void showMessage(Context context, String message) {
    DialogController.getInstance().showMessageWithListener((FragmentActivity) context,
        "提示",
        message,
        new AlertDialogFragment.AlertConfig.AlertCallback() {
          @Override
          public void onButtonClick(AlertDialogFragment.AlertConfig.ButtonType buttonType,
              AlertDialogFragment dialog) {

          }
        }
    );

  }

  /**
   * A marker interface with no methods; notifyListeners treats its entries as AvatarLoader.
   */
  public interface PickerListener {

  }
}
