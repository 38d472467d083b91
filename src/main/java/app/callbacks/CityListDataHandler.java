/*
 * Request callback for the city list screen that passes the data of each successful response to
 * the activity's loadCityData; failures use the MtsRequestCallback base behaviour, since no
 * failure hook is overridden.
 */
package app.callbacks;

import androidx.fragment.app.FragmentActivity;

import com.fenvetix.android.activity.common.CommonCityListActivity;
import com.fenvetix.android.net.MTSResponse;

import app.http.HttpResponse;
import app.net.MtsRequestCallback;

public class CityListDataHandler extends MtsRequestCallback {

    public final CommonCityListActivity activity;

    public CityListDataHandler(CommonCityListActivity activity, FragmentActivity fragmentActivity) {
        super(fragmentActivity);
        this.activity = activity;
    }

    @Override
    public void onResponseHook(MTSResponse response, HttpResponse httpResponse) {
        activity.loadCityData(response.data);
    }
}
