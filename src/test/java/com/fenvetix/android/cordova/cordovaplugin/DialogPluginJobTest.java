package com.fenvetix.android.cordova.cordovaplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.fenvetix.android.R;
import com.fenvetix.android.StartApp;
import com.fenvetix.android.app.LKLApplication;
import com.fenvetix.android.common.DialogController;
import com.fenvetix.android.common.photo.GetPictureFromAlbumActivity;
import com.fenvetix.platform.core.cordova.ConfigXmlParser;
import com.fenvetix.platform.core.cordova.CordovaInterfaceImpl;
import com.fenvetix.platform.core.cordova.CordovaWebViewImpl;
import com.fenvetix.platform.core.cordova.engine.SystemWebViewEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.config2.AppManager;
import app.ui.dialog.AlertDialogFragment;
import app.ui.dialog.ButtonListDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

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

    /** The gallery app's side: its one picture, as a file path in the DATA column. */
    public static class Gallery extends ContentProvider {
        static File picture;

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{picture.getAbsolutePath()});
            return cursor;
        }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String where, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
    }

    /** DialogPlugin.photo, album: the picked picture's saved size comes back to the page, and the save's thread ends. */
    @Test
    @Config(application = LKLApplication.class) // the app's own start: the user's session
    public void albumPictureReachesThePageAndItsSaveThreadEnds() throws Exception {
        AppManager.getInstance().userSession.userInfo.loggedIn = true;
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // a phone with its card in, where the storage permission the manifest asks for (write)
        // brings reading with it
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PackageInfo info = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName());
        info.requestedPermissions = Arrays.copyOf(info.requestedPermissions, info.requestedPermissions.length + 1);
        info.requestedPermissions[info.requestedPermissions.length - 1] = Manifest.permission.READ_EXTERNAL_STORAGE;
        info.requestedPermissionsFlags = Arrays.copyOf(info.requestedPermissionsFlags, info.requestedPermissions.length);
        info.requestedPermissionsFlags[info.requestedPermissions.length - 1] = PackageInfo.REQUESTED_PERMISSION_GRANTED;
        CordovaInterfaceImpl cordova = new CordovaInterfaceImpl(activity);
        CordovaWebViewImpl webView = new CordovaWebViewImpl(new SystemWebViewEngine(activity));
        webView.init(cordova, ConfigXmlParser.parse(activity));
        cordova.onCordovaInit(webView.getPluginManager()); // as the host activity does, for the results
        Gallery.picture = new File(activity.getCacheDir(), "IMG_1.jpg");
        try (FileOutputStream out = new FileOutputStream(Gallery.picture)) {
            Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Robolectric.setupContentProvider(Gallery.class, "media");

        webView.getBridge().jsExec("DialogPlugin", "photo", "DialogPlugin3", "[{\"normal\":\"80x60\"}]");
        ShadowLooper.idleMainLooper();
        ViewGroup buttons = (ViewGroup) ((ButtonListDialog) DialogController.getInstance().dialogs.get(activity)).getView();
        for (int i = 0; i < buttons.getChildCount(); i++) {
            if ("相册".equals(((Button) buttons.getChildAt(i)).getText().toString())) {
                StartApp.tap(buttons.getChildAt(i));
            }
        }
        ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        GetPictureFromAlbumActivity album = Robolectric.buildActivity(GetPictureFromAlbumActivity.class, opened.intent).setup().get();
        Intent pick = shadowOf(album).getNextStartedActivityForResult().intent;
        shadowOf(album).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1")));
        StartApp.settle();

        assertTrue(album.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(album).getResultCode());
        cordova.onActivityResult(opened.requestCode, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
        ShadowLooper.idleMainLooper();
        String messages = shadowOf((WebView) webView.getView()).getLastEvaluatedJavascript(); // the picture reached the page
        assertTrue(messages, messages.contains("normal_IMG_1.jpg"));
        long end = System.currentTimeMillis() + 2000;
        for (Thread thread : Thread.getAllStackTraces().keySet()) { // the thread that saved it has ended
            while (isSaving(thread) && System.currentTimeMillis() < end) {
                Thread.sleep(50);
            }
            assertTrue(thread + " still runs the save", !isSaving(thread));
        }
    }

    private static boolean isSaving(Thread thread) {
        for (StackTraceElement frame : thread.getStackTrace()) {
            if (frame.getClassName().startsWith("media.photo.")) {
                return true;
            }
        }
        return false;
    }
}
