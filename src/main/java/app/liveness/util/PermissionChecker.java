/*
 * Checks that external storage and a camera are available; if one is missing it shows a dialog
 * whose middle button finishes the activity. Missing runtime permissions are requested together
 * under request code 1. The caller then passes the result arrays to parsePermissionResults, which
 * returns a map of each permission to whether it is granted.
 */
package app.liveness.util;

import android.content.pm.PackageManager;
import android.os.Build;
import android.util.SparseArray;

import androidx.fragment.app.FragmentActivity;

import app.bill.util.AppUtils;
import app.liveness.ui.AlertDialogFragment;
import app.liveness.ui.DialogHelper;

import com.fenvetix.liveness.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 权限检查工具类
 */
public class PermissionChecker {
    /**
     * Used for its strings, package manager and permission calls, and is finished from the exit
     * dialog.
     */
    public FragmentActivity activity;
    // 所需申请的权限信息
    public SparseArray<String> permissions;


    /**
     * Permissions are read by key 0 to size-1, so entries must be stored under those keys.
     */
    public PermissionChecker(FragmentActivity activity, SparseArray permissions) {
        this.activity = activity;
        this.permissions = permissions;
    }


    /**
     * 检查SD卡和摄像头是否可用，不可用时弹框提示并退出
     **/
    public boolean checkCamera() {
        // Storage is checked first, so a device lacking both storage and a camera shows only the
        // storage message.
        if (!AppUtils.isExternalStorageAvailable()) {
            String reminder = activity.getString(R.string.liveness_takepicture_sdcard_no_exist_reminder);
            // 显示设备不可用弹框，并退出
            showExitDialog(reminder);
            return false;
        }
        // 检查是否有摄像头设备
        if (!activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            String reminder = activity.getString(R.string.plat_takepicture_no_camera_reminder);
            showExitDialog(reminder);
            return false;
        }
        return true;
    }


    /**
     * 判断需要申请的权限是否获得授权，未授权时发起申请
     */
    public boolean requestMissingPermissions() {
        // Below API 23 permissions are granted at install time, so no runtime check is done.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> missingPermissions = new ArrayList<>();
            // 将所有需要申请的权限放在同一个数组中,一次性申请
            for (int i = 0, length = permissions.size(); i < length; i++) {
                String permission = permissions.get(i);
                boolean bPermissionGranted = (activity.checkSelfPermission(permission) ==
                        PackageManager.PERMISSION_GRANTED);
                if (!bPermissionGranted) {
                    missingPermissions.add(permission);
                }
            }

            boolean bAllPermissionGranted = missingPermissions.isEmpty();
            if (bAllPermissionGranted) {
                return true;
            }
            // 所需权限未获得授权时，在此开始申请权限（请求码为1）
            String[] permissionArray = new String[missingPermissions.size()];
            missingPermissions.toArray(permissionArray);
            // The grant arrives later in a callback; false here means a request is pending, not
            // that it was refused.
            activity.requestPermissions(permissionArray, 1);
            return false;
        } else {
            return true;
        }
    }


    /**
     * 解析权限申请结果
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    public HashMap<String, Boolean> parsePermissionResults(
            int requestCode,
            String[] permissions,
            int[] grantResults) {
        // 首先将所有权限标记为获得授权
        HashMap<String, Boolean> grantResultsMap = new HashMap<>();
        // Every configured permission starts as true, so any that were already granted, and so
        // left out of the request, stay true; e.g. camera granted and storage refused gives
        // {camera: true, storage: false}. For any other request code the map is all true.
        for (int i = 0, length = this.permissions.size(); i < length; i++) {
            String permission = this.permissions.get(i);
            grantResultsMap.put(permission, true);
        }
        // 解析权限申请的结果
        if (requestCode == 1) {
            for (int i = 0, length = permissions.length; i < length; i++) {
                String permission = permissions[i];
                // grantResults is read at the same indexes as permissions, so it must be at least
                // as long.
                boolean bPermissionGranted = (grantResults[i] == PackageManager.PERMISSION_GRANTED);
                grantResultsMap.put(permission, bPermissionGranted);
            }
        }
        // 返回权限校验结果
        return grantResultsMap;
    }


    /**
     * 显示退出弹框
     */
    public final void showExitDialog(String reminder) {
        // The listener finishes the activity only for a middle-button click; any other button type
        // does nothing.
        DialogHelper.getInstance().showAlert(activity, "提示", reminder, "确定", "", new AlertDialogFragment.AlertParams.ButtonListener() {
            @Override
            public void onButtonClick(AlertDialogFragment.AlertParams.ButtonType buttonType, AlertDialogFragment context) {
                switch (buttonType) {
                    case MIDDLE_BUTTON:
                        activity.finish();
                        break;
                    default:
                        break;
                }
            }
        });
    }

}
