/*
 * Gets the device's current position through the AMap location SDK and returns it to a Weex script
 * through a callback. Both script methods share one lazily created client in high-accuracy mode.
 * Each call installs a listener, starts locating, and stops the client once a result arrives.
 * lklLBS sends only the address, latitude and longitude, while lklRegeoLBS sends every field of
 * the location as a map.
 */
package com.fenvetix.weex.module;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClientOption;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import app.config2.AppManager;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.Gson;
import com.taobao.weex.annotation.JSMethod;

import java.util.HashMap;
import java.util.Map;

public class LWXLBSInfoModule extends WXModule {
	/**
	 * Created on first use by locationClient(), so callers should go through that method to get
	 * the options applied before starting.
	 */
	public AMapLocationClient locationClient;

	private AMapLocationClient locationClient() {
		if (locationClient == null) {
			locationClient = new AMapLocationClient(AppManager.getInstance().getContext());
			// 设置定位参数
			AMapLocationClientOption aMapLocationClientOption = new AMapLocationClientOption();
			aMapLocationClientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			locationClient.setLocationOption(aMapLocationClientOption);
		}
		return locationClient;
	}

	@JSMethod
	public void lklLBS(HashMap<String, Object> options, final JSCallback callback) {
		AMapLocationListener listener = new AMapLocationListener() {
			@Override
			public void onLocationChanged(AMapLocation aMapLocation) {
				if (aMapLocation != null) {
					Map<String, Object> data = new HashMap<>();
					if (aMapLocation.getErrorCode() == 0) {
						//地址
						Map<String, String> dataSuccess = new HashMap<>();
						dataSuccess.put("lbsanalyzed", aMapLocation.getAddress());
						// Coordinates are sent as strings, e.g. a latitude of 31.23 becomes
						// "31.23"; lbsx holds latitude and lbsy holds longitude.
						dataSuccess.put("lbsx", "" + aMapLocation.getLatitude());
						dataSuccess.put("lbsy", "" + aMapLocation.getLongitude());
						data.put("success", dataSuccess);
					} else {
						data.put("error", "获取定位失败");
					}
					callback.invoke(data);
				}
				// Stopping here makes each request deliver a single fix instead of continuous
				// updates.
				locationClient().stopLocation();
			}
		};
		locationClient().setLocationListener(listener);
		locationClient().startLocation();
	}

	@JSMethod
	public void lklRegeoLBS(HashMap<String, Object> options, final JSCallback callback) {
		AMapLocationListener listener = new AMapLocationListener() {
			@Override
			public void onLocationChanged(AMapLocation aMapLocation) {
				if (aMapLocation != null) {
					Map<String, Object> data = new HashMap<>();
					if (aMapLocation.getErrorCode() == 0) {
						//地址
						String result = aMapLocation.toStr();
						data.put("success", new Gson().fromJson(result, Map.class));
					} else {
						data.put("error", "获取定位失败");
					}
					callback.invoke(data);
				}
				locationClient().stopLocation();
			}
		};
		locationClient().setLocationListener(listener);
		locationClient().startLocation();
	}
}
