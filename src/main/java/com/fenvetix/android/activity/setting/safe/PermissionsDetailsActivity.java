/*
 * Shows whether the app may post notifications or read fine location, and offers a way to change
 * it. initContent reads uiType from the intent. onAppResumed checks the permission each time the
 * screen returns, fills the texts and records the result in authorized. The action button and the
 * how-to link then open either the system app-details settings or PermissionsGuideActivity, which
 * receives the permission name and authorized.
 */
package com.fenvetix.android.activity.setting.safe;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fenvetix.android.R;
import com.fenvetix.android.app.BaseActivity;

import com.fenvetix.library.util.ToastUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 通知和定位功能
 */
public class PermissionsDetailsActivity extends BaseActivity implements View.OnClickListener{
    public TextView functionTitle;

    public TextView switchState;

    public TextView content;

    public TextView howOpen;

    public Button btAction;

    public TextView hint;

    public boolean authorized = false; //true 已开启 false 未开启
    /**
     * Read from the "uiType" extra; 0 selects the notification view, and any other value,
     * including the default -1, selects location.
     */
    public int uiType = -1;

    @Override
    public void initContent(Bundle savedInstanceState) {
        this.setContentView(R.layout.activity_permissionsdetails);
        this.getToolbar().setTitle("");
        btAction.setOnClickListener((View.OnClickListener) this);
        howOpen.setOnClickListener((View.OnClickListener) this);
        uiType = getIntent().getIntExtra("uiType", -1);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.bt_action:
                // On a custom ROM with the permission off, the button opens system settings; in
                // every other case, and always for the how-to link, the guide opens.
                if(isCustomRom() && !authorized){
                    openAppSettings(PermissionsDetailsActivity.this);
                }else{
                    openGuide();
                }
                break;
            case R.id.tv_how_open:
                openGuide();
                break;
        }
    }

    @Override
    public void onAppResumed() {
        // Evaluated on every resume, so returning from system settings refreshes the state.
        if (uiType == 0) {
            this.getToolbar().setTitle("通知权限授权详情");
            functionTitle.setText("通知功能");
            content.setText("· 包括提醒，声音和图标标记");
            howOpen.setText("如何开启通知？");

            // 通知是否已开启，低版本通过 AppOps 反射判断
            boolean enabled;
            if (Build.VERSION.SDK_INT >= 24) {
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                enabled = notificationManager.areNotificationsEnabled();
            } else {
                // "appops" is the value of Context.APP_OPS_SERVICE.
                AppOpsManager appOpsManager = (AppOpsManager) getSystemService("appops");
                ApplicationInfo applicationInfo = getApplicationInfo();
                String packageName = getApplicationContext().getPackageName();
                int uid = applicationInfo.uid;
                try {
                    Class<?> appOpsClass = Class.forName(AppOpsManager.class.getName());
                    Method checkOpNoThrow = appOpsClass.getMethod("checkOpNoThrow", int.class, int.class, String.class);
                    // Field.get ignores its argument for a static field, so this reads the
                    // OP_POST_NOTIFICATION constant.
                    int op = (Integer) appOpsClass.getDeclaredField("OP_POST_NOTIFICATION").get(Integer.class);
                    // A mode of 0, AppOpsManager.MODE_ALLOWED, counts as enabled; any other mode
                    // counts as disabled.
                    enabled = (Integer) checkOpNoThrow.invoke(appOpsManager, op, uid, packageName) == 0;
                } catch (ClassNotFoundException | NoSuchMethodException | NoSuchFieldException | InvocationTargetException | IllegalAccessException | RuntimeException e) {
                    // If any reflection step fails, notifications are treated as enabled.
                    enabled = true;
                }
            }
            // authorized records the result for onClick and for the openState extra in openGuide.
            if(enabled){
                authorized = true;
                switchState.setText("已开启");
                btAction.setText("如何关闭通知服务？");
                btAction.setBackground(this.getResources().getDrawable(R.drawable.gray_circular_shape));
                switchState.setBackgroundColor(this.getResources().getColor(R.color.green56D092));
                howOpen.setVisibility(View.GONE);
                hint.setVisibility(View.GONE);
            }else{
                authorized = false;
                switchState.setText("未开启");
                btAction.setText("前往开启通知");
                btAction.setBackground(this.getResources().getDrawable(R.drawable.blue_circular_shape));
                switchState.setBackgroundColor(this.getResources().getColor(R.color.grayD2D3D5));
                hint.setVisibility(View.VISIBLE);

                // Without a custom ROM the button itself leads to the guide, so the separate link
                // is hidden; on a custom ROM the button opens settings and the link stays for the
                // guide.
                if(!isCustomRom()){
                    btAction.setText("如何开启通知？");
                    howOpen.setVisibility(View.GONE);
                }else{
                    btAction.setText("前往开启通知");
                    howOpen.setVisibility(View.VISIBLE);
                }
            }
        } else {
            this.getToolbar().setTitle("定位功能授权详情");
            functionTitle.setText("位置访问功能");
            content.setText("· 获取你当前的地理位置");
            howOpen.setText("如何开启定位功能？");

            // Location counts as granted only when ACCESS_FINE_LOCATION is held; coarse location
            // alone reads as off.
            boolean enabled = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
            if(!enabled){
                authorized = false;
                switchState.setText("未开启");
                switchState.setBackgroundColor(this.getResources().getColor(R.color.gray_d3d3d3));
                btAction.setBackground(this.getResources().getDrawable(R.drawable.blue_circular_shape));
                hint.setVisibility(View.VISIBLE);

                if(!isCustomRom()){
                    btAction.setText("如何开启定位功能？");
                    howOpen.setVisibility(View.GONE);
                }else{
                    btAction.setText("前往开启定位功能");
                    howOpen.setVisibility(View.VISIBLE);
                }
            }else{
                authorized = true;
                switchState.setText("已开启");
                btAction.setText("如何关闭定位功能？");
                btAction.setBackground(this.getResources().getDrawable(R.drawable.gray_circular_shape));
                switchState.setBackgroundColor(this.getResources().getColor(R.color.color_40c650));
                howOpen.setVisibility(View.GONE);
                hint.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 是否是定制rom
     */
    public final boolean isCustomRom() {
        // True when ToastUtil.isRom matches any of the five listed ROM names.
        return ToastUtil.isRom("MIUI") || ToastUtil.isRom("EMUI") || ToastUtil.isRom("FLYME") || ToastUtil.isRom("OPPO") || ToastUtil.isRom("VIVO");
    }

    /**
     * Passes "通知" for uiType 0 and "定位" otherwise, plus authorized as openState, which turns the
     * guide's wording toward closing or opening.
     */
    public final void openGuide() {
        Intent intent = new Intent(PermissionsDetailsActivity.this, PermissionsGuideActivity.class);
        intent.putExtra("explain", uiType == 0 ? "通知" : "定位");
        intent.putExtra("openState", authorized);
        startActivity(intent);
    }

    /**
     * The package: URI selects this app's own details page in system settings, where its
     * permissions can be changed.
     */
    public void openAppSettings(Activity context) {
        Intent intent = new Intent();
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        context.startActivity(intent);
    }

}
