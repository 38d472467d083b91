package com.fenvetix.platform;

/** The layout resource ids that the code names through this holder, handed on from R. */
public final class LayoutIds {
    public static final int activity_browser = R.layout.activity_browser;
    public static final int activity_choose_bluetooth_device = R.layout.activity_choose_bluetooth_device;
    public static final int activity_dialog_hijack = R.layout.activity_dialog_hijack;
    public static final int activity_dialog_integrity = R.layout.activity_dialog_integrity;
    public static final int activity_password_security_list = R.layout.activity_password_security_list;
    public static final int activity_password_security_service = R.layout.activity_password_security_service;
    public static final int activity_setting_accountsafe_realname = R.layout.activity_setting_accountsafe_realname;
    public static final int activity_setting_realname_show_error = R.layout.activity_setting_realname_show_error;
    public static final int plat_activity_change_server_url = R.layout.plat_activity_change_server_url;
    public static final int plat_activity_deviceauth = R.layout.plat_activity_deviceauth;
    public static final int plat_activity_forgetpassword = R.layout.plat_activity_forgetpassword;
    public static final int plat_activity_login = R.layout.plat_activity_login;
    public static final int plat_activity_login_instance = R.layout.plat_activity_login_instance;
    public static final int plat_activity_login_instance_top = R.layout.plat_activity_login_instance_top;
    public static final int plat_activity_pay_pwd_forget = R.layout.plat_activity_pay_pwd_forget;
    public static final int plat_activity_pay_pwd_set = R.layout.plat_activity_pay_pwd_set;
    public static final int plat_activity_phonegap_main = R.layout.plat_activity_phonegap_main;
    public static final int plat_activity_register = R.layout.plat_activity_register;
    public static final int plat_activity_register_lockpattern = R.layout.plat_activity_register_lockpattern;
    public static final int plat_activity_setpassword = R.layout.plat_activity_setpassword;
    public static final int plat_activity_setting_lockpattern = R.layout.plat_activity_setting_lockpattern;
    public static final int plat_common_activity_fragment_container = R.layout.plat_common_activity_fragment_container;
    public static final int view_pop_ad_plugin = R.layout.view_pop_ad_plugin;
    public static final int view_pop_ad_view_plugin_two = R.layout.view_pop_ad_view_plugin_two;
}
