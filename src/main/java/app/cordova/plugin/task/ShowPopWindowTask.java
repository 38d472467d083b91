/*
 * Runnable that shows the popup's PopupWindow at the bottom of the plugin's web view with no
 * offset, then calls update so that the showing window reflects its current attributes.
 */
package app.cordova.plugin.task;

import android.view.Gravity;

import com.fenvetix.android.cordova.cordovaplugin.QRPaymentPlugin;

public class ShowPopWindowTask implements Runnable {
    public final QRPaymentPlugin.ActionListPopup popupWindow;

    public ShowPopWindowTask(QRPaymentPlugin callee, QRPaymentPlugin.ActionListPopup popupWindow) {
        this.popupWindow = popupWindow;
    }

    @Override
    public void run() {
        popupWindow.popupWindow.showAtLocation(popupWindow.plugin.webView.getView(), Gravity.BOTTOM, 0, 0);
        popupWindow.popupWindow.update();
    }
}
