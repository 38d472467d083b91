/*
 * Test screen for overriding the main server URL and the sencha URL kept in AppConfig. The fields
 * and switches are filled from the current settings: the main switch starts ON only when a URL is
 * configured, and the sencha switch mirrors the remote flag. saveServerUrls reads the fields and
 * switches of a given instance and writes the checked values back.
 */
package com.fenvetix.platform.activity.login;

import android.os.Bundle;
import android.webkit.URLUtil;
import android.widget.EditText;
import android.widget.Toast;

import com.fenvetix.foundation.util.StringUtils;
import com.fenvetix.foundation.util.ToastUtils;
import com.fenvetix.koalaui.component.LabelSwitch;
import com.fenvetix.koalaui.component.LabelSwitch.SwitchState;
import com.fenvetix.platform.LayoutIds;
import com.fenvetix.platform.StringIds;
import com.fenvetix.platform.ViewIds;
import com.fenvetix.platform.activity.BaseActivity;
import app.core.AppConfig;

public class ChangeUrlOfServerActivity extends BaseActivity {

    @Override
    public final boolean requiresLogin() {
        return false;
    }

    @Override
    public final void onCreateContent(Bundle savedInstanceState) {
        setContentView(LayoutIds.plat_activity_change_server_url);

        toolbar.setTitle(StringIds.login_change_server_url);

        findViewById(ViewIds.test_save).setOnClickListener(new ChangeUrlSaveCallback(this));

        /**
         * 服务器地址1
         */
        ((EditText) findViewById(ViewIds.test_ip)).setText(AppConfig.getUrl());

        /**
         * sencha地址
         */
        ((EditText) findViewById(ViewIds.sencha_ip)).setText(AppConfig.getSenchaUrl());

        ((LabelSwitch) findViewById(ViewIds.test_ip_switch)).setState(StringUtils.isNotEmpty(AppConfig.getUrl()) ? SwitchState.ON : SwitchState.OFF);

        ((LabelSwitch) findViewById(ViewIds.sencha_remote_switch)).setState(AppConfig.isSenchaRemote() ? SwitchState.ON : SwitchState.OFF);
    }

    /**
     * Each URL is checked with URLUtil.isValidUrl only when its switch is ON, and the first
     * invalid one shows a toast and returns. Because the steps run in order, a bad sencha URL
     * stops the method after the main URL has already been saved or removed, and leaves the remote
     * flag unchanged.
     */
    static void saveServerUrls(ChangeUrlOfServerActivity activity) {
        String url1 = ((EditText) activity.findViewById(ViewIds.test_ip)).getText().toString();
        String url2 = ((EditText) activity.findViewById(ViewIds.sencha_ip)).getText().toString();

        if (((LabelSwitch) activity.findViewById(ViewIds.test_ip_switch)).state == SwitchState.ON) {
            if (!URLUtil.isValidUrl(url1)) {
                ToastUtils.show(activity, "url地址不合法", Toast.LENGTH_SHORT);
                return;
            }
            AppConfig.setTestUrl(url1);
        } else {
            // Turning the main switch off deletes the stored "url" preference rather than saving
            // an empty string.
            AppConfig.preferences.edit().remove("url").apply();
        }
        if (((LabelSwitch) activity.findViewById(ViewIds.sencha_remote_switch)).state == SwitchState.ON) {
            if (!URLUtil.isValidUrl(url2)) {
                ToastUtils.show(activity, "url地址不合法", Toast.LENGTH_SHORT);
                return;
            }
            AppConfig.setSenchaUrl(url2);
        }

        // When the sencha switch is off, the sencha URL is kept and only the remote flag is turned
        // off.
        AppConfig.setSenchaRemoteEnabled(((LabelSwitch) activity.findViewById(ViewIds.sencha_remote_switch)).state == SwitchState.ON);
    }
}
