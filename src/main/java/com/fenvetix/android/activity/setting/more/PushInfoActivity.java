/*
 * Lists the records held by PushDatabase as plain text, one line per record: pushId, then isSend,
 * isReceive and errorMsg, joined by commas. If the store is empty, a toast is shown and no adapter
 * is set, so the list stays blank.
 */
package com.fenvetix.android.activity.setting.more;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.fenvetix.android.R;
import com.fenvetix.android.app.BaseActivity;

import app.db.PushDatabase;
import com.fenvetix.library.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送信息页面
 */
public class PushInfoActivity extends BaseActivity {
	public ListView pushInfoList;
	public PushDatabase pushInfoManager;


	@Override
	public void initContent(Bundle bundle) {
		setContentView(R.layout.activity_setting_push_info);
		getToolbar().setTitle("推送信息");
		pushInfoList = findViewById(R.id.push_info_listView);
		pushInfoManager = PushDatabase.getInstance();
		JSONArray all = pushInfoManager.getAll();
		List<String> info = new ArrayList<String>();
		int dataLength = all.length();
		if (dataLength == 0) {
			ToastUtil.showToast("没有推送信息");
		} else {
			for (int i = 0; i < dataLength; i++) {
				try {
					JSONObject jsonObject = all.getJSONObject(i);
					String pushId = jsonObject.optString("pushId");
					// optString gives an empty string for a missing key, so absent fields appear
					// as empty segments.
					String sendTime = jsonObject.optString("isSend");
					String receiveTime = jsonObject.optString("isReceive");
					String errorMsg = jsonObject.optString("errorMsg");

					String temp = pushId + ", " + sendTime + "," + receiveTime + "," + errorMsg;
					info.add(temp);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(PushInfoActivity.this, android.R.layout.simple_list_item_1, info);
			pushInfoList.setAdapter(arrayAdapter);
		}
	}
}
