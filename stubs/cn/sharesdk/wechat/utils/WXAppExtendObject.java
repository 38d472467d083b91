// Stand-in for ShareSDK's WeChat app-extend media object: extra text an app attaches to a message.
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {
    public String extInfo;
}
