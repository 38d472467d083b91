/*
 * A Cordova web fragment that overlays a loading mask on its web view, loads a page for a named
 * action, and hides the mask when loading completes. The URL is the remote Sencha address with the
 * action as a # fragment when AppConfig reports remote pages, and comes from WebConfig otherwise.
 * Messages from the web layer set the host activity's title and toolbar buttons.
 */
package app.config2;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.ViewGroup;

import com.fenvetix.android.R;
import com.fenvetix.platform.app.LKLCompatActivity;
import com.fenvetix.platform.core.cordova.CordovaWebView;
import com.fenvetix.platform.core.cordova.CordovaWebViewImpl;
import com.fenvetix.platform.core.cordova.WebConfig;

import app.core.AppConfig;
import app.cordova.CordovaFragment;

public class HybridWebFragment extends CordovaFragment {

    /**
     * Created in onCreate; init adds its root view, so init must run after onCreate.
     */
    public LoadingMask loadingMask;
    /**
     * False from the start of loadAction until loadCompleted runs.
     */
    public boolean initializeSuccess;

    @Override
    public void init() {
        super.init();
        // The mask fills the whole web view and sits above its content because it is added as the
        // last child.
        appView.getView().addView(loadingMask.getRootView(),
                new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void loadAction(String action) {
        loadingMask.show();
        initializeSuccess = false;
        // The cache is cleared before every load; when there is no web view yet, only this step is
        // skipped.
        if (appView != null)
            appView.clearCache();
        if (AppConfig.isSenchaRemote()) {
            // For example, an action of home gives the Sencha URL followed by #home.
            String url = AppConfig.getSenchaUrl().concat("#").concat(action);
            loadUrl(url);
        } else {
            String url = WebConfig.getInstance().getLoadUrl(action);
            loadUrl(url);
        }
    }

    @Override
    public void loadCompleted() {
        initializeSuccess = true;
        loadingMask.hide();
    }

    @Override
    public CordovaWebView makeWebView() {
        CordovaWebViewImpl webView = new CordovaWebViewImpl(makeWebViewEngine()) {
            @Override
            public boolean goBack() {
                return super.goBack();
            }
        };
        return webView;
    }

    @Override
    public Object onMessage(String id, Object data) {
        // Without a compat activity, every message goes to the superclass. Known ids change the
        // title or toolbar and return null, and other ids go to the superclass. setTitle,
        // actionText and showBackText expect a String, and actionIcon expects a Drawable, so other
        // data types fail the cast.
        LKLCompatActivity activity = getCompatActivity();
        if (activity == null) {
            return super.onMessage(id, data);
        }
        if ("setTitle".equals(id)) {
            activity.setTitle((String) data);
        } else if ("showBackButton".equals(id)) {
            activity.getToolbar().showNavigationItem();
        } else if ("hideBackButton".equals(id)) {
            activity.getToolbar().hideNavigationItem();
        } else if ("actionIcon".equals(id)) {
            activity.getToolbar().setActionIcon((Drawable) data);
        } else if ("actionText".equals(id)) {
            String actionText = (String) data;
            activity.getToolbar().setActionText(actionText);
        } else if ("hideActionButton".equals(id)) {
            activity.getToolbar().hideActionItem();
        } else if ("showBackText".equals(id)) {
            String backText = (String) data;
            activity.getToolbar().setNavigationText(backText);
        } else if ("hideBackText".equals(id)) {
            // Hiding the back text puts the arrow icon back.
            activity.getToolbar().setNavigationIcon(R.drawable.tam_navigation_arrow);
        } else {
            return super.onMessage(id, data);
        }
        return null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadingMask = new LoadingMask(getContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadingMask != null) {
            loadingMask.context = null;
        }
    }
}
