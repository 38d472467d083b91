package com.fenvetix.platform.activity.login;

/**
 * Called from onViewClick when the captcha image is tapped, whatever the current page.
 */
public interface LoginModuleBaseActivity$OnGetCaptChaListener{
		void onGetCaptchaRequested();
	}
