package com.fenvetix.platform;

/** The drawable resource ids that the code names through this holder, handed on from R. */
public final class DrawableIds {
    public static final int creditloan = R.drawable.creditloan;
    public static final int earnmoney = R.drawable.earnmoney;
    public static final int jiaoyi_jilu_center_menu_down_icon = R.drawable.jiaoyi_jilu_center_menu_down_icon;
    public static final int jiaoyi_jilu_center_menu_up_icon = R.drawable.jiaoyi_jilu_center_menu_up_icon;
    public static final int l_edit_delete_selector = R.drawable.l_edit_delete_selector;
    public static final int login_credit = R.drawable.login_credit;
    public static final int login_zhengxin = R.drawable.login_zhengxin;
    public static final int logo_copy = R.drawable.logo_copy;
    public static final int logo_qq = R.drawable.logo_qq;
    public static final int logo_sinaweibo = R.drawable.logo_sinaweibo;
    public static final int logo_wechat = R.drawable.logo_wechat;
    public static final int logo_wechatmoments = R.drawable.logo_wechatmoments;
    public static final int selector_home_dot = R.drawable.selector_home_dot;
    public static final int service = R.drawable.service;
    public static final int tam_navigation_arrow = R.drawable.tam_navigation_arrow;
    public static final int tam_toolbar_pop_close = R.drawable.tam_toolbar_pop_close;
    public static final int transfer = R.drawable.transfer;
    public static final int ui_input_box = R.drawable.ui_input_box;
    public static final int ui_input_left = R.drawable.ui_input_left;
    public static final int ui_input_middle = R.drawable.ui_input_middle;
    public static final int ui_input_right = R.drawable.ui_input_right;
    public static final int ui_pw_is_set = R.drawable.ui_pw_is_set;
    public static final int web_progress_bar_states = R.drawable.web_progress_bar_states;
}
