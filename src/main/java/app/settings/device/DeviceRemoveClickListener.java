/*
 * Handles the buttons of a confirm-removal dialog for one row of the device list. The left button
 * only closes the dialog. The right button sends a delete request for that row's device and
 * removes the row locally, unless the row is the currently logged-in device, in which case the
 * list is only redrawn. After the right button, the bottom title is reset to black with its
 * default text and the dialog closes.
 */
package app.settings.device;

import com.fenvetix.android.R;
import com.fenvetix.android.activity.setting.devicemanager.DeviceManagerActivity;

import app.http.HttpClient;
import app.http.RequestParams;
import app.ui.dialog.AlertDialogFragment;
import app.util2.StringUtils2;

import java.util.Map;

public class DeviceRemoveClickListener extends AlertDialogFragment.AlertConfig.AlertCallback {
    public final DeviceManagerActivity activity;
    /**
     * Index into activity.deviceList taken when the dialog was created; it must still refer to the
     * same row when the button is pressed.
     */
    public final int position;

    public DeviceRemoveClickListener(DeviceManagerActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onButtonClick(AlertDialogFragment.AlertConfig.ButtonType buttonType, AlertDialogFragment dialog) {
        switch (buttonType) {
            case LEFT_BUTTON:
                dialog.closeDialog(false, false);
                break;
            case RIGHT_BUTTON: {
                DeviceManagerActivity a = activity;
                int i = position;
                // The current device is never deleted, and notifyDataSetChanged just redraws the
                // unchanged list.
                if (a.deviceList.get(i).deviceId.equals(a.currentDeviceId)) {//当前登录的deviceId等于要删除的diviceId
                    a.adapter.notifyDataSetChanged();
                } else {
                    // Builds the params DeviceId and DeviceType=Android with no base map.
                    RequestParams delete = StringUtils2.buildParams((Map) null,
                            "DeviceId", a.deviceList.get(i).deviceId, "DeviceType", "Android");
                    HttpClient.newRequest("common/deviceDelete.do").setParams(delete)
                            .setCallback(new DeviceBaseCallback(a, a)).start();

                    // The row is removed as soon as the request starts, without waiting for its
                    // response.
                    a.deviceList.remove(i);
                    a.adapter.notifyDataSetChanged();
                }

                DeviceManagerActivity a1 = activity;
                a1.bottomTitle.setTextColor(a1.getResources().getColor(R.color.black));
                a1.bottomTitle.setText(a1.getResources().getString(R.string.diarydetail_title_bottom));

                dialog.closeDialog(false, false);
                break;
            }
        }
    }
}
