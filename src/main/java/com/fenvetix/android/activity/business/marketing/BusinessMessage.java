/*
 * Parcelable model of one pushed message, read from JSON with opt* defaults. open() dispatches on
 * messageType. Type 1 shows a transaction detail, type 2 a bill, types 3 and 8 launch plugins, 6
 * and 7 only log, 9 opens a web page, and 0 is dispatched again on the Type field. Any other value
 * shows the content as a toast. Parcelling writes the JSON text from toString, and unreadable JSON
 * is rebuilt as an empty message.
 */
package com.fenvetix.android.activity.business.marketing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.fenvetix.android.activity.business.jiaoyixiangqing.JiaoYiDetailActivity;
import com.fenvetix.android.activity.business.zhangdanguanli.ZDGLDetailActivity;
import com.fenvetix.android.activity.common.LKLWebViewActivity;
import com.fenvetix.android.activity.common.ThirdPartyWebActivity;

import app.analytics.Analytics;
import app.bundle.LauncherManager;
import com.fenvetix.library.util.ToastUtil;
import message.model.item.TransRecord;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类BusinessMessage.java的实现描述：(消息)
 */
public class BusinessMessage implements Parcelable {
	
	public JSONObject json;
	public String messageId;
	public String title;
	public int messageType;
	public long publishTime;
	public JSONObject messageData;
	public String messageContent;
	public String state;
	public String imageUrls;
	public String messageCategory;
	public String messageRemark;
	public String para;
	public String busPara;
	public int type;

	public BusinessMessage(JSONObject json) {
		this.json = json;
		messageId = json.optString("MessageId");
		title = json.optString("Title");
		json.optString("SubTitle");
		messageType = json.optInt("MessageType");
		publishTime = json.optLong("PublishTime");
		messageData = json.optJSONObject("MessageData");
		messageContent = json.optString("MessageContent");
		// When the key is missing, state defaults to "1" rather than "".
		state = json.optString("State", "1");
		imageUrls = json.optString("ImageUrls");
		messageCategory = json.optString("MessageCategory");
		messageRemark = json.optString("MessageRemark");
		para = json.optString("Para");
		busPara = json.optString("BusPara");
		type = json.optInt("Type");
	}

	public String getMessageId() {
		return messageId;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * 消息发布时间
	 */
	public long getPublishTime() {
		return publishTime;
	}


	public String getMessageContent() {
		return messageContent;
	}

	public String getState() {
		return state;
	}

	public String getImageUrls() {
		return imageUrls;
	}

	public String getMessageCategory() {
		return messageCategory;
	}

	public String getMessageRemark() {
		return messageRemark;
	}
	
	/**
     * 消息类型为6或7时只做统计
     */
    public boolean isTraceType() {
        return messageType == 6 || messageType == 7;
    }

	public void open(Activity activity) {
		// An absent MessageData becomes "", which is what TransRecord parsing or the bill screen
		// then receive.
		String messageData=this.messageData==null?"":this.messageData.toString();
		switch (messageType) {
		case 1:// 流水
			Intent intent = new Intent(activity, JiaoYiDetailActivity.class);
			// Uses the same extra key that JiaoYiDetailActivity reads its record from.
			intent.putExtra("INTENT_DATA_OBJECT_TYPE", new TransRecord().parseJson(messageData));
			activity.startActivity(intent);
			break;
		case 2:// 账单
			Intent zdglDetailIntent = new Intent(activity, ZDGLDetailActivity.class);
			zdglDetailIntent.setAction("action_msg");
			// The raw MessageData JSON text is passed as the bill id extra.
			zdglDetailIntent.putExtra("KEY_BILL_ID", messageData);
			activity.startActivity(zdglDetailIntent);
			break;
		case 3:
			LauncherManager.getInstance().launch(activity, "repayment", getMessageBundle(), 0);
			break;
		case 6:
		case 7:
			Analytics.trackLabeledEvent("pageTrace", "Message-2", "");
			break;
		case 8:// push插件
			// Reads the same "Para" key that the para field already holds.
			String pluginId =json.optString("Para");
			LauncherManager.getInstance().launch(activity, pluginId, getMessageBundle(), 0);
			break;
		case 9:// H5
			Analytics.trackLabeledEvent("pageTrace", "Message-3", "");
			Intent intent2 = new Intent(activity, ThirdPartyWebActivity.class);
			// The message content is passed as "content", not as a URL.
			intent2.putExtra("content", getMessageContent());
			activity.startActivity(intent2);
			break;
        // Type 2 launches the plugin named by Para with BusPara as data. Type 3 opens Para in an
        // external viewer. Type 4 opens Para in the built-in web view. Type 0 and any other value
        // do nothing.
        case 0:
            String para = this.para;
            String busPara = this.busPara;
            // 按Type跳转：2插件页面，3外部浏览器，4内置网页
            switch (type) {
                case 2:
                    JSONObject json = null;
                    try {
                        // Unparseable BusPara leaves json null, and that null is still passed to
                        // jsonToBundle.
                        json = new JSONObject(busPara);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Bundle requestData = LauncherManager.jsonToBundle(json);
                    LauncherManager.getInstance().launch(activity, para, requestData, 0);
                    break;
                case 3:
                    Intent intent1 = new Intent(Intent.ACTION_VIEW);
                    intent1.setData(Uri.parse(para));
                    intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent1);
                    break;
				case 4:
					openWebView(activity, para);
					break;
				case 0:
				default:
            }
			break;
		// Covers every messageType not listed above, including 4 and 5.
		default:
			ToastUtil.show(messageContent);
			break;
		}
	}

    /**
     * Also serves as the parcel payload. Without JSON it yields "{}".
     */
    public String toString() {
        if (json != null) {
            return json.toString();
        } else {
            return "{}";
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(toString());
	}

	public static final Parcelable.Creator<BusinessMessage> CREATOR = new Creator() {
		@Override
		public BusinessMessage[] newArray(int size) {
			return new BusinessMessage[size];
		}

		@Override
		public BusinessMessage createFromParcel(Parcel source) {
            BusinessMessage message = null;
            try {
                // Never returns null. Bad JSON falls back to a message built from an empty object,
                // whose state is "1" and whose strings are all "".
                message = new BusinessMessage(new JSONObject(source.readString()));
            } catch (JSONException e) {
                message = new BusinessMessage(new JSONObject());
            }
			return message;
		}
	};

	public final void openWebView(Context context, String url) {
		Intent intent = new Intent(context, LKLWebViewActivity.class);
		intent.putExtra("url", url);
		// CLEAR_TOP with SINGLE_TOP makes an existing LKLWebViewActivity instance in the task
		// receive the new URL, and any activities above it are cleared. NEW_TASK allows a
		// non-activity context.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Adds "_BusType" = "1" to messageData in place. Because messageData is the object held inside
	 * json, later toString and parcel output include that key. When messageData is null, the put
	 * fails inside the try and null is passed on.
	 */
	public Bundle getMessageBundle() {
        try {
            messageData.put("_BusType", "1");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return LauncherManager.jsonToBundle(messageData);
	}

	public void setState(String state) {
		this.state = state;
	}

}
