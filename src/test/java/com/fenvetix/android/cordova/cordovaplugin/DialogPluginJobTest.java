package com.fenvetix.android.cordova.cordovaplugin;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.ListView;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.fenvetix.android.R;
import com.fenvetix.android.StartApp;
import com.fenvetix.android.common.DialogController;
import com.fenvetix.platform.core.cordova.ConfigXmlParser;
import com.fenvetix.platform.core.cordova.CordovaInterfaceImpl;
import com.fenvetix.platform.core.cordova.CordovaWebViewImpl;
import com.fenvetix.platform.core.cordova.engine.SystemWebViewEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import app.ui.dialog.AlertDialogFragment;

/** A page's single-choice list (DialogPlugin.selectList): the row picked and confirmed comes back as its id. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DialogPluginJobTest {
    @Test
    public void confirmedRowReturnsItsIdToThePage() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CordovaWebViewImpl webView = new CordovaWebViewImpl(new SystemWebViewEngine(activity));
        webView.init(new CordovaInterfaceImpl(activity), ConfigXmlParser.parse(activity));

        webView.getBridge().jsExec("DialogPlugin", "selectList", "DialogPlugin1",
                "[false,\"Question\",[{\"QuestionId\":\"7\",\"QuestionContent\":\"A\"},{\"QuestionId\":\"9\",\"QuestionContent\":\"B\"}]]");
        ShadowLooper.idleMainLooper();

        AlertDialogFragment dialog = (AlertDialogFragment) DialogController.getInstance().dialog;
        ListView list = dialog.getDialog().findViewById(R.id.id_data_list);
        list.performItemClick(null, 1, 1);
        StartApp.tap(dialog.rightButton);

        String messages = shadowOf((WebView) webView.getView()).getLastEvaluatedJavascript(); // the answer reached the page
        assertTrue(messages, messages.contains("\"DialogPlugin1\",true,1,[[9]]"));
    }

    @Test
    public void alertAnswersThePage() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CordovaWebViewImpl webView = new CordovaWebViewImpl(new SystemWebViewEngine(activity));
        webView.init(new CordovaInterfaceImpl(activity), ConfigXmlParser.parse(activity));

        String messages = String.valueOf(webView.getBridge().jsExec("DialogPlugin", "alert", "DialogPlugin2", "[\"Saved\"]"));
        ShadowLooper.idleMainLooper();

        assertTrue(messages, messages.contains("\"DialogPlugin2\",true,1,[\"\"]"));
    }
}
