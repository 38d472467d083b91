package com.fenvetix.android.activity.business.zhangdanguanli;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvetix.android.R;
import com.fenvetix.android.app.BaseActivity;
import com.fenvetix.android.net.MTSResponse;

import app.http.HttpClient;
import app.http.HttpResponse;
import app.http.RequestParams;
import app.net.MtsRequestCallback;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 网点: the outlets in a square of 0.05 degrees each way around the device's last known place, one
 * line each, from the store query (credit/storeInfoQry.do, area by its NE and SW corners).
 */
public class ZDGLBranchMapActivity extends BaseActivity {

    static final double HALF_SIDE = 0.05;

    ListView listView;
    TextView emptyView;
    final ArrayList<String> branches = new ArrayList<String>();

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_zdgl_branch_map);
        getToolbar().setTitle(R.string.zdgl_branch_title);
        listView = (ListView) findViewById(R.id.zdgl_branch_list);
        emptyView = (TextView) findViewById(R.id.zdgl_branch_empty);
        listView.setEmptyView(emptyView);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, branches));
        Location location = lastKnownLocation();
        if (location == null) {
            emptyView.setText(R.string.zdgl_branch_no_location);
        } else {
            query(location.getLongitude(), location.getLatitude());
        }
    }

    Location lastKnownLocation() {
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        try {
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null) {
                    return location;
                }
            }
        } catch (SecurityException e) {
            // no location permission: no place to search around
        }
        return null;
    }

    void query(double longitude, double latitude) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("Nex", String.valueOf(longitude + HALF_SIDE));
        params.put("Ney", String.valueOf(latitude + HALF_SIDE));
        params.put("Swx", String.valueOf(longitude - HALF_SIDE));
        params.put("Swy", String.valueOf(latitude - HALF_SIDE));
        params.put("PageSize", "20");
        params.put("PageStart", "0");
        HttpClient.post("credit/storeInfoQry.do").params(new RequestParams(params))
                .callback(new MtsRequestCallback(this) {
                    @Override
                    public void onResponseHook(MTSResponse response, HttpResponse request) {
                        showBranches(response.body);
                    }
                }).execute();
    }

    /** Lists each entry of the first array in the answer, its text fields joined by spaces. */
    void showBranches(JSONObject body) {
        branches.clear();
        JSONArray entries = null;
        for (Iterator<String> keys = body == null ? null : body.keys(); keys != null && keys.hasNext() && entries == null; ) {
            entries = body.optJSONArray(keys.next());
        }
        for (int i = 0; entries != null && i < entries.length(); i++) {
            JSONObject entry = entries.optJSONObject(i);
            if (entry == null) {
                continue;
            }
            StringBuilder line = new StringBuilder();
            for (Iterator<String> keys = entry.keys(); keys.hasNext(); ) {
                Object value = entry.opt(keys.next());
                if (value instanceof String && ((String) value).length() > 0) {
                    line.append(line.length() > 0 ? " " : "").append(value);
                }
            }
            branches.add(line.toString());
        }
        emptyView.setText(R.string.zdgl_branch_none);
        ((ArrayAdapter<?>) listView.getAdapter()).notifyDataSetChanged();
    }
}
