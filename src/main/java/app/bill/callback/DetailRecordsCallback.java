/*
 * Refills the detail screen's consumer records from the ShoppingSheet array of a successful
 * response, one record per entry, then asks the screen to draw them with the raw array.
 */
package app.bill.callback;

import androidx.fragment.app.FragmentActivity;

import com.fenvetix.android.activity.business.zhangdanguanli.ConsumerRecord;
import com.fenvetix.android.activity.business.zhangdanguanli.ZDGLDetailActivity;
import com.fenvetix.android.net.MTSResponse;

import app.http.HttpResponse;
import app.net.MtsRequestCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailRecordsCallback extends MtsRequestCallback {
    public final ZDGLDetailActivity activity;

    public DetailRecordsCallback(ZDGLDetailActivity activity, FragmentActivity fa) {
        super(fa);
        this.activity = activity;
    }

    @Override
    public void onResponseHook(MTSResponse mtsResponse, HttpResponse response) {
        // Clearing before parsing means a failed parse never leaves the earlier records in place.
        activity.consumerRecords.clear();
        try {
            // A missing ShoppingSheet throws before showRecords; the cleared list is redrawn in the
            // catch, and nothing is saved.
            JSONArray array = mtsResponse.body.getJSONArray("ShoppingSheet");
            int length = array.length();
            for (int i = 0; i < length; i++) {
                JSONObject obj = array.optJSONObject(i);
                ConsumerRecord record = new ConsumerRecord(obj.toString());
                activity.consumerRecords.add(record);
            }
            // showRecords runs only after every entry has been added, so the list is complete when
            // it is called.
            activity.showRecords(array);
        } catch (JSONException e) {
            e.printStackTrace();
            activity.showRecords(null);
        }
    }

}
