// Stand-in for the AMap location SDK's AMapLocation: a position fix (no address lookup here: the
// map service can't be had, so the address fields stay empty).
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    private int errorCode;
    private String errorInfo = "";
    private String address = "";
    private String city = "";

    public AMapLocation(Location location) {
        super(location);
    }

    public AMapLocation(String provider, int errorCode, String errorInfo) {
        super(provider);
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    /** The fix as a JSON object. */
    public String toStr() {
        org.json.JSONObject json = new org.json.JSONObject();
        try {
            json.put("latitude", getLatitude());
            json.put("longitude", getLongitude());
            json.put("address", address);
            json.put("city", city);
            json.put("errorCode", errorCode);
            json.put("errorInfo", errorInfo);
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString();
    }
}
