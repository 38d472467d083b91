package com.fenvetix.android;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LayoutsInflateTest {
    /** Layouts that name a view class which is not in the build yet (named after each), so inflating them fails for now. */
    private static final Set<String> NOT_YET = new HashSet<>(Arrays.asList(
            "activity_browser", // LKLWebView
            "activity_capture", // ViewfinderView
            "activity_common_sort_list", // SortListView
            "activity_del_listview", // ListViewCompat
            "activity_jiaoyi_detial", // JiaoYiDetailView, JiaoYiProgresssView
            "activity_lishizhangdan", // BarGraph
            "activity_main_tabhost", // LKLFragmentTabHost
            "activity_main_more", // LKLRecyclerView
            "activity_pdf", // PDFView
            "activity_replace_user_new_phone", // CountdownInputBoxView
            "activity_replace_user_phone_input01", // CountdownInputBoxView
            "activity_setting_accountsafe_modifypassword", // SecurityEditText
            "activity_setting_accountsafe_realname_bankcardinfo", // TwoLineTextView
            "activity_setting_accountsafe_realname_fillcheckcode", // CountdownInputBoxView
            "activity_verify_code", // VerifyCodeView
            "activity_yueechaxun_result", // BankCardView, SingleLineTextView
            "activity_zhangdan_detail", // CreditCardBillListItem, LabelItemView
            "activity_zhangdanguanli_inputmail", // EmailAutoCompleteTextView
            "plat_activity_login", // DirectionalViewPager
            "combination_twoline_textview", // TwoLineTextView
            "fragment_cordova", // CordovaWebView
            "fragment_main_faxian", // LKLRecyclerView
            "fragment_main_shenghuo", // LKLRecyclerView
            "fragment_main_wode", // WoDeHeader, LKLRecyclerView
            "fragment_main_zhanggui", // LKLRecyclerView
            "item_slide_backviews", // TwoLineTextView
            "item_two_content", // SlideView
            "item_zhanggui_ad", // ADView, YellowTipsView
            "item_zhangguiheader", // ZhangGuiHeader
            "item_zuixinxiaoxi", // TwoLineTextView
            "l_month", // MonthView
            "linkface_liveness_activity_bottom_run", // LiveCircleTimeView
            "message_fragment_message_system", // ViewPager
            "message_system_view_all", // LKLRecyclerView
            "message_trading_view_all", // PinneedSectionRereshListView
            "plat_activity_pay_pwd_message_check", // CountdownInputBoxView
            "plat_activity_pay_pwd_set", // PayPwdInputView
            "plat_activity_register_lockpattern", // LockPatternView
            "plat_activity_register_main", // InputMobileNumView, ResetPasswordView
            "plat_activity_setpassword", // SecurityEditText
            "plat_activity_setting_lockpattern", // LockPatternView
            "plat_cashier_input", // PayPwdInputView
            "plat_password_input", // PayPwdInputView
            "plat_payment_input", // SecurityEditText
            "ui_common_select_list_item", // TwoLineSingleLineTextView
            "view_bankcard", // LoadImageView
            "zch_bet_record", // MyListView
            "zch_buy_lottery", // RefreshableScrollView
            "zch_buy_lottery_agent_scheme_linearlayout", // AutoWrapView
            "zch_jingcai_football_activity", // AmazingListView
            "zch_lottery_result_hall", // MyListView
            "zch_lottery_result_history", // MyListView
            "zch_select_beitou_dialog"  // WheelView
    ));

    @Test
    public void everyLayoutInflatesUnderTheAppTheme() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        ContextThemeWrapper context = new ContextThemeWrapper(activity, R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(context);
        List<String> failures = new ArrayList<>();
        for (File file : new File("src/main/res/layout").listFiles()) {
            String name = file.getName().replace(".xml", "");
            if (NOT_YET.contains(name)) {
                continue;
            }
            try {
                inflater.inflate(R.layout.class.getField(name).getInt(null), new FrameLayout(context), false);
            } catch (Exception | Error e) {
                Throwable cause = e;
                while (cause.getCause() != null) {
                    cause = cause.getCause();
                }
                failures.add(name + ": " + cause);
            }
        }
        assertTrue(String.join("\n", failures), failures.isEmpty());
    }
}
