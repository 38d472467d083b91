package com.fenvetix.platform.activity.login;

/** Which flow a LoginModuleBaseActivity runs; each subclass returns its own from getActivityType. */
public enum LoginModuleBaseActivity$Type {
	Register, ForgetPassword, DeviceAuth
}
