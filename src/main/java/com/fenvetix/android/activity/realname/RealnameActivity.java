/*
 * Hosts the real-name verification flow as fragments in one container, starting with
 * BankCardInputFragment. Pages call onSelected to move forward and onNavigationResult to go back
 * (code 0) or open the explanation web page (code 3). currentFragment tracks the visible page: it
 * is set directly on a push and read again from the container shortly after each pop. Both the
 * back key and code 0 go through popBackStack, which lets a RealnameExplainFragment close its
 * explanation first and finishes the activity once the back stack is empty.
 */
package com.fenvetix.android.activity.realname;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.fenvetix.android.R;
import com.fenvetix.android.activity.protocal.ProtocalActivity;
import com.fenvetix.android.app.BaseActivity;

import app.ui.page.ClickGuardFragment;
import app.realname.BankCardInputFragment;
import app.realname.RealnameExplainFragment;
import app.core.AppConfig;

/**
 * 实名认证
 */
public class RealnameActivity extends BaseActivity implements ClickGuardFragment.SelectionListener {

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_setting_accountsafe_realname);
        // currentFragment is still null, so this first page is not put on the back stack, and back
        // from it finishes the activity.
        onSelected(new BankCardInputFragment());
    }


    @Override
    public void onNavigationResult(int code) {
        if (code == 0) { // 返回
            popBackStack();
        } else if (code == 3) {
            Intent intent=new Intent(context, ProtocalActivity.class);
            intent.putExtra("key_web_title", getString(R.string.realnameexplain));
            intent.putExtra("key_web_url", AppConfig.getUrl() + "agreement/identification.html");
            startActivity(intent);

        }
    }

    public void setToolbarTitle(final String value) {
        getToolbar().setTitle(value);
    }

    public void setToolbarVisibility(int visibility) {
        // Only 0 (View.VISIBLE) shows the toolbar; every other value hides it with GONE, including
        // View.INVISIBLE.
        if (visibility == 0) {
            getToolbar().setVisibility(android.view.View.VISIBLE);
        } else {
            getToolbar().setVisibility(android.view.View.GONE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed, so the default back handling never runs and
        // popBackStack decides whether to finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            popBackStack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void popBackStack() {
        final FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.getBackStackEntryCount() != 0) {
            Fragment fragment = currentFragment;
            // When the explanation page closes its own explanation, that counts as the whole back
            // action and the stack is left unchanged.
            if (fragment instanceof RealnameExplainFragment && ((RealnameExplainFragment) fragment).hideExplainIfVisible()) {
                return;
            }
            fragmentManager.popBackStack();
            // The pop runs asynchronously, so the container is queried 100 ms later; until then
            // currentFragment still points at the popped page.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    currentFragment = fragmentManager.findFragmentById(R.id.activity_setting_accountsafe_realname_root);
                }
            }, 100);
        } else {
            finish();
        }
    }

    public void setToolbarActionIcon(int resId) {
        getToolbar().setActionIcon(resId);
    }

    /**
     * Set on each push in onSelected and refreshed after each pop; the checks in popBackStack and
     * onSelected rely on it.
     */
    public Fragment currentFragment;

    @Override
    public void onSelected(ClickGuardFragment fragment) {
        // Registers this activity to receive the new page's onSelected and onNavigationResult
        // calls.
        fragment.setListener(this);

        final FragmentManager fragmentManager = getSupportFragmentManager();
        final FragmentTransaction ft = fragmentManager.beginTransaction();

        ft.setTransition(0);
        // The first two animations play on the forward push and the last two on the pop, so back
        // slides the other way.
        ft.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_from_left,
                R.anim.slide_in_from_left, R.anim.slide_out_from_right);
        if (currentFragment != null) {
            // addToBackStack is skipped for the first page, for a page of the same class as the
            // current one, and for any BankCardInputFragment.
            if (!(currentFragment.getClass().equals(fragment.getClass())) && !(fragment instanceof BankCardInputFragment)) {
                // Example: with pages A then B of different classes, only B's transaction is
                // stacked, so one back returns to A and the next back finishes the activity.
                ft.addToBackStack(null);
            }
        }
        // Assigned before commit, so currentFragment already names the new page while the
        // transaction is still pending.
        currentFragment = fragment;
        ft.replace(R.id.activity_setting_accountsafe_realname_root, fragment);
        ft.commit();
    }

    @Override
    public boolean needsLogin() {
        return false;
    }

}
