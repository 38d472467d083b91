/*
 * A settings screen that overrides the server URL, the Sencha URL and the Weex local URL and
 * toggles two flags, backed by shared preferences. initContent binds views through ButterKnife,
 * then fills each field and switch from AppConfig, WeexConfig and the default preferences.
 * onAppResumed turns the special-path switch off when no specialDir value is stored. The save
 * button gets a ChangeUrlClickListener holding this activity. The static saveSettings takes the
 * activity, validates each enabled URL and writes values back to the same stores, so the keys read
 * and written here must stay in step.
 */
package com.fenvetix.android.activity.login;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.webkit.URLUtil;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.fenvetix.android.R;
import com.fenvetix.android.app.BaseActivity;
import com.fenvetix.koalaui.component.LabelSwitch;

import app.util2.StringUtils2;
import com.fenvetix.library.util.ToastUtil;
import app.core.AppConfig;
import app.config2.AppContext;
import app.login.callback.ChangeUrlClickListener;
import app.login.callback.SpecialPathSwitchListener;
import app.weex.WeexConfig;

public class ChangeUrlOfServerActivity extends BaseActivity {

    public int serverMode = 1;
    /**
     * These are the app context's default preferences, assigned in initContent and read by
     * onAppResumed and saveSettings. They hold loanMigrateEnv, iswxSpecial and specialDir.
     */
    public SharedPreferences prefs;

    public EditText mWXEditText;
    public LabelSwitch mWXSwitch;

    // 环境切换
    public LabelSwitch mEnvSwitch;
    // 特殊路径切换
    public LabelSwitch spSwitch;

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.plat_activity_change_server_url);
        ButterKnife.bind(this);
        prefs = PreferenceManager.getDefaultSharedPreferences(AppContext.getInstance().context);
        // 设置标题
        getToolbar().setTitle(R.string.login_change_server_url);

        // 为保存按钮添加监听器
        findViewById(R.id.test_save).setOnClickListener(new ChangeUrlClickListener(this));

        spSwitch.setOnSwitchListener(new SpecialPathSwitchListener(this));

        // 读取url
        ((EditText) findViewById(R.id.test_ip)).setText(AppConfig.getUrl());
        ((EditText) findViewById(R.id.sencha_ip)).setText(AppConfig.getSenchaUrl());
        ((LabelSwitch) findViewById(R.id.test_ip_switch)).setSwitchStatus(StringUtils2.isNotEmpty(AppConfig.getUrl()) ? LabelSwitch.State.ON : LabelSwitch.State.OFF);
        ((LabelSwitch) findViewById(R.id.sencha_remote_switch)).setSwitchStatus(AppConfig.isSenchaRemote() ? LabelSwitch.State.ON : LabelSwitch.State.OFF);

        boolean useLocalUrl = WeexConfig.getInstance().isUseLocalUrl().booleanValue();
        mWXSwitch.setSwitchStatus(useLocalUrl ? LabelSwitch.State.ON : LabelSwitch.State.OFF);
        mWXEditText.setText(WeexConfig.getInstance().getLocalWxUrl());

        boolean loanMigrateEnv = prefs.getBoolean("loanMigrateEnv", false);
        mEnvSwitch.setSwitchStatus(loanMigrateEnv ? LabelSwitch.State.ON : LabelSwitch.State.OFF);

        // The special-path switch starts from the iswxSpecial preference. onAppResumed may then
        // force it OFF.
        boolean sp = prefs.getBoolean("iswxSpecial", false);
        spSwitch.setSwitchStatus(sp ? LabelSwitch.State.ON : LabelSwitch.State.OFF);
    }

    @Override
    public void onAppResumed() {
        // specialDir 是 weex 的特殊路径，未设置时关闭特殊路径开关
        String myDeploy = prefs.getString("specialDir", "specialDir");
        // Example trace: a stored value of "" gives length 0 and so false. A missing key returns
        // the default "specialDir", and a stored "specialDir" does too; both are turned to false.
        // Any other non-empty value keeps the switch as it was.
        Boolean check = myDeploy.length() > 0;
        check = myDeploy.equals("specialDir") ? false : check;
        if (!check) {
            spSwitch.setSwitchStatus(LabelSwitch.State.OFF);
        }
    }

    /**
     * Each enabled URL that fails URLUtil.isValidUrl shows a toast and returns, but writes already
     * applied stay. For example, a valid server URL with an invalid Sencha URL saves url, but
     * saves neither isSenchaRemote, wxLocalUrl nor the flags.
     */
    public static void saveSettings(ChangeUrlOfServerActivity ctx) {
        String testUrl = ((EditText) ctx.findViewById(R.id.test_ip)).getText().toString();
        String senchaUrl = ((EditText) ctx.findViewById(R.id.sencha_ip)).getText().toString();

        if (((LabelSwitch) ctx.findViewById(R.id.test_ip_switch)).getSwitchStatus() == LabelSwitch.State.ON) {
            if (!URLUtil.isValidUrl(testUrl)) {
                ToastUtil.showToast("url地址不合法");
                return;
            }
            AppConfig.preferences.edit().putString("url", testUrl).apply();
        } else {
            // Switching the server URL off deletes the stored url. initContent then shows an empty
            // field with the switch OFF.
            AppConfig.preferences.edit().remove("url").apply();
        }

        if (((LabelSwitch) ctx.findViewById(R.id.sencha_remote_switch)).getSwitchStatus() == LabelSwitch.State.ON) {
            if (!URLUtil.isValidUrl(senchaUrl)) {
                ToastUtil.showToast("url地址不合法");
                return;
            }
            // senchaUrl is written only while the switch is ON. When it is OFF, the stored
            // senchaUrl is kept and only isSenchaRemote becomes false below.
            AppConfig.preferences.edit().putString("senchaUrl", senchaUrl).apply();
        }

        // The Weex and environment switches are read through the public switchStatus field, while
        // the other two use getSwitchStatus().
        if (ctx.mWXSwitch.switchStatus == LabelSwitch.State.ON) {
            String url = ctx.mWXEditText.getText().toString();
            if (!URLUtil.isValidUrl(url)) {
                ToastUtil.showToast("url地址不合法");
                return;
            }
            WeexConfig.getInstance().preferences.edit().putString("wxLocalUrl", url).apply();
        }

        Boolean isSenchaRemote = ((LabelSwitch) ctx.findViewById(R.id.sencha_remote_switch)).getSwitchStatus() == LabelSwitch.State.ON;
        AppConfig.preferences.edit().putBoolean("isSenchaRemote", isSenchaRemote).apply();
        WeexConfig weexConfig = WeexConfig.getInstance();
        Boolean useLocalUrl = ctx.mWXSwitch.switchStatus == LabelSwitch.State.ON;
        weexConfig.preferences.edit().putBoolean("useLocalUrl", useLocalUrl).apply();

        boolean sp = ctx.spSwitch.switchStatus == LabelSwitch.State.ON;
        // 储存“是否是weex的特殊路径”
        WeexConfig.getInstance().special = sp;

        Boolean loanMigrateEnv = ctx.mEnvSwitch.switchStatus == LabelSwitch.State.ON;
        // Written to the default preferences, the same store initContent reads loanMigrateEnv
        // from.
        ctx.prefs.edit().putBoolean("loanMigrateEnv", loanMigrateEnv).apply();

        ToastUtil.showToast("设置成功");
    }

    @Override
    public boolean needsLogin() {
        return false;
    }

}
