package cn.com.dorrario.android.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import device.info.DeviceInfo;

/**
 * Collects and reports the device fingerprint again through the shared DeviceInfo. A null intent or null context is ignored.
 */
public class FingerprintUpdateReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent data) {
		if (null == data) {
			return;
		}
		
		String tag = data.getStringExtra("TAG");
		if (null == tag || tag.equals("DORRARIO") == false) { // 仅处理标记为 DORRARIO 的升级广播
			return;
		}
		
		if (null == context) {
			return;
		}
		DeviceInfo.DeviceInfoHolder.INSTANCE.collect(context);
	}

}
