package com.fenvetix.platform.activity.login;

/** The direction of a step change handed to changeStep: forward with the next button, or back. */
public enum LoginModuleBaseActivity$Action {
	Next, Previous
}
