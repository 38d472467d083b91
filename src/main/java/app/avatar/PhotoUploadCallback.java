/*
 * Handles the server reply to an avatar photo upload. It first stores the reply's CreateTime in
 * preferences, then branches on the Result string. On "0" it shows a failure toast and notifies
 * the picker's listeners. On "1" it saves the uploaded bytes as a JPEG at the picker's avatar path
 * and reloads each listener's photo view from that listener's own path. A request failure also
 * notifies listeners, while success updates them directly instead.
 */
package app.avatar;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.fragment.app.FragmentActivity;

import com.fenvetix.android.R;
import com.fenvetix.android.net.MTSResponse;

import app.agreement.AvatarLoader;
import app.common.PreferenceHelper;
import app.http.HttpResponse;
import app.net.MtsRequestCallback;
import com.fenvetix.library.util.ToastUtil;

import org.json.JSONObject;

public class PhotoUploadCallback extends MtsRequestCallback {

    public final AvatarPicker host;
    /**
     * Image bytes that were uploaded, kept so the success branch can decode them and save them
     * locally.
     */
    public final byte[] photoBytes;

    public PhotoUploadCallback(final AvatarPicker host, final FragmentActivity activity, final byte[] photoBytes) {
        super(activity);
        this.host = host;
        this.photoBytes = photoBytes;
    }

    @Override
    public void onResponseHook(MTSResponse response, HttpResponse rawResponse) {
        JSONObject jo = response.data;

        String result = jo.optString("Result");
        String createTime = jo.optString("CreateTime");

        PreferenceHelper preferenceHelper = PreferenceHelper.getInstance();
        // CreateTime is saved before Result is checked, so it is stored for any result; optString
        // yields an empty string when the key is absent.
        preferenceHelper.editor.putString("CreateTime", createTime);
        preferenceHelper.commit();

        // A Result other than "0" or "1", including a missing one that optString turns into "",
        // takes neither branch, so there is no toast and no listener call.
        if ("0".equals(result)) {
            ToastUtil.show(R.string.upload_fail);
            AvatarPicker.notifyListeners(host);
        }

        if ("1".equals(result)) {
            Bitmap mBitmap = BitmapFactory.decodeByteArray(photoBytes, 0, photoBytes.length);
            String avatarPath = host.getAvatarPath();
            ToastUtil.saveBitmap(mBitmap, avatarPath, Bitmap.CompressFormat.JPEG);
            ToastUtil.show(R.string.upload_done);

            for (AvatarPicker.PickerListener picker : host.listeners) {
                if (picker != null) {
                    // Each non-null listener is cast to AvatarLoader, so listeners registered on
                    // the picker are expected to be AvatarLoader instances.
                    AvatarLoader avatarLoader = (AvatarLoader)picker;
                    Bitmap bitmap = ToastUtil.loadBitmap(avatarLoader.getAvatarPath());
                    // When loadBitmap gives null, the view keeps the photo it already shows.
                    if (bitmap != null) {
                        avatarLoader.photoView.setPhoto(bitmap);
                    }
                }
            }
        }
    }

    @Override
    public String getTitle() {
        return host.activity.getResources().getString(R.string.uploading);
    }

    @Override
    public void onFailureHook(boolean isLocalError, MTSResponse response, HttpResponse rawResponse, Throwable error) {
        AvatarPicker.notifyListeners(host);
    }
}
