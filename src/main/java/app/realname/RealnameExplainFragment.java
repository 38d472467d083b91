/*
 * Explanation screen with two stacked views, a ScrollView of topics and a WebView for detail
 * pages. Tapping any of the four topic views loads a page and plays a paired animation: scrollView
 * slides out while webView slides in, chained through ExplainSlideInListener and
 * ExplainSlideOutListener, which leave scrollView GONE. hideExplainIfVisible reverses this through
 * animateBackToMain, but only when webView is showing, and its return value tells whether it did.
 * The root view is cached across view recreations.
 */
package app.realname;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.ScrollView;

import com.fenvetix.android.R;
import com.fenvetix.android.activity.realname.RealnameActivity;

import app.ui.page.ClickGuardFragment;

public class RealnameExplainFragment extends ClickGuardFragment implements
        View.OnClickListener {

    public ScrollView scrollView;

    public WebView webView;

    public View rootView;

    /**
     * Posting through a new Handler delays the animation until after the caller returns. The
     * no-argument Handler binds to the calling thread's Looper, so this must run on the main
     * thread.
     */
    public boolean hideExplainIfVisible() {
        boolean ret = webView.getVisibility() == View.VISIBLE;
        if (ret) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    animateBackToMain();
                }
            });
        }
        return ret;
    }

    /**
     * Mirrors onClick. When webView's outgoing animation starts, scrollView's incoming animation
     * starts and scrollView becomes visible. Only when that animation ends does webView go GONE,
     * so at no point are both views hidden.
     */
    public void animateBackToMain() {
        final Animation back_main_animation = AnimationUtils.loadAnimation(getActivity(),
                R.anim.slide_out_from_right);
        final Animation explain_animation = AnimationUtils.loadAnimation( getActivity(),
                R.anim.slide_in_from_left);
        back_main_animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation anim) {
                webView.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation anim) {

            }

            @Override
            public void onAnimationStart(Animation anim) {
                scrollView.startAnimation(explain_animation);
                scrollView.setVisibility(View.VISIBLE);
            }
        });

        explain_animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation anim) {
                webView.setVisibility(View.GONE);
                scrollView.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation anim) {
            }

            @Override
            public void onAnimationStart(Animation anim) {

            }
        });
        webView.startAnimation(back_main_animation);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.activity_setting_real_name_why_textview) {
            webView.loadUrl("www.baidu.com");
        } else if (id == R.id.activity_setting_real_name_user_privilege_textview) {
            webView.loadUrl("www.baidu.com");
        } else if (id == R.id.activity_setting_real_name_vip_privilege_textview) {
            webView.loadUrl("www.baidu.com");
        } else if (id == R.id.activity_setting_real_name_become_vip_textview) {
            webView.loadUrl("www.baidu.com");
        }

        // Only scrollView's animation is started directly. Its listener starts webView's
        // animation, and the listener of webView's animation hides scrollView when it ends.
        final Animation explain_animation = AnimationUtils.loadAnimation(getActivity(),
                R.anim.slide_out_from_left);
        final Animation back_main_animation = AnimationUtils.loadAnimation(getActivity(),
                R.anim.slide_in_from_right);
        explain_animation.setAnimationListener(new ExplainSlideInListener(this,back_main_animation));
        back_main_animation.setAnimationListener(new ExplainSlideOutListener(this));
        scrollView.startAnimation(explain_animation);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // Cached like in BankCardVerifyFragment: wired once, then detached from the old parent on
        // later calls.
        if (null == rootView) {
            rootView = inflater.inflate(
                    R.layout.activity_setting_accountsafe_realname_explain, container, false);
            webView = (WebView) rootView.findViewById(R.id.activity_setting_real_name_webview);
            scrollView = ((ScrollView) rootView.findViewById(R.id.activity_setting_real_name_scrollview));
            rootView.findViewById(R.id.activity_setting_real_name_why_textview).setOnClickListener(this);
            rootView.findViewById(R.id.activity_setting_real_name_user_privilege_textview).setOnClickListener(this);
            rootView.findViewById(R.id.activity_setting_real_name_vip_privilege_textview).setOnClickListener(this);
            rootView.findViewById(R.id.activity_setting_real_name_become_vip_textview).setOnClickListener(this);
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }

        return rootView;
    }


    @Override
    public void onResume() {
        // The host must be a RealnameActivity. INVISIBLE hides the toolbar but keeps its layout
        // space.
        super.onResume();
        ((RealnameActivity)getActivity()).setToolbarTitle(getActivity().getString(R.string.realnameexplain));
        ((RealnameActivity)getActivity()).setToolbarVisibility(View.INVISIBLE);
    }
}
