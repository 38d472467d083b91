/*
 * Collects share parameters in a map and sends them to one ShareSDK platform. share reads the
 * platform name from the "platform" key and, unless the check is skipped, drops the share for
 * platforms that fail an installed-client check. It then picks a share type from the image and
 * link keys, and writes a bitmap under "viewToShare" to a cached JPEG when no image path is set.
 * The map then goes to the platform. The platform reports results straight to the ShareCallback;
 * the builder's own onError forwards a local file failure to it.
 */
package app.share;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.mob.MobSDK;
import com.mob.tools.utils.ResHelper;

import app.util2.StringUtils2;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ShareBuilder implements PlatformActionListener {
    /**
     * Mutable state kept across calls: the setters and callers fill it, and share adds shareType
     * and may overwrite imagePath, so reusing a builder carries those values into the next share.
     */
    public final HashMap<String, Object> params = new HashMap<String, Object>();
    public ShareCallback listener;
    /**
     * Passed to SSOSetting on the chosen platform right before sharing.
     */
    public boolean ssoEnabled;
    /**
     * When true, share goes ahead for any platform name without the installed-client check.
     */
    public boolean skipAppCheck;

    public ShareBuilder(Context context) {
        // The passed context is used only to initialise the SDK; later context needs go through
        // MobSDK.getContext.
        MobSDK.init(context,"YOUR_MOB_APP_KEY","YOUR_MOB_APP_SECRET");


    }



    public void share() {
        boolean isInstalled = true;

        // With no platform key, share returns at once and no callback fires.
        if (!params.containsKey("platform")) return;

        String platformName = String.valueOf(this.params.get("platform"));
        Platform platform = ShareSDK.getPlatform(platformName);
        if (!this.skipAppCheck) {
            // Platforms named in this list pass without inspection; of the others only the two
            // names below are examined, and any other name counts as not installed.
            if (!"Wechat".equals(platformName)
                    && !"WechatMoments".equals(platformName)
                    && !"WechatFavorite".equals(platformName)
                    && !"ShortMessage".equals(platformName)
                    && !"Email".equals(platformName)
                    && !"GooglePlus".equals(platformName)
                    && !"QQ".equals(platformName)
                    && !"Pinterest".equals(platformName)
                    && !"Instagram".equals(platformName)
                    && !"Yixin".equals(platformName)
                    && !"YixinMoments".equals(platformName)
                    && !"QZone".equals(platformName)
                    && !"Mingdao".equals(platformName)
                    && !"Line".equals(platformName)
                    && !"KakaoStory".equals(platformName)
                    && !"KakaoTalk".equals(platformName)
                    && !"Bluetooth".equals(platformName)
                    && !"WhatsApp".equals(platformName)
                    && !"BaiduTieba".equals(platformName)) {
                if ("Evernote".equals(platformName)) {
                    // Passes only when the platform's ShareByAppClient device setting is exactly
                    // the string "true".
                    if ("true".equals(ShareSDK.getPlatform(platformName).getDevinfo("ShareByAppClient"))) {
                        isInstalled = true;
                    } else {
                        isInstalled = false;
                    }
                } else if ("SinaWeibo".equals(platformName)) {
                    if ("true".equals(ShareSDK.getPlatform(platformName).getDevinfo("ShareByAppClient"))) {
                        // Also requires an activity in that package that can take an image SEND
                        // intent, which shows that the client app is installed.
                        Intent ex = new Intent("android.intent.action.SEND");
                        ex.setPackage("com.sina.weibo");
                        ex.setType("image/*");
                        ResolveInfo resInfo = MobSDK.getContext().getPackageManager().resolveActivity(ex, 0);
                        isInstalled = resInfo != null;
                    } else {
                        isInstalled = false;
                    }
                } else {
                    isInstalled = false;
                }
            }

            // Returns before any callback is attached or fired.
            if (!isInstalled) return;
        }

        // A one-entry map, so the loop body runs exactly once and its continue simply ends the
        // share.
        HashMap<Platform, HashMap<String, Object>> platforms = new HashMap<Platform, HashMap<String, Object>>();
        platforms.put(platform, params);
        Iterator iterator = platforms.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            platform = (Platform) entry.getKey();
            platform.SSOSetting(this.ssoEnabled);
            HashMap data = (HashMap) entry.getValue();
            // String.valueOf turns a missing key into the text "null" before the path check.
            String url = String.valueOf(data.get("imagePath"));
            int shareType = Platform.SHARE_TEXT;
            // Precedence: a valid imagePath first, then a live viewToShare bitmap, then imageUrl.
            // Example: with only imageUrl "a.gif" the type is SHARE_EMOJI; imageUrl "a.jpg" with
            // non-empty url and musicUrl gives SHARE_MUSIC; with none of them set it stays
            // SHARE_TEXT.
            if (StringUtils2.isValidPath(url)) {
                if (url.endsWith(".gif")) {
                    shareType = Platform.SHARE_EMOJI;
                } else if (data.containsKey("url") && !TextUtils.isEmpty(data.get("url").toString())) {
                    if (data.containsKey("musicUrl") && !TextUtils.isEmpty(data.get("musicUrl").toString())) {
                        shareType = Platform.SHARE_MUSIC;
                    } else {
                        shareType = Platform.SHARE_WEBPAGE;
                    }
                } else {
                    shareType = Platform.SHARE_IMAGE;
                }
            } else {
                // A recycled bitmap counts as absent, so the choice falls through to imageUrl.
                Bitmap e = (Bitmap)  data.get("viewToShare");
                if (e != null && !e.isRecycled()) {
                    if (data.containsKey("url") && !TextUtils.isEmpty(data.get("url").toString())) {
                        if (data.containsKey("musicUrl") && !TextUtils.isEmpty(data.get("musicUrl").toString())) {
                            shareType = Platform.SHARE_MUSIC;
                        } else {
                            shareType = Platform.SHARE_WEBPAGE;
                        }
                    } else {
                        shareType = Platform.SHARE_IMAGE;
                    }
                } else {
                    Object item = data.get("imageUrl");
                    if (item != null && !TextUtils.isEmpty(String.valueOf(item))) {
                        if (String.valueOf(item).endsWith(".gif")) {
                            shareType = Platform.SHARE_EMOJI;
                        } else if (data.containsKey("url") && !TextUtils.isEmpty(data.get("url").toString())) {
                            if (data.containsKey("musicUrl") && !TextUtils.isEmpty(data.get("musicUrl").toString())) {
                                shareType = Platform.SHARE_MUSIC;
                            } else {
                                shareType = Platform.SHARE_WEBPAGE;
                            }
                        } else {
                            shareType = Platform.SHARE_IMAGE;
                        }
                    } else {
                        shareType = Platform.SHARE_TEXT;
                    }
                }
            }

            // Stored in the same map the platform receives, so the chosen type travels inside the
            // share parameters.
            data.put("shareType", Integer.valueOf(shareType));
            if (this.listener != null) {
                // The callback is attached to the platform itself, so platform results reach it
                // directly rather than through this builder's overrides.
                platform.setPlatformActionListener(this.listener);
            }

            try {
                String url1 = (String) data.get("imagePath");
                Bitmap bitmap = (Bitmap)  data.get("viewToShare");
                // Only when no imagePath was set: the bitmap is saved as a quality-100 JPEG, named
                // by the current time in milliseconds, in the SDK's screenshot cache folder. Its
                // absolute path is then put under imagePath.
                if (TextUtils.isEmpty(url1) && bitmap != null && !bitmap.isRecycled()) {
                    String folder = ResHelper.getCachePath(MobSDK.getContext(), "screenshot");
                    File fimage = new File(folder, String.valueOf(System.currentTimeMillis()) + ".jpg");
                    FileOutputStream out = new FileOutputStream(fimage);
                    try {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        out.flush();
                    } finally {
                        // Closed in finally so the stream is released even if compress or flush
                        // throws.
                        out.close();
                    }
                    data.put("imagePath", fimage.getAbsolutePath());
                }
            } catch (Throwable t) {
                t.printStackTrace();
                // A write failure is reported through onError with ACTION_SHARE, and the share for
                // this platform is skipped.
                onError(platform, Platform.ACTION_SHARE, t);
                continue;
            }

            // ShareParams is built from the whole map, including the platform name, the bitmap and
            // the computed shareType.
            platform.share(new Platform.ShareParams(data));
        }

    }

    @Override
    public void onCancel(Platform platform, int action) {
        if (listener != null) {
            listener.onCancel(platform, action);
        }
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        if (listener != null) {
            listener.onComplete(platform, action, res);
        }
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        // Without a callback the error is only printed by the caller in share.
        if (listener != null) {
            listener.onError(platform, action, throwable);
        }
    }

    public ShareBuilder setImageUrl(String imageUrl) {
        // A null or empty value is ignored, so any earlier imageUrl stays in place.
        if (!TextUtils.isEmpty(imageUrl)) {
            params.put("imageUrl", imageUrl);
        }
        return this;
    }



    public ShareBuilder setImagePath(String imagePath) {
        // A null or empty path is ignored; share may still fill imagePath later from a viewToShare
        // bitmap.
        if (!TextUtils.isEmpty(imagePath)) {
            params.put("imagePath", imagePath);
        }
        return this;
    }

    public static class ShareCallback implements PlatformActionListener {

        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
            throw null;
        }

        @Override
        public void onError(Platform platform, int action, Throwable throwable) {
            throw null;
        }

        @Override
        public void onCancel(Platform platform, int action) {
            throw null;
        }
    }

}
