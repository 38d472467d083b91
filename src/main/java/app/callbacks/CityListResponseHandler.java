/*
 * Does the same work as CityListDataHandler: the data object of each successful response goes
 * straight to the city list activity's loadCityData, and failure handling is inherited unchanged
 * from MtsRequestCallback.
 */
package app.callbacks;

import androidx.fragment.app.FragmentActivity;

import com.fenvetix.android.activity.common.CommonCityListActivity;
import com.fenvetix.android.net.MTSResponse;

import app.http.HttpResponse;
import app.net.MtsRequestCallback;

public class CityListResponseHandler extends MtsRequestCallback {

    public final CommonCityListActivity activity;


    public CityListResponseHandler(CommonCityListActivity activity, FragmentActivity fragmentActivity) {
        super(fragmentActivity);
        this.activity = activity;
    }

    @Override
    public void onResponseHook(MTSResponse response, HttpResponse httpResponse) {
        activity.loadCityData(response.data);
    }
}
