package com.fenvetix.weex.module;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import androidx.fragment.app.FragmentActivity;

import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import app.bill.util.AppUtils;
import app.config2.AppManager;
import app.common.DeviceDataReporter;
import app.ui.permission.RequestCode;
import app.ui.permission.DialogFactory;
import app.ui.dialog.AlertDialogFragment;
import app.ui.dialog.BaseDialogFragment;
import app.support.collection.util.MapUtils;
import com.alibaba.fastjson.JSONArray;
import com.taobao.weex.annotation.JSMethod;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LWXCheckPermissionModule extends WXModule {

    public final static String TAG = "LWXCheckPermissionModul";

    public ExecutorService threadPool;

    private List<String> ChangePermission(String type) {
        List<String> permissionList = new ArrayList<>();
        switch (type) {
            case "4":
                permissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
                permissionList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
                break;
        }
        return permissionList;
    }

    @JSMethod()
    public void check(HashMap<String, Object> map, final JSCallback callback) {
        FragmentActivity activity = (FragmentActivity) mWXSDKInstance.getContext();
        threadPool = Executors.newCachedThreadPool();
        HashMap<String, String> result = new HashMap<>();
        Object type = map.get("type");
        if (type != null) {
            switch ((int) type) {
                case 1:
                    collectContacts();
                    break;
                case 4:
                    collectLBS();
                    break;
            }
        }
    }

    /**
     * 检查权限状态
     * {
     * "type":["1","4"],
     * "onlyCheck":true
     * }
     *
     * @param map      type : String [],onlyCheck : true 仅检查权限，false检查权限并申请权限
     * @param callback result :  “1” 已允许  “0” 未允许
     */
    @JSMethod()
    public void checkPermissions(HashMap<String, Object> map, final JSCallback callback) {

        FragmentActivity activity = (FragmentActivity) mWXSDKInstance.getContext();
        Map<String, Object> result1 = MapUtils.mapOf("error", "");
        JSONArray type = null;
        try {
            type = (JSONArray) map.get("type");
        } catch (Exception e) {
        }
        boolean onlyCheck = Boolean.TRUE.equals(map.get("onlyCheck"));
        if (type == null) {
            if (callback != null) {
                result1.put("result", "0");
                result1.put("error", "type error");
                callback.invoke(result1);
            }
        } else {
            List<String> permissions = new ArrayList<>();

            for (Object t : type) {
                permissions.addAll(ChangePermission(String.valueOf(t)));
            }
            String[] permissionArray = permissions.toArray(new String[permissions.size()]);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (AppUtils.hasPermissions(activity, permissionArray)) {
                    if (callback != null) {
                        result1.put("result", "1");
                        callback.invoke(result1);
                    }
                } else {
                    if (onlyCheck) {
                        if (callback != null) {
                            result1.put("result", "0");
                            callback.invoke(result1);
                        }
                    } else {
                        DialogFactory.Builder builder = DialogFactory.createBuilder();
                        builder.message ="请允许示例应用访问您的手机权限";
                        builder.requestCode = 16;
                        builder.listener = new DialogFactory.ResultListener() {
                            @RequestCode(16)
                            private void result() {
                                if (callback != null && result1 != null) {
                                    result1.put("result", "1");
                                    callback.invoke(result1);
                                }
                            }

                            @Override
                            public void onPermissionsDenied(int requestCode, List<String> perms) {
                                if (callback != null && result1 != null) {
                                    result1.put("result", "0");
                                    callback.invoke(result1);
                                }
                            }

                            @Override
                            public void onPermissionsGranted(int requestCode, List<String> perms) {
                                if (callback != null && result1 != null) {
                                    result1.put("result", "1");
                                    callback.invoke(result1);
                                }
                            }
                        };
                        builder.permissions = permissionArray;
                        DialogFactory dialogFactory = builder.build();
                        dialogFactory.show(AppManager.getInstance().getContext());
                    }
                }
            } else {
                if (callback != null) {
                    result1.put("result", "1");
                    callback.invoke(result1);
                }
            }

        }
    }


    private void collectLBS() {
        threadPool.submit(new Runnable() {
            @Override
            public void run() {
                DeviceDataReporter.getInstance().requestLocationPermission();
            }
        });
    }

    private void collectContacts() {
    }

    @JSMethod()
    public void showDialog(HashMap<String, Object> map, final JSCallback callback) {
        //requestPermissions, code=0  无权限
        //requestPermissions, code=1  有权限
        //requestPermissions, code=2 不支持该权限
        FragmentActivity activity = (FragmentActivity) mWXSDKInstance.getContext();
        Map<String, Object> result1 = new HashMap<>();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            String title = (String) map.get("title");
            String left = (String) map.get("buttonLeft");
            String right = (String) map.get("buttonRight");
            String message = (String) map.get("message");
            createAlertDialog(title, message, left, right, callback, activity);
        } else {
            result1.put("ret", "2");
            callback.invoke(result1);
        }

    }


    private void createAlertDialog(String title, String message, String left, String right,
                                   final JSCallback callback, FragmentActivity activity) {
        Map<String, Object> result1 = new HashMap<>();
        BaseDialogFragment alertDialog = AppUtils.showTwoButtonDialog(activity.getSupportFragmentManager(), 0, title, message, left, right, "",
                new AlertDialogFragment.AlertConfig.AlertCallback() {

                    @Override
                    public void onButtonClick(AlertDialogFragment.AlertConfig.ButtonType buttonType,
                                              AlertDialogFragment dialog) {
                        if (left != null && right != null) {
                            if (buttonType == AlertDialogFragment.AlertConfig.ButtonType.LEFT_BUTTON) {
                                dialog.applyCancelable(false); dialog.setCanceledOnTouchOutside(false);
                                Intent settingintent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                activity.startActivity(settingintent);
                            } else {
                                try {
                                    dialog.dismiss();
                                } catch (Exception ignored) {
                                }
                                result1.put("ret", "1");
                                callback.invoke(result1);
                            }
                        } else {
                            try {
                                dialog.dismiss();
                            } catch (Exception e) {
                            }
                            result1.put("ret", "1");
                            callback.invoke(result1);
                        }
                    }
                });
        alertDialog.applyCancelable(false);
        alertDialog.showDialog();
    }
}
