package com.fenvetix.weex.module;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClientOption;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import app.config2.AppManager;
import f.b.a.a.a_2;
import com.google.gson.Gson;
import f.t.a.n.b_2;
import f.i.c.j_2;
import com.taobao.weex.annotation.JSMethod;

import java.util.HashMap;
import java.util.Map;

public class LWXLBSInfoModule extends WXModule {
	public a_2 locationClient;

	private a_2 locationClient() {
		if (locationClient == null) {
			locationClient = new a_2(AppManager.getInstance().getContext());
			// 设置定位参数
			AMapLocationClientOption aMapLocationClientOption = new AMapLocationClientOption();
			aMapLocationClientOption.a(AMapLocationClientOption.b_2.Hight_Accuracy);
			locationClient.a(aMapLocationClientOption);
		}
		return locationClient;
	}

	@JSMethod
	public void lklLBS(HashMap<String, Object> options, final JSCallback callback) {
		f.b.a.a.b_2 listener = new f.b.a.a.b_2() {
			@Override
			public void a(AMapLocation aMapLocation) {
				if (aMapLocation != null) {
					Map<String, Object> data = new HashMap<>();
					if (aMapLocation.o() == 0) {
						//地址
						Map<String, String> dataSuccess = new HashMap<>();
						dataSuccess.put("lbsanalyzed", aMapLocation.i());
						dataSuccess.put("lbsx", "" + aMapLocation.getLatitude());
						dataSuccess.put("lbsy", "" + aMapLocation.getLongitude());
						data.put("success", dataSuccess);
					} else {
						data.put("error", "获取定位失败");
					}
					callback.invoke(data);
				}
				locationClient().c();
			}
		};
		locationClient().a(listener);
		locationClient().b();
	}

	@JSMethod
	public void lklRegeoLBS(HashMap<String, Object> options, final JSCallback callback) {
		f.b.a.a.b_2 listener = new f.b.a.a.b_2() {
			@Override
			public void a(AMapLocation aMapLocation) {
				if (aMapLocation != null) {
					Map<String, Object> data = new HashMap<>();
					if (aMapLocation.o() == 0) {
						//地址
						String result = aMapLocation.B();
						data.put("success", new Gson().fromJson(result, Map.class));
					} else {
						data.put("error", "获取定位失败");
					}
					callback.invoke(data);
				}
				locationClient().c();
			}
		};
		locationClient().a(listener);
		locationClient().b();
	}
}
