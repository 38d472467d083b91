/*
 * Shows how to turn a permission on or off, with wording chosen from the "explain" and "openState"
 * extras that PermissionsDetailsActivity.openGuide sets.
 */
package com.fenvetix.android.activity.setting.safe;

import android.os.Bundle;
import android.widget.TextView;

import com.fenvetix.android.R;
import com.fenvetix.android.app.BaseActivity;

/**
 * 如何开启关闭通知和定位功能
 */
public class PermissionsGuideActivity extends BaseActivity{

    public TextView subject;

    public TextView content;

    @Override
    public void initContent(Bundle savedInstanceState) {
        this.setContentView(R.layout.activity_permissionsguide);

        String explain = getIntent().getStringExtra("explain");//通知；定位
        boolean openState = getIntent().getBooleanExtra("openState",false);//true 已开启

        // openState true gives the closing word 关闭; false or absent gives 开启.
        String title = openState ? "关闭" : "开启";
        String permissionName = "通知服务";
        // Only "通知" selects the notification texts; any other value gets the location texts and
        // the permission name 定位.
        if(explain.equals("通知")){
            this.getToolbar().setTitle(title + "通知服务");
            subject.setText("如何" + title + "“" + explain + "”服务");
        }else{
            this.getToolbar().setTitle(title + "定位功能");
            subject.setText("如何" + title + "“" + explain + "”功能");
            permissionName = "定位";
        }
        content.setText("2.在【设置】---【应用管理】---【示例钱包】---【权限】页面，" + title + "示例钱包【" + permissionName + "】权限。");
    }

}
