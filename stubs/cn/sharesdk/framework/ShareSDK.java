// Stand-in for ShareSDK: hands out sharing targets by name (see Platform).
package cn.sharesdk.framework;

public class ShareSDK {
    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}
