/*
 * View contract the main presenter drives: messages given as an int or a string, a progress
 * indicator, refreshing, launching another screen with a bundle, and access to the hosting
 * activity.
 */
package app.home.push;

import android.os.Bundle;
import android.view.View;

import com.fenvetix.platform.app.LKLCompatActivity;

import app.mvp.BaseView;

public interface MainView extends BaseView<MainPresenter> {

    void showMessage(int username_null);

    void showPopMessage(String str);

    void showProgress();

    void hideProgress();

    void refreshView();

    LKLCompatActivity getContext();

    void launcher(String deviceGroupAndroid, Bundle bundle);

    void showRalteNiaView(View view);
}
