/*
 * Shows the real-name verification failure page with two actions handled in onViewClick. The
 * add-card row opens RealnameActivity and closes this page. The confirm button only closes it. The
 * toolbar title is set and then the toolbar is hidden, and needsLogin reports false.
 */
package com.fenvetix.android.activity.realname;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.fenvetix.android.R;
import com.fenvetix.android.app.BaseActivity;
import com.fenvetix.koalaui.component.SingleLineTextView;

public class ErrorShowActivity extends BaseActivity {

    public SingleLineTextView addNewCardView;

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_setting_realname_show_error);
        getToolbar().setTitle(R.string.realname_fail);
        hideToolbar();
        addNewCardView = (SingleLineTextView) findViewById(R.id.id_add_new_card);
        addNewCardView.setOnClickListener(this);

        Button button = (Button) findViewById(R.id.id_common_guide_button);
        button.setText(R.string.plat_confirm);
        button.setOnClickListener(this);
    }

    @Override
    public void onViewClick(View v) {
        if (v.getId() == R.id.id_add_new_card) {
            startActivity(new Intent(this, RealnameActivity.class));
            // Finishing here means that pressing back in RealnameActivity does not return to this
            // failure page.
            finish();
        }
        if (v.getId() == R.id.id_common_guide_button) {
            finish();
        }
    }

    @Override
    public boolean needsLogin() {
        return false;
    }

}
