// Stand-in for ShareSDK's WeChat media message: the message a chat-app request carries.
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {
    public interface IMediaObject {
    }

    public IMediaObject mediaObject;
}
