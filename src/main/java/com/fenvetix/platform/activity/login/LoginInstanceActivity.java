/*
 * Intro screen listing six feature cards below a tappable header. onCreateContent builds one
 * InstanceItem per card, each with a colour, icon, title and two text lines. It stores them in a
 * SparseArray keyed 0 to 5 in display order and hands them to InstanceAdapter. The header's
 * natural height is measured up front and passed, together with the header view, to
 * InstanceListTouchListener. Tapping the header, or the view tagged
 * plat_activity_instance_login_koala_image, closes the screen with a slide-out animation.
 */
package com.fenvetix.platform.activity.login;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.fenvetix.platform.AnimIds;
import com.fenvetix.platform.DrawableIds;
import com.fenvetix.platform.LayoutIds;
import com.fenvetix.platform.StringIds;
import com.fenvetix.platform.ViewIds;
import com.fenvetix.platform.activity.BaseActivity;

public class LoginInstanceActivity extends BaseActivity {
    ListView instanceList;
    private final int requestCode = 44;

    @Override
    public final void onCreateContent(Bundle savedInstanceState) {
        setContentView(LayoutIds.plat_activity_login_instance);
        toolbar.applyDefaultStyle();
        setTitle(getResources().getString(StringIds.login_title_know_fenvetix));
        instanceList = (ListView) findViewById(ViewIds.plat_activity_login_instance_list);
        View top = LayoutInflater.from(this).inflate(LayoutIds.plat_activity_login_instance_top, null);
        top.setOnClickListener(this);
        instanceList.addHeaderView(top);

        // UNSPECIFIED specs let the header report its full content height before any layout pass,
        // because getHeight would still return zero at this point.
        top.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int topHeight = top.getMeasuredHeight();
        instanceList.setOnTouchListener(new InstanceListTouchListener(this, top, topHeight));

        // The keys give the list order. The item variable is reassigned to a new InstanceItem
        // before each append, so every key holds its own instance.
        SparseArray<InstanceItem> instanceListItem = new SparseArray<InstanceItem>();
        InstanceItem item = new InstanceItem(this);
        item.color = "#7CE1D8";
        item.iconRes = DrawableIds.earnmoney;
        item.title = getString(StringIds.login_earnmoney);
        item.firstLine = getString(StringIds.login_earnmoney_right_firstline);
        item.secondLine = getString(StringIds.login_earnmoney_right_secondline);
        instanceListItem.append(0, item);

        item = new InstanceItem(this);
        item.color = "#7FC4F3";
        item.iconRes = DrawableIds.creditloan;
        item.title = getString(StringIds.login_creditloan);
        item.firstLine = getString(StringIds.login_creditloan_right_firstline);
        item.secondLine = getString(StringIds.login_creditloan_right_secondline);
        instanceListItem.append(1, item);

        item = new InstanceItem(this);
        item.color = "#F9878C";
        item.iconRes = DrawableIds.login_credit;
        item.title = getString(StringIds.login_credit);
        item.firstLine = getString(StringIds.login_credit_right_firstline);
        item.secondLine = getString(StringIds.login_credit_right_secondline);
        instanceListItem.append(2, item);

        item = new InstanceItem(this);
        item.color = "#E3BA74";
        item.iconRes = DrawableIds.login_zhengxin;
        item.title = getString(StringIds.login_zhengxin);
        item.firstLine = getString(StringIds.login_zhengxin_right_firstline);
        item.secondLine = getString(StringIds.login_zhengxin_right_secondline);
        instanceListItem.append(3, item);

        item = new InstanceItem(this);
        item.color = "#7FC4F3";
        item.iconRes = DrawableIds.transfer;
        item.title = getString(StringIds.login_transfer);
        item.firstLine = getString(StringIds.login_transfer_right_firstline);
        item.secondLine = getString(StringIds.login_transfer_right_secondline);
        instanceListItem.append(4, item);

        item = new InstanceItem(this);
        item.color = "#F8626A";
        item.iconRes = DrawableIds.service;
        item.title = getString(StringIds.login_service);
        item.firstLine = getString(StringIds.login_servcie_right_firstline);
        item.secondLine = getString(StringIds.login_service_right_secondline);
        instanceListItem.append(5, item);

        InstanceAdapter adapter = new InstanceAdapter(this, this, instanceListItem);
        instanceList.setAdapter(adapter);
    }

    @Override
    public final boolean requiresLogin() {
        return false;
    }

    @Override
    public void onViewClick(View v) {
        String tag = (String) v.getTag();

        switch (tag) {
            case "plat_activity_instance_login_koala_image":
            case "plat_activity_login_instance_top":
                closeWithAnimation();
                break;
            default:
                break;
        }
    }

    /**
     * Closes with the reverse of the opening transition: this screen pulls out downward while the
     * previous one fades in.
     */
    final void closeWithAnimation() {
        finish();
        overridePendingTransition(AnimIds.pull_out_from_bottom, android.R.anim.fade_in);
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(AnimIds.push_in_from_bottom, android.R.anim.fade_out);
    }
}
