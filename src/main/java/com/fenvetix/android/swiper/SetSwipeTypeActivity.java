package com.fenvetix.android.swiper;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import com.fenvetix.android.R;
import com.fenvetix.android.app.BaseActivity;
import com.fenvetix.android.common.DialogController;

import app.swipe.SwipeConnection;
import app.swipe.SwipeTypeDialogListener;

/**
 * Sets the kind of card reader the swipes use (audio jack "0001" or Bluetooth "0011"). The choice
 * is confirmed in a dialog: confirming makes it the reader model and answers RESULT_OK, cancelling
 * finishes with result 50, which a web page's swipe hears as an error (BaseSTActivity).
 */
public class SetSwipeTypeActivity extends BaseActivity {

    public RadioGroup typeGroup;

    @Override
    public boolean needsLogin() {
        return false;
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_set_swipe_type);
        typeGroup = findViewById(R.id.swipe_type_group);
        typeGroup.check("0011".equals(SwipeConnection.getInstance().modelCode) ? R.id.swipe_type_bluetooth : R.id.swipe_type_audio);
        Button confirm = findViewById(R.id.swipe_type_confirm);
        confirm.setOnClickListener(this);
    }

    @Override
    public void onViewClick(View v) {
        if (v.getId() == R.id.swipe_type_confirm) {
            DialogController.getInstance().showTwoButtonMessage(this, getString(R.string.swipe_type_title),
                    getString(R.string.swipe_type_confirm_message), getString(R.string.swipe_type_cancel),
                    getString(R.string.swipe_type_ok), new SwipeTypeDialogListener(this, this));
        }
    }

    public String getSelectedModel() {
        return typeGroup.getCheckedRadioButtonId() == R.id.swipe_type_bluetooth ? "0011" : "0001";
    }

    public static void onSwipeTypeConfirmed(SetSwipeTypeActivity activity) {
        SwipeConnection.getInstance().modelCode = activity.getSelectedModel();
        activity.setResult(RESULT_OK);
        activity.finish();
    }
}
