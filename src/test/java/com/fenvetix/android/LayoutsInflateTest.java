package com.fenvetix.android;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.FrameLayout;

import com.fenvetix.ui.component.SortListView;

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
            "activity_browser", // LKLWebView (needs a host activity that is its LKLWebViewDelegate)
            "activity_capture", // ViewfinderView
            "activity_jiaoyi_detial", // JiaoYiDetailView, JiaoYiProgresssView
            "activity_main_tabhost", // LKLFragmentTabHost
            "activity_pdf", // PDFView
            "activity_setting_accountsafe_modifypassword", // SecurityEditText
            "activity_verify_code", // VerifyCodeView
            "activity_yueechaxun_result", // BankCardView, SingleLineTextView
            "activity_zhangdan_detail", // CreditCardBillListItem, LabelItemView
            "plat_activity_login", // DirectionalViewPager
            "fragment_cordova", // CordovaWebView
            "fragment_login", // SecurityEditText
            "fragment_main_wode", // WoDeHeader, LKLRecyclerView
            "item_zhanggui_ad", // ADView, YellowTipsView
            "item_zhangguiheader", // ZhangGuiHeader
            "linkface_liveness_activity_bottom_run", // LiveCircleTimeView
            "plat_activity_pay_pwd_set", // PayPwdInputView
            "plat_activity_register_main", // InputMobileNumView, ResetPasswordView
            "plat_activity_setpassword", // SecurityEditText
            "plat_cashier_input", // PayPwdInputView
            "plat_password_input", // PayPwdInputView
            "plat_payment_input" // SecurityEditText
    ));

    /** Views that code looks up in a layout: layout, id, the type the code casts to, the parent type whose LayoutParams it casts (or null). */
    private static final Object[][] BOUND = {
            {"device_del_list_item", "time", TextView.class, null}, // DeviceManagerActivity.ViewHolder
            {"device_del_slide_view_merge", "delete_holder", ViewGroup.class, null}, // the same, through SlideView
            {"activity_common_sort_list", "search_list", SortListView.class, null}, // CommonCityListActivity
            {"view_stub_mask", "maskHint", TextView.class, null}, // BrowserActivity.showMaskView
            {"activity_capture", "viewfinder_bottom_linear", LinearLayout.class, RelativeLayout.class}, // ViewfinderLayoutAdjuster
            {"fragment_call", "id_surface_preview", SurfaceView.class, RelativeLayout.class}, // CallFragment
    };

    @Test
    public void layoutsHoldTheViewsTheirCodeLooksUp() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        activity.setTheme(R.style.AppTheme);
        for (Object[] bound : BOUND) {
            FrameLayout parent = new FrameLayout(activity);
            View root = LayoutInflater.from(activity).inflate(R.layout.class.getField((String) bound[0]).getInt(null), parent, true);
            View view = root.findViewById(R.id.class.getField((String) bound[1]).getInt(null));
            assertTrue(bound[0] + "/" + bound[1], ((Class<?>) bound[2]).isInstance(view)
                    && (bound[3] == null || ((Class<?>) bound[3]).isInstance(view.getParent())));
        }
    }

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
                // a <merge> layout inflates only into the parent it is attached to
                boolean merge = new String(java.nio.file.Files.readAllBytes(file.toPath())).contains("<merge");
                inflater.inflate(R.layout.class.getField(name).getInt(null), new FrameLayout(context), merge);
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
