/*
 * Loads the login screen's top and bottom images from URLs in the reply's ConfigValue object,
 * using Glide with the logo and bottom-image drawables as placeholders and error images.
 */
package app.login.fragment;

import com.bumptech.glide.Glide;
import com.fenvetix.android.R;
import com.fenvetix.android.activity.login.fragment.LoginFragment;
import com.fenvetix.android.net.MTSResponse;

import app.net.MtsRequestCallback;
import app.http.HttpResponse;

import org.json.JSONObject;

/**
 * 返回登录界面的图片的url。
 */
public class LoginConfigCallback extends MtsRequestCallback {

    public final LoginFragment fragment;

    public LoginConfigCallback(LoginFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onFailureHook(boolean success, MTSResponse response, HttpResponse httpResponse, Throwable error) {
    }

    @Override
    public void onResponseHook(MTSResponse response, HttpResponse httpResponse) {
        JSONObject object = response.body.optJSONObject("ConfigValue");
        if (null == object)
            return;
        try {
            // getString throws when either key is missing; the catch below then skips both image
            // loads.
            final String topImgUrl = object.getString("loginTop");
            final String bottomImgUrl = object.getString("loginBottom");
            // Glide cannot load for a destroyed activity, so a reply arriving after the screen has
            // closed is dropped here.
            if (fragment.getActivity() == null || fragment.getActivity().isDestroyed())
                return;
            Glide.with(fragment).load(topImgUrl).placeholder(R.drawable.login_logo).error(R.drawable.login_logo).into(fragment.imgTop);
            Glide.with(fragment).load(bottomImgUrl).placeholder(R.drawable.bottom_img).error(R.drawable.bottom_img).into(fragment.imgBottom);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
