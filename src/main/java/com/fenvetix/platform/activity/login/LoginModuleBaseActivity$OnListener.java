package com.fenvetix.platform.activity.login;

/**
 * Set by subclasses. onViewClick calls it for next-button and get-code taps.
 */
public interface LoginModuleBaseActivity$OnListener{
		void handleBack();
		
		void backToPreviousStep(LoginModuleBaseActivity$Page currentPage);
	}
