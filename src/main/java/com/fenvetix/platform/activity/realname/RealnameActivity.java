/*
 * Hosts the real-name flow as fragments swapped in one container, starting with
 * AddBankCardFragement. showFragment hands each fragment this activity as its callback, records it
 * in currentFragment and decides whether the swap can be undone with back. The navigation button
 * on side 0 and the hardware back key both go through goBack, which either hides the explain
 * page's web view, pops the back stack or finishes the activity. The navigation button on side 3
 * opens the identification agreement in ProtocalActivity.
 */
package com.fenvetix.platform.activity.realname;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;

import com.fenvetix.foundation.log.Logger;
import com.fenvetix.platform.AnimIds;
import com.fenvetix.platform.LayoutIds;
import com.fenvetix.platform.StringIds;
import com.fenvetix.platform.ViewIds;
import com.fenvetix.platform.activity.ActivityCallback;
import com.fenvetix.platform.activity.BaseActivity;
import com.fenvetix.platform.activity.BaseFragement;
import com.fenvetix.android.activity.protocal.ProtocalActivity;
import com.fenvetix.platform.common.PropertiesUtil;

public class RealnameActivity extends BaseActivity implements ActivityCallback {

	/**
	 * Set only by showFragment in this class; goBack reads it to spot the explain page.
	 */
	Fragment currentFragment;

	private final String tag = "RealnameActivity";
	
	@Override
	public final boolean requiresLogin() {
		return false;
	}
	
	@Override
	public final void onCreateContent(Bundle savedInstanceState) {
		setContentView(LayoutIds.activity_setting_accountsafe_realname);
		showFragment(new AddBankCardFragement());
	}
	

	@Override
	public final void onNavigationClick(int whichSide) {
		if (whichSide == 0) {
			goBack();
		} else if (whichSide == 3) {
			Intent intent = new Intent(context, ProtocalActivity.class);
			intent.putExtra("key_web_title", getString(StringIds.realnameexplain));
			intent.putExtra("key_web_url", PropertiesUtil.getServerUrl()+"agreement/identification.html");
			startActivity(intent);
		}
	}

	@Override
	public final void showFragment(BaseFragement fragment) {
		// The fragment keeps this activity as its ActivityCallback, so it can ask for the next
		// page itself.
		fragment.switchCallBack = this;
		
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.setTransition(FragmentTransaction.TRANSIT_UNSET);
		transaction.setCustomAnimations(AnimIds.slide_in_from_right,AnimIds.slide_out_from_left,AnimIds.slide_in_from_left,AnimIds.slide_out_from_right);
		// Example: going from AddBankCardFragement to RealNameExplainFragement adds a back-stack
		// entry, since the classes differ and the target is not the bank card page. Showing the
		// same class again, or showing AddBankCardFragement, only replaces the fragment and adds
		// no entry.
		if( currentFragment != null && ! currentFragment.getClass().equals( fragment.getClass() ) ) {
			if(  ! (fragment instanceof AddBankCardFragement ) ) {
				Logger.debug(tag);
				transaction.addToBackStack(null);
			}
		}
		currentFragment = fragment;
		transaction.replace(ViewIds.activity_setting_accountsafe_realname_root, fragment);
		transaction.commit();
	}

	/**
	 * 回退处理：回退栈为空时结束页面；
	 * 说明页的网页可见时交给说明页处理，否则弹出回退栈。
	 */
	private void goBack() {
		FragmentManager manager = getSupportFragmentManager();
		// With no back-stack entry left, back closes the activity.
		if (manager.getBackStackEntryCount() != 0) {
			if( currentFragment instanceof RealNameExplainFragement ) {
				Logger.debug(tag);
				RealNameExplainFragement protocolFragment = (RealNameExplainFragement)currentFragment;
				boolean isBack = false;
				new StringBuilder("------back------webview--").append(protocolFragment.webView.getVisibility());
				Logger.debug("RealNameExplainFragement");
				// While the explain page shows its web view, back only posts the hiding of that
				// view and returns without popping.
				if( protocolFragment.webView.getVisibility() == View.VISIBLE ){
					Logger.debug("RealNameExplainFragement");
					isBack = true;

					Handler handler = new Handler();
					Runnable runnable = new RealNameExplainFragement.HideWebViewRunnable(protocolFragment);
					handler.post(runnable);
				}
				if( isBack ){
					Logger.debug(tag);
					return;
				}
			}
			manager.popBackStack();
			Handler handler = new Handler();
			Runnable runnable = new BackStackRunnable(this, manager);
			// After the pop, BackStackRunnable is given the manager and runs 100 ms later.
			handler.postDelayed(runnable, 100);
		} else {
			finish();
		}
	}

	public final void showToast(String msg) {
		
		// The message is shown as the toolbar title.
		toolbar.setTitle(msg);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode== KeyEvent.KEYCODE_BACK) {
			goBack();
			// Returning true consumes the key, so the default back handling never runs and goBack
			// alone decides.
			return true;
		}
		return super.onKeyDown(keyCode, event);	
	}
	
	
	/** Shows a page's title in the toolbar. */
	public final void setNavigationTitle(String title) {
		toolbar.setTitle(title);
	}

	/** Takes off the toolbar's action that an earlier page showed. */
	public final void resetNavigationBar() {
		toolbar.hideActionItem();
	}
}
