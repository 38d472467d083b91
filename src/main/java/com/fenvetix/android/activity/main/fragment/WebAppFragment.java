package com.fenvetix.android.activity.main.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.fenvetix.android.activity.main.MainActivity;
import com.fenvetix.android.activity.main.view.MainToolbar;

import app.config2.AppManager;
import app.config2.HybridWebFragment;
import app.bundle.upgrade.StartupTasks;
import app.bundle.upgrade.UpdateRunner;
import app.user.UserInfo;
import app.upgrade2.SessionHelper;
import app.analytics2.PageTracker;
import app.agreement.TabConfig;
import app.log.LogHub;
import app.util2.StringUtils2;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Main-screen tab that shows a hybrid web page and mirrors the page's title and action button on
 * the shared toolbar. Title, action text and icon messages from the page are always stored, but
 * are applied to the toolbar only while `started` is true, and onActivityCreated applies the
 * stored values. onStart and onStop set that flag and register and unregister for EventBus. A
 * sticky StartupTasks event triggers a bundle update and a reload of the page's action.
 */
public class WebAppFragment extends HybridWebFragment implements MainToolbar.OnWebActionClickListener {
  public Drawable actionIcon;
  public CharSequence actionText;
  public String pageTitle;
  /**
   * True between onStart and onStop; it gates toolbar changes and JavaScript calls into the page.
   */
  public boolean started;

  /**
   * Fills pageTitle from the "title" argument only while it is empty, so a title set by the page
   * through onMessage takes precedence.
   */
  public final String title() {
    if (StringUtils2.isEmpty(pageTitle)) {
      Bundle args = getArguments();
      if (args != null) {
        pageTitle = args.getString("title", "");
      }
    }
    return pageTitle;
  }

  /**
   * Casts the host activity; this assumes the fragment is always attached to MainActivity and
   * returns null when it is detached.
   */
  @Override public MainActivity getContext() {
    return (MainActivity) getActivity();
  }

  @Override public void actionClick() {
    // Forwards a toolbar tap to the page's JavaScript, but only while started, when the web view
    // is live.
    if (started) {
      appView.sendJavascript("NativeApi.navigation.actionClick();");
    }
  }

  @Override public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    MainToolbar toolbar = getContext().getMainToolbar();
    if (toolbar != null) {
      toolbar.setTitle(title());
      toolbar.showAction();
      toolbar.setWebActionListener(this);
      // When both are set, the action text wins over the icon.
      if (StringUtils2.isNotEmpty(actionText)) {
        toolbar.setWebAppFragmentActionText(actionText);
      } else if (actionIcon != null) {
        toolbar.setWebAppFragmentActionImage(actionIcon);
      }
    }
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle args = getArguments();
    if (args != null) {
      pageTitle = args.getString("title", "");
      String action = args.getString("action", "");
      // Starts loading the page for the action given in the arguments; with no arguments nothing
      // is loaded here.
      loadAction(action);
    }
  }

  /**
   * Handles the page's toolbar messages: the value is stored and pushed to the toolbar only if
   * started. Unknown ids, and any message while detached, go to the base class; when the toolbar
   * is missing the message is consumed and nothing is stored.
   */
  @Override public Object onMessage(String id, Object data) {
    MainActivity activity = getContext();
    if (activity == null) {
      return super.onMessage(id, data);
    }
    MainToolbar toolbar = activity.getMainToolbar();
    if (toolbar == null) {
      return null;
    }
    switch (id) {
      case "actionIcon":
        this.actionIcon = (Drawable) data;
        if (started) {
          toolbar.setWebAppFragmentActionImage(actionIcon);
        }
        return null;
      case "actionText":
        this.actionText = (String) data;
        if (started) {
          toolbar.setWebAppFragmentActionText(actionText);
        }
        return null;
      case "setTitle":
        this.pageTitle = (String) data;
        if (started) {
          toolbar.setTitle(pageTitle);
        }
        return null;
      default:
        return super.onMessage(id, data);
    }
  }

  @Override public void onResume() {
    super.onResume();
    try {
      String fragmentName = getClass().getSimpleName();
      UserInfo userInfo = AppManager.getInstance().userSession.userInfo;
      String username = null;
      if (userInfo != null) {
        username = userInfo.mobile;
      }
      // Records the fragment by its simple class name for page tracking; any exception here is
      // discarded.
      PageTracker.getInstance().traceFragment(fragmentName);
    } catch (Exception e) {
    }
  }

  @Override public void onStart() {
    super.onStart();
    started = true;
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
  }

  @Override public void onStop() {
    // The flag is cleared before super.onStop so no toolbar update or JavaScript call runs during
    // teardown.
    started = false;
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this);
    }
    super.onStop();
  }

  @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
  public void updateConfig(StartupTasks event) {
    // Removing the sticky event keeps it from being delivered again the next time the fragment
    // registers in onStart.
    EventBus.getDefault().removeStickyEvent(event);
    LogHub.error("BundleUpgrade", "WebAppFragment update!");
    SessionHelper.refresh();
    if(TabConfig.Companion.getInstance().isBundleUpdated()){
      // After the update runs, the tab is told about the new bundle and the same "action" argument
      // is loaded again so the page picks it up.
      UpdateRunner.getInstance().runUpdate(getContext(), new Runnable() {
        @Override public void run() {
          TabConfig.Companion.getInstance().notifyBundleUpdate(WebAppFragment.this.title());
          String action = getArguments().getString("action", "");
          loadAction(action);
        }
      });
    }
  }
}
