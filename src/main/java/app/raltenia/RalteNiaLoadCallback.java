/*
 * Fills a RalteNiaView from an ActivityList response: the first entry becomes adData, the view
 * switches to state 1 and its ImgUrl image is loaded into bottomAD through Glide. An empty list, a
 * null first entry or a failed request switch the view to state 0; a cancelled request changes
 * nothing.
 */
package app.raltenia;

import com.fenvetix.android.activity.main.view.RalteNiaView;
import com.fenvetix.android.net.MTSResponse;

import app.http.HttpResponse;
import app.net.MtsRequestCallback;

import com.bumptech.glide.Glide;

import org.json.JSONArray;
import org.json.JSONObject;

public class RalteNiaLoadCallback extends MtsRequestCallback {
    public final RalteNiaView ralteNiaView;

    public RalteNiaLoadCallback(RalteNiaView ralteNiaView) {
        this.ralteNiaView = ralteNiaView;
    }

    @Override
    public void onCancelHook() {

    }

    @Override
    public void onResponseHook(MTSResponse response, HttpResponse httpResponse) {
        JSONObject item;
        JSONArray objArray = response.b.optJSONArray("ActivityList");
        try {
            // If ActivityList is absent, objArray is null and the exception is caught, so the view
            // state stays unchanged. The same holds when ImgUrl is missing or not a string, since
            // it is read before adData is set.
            if(objArray.length() < 1 || objArray.isNull(0)) {
                RalteNiaView.applyViewState(this.ralteNiaView, 0);
                return;
            }
            item = objArray.getJSONObject(0);
            if(item != null) {
                String adImg = (String) item.get("ImgUrl");
                this.ralteNiaView.adData = item;
                RalteNiaView.applyViewState(this.ralteNiaView, 1);
                Glide.with(this.ralteNiaView.getContext()).load(adImg).into(this.ralteNiaView.bottomAD);
            } else {
                RalteNiaView.applyViewState(this.ralteNiaView, 0);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onFailureHook(boolean extraParams, MTSResponse response, HttpResponse httpResponse, Throwable throwable) {
        RalteNiaView.applyViewState(this.ralteNiaView, 0);
    }
}
