/*
 * View contract paired with a LifeFragmentView presenter: it sets the photo, refreshes header
 * parts, hides or shows the shield, shows a balance from JSON, launches URLs with a Bundle and
 * records business statistics.
 */
package main.view;

import android.graphics.Bitmap;
import android.os.Bundle;

import app.mvp.BaseView;

import com.fenvetix.android.activity.main.MainActivity;

import main.fragment.BaseMainFragment;

import org.json.JSONObject;

public interface MyPageView extends BaseView<LifeFragmentView>  {
    void setPhoto(Bitmap bitmap);

    void refreshHeaderCertification();

    void refreshHeaderArrow();

    void changeShield(boolean toHide);

    void setBalance(JSONObject data);

    void launcher(String url, Bundle data);

    MainActivity getContext();

    BaseMainFragment getFragment();

    void statisticBusiness(String prefix, String postfix);
}
