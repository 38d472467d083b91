package com.fenvetix.platform.activity.login;

public enum LoginModuleBaseActivity$Page {
	/**
	 * Navigation switches on the constant itself, not on step, so renumbering step leaves
	 * transitions unchanged.
	 */
	StepInputMobile(1), StepInputSmsCode(2), StepSetPwd(3), StepVerifyIDCard(4);

	private LoginModuleBaseActivity$Page(int step) {
		this.step = step;
	}

	int step;
}
