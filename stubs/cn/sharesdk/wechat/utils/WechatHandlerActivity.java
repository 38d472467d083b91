// Stand-in for ShareSDK's WeChat callback activity (the chat app's SDK starts it with requests):
// no chat app or SDK can be had here, so no request ever arrives and both hooks do nothing.
package cn.sharesdk.wechat.utils;

import android.app.Activity;

public class WechatHandlerActivity extends Activity {
    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}
