// Stand-in for ShareSDK's Platform (a sharing target such as a chat app): no sharing service can be
// had here, so a share reports an error to the listener.
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {
    public static final int SHARE_TEXT = 1;
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;
    public static final int SHARE_MUSIC = 5;
    public static final int SHARE_EMOJI = 9;
    public static final int ACTION_SHARE = 9;

    public static class ShareParams {
        public final HashMap<String, Object> params;

        public ShareParams(HashMap<String, Object> params) {
            this.params = params;
        }
    }

    private final String name;
    private final int id;
    private PlatformActionListener listener;

    Platform(String name, int id) {
        this.name = name;
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /** The platform's developer settings; none are configured here. */
    public String getDevinfo(String key) {
        return null;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void share(ShareParams params) {
        if (listener != null) {
            listener.onError(this, ACTION_SHARE, new UnsupportedOperationException("no sharing service for " + name));
        }
    }

    private boolean ssoEnabled;

    /** Whether sign-on goes through the platform's own app; nothing signs on here. */
    public void SSOSetting(boolean ssoEnabled) {
        this.ssoEnabled = ssoEnabled;
    }
}
