/*
 * Shows this account's authorized devices in a list whose rows can be swiped left to reveal a
 * delete control. initContent starts a device query (sending this phone's DeviceId), gives the
 * activity to a DeviceListCallback for the reply, and builds the masked bound-phone label. The
 * adapter reads deviceList and wraps each row in a SlideView. Slide-state changes update the
 * bottom hint and track openedSlide, so only one row stays open at a time. Tapping a row's delete
 * area refuses the current device with a toast; for any other device it opens a confirm dialog
 * carrying a DeviceRemoveClickListener with that row's position.
 */
package com.fenvetix.android.activity.setting.devicemanager;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvetix.android.R;
import com.fenvetix.android.app.BaseActivity;
import com.fenvetix.android.common.DialogController;

import app.settings.device.DeviceListCallback;
import app.settings.device.DeviceRemoveClickListener;
import app.config2.AppManager;
import app.http.RequestParams;
import app.util2.StringUtils2;
import com.fenvetix.library.util.ToastUtil;
import app.http.HttpClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 设备管理页面
 */
public class DeviceManagerActivity extends BaseActivity
	implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Rows bound by DeviceAdapter; getView also writes each row's SlideView back into its entry,
     * which ListViewCompat reads to route touches.
     */
    public List<DeviceInfo2> deviceList = new ArrayList<>();
    public ListViewCompat listView;
    public DeviceAdapter adapter;
    /**
     * This phone's device id; compared with each entry's deviceId to label the current device and
     * to block deleting it.
     */
    public String currentDeviceId = "";
    /**
     * Row currently swiped fully open: set when a row reports state 2 and cleared on state 0, so
     * opening another row can close this one first.
     */
    public SlideView openedSlide;
    public SlideView clickedSlide;
    public TextView bottomTitle;
    public TextView bindPhoneView;
    public String phoneNumber;
    public String bindPhoneText;


	@Override
	public void initContent(Bundle bundle) {
		setContentView(R.layout.activity_del_listview);
		getToolbar().setTitle(R.string.devicemanager);
        currentDeviceId = ToastUtil.getDeviceId(this);
		DeviceListCallback callback = new DeviceListCallback(this,this);
		// Request body carries only this phone's DeviceId.
		RequestParams requestParams = new RequestParams((Map) null);
		requestParams.put("DeviceId", ToastUtil.getDeviceId(this));
        HttpClient.request("common/deviceQuery.do").setParams(requestParams).setCallback(callback).execute();

        // 底部文字区域
        bottomTitle = (TextView) findViewById(R.id.diarydetail_title_bottom);

        // 绑定手机号码
        bindPhoneView = (TextView) findViewById(R.id.iv_device_bindphonenumber);
	    // The session mobile number is shown masked, and only when it has exactly 11 characters;
	    // any other length or an empty value leaves the label blank.
	    phoneNumber = AppManager.getInstance().userSession.userInfo.mobile;
	    if (StringUtils2.isNotEmpty(phoneNumber)) {
	        if(phoneNumber.length() == 11) {
                // 手机号码中间4位用“****”替换
                StringBuilder builder = new StringBuilder();
                // Characters 0–2 and 7–10 are kept and 3–6 become four asterisks, so 11 characters
                // in give 11 characters out.
                builder.append(phoneNumber.substring(0, 3));
                builder.append("****");
                builder.append(phoneNumber.substring(7,11));
                phoneNumber = builder.toString();

                StringBuilder builder2 = new StringBuilder();
                // The label ends with an ideographic space (U+3000); the same prefix is passed to
                // getFindText so only the prefix turns gray while the number keeps the orange set
                // below.
                builder2.append("绑定手机号\u3000");
                builder2.append(phoneNumber);
                bindPhoneText = builder2.toString();

                // Orange is the base color for the whole text; the span from getFindText overrides
                // it on the prefix only.
                bindPhoneView.setTextColor(getResources().getColor((R.color.color_orange_ff7928)));
                bindPhoneView.setText(getFindText(bindPhoneText,"绑定手机号\u3000",getResources().getColor((R.color.color_gray_727485))));
            } else {
                bindPhoneView.setText("");
            }
        } else {
            bindPhoneView.setText("");
        }

		listView = findViewById(R.id.list);
		listView.setOnItemClickListener(this);
	}

    /**
     Description   :调整文本中匹配部分的颜色

     @param text 原文本
     @param findText 需要改变颜色的文本
     @param color 颜色

     @return 设置颜色后的文本
     */
    private SpannableStringBuilder getFindText(String text, String findText, int color) {
        // A null text gives an empty builder instead of failing.
        if (text == null)
          return new SpannableStringBuilder("");
        SpannableStringBuilder spannableString = new SpannableStringBuilder(text);
        // findText is compiled as a regular expression, so any metacharacters in it would act as
        // pattern syntax; the prefix passed here is plain text.
        Pattern pattern = Pattern.compile(findText);
        for (Matcher matcher = pattern.matcher(text); matcher.find(); ) {
          ForegroundColorSpan localForegroundColorSpan = new ForegroundColorSpan(color);
          // Every match gets its own span, and EXCLUSIVE_EXCLUSIVE keeps text inserted at either
          // edge uncolored.
          spannableString.setSpan(localForegroundColorSpan, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }


	/**
	 * Holds a row's view lookups; it is stored in the SlideView tag so recycled rows skip
	 * findViewById.
	 */
	public static class ViewHolder {
		public TextView nameView;
		public TextView timeView;
		public ViewGroup deleteHolder;

		public ViewHolder(View view) {
			nameView = (TextView) view.findViewById(R.id.phonename);
			timeView = (TextView) view.findViewById(R.id.time);
			deleteHolder = (ViewGroup) view.findViewById(R.id.delete_holder);
		}
	}

	public class DeviceAdapter extends BaseAdapter {
		public LayoutInflater inflater;

		public DeviceAdapter() {
			super();
			inflater = DeviceManagerActivity.this.getLayoutInflater();
		}

		@Override
		public int getCount() {
			return deviceList.size();
		}

		@Override
		public Object getItem(int position) {
			return deviceList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled views are always SlideViews because getView returns nothing else, so this
			// cast holds for convertView.
			SlideView slideView = (SlideView) convertView;
			ViewHolder holder;
			if (slideView == null) {
				// The item layout is inflated without a parent and then placed into the
				// SlideView's content container.
				View itemView = inflater.inflate(R.layout.device_del_list_item, null);
                slideView = new SlideView(DeviceManagerActivity.this);
                slideView.setContentView(itemView);

                holder = new ViewHolder(slideView);
                slideView.setOnSlideListener(new SlideView.OnSlideListener() {
                  @Override
                  public void onSlideStateChanged(View paramAnonymousView, int state) {
                    // Any other open row is closed first, which keeps at most one row open.
                    if ((openedSlide != null) && (!openedSlide.equals(paramAnonymousView))) {
                        openedSlide.closeIfOpen();
                    }
                    // States follow OnSlideListener: 0 (closed) restores the gray default hint, 1
                    // (pressed) changes nothing, and 2 (open) records the row and switches the
                    // hint to the orange "on" text.
                    switch (state) {
                        case 0:
                            openedSlide = null;
                            bottomTitle.setTextColor(getResources().getColor(R.color.color_gray_727485));
                            bottomTitle.setText(getResources().getString(R.string.diarydetail_title_bottom));
                            break;
                        case 1:
                            break;
                        case 2:
                            openedSlide = (SlideView) paramAnonymousView;
                            bottomTitle.setTextColor(getResources().getColor(R.color.color_orange_ff7928));
                            bottomTitle.setText(getResources().getString(R.string.diarydetail_title_bottom_on));
                            break;
                    }
                  }
                });
                slideView.setTag(holder);
			} else {
				holder = (ViewHolder) slideView.getTag();
			}
			DeviceInfo2 device = deviceList.get(position);
			// Re-linked on every bind because a recycled view moves between entries;
			// ListViewCompat uses this link to pick the row to slide.
			device.slideView = slideView;
			// A null name is replaced with an empty string before display.
			if (device.name == null) {
				device.name = "";
			}
			if (device.deviceId.equals(currentDeviceId)) {
				holder.nameView.setText(device.name);
				holder.timeView.setText("当前登录设备");
			} else {
				holder.nameView.setText(device.name);
				holder.timeView.setText(device.loginTime + "登录");
			}

			holder.deleteHolder.setOnClickListener(DeviceManagerActivity.this);
			// The position is rewritten on every bind because recycled rows change position;
			// onClick reads it back to find the entry.
			holder.deleteHolder.setTag(position);
			return slideView;
		}
	}

    @Override
    public void onClick(View v) {
      DeviceInfo2 deviceInfo;
      switch (v.getId()) {
          case R.id.delete_holder:
            int position = (int) v.getTag();

            deviceInfo = deviceList.get(position);
            // The current login device cannot be removed, so only a toast is shown.
            if (deviceInfo.deviceId.equals(currentDeviceId)) {
                getApplicationContext();
                ToastUtil.showToast("当前登录设备不可删除");
            } else {
                String deviceName = deviceList.get(position).name;
                // The listener receives the row position, which it needs to act on the chosen
                // entry once the user confirms.
                DialogController.getInstance()
                  .showTwoButtonMessage(this, null, "点击\"确定\"删除选中的授权设备\"" + deviceName + "\"", getString(R.string.button_cancel), getString(R.string.button_ok), new DeviceRemoveClickListener(this,position));
            }
            break;
      }
    }

	/**
	 * One device row from the query, plus the SlideView currently showing it.
	 */
	public class DeviceInfo2 {
        public String name;
        public String deviceId;
        public String remark;
		/**
		 * 最后登录时间
		 */
		public String loginTime;
		public SlideView slideView;
	}
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Closes clickedSlide if it is open; a null value means there is nothing to close.
        if (clickedSlide != null) {
            clickedSlide.closeIfOpen();
        }
    }
}
