/*
 * A LinearLayout header that inflates the main toolbar layout into itself, binds two alternative
 * containers and sends taps on either container's btn_yfq button to openLoanPage. setYfqData takes
 * a server JSON object, stores it as yfqJson, and parses its nested "str" JSON to pick which
 * container is visible and fill its texts. It also refreshes pageTraceParams. openLoanPage later
 * reads yfqJson and pageTraceParams. Opening the loan page needs a BaseActivity in the view's
 * context chain, and when isLockEnabled is false it starts login instead.
 */
package com.fenvetix.android.activity.main.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.fenvetix.android.R;
import com.fenvetix.android.app.BaseActivity;
import com.fenvetix.weex.LWXRenderActivity;

import app.analytics.Analytics;
import app.config2.AppContext;
import app.config2.AppManager;
import app.common.PreferenceHelper;
import app.util2.StringUtils2;
import app.weex.WeexConfig;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ZhangGuiHeader extends LinearLayout {

    public LinearLayout zhangGuiHeader;
    public View r01_container;
    public View default_container;
    public String yfqJson;
    public HashMap<String, String> pageTraceParams;

    /**
     * Every constructor ends in init, so the bound containers and pageTraceParams exist once
     * construction returns.
     */
    public ZhangGuiHeader(Context context) {
        super(context);
        init(context);
    }

    @TargetApi(11)
    public ZhangGuiHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @TargetApi(21)
    public ZhangGuiHeader(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public ZhangGuiHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * 获取支付状态
     */
    private String getPaymentOffStatus() {
        // The key is per user, "paymentStatus" followed by the session's mobile number, and "3"
        // comes back when nothing is stored under it.
        return PreferenceHelper.getInstance().getString(
                "paymentStatus".concat(AppManager.getInstance().userSession.userInfo.mobile), "3");
    }

    /**
     * 初始化首页头部视图。
     */
    public final void init(Context context) {
        getResources().getDimensionPixelSize(R.dimen.tam_zhanggui_header_height);
        // Inflating with this view as parent attaches the layout to the header and returns the
        // header itself, so the bind call below uses this header as both target and source.
        View view = View.inflate(context, R.layout.toolbar_main_zhanggui, this);
        ButterKnife.bind(view, view);

        // This must run after binding, because r01_container and default_container are only
        // assigned by the binding class; both containers get the same handler, so either visible
        // layout opens the loan page.
        r01_container.findViewById(R.id.btn_yfq).setOnClickListener(v -> {
            openLoanPage();
        });

        default_container.findViewById(R.id.btn_yfq).setOnClickListener(v -> openLoanPage());

        // Created last in init; putPageTrace writes into this map, so it must not run before
        // construction finishes.
        pageTraceParams = new HashMap<>();
    }

    /**
     * 根据接口返回的数据设置头部借款入口，无数据时显示默认样式
     */
    public void setYfqData(JSONObject data) {
        // On a missing or empty payload, yfqJson is left untouched, so a later openLoanPage still
        // uses whatever JSON an earlier call stored. The trace label becomes "headBtnClick--1".
        if (data == null || StringUtils2.isEmpty(data.toString()) || StringUtils2.isEmpty(data.optString("str"))) {
            toggleContainers(true);
            putPageTrace("-1", "最高可借金额", "100,000", "");
            return;
        }
        yfqJson = data.toString();
        String code = data.optString("code");
        String json = data.optString("str");

        Map<String, String> timeWrap = null;
        // The cast fails with ClassCastException when "str" holds a JSON array, and the parse
        // fails on malformed text. Both are caught and leave timeWrap null. In that case yfqJson
        // is already updated, but the trace parameters keep their old values.
        try {
            timeWrap = (Map<String, String>) JSON.parse(json);
        } catch (Exception e) {
        }
        if (timeWrap == null || timeWrap.isEmpty()) {
            toggleContainers(true);
            return;
        }
        String theme = timeWrap.get("theme");
        String headline = timeWrap.get("headline");
        String subheading = timeWrap.get("subheading");
        String btnName = timeWrap.get("btnname");
        String businessType = timeWrap.get("businessType");
        String redirect = timeWrap.get("redirect");

        // Keys absent from the parsed map yield null, which is stored in the trace map as is.
        putPageTrace(code, btnName, headline, subheading);

        // This simplifies to "01".equals(code) || !isLockEnabled(). For example, code "01" shows
        // default_container. Code "02" with the lock enabled shows r01_container.
        View child = toggleContainers(!(!"01".equals(code) && AppManager.getInstance().isLockEnabled()));
        bindYfqViews(child, theme, headline, btnName, subheading);
    }

    /**
     * Maps theme to the top line, headline to the centre, subheading to the bottom and btnname to
     * the button. An empty value makes its view invisible, and an invisible button receives no
     * taps.
     */
    public void bindYfqViews(View v, String topDesc, String center, String bottomBtnName, String bottomDesc) {
        setTextOrHide((TextView) v.findViewById(R.id.tv_top_yfq), topDesc);
        setTextOrHide((TextView) v.findViewById(R.id.tv_bottom_yfq), bottomDesc);
        setTextOrHide((TextView) v.findViewById(R.id.tv_center_yfq), center);
        setTextOrHide((TextView) v.findViewById(R.id.btn_yfq), bottomBtnName);
    }

    /**
     * Exactly one of the two containers is visible afterwards, and the returned view is the
     * visible one so callers can fill its texts.
     */
    public final View toggleContainers(boolean shouldShowV1) {
        r01_container.setVisibility(shouldShowV1 ? GONE : VISIBLE);
        default_container.setVisibility(shouldShowV1 ? VISIBLE : GONE);

        return shouldShowV1 ? default_container : r01_container;
    }

    /**
     * The same four keys are overwritten each call, so the map only holds the latest header state.
     */
    public final void putPageTrace(String code, String btnName, String headLine, String subHeading) {
        pageTraceParams.put("subHeading", subHeading);
        pageTraceParams.put("btnName", btnName);
        pageTraceParams.put("headLine", headLine);
        pageTraceParams.put("label", "headBtnClick-" + code);
    }

    public final void setTextOrHide(TextView tv, String desc) {
        if (tv == null) return;

        if (StringUtils2.isEmpty(desc)) {
            // INVISIBLE keeps the view's space in the layout, so the header height does not shift
            // when a text is missing.
            tv.setVisibility(INVISIBLE);
        } else {
            tv.setVisibility(VISIBLE);
            tv.setText(desc);
        }
    }

    public void openLoanPage() {

        Context context = getContext();
        BaseActivity activity = null;
        // Walks the wrapper chain through getBaseContext until a BaseActivity is found; a view
        // hosted elsewhere returns below without tracking or navigating.
        while (context instanceof ContextWrapper) {
            if (context instanceof BaseActivity) {
                activity = (BaseActivity) context;
                break;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (activity == null) {
            return;
        }
        // The click is tracked before the lock check, so it is recorded even when the user is sent
        // to login.
        Analytics.trackEvent("pageTrace", pageTraceParams);
        if (!AppManager.getInstance().isLockEnabled()) {
            activity.startLoginForResult(37);
            return;
        }

        // With stored header JSON, the whole outer object, including "code" and "str", is parsed
        // into a HashMap and passed as the "bundle" extra; parse errors are swallowed and nothing
        // opens.
        if (!StringUtils2.isEmpty(yfqJson)) {

            SharedPreferences pref = PreferenceManager
                    .getDefaultSharedPreferences(AppContext.getInstance().context);

            try {

                HashMap<String, String> bundle = JSON.parseObject(yfqJson, HashMap.class);
                if (activity != null) {
                    String rootDir = pref.getString("specialDir", "specialDir");
                    // The default "specialDir" stands for an unset preference; only another
                    // non-empty value switches WeexConfig to the special directory, and this
                    // method never clears that flag.
                    if(rootDir.length()>0 && !rootDir.equals("specialDir")){
                        WeexConfig.getInstance().special = true;
                        WeexConfig.getInstance().specialDir = rootDir;
                    }
                    Intent intent = new Intent(activity, LWXRenderActivity.class);
                    intent.putExtra("url", "transferStation/EasyLoanTransfer"+".js");
                    intent.putExtra("bundle", bundle);
                    activity.startActivity(intent);
                }
            } catch (Exception e) {
            }
        } else {

            try {

                SharedPreferences pref = PreferenceManager
                        .getDefaultSharedPreferences(AppContext.getInstance().context);

                // Without stored JSON the Weex page still opens, with an empty map as its bundle.
                HashMap<String, String> bundle = new HashMap<>();
                if (activity != null) {
                    String rootDir = pref.getString("specialDir", "specialDir");
                    if(rootDir.length()>0 && !rootDir.equals("specialDir")){
                        WeexConfig.getInstance().special = true;
                        WeexConfig.getInstance().specialDir = rootDir;
                    }
                    Intent intent = new Intent(activity, LWXRenderActivity.class);
                    intent.putExtra("url", "transferStation/EasyLoanTransfer"+".js");
                    intent.putExtra("bundle", bundle);
                    activity.startActivity(intent);
                }
            } catch (Exception e) {
            }
        }
    }
}
