/*
 * Base class for multi-step screens that swap fragments in a single container. onCreate sets the
 * container layout and shows the subclass's first fragment. showFragment gives each fragment this
 * activity as its callback and replaces the current fragment on the back stack.
 */
package com.fenvetix.platform.activity;

import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.fenvetix.platform.AnimIds;
import com.fenvetix.platform.LayoutIds;
import com.fenvetix.platform.ViewIds;

/**
 * 业务基类Activity
 */
public abstract class BusinessBaseActivity extends BaseActivity implements ActivityCallback {

    protected abstract BaseFragement createFirstFragment();

    private FragmentManager fragmentManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The container layout is set even when BaseActivity deferred onCreateContent for a login
        // check.
        setContentView(LayoutIds.plat_common_activity_fragment_container);
        fragmentManager = getSupportFragmentManager();
        // Only on a fresh start. After the activity is recreated, the fragment manager restores
        // the fragments it already had.
        if (savedInstanceState == null) {
            showFragment(createFirstFragment());
        }
    }

    @Override
    public final void showFragment(BaseFragement fragment) {
        // Gives the fragment this activity as its switchCallBack.
        fragment.switchCallBack = this;
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_UNSET);
        ft.setCustomAnimations(AnimIds.slide_in_from_right, AnimIds.slide_out_from_left, AnimIds.slide_in_from_left, AnimIds.slide_out_from_right);
        // Every replacement goes on the back stack, so the back key returns to the previous
        // fragment.
        ft.replace(ViewIds.id_fragment_container, fragment).addToBackStack(null);
        // Allows the commit even after state was saved, though the change may then be lost when
        // state is restored.
        ft.commitAllowingStateLoss();
    }
}
