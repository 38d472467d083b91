/*
 * Handles WeChat callbacks through ShareSDK's handler activity: a request for content relaunches
 * this app's launcher activity, and a show-message request toasts the extInfo of an app-extend
 * payload.
 */
package com.fenvetix.android.wxapi;

import android.content.Intent;
import android.content.pm.PackageManager;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

import com.fenvetix.library.util.ToastUtil;

public class WXEntryActivity extends WechatHandlerActivity{
    @Override
    public void onGetMessageFromWXReq(WXMediaMessage msg) {
        PackageManager pm = getPackageManager();
        Intent intent = pm.getLaunchIntentForPackage(getPackageName());
        startActivity(intent);
    }

    @Override
    public void onShowMessageFromWXReq(WXMediaMessage msg) {
        // Messages without an app-extend payload are ignored with no feedback.
        if (msg != null && msg.mediaObject != null
                && (msg.mediaObject instanceof WXAppExtendObject)) {
            WXAppExtendObject obj = (WXAppExtendObject) msg.mediaObject;
            ToastUtil.show(obj.extInfo);
        }
    }
}
