/*
 * Wraps a refresh of the city list view's adapter in a Runnable, so the refresh can be handed to
 * anything that runs Runnables.
 */
package app.callbacks;

import com.fenvetix.android.activity.common.CommonCityListActivity;

public class CityListRefresher implements Runnable {

    public final CommonCityListActivity activity;

    public CityListRefresher(CommonCityListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.cityListView.refreshAdapter();
    }
}
