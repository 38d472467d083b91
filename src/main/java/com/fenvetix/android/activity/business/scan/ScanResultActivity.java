/*
 * Shows the result of a scan by picking a fragment from the "type" string in the intent's "data"
 * bundle. The three recognised types are "PAY_BILL", "PAY_SOMEBODY" and "SCAN_OTHER". The chosen
 * fragment gets that bundle as its arguments and this activity as its listener, and is shown
 * through onSelected. onSelected adds and records it on the back stack when the current fragment
 * is an OtherScanResultFragment, and otherwise replaces the content area. The back key and a
 * navigation result of 0 both go to navigateBack, which pops one back-stack entry or finishes when
 * none is left.
 */
package com.fenvetix.android.activity.business.scan;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.fenvetix.android.R;
import com.fenvetix.android.app.BaseActivity;

import app.ui.page.ClickGuardFragment;
import app.payment.qrcode.ScanBillResultFragment;
import app.payment.qrcode.ScanOtherResultFragment;
import app.scan.result.OtherScanResultFragment;

public class ScanResultActivity extends BaseActivity implements
        ClickGuardFragment.SelectionListener {

    /**
     * The fragment most recently shown; onSelected checks its type to choose between add and
     * replace.
     */
    public ClickGuardFragment currentFragment;

    @Override
    public void initContent(Bundle savedInstanceState) {
        super.setContentView(R.layout.fragement_scan_result);
        getToolbar().setTitle(R.string.scan_result);
        ClickGuardFragment fragment = null;
        Intent intent = getIntent();
        if (intent != null) {
            // The same bundle supplies the type string and becomes the arguments of the chosen
            // fragment.
            Bundle qrcodeData = intent.getBundleExtra("data");
            String type = qrcodeData.getString("type");
            if (type.equals("PAY_BILL")) {
                getToolbar().setTitle(R.string.fenvetix_pay_bill);
                fragment = new ScanBillResultFragment();
            } else if (type.equals("PAY_SOMEBODY")) {
                getToolbar().setTitle(R.string.fenvetix_pay_bill);
                fragment = new ScanOtherResultFragment();
            } else if (type.equals("SCAN_OTHER")) {
                fragment = new OtherScanResultFragment();
            }

            // An unrecognised type sets no fragment, leaving the content area empty with only the
            // toolbar title.
            if (fragment != null) {
                fragment.setListener(this);
                fragment.setArguments(qrcodeData);
                onSelected(fragment);
            }
        }
    }

    @Override
    public void onNavigationResult(int result) {
        // Only result 0 leads back; any other value is ignored.
        switch (result) {
            case 0:
                navigateBack();
                break;
            default:
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For request 2000, any result except RESULT_CANCELED, including custom codes, is passed
        // to the caller as RESULT_OK.
        if (requestCode == 2000 && resultCode != RESULT_CANCELED) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed so that stacked fragments are popped one at a time before the
        // activity closes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            navigateBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void navigateBack() {
        final FragmentManager manager = getSupportFragmentManager();
        // With entries on the back stack one is popped; with none, the activity finishes.
        if (manager.getBackStackEntryCount() != 0) {
            manager.popBackStack();
            // Re-read the shown fragment once the pop has been applied
            new Handler().post(new Runnable()
            {

                @Override
                public void run() {
                    currentFragment = (ClickGuardFragment) manager
                            .findFragmentById(R.id.fragement_scan_result_content);
                }
            });

        } else {
            finish();
        }
    }

    @Override
    public void onSelected(ClickGuardFragment newFragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setTransition(-1);
        // The first pair animates the forward change, and the second pair plays when this
        // transaction is popped from the back stack.
        transaction.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_from_left,
                R.anim.slide_in_from_left, R.anim.slide_out_from_right);
        // After an OtherScanResultFragment the new fragment is added over it and recorded, so back
        // returns to it; replace drops the old one, and back then finishes.
        if (currentFragment instanceof OtherScanResultFragment) {
            transaction.add(R.id.fragement_scan_result_content, newFragment,
                    null);
            transaction.addToBackStack(null);
        } else {
            transaction.replace(R.id.fragement_scan_result_content, newFragment);
        }
        transaction.commit();
        // Set right away even though commit applies the transaction later.
        currentFragment = newFragment;
    }
}
