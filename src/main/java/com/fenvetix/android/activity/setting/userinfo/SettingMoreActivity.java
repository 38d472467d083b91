/*
 * Lists further settings entries and sends a tap on each one to its screen or action. initContent
 * attaches five rows to this activity's click handling, and onViewClick switches on the row id.
 * About us, feedback and self-service open their activities, and the beginner guide opens
 * ProtocalActivity with a title and a protocol key. Check update starts an upgrade check instead
 * of opening a screen. A ProtocalActivity intent is built on every click, but only the guide
 * branch uses it.
 */
package com.fenvetix.android.activity.setting.userinfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fenvetix.android.R;
import com.fenvetix.android.activity.protocal.ProtocalActivity;
import com.fenvetix.platform.activity.protocal.ProtocalType;
import com.fenvetix.android.activity.setting.more.AboutUsActivity;
import com.fenvetix.android.activity.setting.more.FeedbackActivity;
import com.fenvetix.android.activity.setting.more.SelfServiceActivity;
import com.fenvetix.android.app.LKLApplication;
import com.fenvetix.android.app.BaseActivity;
import app.bundle.upgrade.UpgradeChecker;
import com.fenvetix.android.statistics.StatisticsManager;
import com.fenvetix.koalaui.component.SingleLineTextView;

public class SettingMoreActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Holds the same object as this; it serves as the context for the protocol intent.
     */
    private SettingMoreActivity self;
    private SingleLineTextView aboutUsItem;
    private SingleLineTextView checkUpdateItem;
    private SingleLineTextView feedbackItem;
    private SingleLineTextView beginnerGuideItem;
    private SingleLineTextView selfServiceItem;

    @Override
    public final void initContent(Bundle bundle) {
        setContentView(R.layout.activity_setting_more);
        // The title is a fixed string, while the other rows' screens take theirs from resources.
        getToolbar().setTitle("更多设置");
        this.self = this;
        this.aboutUsItem = (SingleLineTextView) findViewById(R.id.id_aboutus);
        this.checkUpdateItem = (SingleLineTextView) findViewById(R.id.id_checkupdate);
        this.feedbackItem = (SingleLineTextView) findViewById(R.id.id_feedback);
        this.beginnerGuideItem = (SingleLineTextView) findViewById(R.id.id_beginnerguide);
        this.selfServiceItem = (SingleLineTextView) findViewById(R.id.id_selfservice);
        this.aboutUsItem.setOnClickListener(this);
        this.checkUpdateItem.setOnClickListener(this);
        this.feedbackItem.setOnClickListener(this);
        this.beginnerGuideItem.setOnClickListener(this);
        this.selfServiceItem.setOnClickListener(this);
    }

    @Override
    public void onViewClick(View view) {
        super.onViewClick(view);
        Intent webview = new Intent(this.self, ProtocalActivity.class);
        switch (view.getId()) {
            case R.id.id_checkupdate:
                // Clears the application-wide isReady flag before the upgrade check starts;
                // checkUpgrade receives true and a null second argument.
                LKLApplication.getInstance().isReady = false;
                UpgradeChecker.getInstance().checkUpgrade(true, null);
                return;
            case R.id.id_feedback:
                startActivity(new Intent(this, FeedbackActivity.class));
                return;
            case R.id.id_beginnerguide:
                // Records a page-trace event carrying the logged-in user's mobile number before
                // the guide opens; the page shown is chosen by ProtocalType.SERVICE_XSZN, not by a
                // URL given here.
                StatisticsManager.getInstance(this).onEvent("pageTrace", "Scan-26", "", app.config2.AppManager.getInstance().userSession.userInfo.mobile);
                webview.putExtra("key_web_title", getString(R.string.beginnerguide));
                webview.putExtra("protocalKey", ProtocalType.SERVICE_XSZN);
                startActivity(webview);
                return;
            case R.id.id_selfservice:
                startActivity(new Intent(this, SelfServiceActivity.class));
                return;
            case R.id.id_aboutus:
                startActivity(new Intent(this, AboutUsActivity.class));
                return;
            default:
                return;
        }
    }
}
