/*
 * Presenter contract for the main screen: the hosting activity forwards its lifecycle events,
 * activity results, new intents, permission results and popup clicks to these methods.
 */
package app.home.push;

import android.content.Intent;
import android.view.View;

import app.mvp.BasePresenter;

public interface MainPresenter extends BasePresenter {

    void start();
    void onCreate();
    void onActivityResult(int requestCode, int resultCode, Intent data);
    void onDestroy();
    void onResume();
    void onNewIntent(Intent intent);
    void onPopClick(View view);
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    void onStart();
    void onStop();
}
