/*
 * Loads the current user's avatar for an activity or fragment host, preferring a JPEG cached per
 * mobile number under the bundle images directory. refreshAvatar throttles queries to
 * common/queryUserAvatar.do, and AvatarQueryCallback compares the server's CreateTime with the one
 * kept in preferences. It then either shows the cached file or calls downloadAvatar, which decodes
 * the image, saves it, records the new CreateTime and shows it. Every display goes through the
 * AvatarView given to the constructor or implemented by the activity. lastFetchTime is advanced
 * here only when a picture is shown from cache in the query callback or after a successful
 * download, so failures let the next refresh query again.
 */
package app.agreement;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.avatar.AvatarPicker;
import com.fenvetix.library.util.ToastUtil;
import app.bundle.upgrade2.BundlePaths;
import app.common.PreferenceHelper;
import app.config2.AppManager;
import app.http.HttpResponse;
import app.http.RequestParams;
import app.http.callback.ResponseCallback;
import app.net.MtsRequestCallback;
import app.util2.StringUtils2;
import app.http.HttpClient;
import app.user.UserInfo;

import com.fenvetix.android.net.MTSResponse;
import com.fenvetix.platform.app.LKLCompatActivity;

import java.util.Date;
import java.util.Map;

import org.json.JSONObject;

public class AvatarLoader implements AvatarPicker.PickerListener {
    public final MtsRequestCallback photoCallback;
    public LKLCompatActivity activity;
    public Fragment fragment;
    public final AvatarView photoView;
    public AvatarPicker imagePicker;

    /**
     * Epoch milliseconds of the last successful display; the initial 0 makes the first
     * refreshAvatar call always send a query.
     */
    public long lastFetchTime = 0;
    /**
     * Throttle window in seconds; refreshAvatar multiplies it by 1000, so the default 30
     * suppresses queries within 30000 ms of the last display.
     */
    public long refreshIntervalSeconds = 30;

    public interface AvatarView {
        void setPhoto(Bitmap bm);
    }

    /**
     * One instance is created per loader and reused for every refresh; refreshAvatar rebinds it to
     * the current activity before each send.
     */
    public class AvatarQueryCallback extends MtsRequestCallback {
        public AvatarQueryCallback() {
        }

        @Override
        public boolean isShowDialog() {
            return false;
        }

        @Override
        public boolean isRetryEnabled() {
            return false;
        }

        @Override
        public void onResponseHook(MTSResponse response, HttpResponse httpResponse) {
            // Drops the response once the host activity is finishing or the fragment has lost its
            // activity, so no view of a closing screen is touched.
            if (AvatarLoader.isHostFinishing(AvatarLoader.this)) {
                return;
            }
            JSONObject infoJson = response.b;
            if (infoJson == null) {
                return;
            }
            String downURL = infoJson.optString("URL");
            String createTime = infoJson.optString("CreateTime");
            // Worked case: stored and server CreateTime match and the file exists, so the file is
            // shown with no download. If the file is missing, or the values differ, the image is
            // downloaded when URL is non-empty; otherwise nothing is shown.
            String oldCreateTime = PreferenceHelper.getInstance().preferences.getString("CreateTime", "");
            // Same avatar version on the server: try the cached file first
            if (oldCreateTime.equals(createTime)) {
                Bitmap bitmap = ToastUtil.readBitmap(AvatarLoader.this.getAvatarPath());
                if (bitmap != null) {
                    AvatarLoader.this.photoView.setPhoto(bitmap);
                    lastFetchTime = new Date().getTime();
                } else if (StringUtils2.isNotEmpty(downURL)) {
                    AvatarLoader.this.downloadAvatar(downURL, createTime);
                }
            } else if (StringUtils2.isNotEmpty(downURL)) {
                AvatarLoader.this.downloadAvatar(downURL, createTime);
            }
        }

        @Override
        public void onFailureHook(boolean statusError, MTSResponse mtsResponse, HttpResponse httpResponse, Throwable e) {
            if (AvatarLoader.isHostFinishing(AvatarLoader.this)) {
                return;
            }
            // A failed query still shows the cached file if one exists, but lastFetchTime is not
            // advanced, so the next refreshAvatar call queries again.
            Bitmap bitmap = ToastUtil.readBitmap(AvatarLoader.this.getAvatarPath());
            if (bitmap != null) {
                AvatarLoader.this.photoView.setPhoto(bitmap);
            }
        }
    }

    /**
     * Static setter used by the download callback; it returns the time it stored.
     */
    public static long setLastFetchTime(AvatarLoader loader, long time) {
        loader.lastFetchTime = time;
        return time;
    }

    /**
     * Creates a new loader on each call; nothing is kept between calls.
     */
    public static synchronized AvatarLoader forActivity(LKLCompatActivity activity) {
        AvatarLoader photoPicker;
        synchronized (AvatarLoader.class) {
            photoPicker = new AvatarLoader(activity);
        }
        return photoPicker;
    }

    public static synchronized AvatarLoader forFragment(Fragment fragment, AvatarView view) {
        AvatarLoader photoPicker;
        synchronized (AvatarLoader.class) {
            photoPicker = new AvatarLoader(fragment, view);
        }
        return photoPicker;
    }

    /**
     * The activity must itself implement AvatarView, otherwise construction fails with a
     * RuntimeException before any field is set.
     */
    public AvatarLoader(LKLCompatActivity activity) {
        if (!AvatarView.class.isInstance(activity)) {
            throw new RuntimeException("Your context must implement UserPhotoDelegate to work");
        }
        this.photoCallback = new AvatarQueryCallback();
        this.photoView = (AvatarView) activity;
        this.fragment = null;
        this.activity = activity;
        this.imagePicker = new AvatarPicker();
        this.imagePicker.addListener(this);
    }

    /**
     * With a fragment host the activity stays null, so isHostFinishing judges liveness through the
     * fragment.
     */
    public AvatarLoader(Fragment fragment, AvatarView view) {
        this.photoCallback = new AvatarQueryCallback();
        this.photoView = view;
        this.fragment = fragment;
        this.activity = null;
        this.imagePicker = new AvatarPicker();
        this.imagePicker.addListener(this);
    }

    public void release() {
    }

    /**
     * Any exception, including one from a missing user session, is dropped and the picker result
     * is ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            UserInfo info = AppManager.getInstance().userSession.userInfo;
            this.imagePicker.handleResult(requestCode, resultCode, data, info.mobile);
        } catch (Exception e) {
        }
    }

    /**
     * Builds images dir/mobile/imgHead.jpg, one file per mobile number; without a user or a mobile
     * it returns an empty path.
     */
    public final String getAvatarPath() {
        UserInfo userInfo = AppManager.getInstance().userSession.userInfo;
        if (userInfo != null && StringUtils2.isNotEmpty(userInfo.mobile)) {
            return String.format("%s/%s/%s", new Object[]{BundlePaths.getInstance().getImagesDir(), userInfo.mobile, "imgHead.jpg"});
        }
        return "";
    }

    /**
     * Sends only when more than the window has passed: with lastFetchTime 10000 and the default
     * 30, a call at 40000 is skipped, since 30000 is not greater than 30000, and one at 40001
     * sends. A user session must exist, since userId is read directly.
     */
    public void refreshAvatar(FragmentActivity activity) {
        long currTime = new Date().getTime();
        if (currTime - lastFetchTime > refreshIntervalSeconds * 1000) {
            this.photoCallback.setActivity(activity);
            RequestParams parameter = StringUtils2.buildParams((Map) null, "CustomerId", AppManager.getInstance().userSession.userInfo.userId);
            HttpClient.newRequest("common/queryUserAvatar.do")
                .setParams(parameter)
                .setCallback(this.photoCallback)
                .send();
        }
    }

    /**
     * An activity host decides alone; for a fragment host, a null fragment, a detached one, or one
     * without an activity or with a finishing activity all count as finishing.
     */
    public static boolean isHostFinishing(AvatarLoader loader) {
        Activity hostActivity = loader.activity;
        if (hostActivity != null) {
            return hostActivity.isFinishing();
        }
        Fragment fragm = loader.fragment;
        return fragm == null || fragm.isDetached() || loader.fragment.getActivity() == null || loader.fragment.getActivity().isFinishing();
    }

    /**
     * Fetches the raw image with GET and decodes it in parse, so onSuccess receives a Bitmap, or
     * null when the bytes do not decode.
     */
    public final void downloadAvatar(String downUrl, String createTime) {
        HttpClient.newRequest(downUrl)
            .setMethod("GET")
            .setCallback(new ResponseCallback() {
                @Override
                public Object parse(HttpResponse response) throws Exception {
                    byte[] bytes = response.response.body().bytes();
                    return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                }

                @Override
                public void onSuccess(Object result, HttpResponse response) {
                    Bitmap pp = (Bitmap) result;
                    if (pp != null) {
                        // The file is written before CreateTime is committed, so a later query
                        // that finds a matching CreateTime looks for this file.
                        ToastUtil.saveBitmap(pp, getAvatarPath(), Bitmap.CompressFormat.JPEG);
                        PreferenceHelper prefHelper = PreferenceHelper.getInstance();
                        prefHelper.editor.putString("CreateTime", createTime);
                        prefHelper.commit();
                        photoView.setPhoto(pp);
                        setLastFetchTime(AvatarLoader.this, new Date().getTime());
                    }
                }

                @Override
                public void onError(HttpResponse response, Throwable error) {
                    // A failed download falls back to whatever file was cached earlier.
                    if (!isHostFinishing(AvatarLoader.this)) {
                        Bitmap bitmap = ToastUtil.readBitmap(getAvatarPath());
                        if (bitmap != null) {
                            photoView.setPhoto(bitmap);
                        }
                    }
                }
            })
            .send();
    }
}
