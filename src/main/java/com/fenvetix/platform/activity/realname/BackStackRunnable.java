package com.fenvetix.platform.activity.realname;

import androidx.fragment.app.FragmentManager;

import com.fenvetix.platform.ViewIds;

/**
 * Runs after a back stack pop has taken effect and records the page now in the container as the
 * activity's current page.
 */
class BackStackRunnable implements Runnable {

	private final RealnameActivity activity;
	private final FragmentManager manager;

	BackStackRunnable(RealnameActivity activity, FragmentManager manager) {
		this.activity = activity;
		this.manager = manager;
	}

	@Override
	public void run() {
		activity.currentFragment = manager.findFragmentById(ViewIds.activity_setting_accountsafe_realname_root);
	}
}
