/*
 * Turns a device-list reply into DeviceInfo2 rows on DeviceManagerActivity and binds a
 * DeviceAdapter to its list view. Each entry of the DevicesList array is read field by field and
 * appended to the activity's deviceList.
 */
package app.settings.device;

import androidx.fragment.app.FragmentActivity;

import com.fenvetix.android.activity.setting.devicemanager.DeviceManagerActivity;
import com.fenvetix.android.net.MTSResponse;

import app.http.HttpResponse;
import app.net.MtsRequestCallback;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeviceListCallback extends MtsRequestCallback {
    public final DeviceManagerActivity activity;

    public DeviceListCallback(DeviceManagerActivity activity, FragmentActivity hostActivity) {
        super(hostActivity);
        this.activity = activity;
    }

    @Override
    public void onResponseHook(MTSResponse mtsResponse, HttpResponse rawResponse) {

        try {
            // Any exception, such as a missing DevicesList, a missing key or a non-String value in
            // the casts below, ends the loop, and rows added before it stay in the list.
            JSONArray array = mtsResponse.data.getJSONArray("DevicesList");
            int length = array.length();
            for (int i = 0; i < length; i++) {
                JSONObject json = array.getJSONObject(i);

                // DeviceInfo2 is an inner class, so it is created through the activity instance.
                DeviceManagerActivity.DeviceInfo2 item = activity.new DeviceInfo2();
                item.remark = (String) json.get("DeviceTime");//设备时间
                item.loginTime = (String) json.get("UseDate");//最后登录时间

                item.name = (String) json.get("DeviceName");
                item.deviceId = (String) json.get("DeviceId");
                // Rows are appended to deviceList without clearing it first, so a later reply adds
                // to the existing rows.
                activity.deviceList.add(item);

                // A new adapter is set after every row, and an empty array sets none here.
                activity.adapter = activity.new DeviceAdapter();/**	添加适配器*/
                activity.listView.setAdapter(activity.adapter);
            }
        } catch (Exception e) {
        }

    }
}
