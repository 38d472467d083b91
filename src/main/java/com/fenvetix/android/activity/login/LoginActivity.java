/*
 * Hosts a two-page vertical pager, with the login page first and an introduction page second, and
 * swaps a back button against the toolbar as pages change. On start it asks the server whether
 * this device must accept an agreement, and only then fetches the agreement text and shows it in a
 * PrivacyDialog. Agreeing signs the agreement for the device and then opens RegisterActivity.
 * Declining only records an analytics event. Activity results are passed on to the fragment on the
 * visible page.
 */
package com.fenvetix.android.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import androidx.fragment.app.FragmentPagerAdapter;

import butterknife.BindView;

import com.fenvetix.android.R;
import com.fenvetix.android.activity.login.fragment.LoginFragment;
import com.fenvetix.android.activity.login.fragment.LoginUnderstandFragment;
import com.fenvetix.android.app.BaseActivity;
import com.fenvetix.android.net.MTSResponse;
import com.fenvetix.android.view.viewpager.DirectionalViewPager;

import app.analytics.Analytics;
import app.common.DeviceDataReporter;
import app.common.PrivacyDialog;
import app.net.MtsRequestCallback;
import app.http.HttpResponse;
import app.account.AccountUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class LoginActivity extends BaseActivity {

    @BindView(R.id.loginViewPager)
    public DirectionalViewPager mViewPager;

    @BindView(R.id.back)
    public View back;

    /**
     * Page list shared by reference with FragmentAdapter. Index 0 is LoginFragment and index 1 is
     * LoginUnderstandFragment, and both titles[] and onPageSelected depend on that order. It is
     * filled once in initContent.
     */
    public final List<Fragment> fragments = new ArrayList<>();

    @Override
    public boolean needsLogin() {
        // Lets this screen open without an existing login.
        return false;
    }


    /**
     * Passes straight to the pager, so index must be 0 or 1 to match the fragments list.
     */
    public void setCurrentPage(int index){
        mViewPager.setCurrentItem(index);
    }


    /**
     * Serves pages directly from the list it receives. It keeps that list object rather than a
     * copy, so its page count is the activity's list size.
     */
    public class FragmentAdapter extends FragmentPagerAdapter {

        public final List<Fragment> fragments;

        public FragmentAdapter(FragmentManager fm, List<Fragment> data) {
            super(fm);
            this.fragments = data;
        }

        @Override
        public Fragment getItem(int position) {
            return this.fragments.get(position);
        }

        @Override
        public int getCount() {
            return this.fragments.size();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Sends the result to the fragment on the visible page, so a request started by the
            // login page reaches it. Any exception here, such as an index outside the list, is
            // caught, and the result is dropped.
            int mCurrentItem = mViewPager.getCurrentItem();
            fragments.get(mCurrentItem).onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroy() {
        // Asks DeviceDataReporter to refresh location before the base teardown runs.
        DeviceDataReporter.getInstance().refreshLocation();
        super.onDestroy();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {

        // Pan mode shifts the window to keep the focused field visible above the keyboard instead
        // of resizing the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.plat_activity_login);

        getToolbar().beginConfig();
        // Titles are indexed by page position, with the login title for page 0 and the
        // introduction title for page 1. onPageSelected reads titles[position], so the array must
        // be as long as fragments.
        String[] titles = new String[]{getResources().getString(R.string.plat_login), getResources().getString(R.string.login_title_know_fenvetix)};
        getToolbar().endConfig();
        // The toolbar starts hidden because page 0 shows the back button instead.
        hideToolbar();

        fragments.add(Fragment.instantiate(this, LoginFragment.class.getCanonicalName()));
        fragments.add(Fragment.instantiate(this, LoginUnderstandFragment.class.getCanonicalName()));
        FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager(), fragments);
        mViewPager.setAdapter(adapter);
        mViewPager.setOrientation(DirectionalViewPager.VERTICAL);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Page 0 shows the back button and hides the toolbar, and every other page does
                // the reverse, so the two are always in opposite states.
                if (0 == position){
                    back.setVisibility(View.VISIBLE);
                    hideToolbar();
                }else {
                    back.setVisibility(View.GONE);
                    showToolbar();
                }
                getToolbar().setTitle(titles[position]);
            }
        });

        // The dialog flow starts only when deviceStatus equals "0". optString returns "" for a
        // missing key, so a missing status never opens it. checkFlag is passed along only to
        // preset the agree box.
        AccountUtils.queryAgrtByDevice("YSZC").callback(new MtsRequestCallback(this){
            @Override
            public void onResponseHook(MTSResponse mts, HttpResponse response) {
                JSONObject obj = mts.data;
                String deviceStatus = obj.optString("deviceStatus");
                String flag = obj.optString("checkFlag");

                if (deviceStatus.equals("0")){
                    showAgreement(flag);
                }
            }
        }).execute();

         // The back button closes this activity.
         back.setOnClickListener(v -> finish());

    }

    /**
     * Wraps non-empty agreement content in a minimal HTML page with a fixed device-width viewport
     * and a grey background, then shows it in the dialog. Empty content shows nothing. agrtType
     * only decides whether the agree box starts checked.
     */
    public final void showAgreement(final String agrtType){
        AccountUtils.queryAgrtInfo("YSZC").callback(new MtsRequestCallback(this){
            @Override
            public void onResponseHook(MTSResponse mts, HttpResponse response) {
                String content = mts.data.optString("agrtContent");
                if (content.length() > 0){
                    // 弹窗
                    String html = "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0 " +
                            "minimum-scale=1.0, maximum-scale=1.0, user-scalable=no\"/></head>" +
                            "<body style=\"background-color:#f5f5f5\">" +
                            content + "</body></html>";


                    PrivacyDialog dialog = new PrivacyDialog();
                    // Only "1" pre-checks the box. Any other value, including null, leaves it
                    // unchecked.
                    dialog.setAgreeChecked(isFlagSet(agrtType));
                    dialog.setResultListener(LoginActivity.this.privacyListener);
                    dialog.setContent(html);

                    dialog.setDismissOnLeft(true);
                    dialog.show(LoginActivity.this.getSupportFragmentManager());
                }
            }
        }).execute();
    }

    /**
     * A true result logs the agree event, signs the agreement for the device, and opens
     * RegisterActivity once that call responds. A false result logs the decline event only.
     */
    public final PrivacyDialog.ResultListener privacyListener = new PrivacyDialog.ResultListener() {
        @Override
        public void onResult(Boolean value) {
            if (value){

                Analytics.trackLabeledEvent("pageTrace", "privacy@loginAgree", "");

                AccountUtils.signAgrtByDevice("YSZC").callback(new MtsRequestCallback(){
                    @Override
                    public void onResponseHook(MTSResponse mts, HttpResponse response) {
                        LoginActivity.this.startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
                    }
                }).execute();
            }else {
                Analytics.trackLabeledEvent("pageTrace", "privacy@loginDis", "");
            }
        }
    };

    /**
     * Exact comparison against "1". Calling equals on the literal tolerates a null flag.
     */
    public final boolean isFlagSet(String flag){
        return "1".equals(flag);
    }
}
