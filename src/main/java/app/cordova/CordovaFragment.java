package app.cordova;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.fenvetix.platform.app.LKLCompatActivity;
import com.fenvetix.platform.core.cordova.ConfigXmlParser;
import com.fenvetix.platform.core.cordova.CordovaInterfaceImpl;
import com.fenvetix.platform.core.cordova.CordovaWebView;
import com.fenvetix.platform.core.cordova.CordovaWebViewImpl;
import com.fenvetix.platform.core.cordova.engine.SystemWebViewEngine;

/**
 * A Cordova page hosted in a fragment (a tab of the main screen): the fragment form of
 * com.fenvetix.platform.core.cordova.CordovaActivity. The web view is created on the first
 * init() or loadUrl() and is the fragment's view.
 */
public class CordovaFragment extends Fragment {
    public CordovaWebView appView;
    public CordovaInterfaceImpl cordovaInterface;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cordovaInterface = new CordovaInterfaceImpl(getActivity()) {
            @Override
            public Object onMessage(String id, Object data) {
                return CordovaFragment.this.onMessage(id, data);
            }
        };
    }

    /** Builds the web view and registers the plug-ins of res/xml/config.xml. */
    public void init() {
        appView = makeWebView();
        appView.init(cordovaInterface, ConfigXmlParser.parse(getActivity()));
        cordovaInterface.onCordovaInit(appView.getPluginManager());
    }

    public CordovaWebView makeWebView() {
        return new CordovaWebViewImpl(makeWebViewEngine());
    }

    public SystemWebViewEngine makeWebViewEngine() {
        return new SystemWebViewEngine(getActivity());
    }

    public void loadUrl(String url) {
        if (appView == null) {
            init();
        }
        appView.loadUrlIntoView(url, true);
    }

    /** Called when the page has finished loading. */
    public void loadCompleted() {
    }

    /** Messages from the plug-ins and the page: "onPageFinished" ends the load. */
    public Object onMessage(String id, Object data) {
        if ("onPageFinished".equals(id)) {
            loadCompleted();
        }
        return null;
    }

    /** The host activity when it is one of the app's toolbar activities, else null. */
    public LKLCompatActivity getCompatActivity() {
        Activity activity = getActivity();
        return activity instanceof LKLCompatActivity ? (LKLCompatActivity) activity : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (appView == null) {
            init();
        }
        WebView view = appView.getView();
        // The web view outlives a destroyed fragment view; detach it before it is reused.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        cordovaInterface.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (appView != null) {
            appView.handlePause(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (appView != null) {
            appView.handleResume(true);
        }
    }

    @Override
    public void onDestroy() {
        if (appView != null) {
            appView.handleDestroy();
        }
        super.onDestroy();
    }
}
