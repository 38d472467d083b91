/*
 * Shows a bottom sheet of share targets built from the JSON intent extra "snsPlatform", and sends
 * a tapped target either to ShareBuilder or to the system clipboard. onCreate adds one ShareItem
 * for each recognised key present in the extra, with some targets offered only when a given app
 * package is installed, and lays them out in a single-row grid. onItemClick maps the tapped item's
 * title to a target. For each target, the helpers re-parse the same extra, copy that platform's
 * entry into shareParams through applyPlatformParams, and then call share(). For the two chat
 * targets, a remote image is first downloaded, saved under a per-user path and attached before
 * sharing. Outcomes are posted as sticky EventBus events, and ActivityShareCallback closes the
 * activity on the main thread.
 */
package com.fenvetix.android.sns;

import org.greenrobot.eventbus.EventBus;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;

import cn.sharesdk.framework.Platform;

import com.fenvetix.android.R;
import com.fenvetix.android.cordova.cordovaplugin.SNSPlugin;

import app.share.ShareBuilder;
import app.share.TouchBlockLayout;
import app.http.HttpResponse;
import app.http.callback.ResponseCallback;
import app.http.HttpClient;
import com.fenvetix.library.util.ToastUtil;
import app.config2.AppManager;
import app.upgrade2.SessionHelper;
import app.user.UserInfo;
import app.util2.BitmapCache;
import app.util2.StringUtils2;
import app.bundle.upgrade2.BundlePaths;
import app.bill.util.AppUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener for the backdrop and its own item listener for the grid,
 * so both entry points land in this class.
 */
public class SNSActivity extends Activity implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    /**
     * Full-screen semitransparent backdrop; onClick compares the tapped view against this field to
     * decide whether to close.
     */
    public FrameLayout rootLayout;
    /**
     * Stays null until the last line of onCreate. Until then getImageUrl, getImagePath,
     * applyPlatformParams and attachImagePath treat it as "nothing configured" and return empty or
     * do nothing.
     */
    public ShareBuilder shareParams;
    /**
     * Within this class the two codes act only as tags that tell the chat target from the moments
     * target in shareByRequest, downloadAndShare and buildImagePath.
     */
    public int wechatRequestCode = 1001;
    public int wechatMomentsRequestCode = 1000;
    /**
     * Order follows the order of the checks in onCreate, not the key order in the JSON. The grid
     * position indexes straight into this list in onItemClick and in the adapter.
     */
    public List<ShareItem> shareItems = new Vector<ShareItem>();

    /**
     * SNS参数：
     * JSON格式
     * key:微信(Wechat)、微信朋友圈(WechatMoments)、QQ(QQ)、新浪微博(SinaWeibo)、复制链接(Clipboard)；
     * value:在JSON中放置
     * snsImagePath：本地图片路径
     * snsImageUrl：图片url地址
     * snsText：分享使用的文字内容
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing or malformed extra makes the constructor throw, and the catch substitutes an
        // empty object, so no items are added and the grid is empty.
        String snsPlatformStr = this.getIntent().getStringExtra("snsPlatform");
        JSONObject snsPlatformJSONObj;
        try {
            snsPlatformJSONObj = new JSONObject(snsPlatformStr);
        } catch (Exception e) {
            snsPlatformJSONObj = new JSONObject();
        }
        // Only the presence of a key decides whether an item is added; its value is read later.
        // For example, an extra holding "Clipboard" and "Wechat" on a device without the chat
        // package yields only the copy item.
        if (snsPlatformJSONObj.has("SinaWeibo")) {
            ShareItem shareItem = new ShareItem();
            shareItem.title = "新浪微博";
            shareItem.iconRes = R.drawable.logo_sinaweibo;
            shareItems.size();
            shareItems.add(shareItem);
        }
        // Both chat targets are offered only when this package is installed, even if their keys
        // are present.
        if (ToastUtil.isAppInstalled(this, "com.tencent.mm")) {
            if (snsPlatformJSONObj.has("Wechat")) {
                ShareItem shareItem = new ShareItem();
                shareItem.title = "微信好友";
                shareItem.iconRes = R.drawable.logo_wechat;
                shareItems.size();
                shareItems.add(shareItem);
            }
            if (snsPlatformJSONObj.has("WechatMoments")) {
                ShareItem shareItem = new ShareItem();
                shareItem.title = "微信朋友圈";
                shareItem.iconRes = R.drawable.logo_wechatmoments;
                shareItems.size();
                shareItems.add(shareItem);
            }
        }
        // This unbraced if governs only the nested key check, so the item is added only when both
        // the package is installed and the key is present.
        if (ToastUtil.isAppInstalled(this, "com.tencent.mobileqq"))
            if (snsPlatformJSONObj.has("QQ")) {
                ShareItem shareItem = new ShareItem();
                shareItem.title = "QQ好友";
                shareItem.iconRes = R.drawable.logo_qq;
                shareItems.size();
                shareItems.add(shareItem);
            }
        if (snsPlatformJSONObj.has("Clipboard")) {
            ShareItem shareItem = new ShareItem();
            shareItem.title = "复制链接";
            shareItem.iconRes = R.drawable.logo_copy;
            shareItems.size();
            shareItems.add(shareItem);
        }
        // The sheet is placed at the bottom of the full-screen backdrop. Taps on the backdrop
        // close the activity, while the sheet itself is a TouchBlockLayout built with this
        // activity.
        rootLayout = new FrameLayout(this);
        rootLayout.setOnClickListener(this);
        rootLayout.setBackgroundResource(R.color.semitransparent_color);
        LinearLayout gridLayout = new TouchBlockLayout(this, this);
        gridLayout.setOrientation(LinearLayout.VERTICAL);
        gridLayout.setBackgroundResource(R.color.white);
        FrameLayout.LayoutParams gridLayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        gridLayoutParams.gravity = Gravity.BOTTOM;
        gridLayout.setLayoutParams(gridLayoutParams);

        rootLayout.addView(gridLayout);

        TextView title = new TextView(this);
        ViewGroup.LayoutParams titlelayoutParams = new ViewGroup.LayoutParams(
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        title.setLayoutParams(titlelayoutParams);
        // Converts 5 dp to pixels and applies the result as a raw pixel size.
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppUtils.dpToPx(this, 5));
        title.setTextColor(Color.parseColor("#61C7EB"));
        title.setText("分享至");
        title.setPadding(0, AppUtils.dpToPx(this, 10), 0,
                AppUtils.dpToPx(this, 10));
        // Replaces the plain ViewGroup params set just above, because the gravity field exists
        // only on LinearLayout params used by the sheet parent.
        LinearLayout.LayoutParams titleviewLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        titleviewLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        title.setLayoutParams(titleviewLayoutParams);

        gridLayout.addView(title);
        GridView shareGridView = new GridView(this);
        shareGridView.setBackgroundResource(R.color.white);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        shareGridView.setPadding(0, AppUtils.dpToPx(this, 10), 0, AppUtils
                .dpToPx(this, 10));
        shareGridView.setLayoutParams(layoutParams);
        gridLayout.addView(shareGridView);
        shareGridView.setAdapter(new ShareItemAdapter());
        shareGridView.setOnItemClickListener(this);
        // All items sit in one row because the column count equals the item count; with three
        // items each cell takes a third of the width.
        shareGridView.setNumColumns(this.shareItems.size());
        shareGridView.setSelector(R.color.transparent);
        setContentView(rootLayout);

        // Created after the view tree, so every share helper works only once onCreate has
        // finished.
        this.shareParams = new ShareBuilder(this);
    }

    @Override
    public void onClick(View v) {
        // Only a tap that lands on the backdrop itself closes the activity; taps in the sheet or
        // grid do not match rootLayout.
        if (v.equals(rootLayout))
            finish();
    }

    /**
     * Order matters: applyPlatformParams fills content first, then the platform key is set, then
     * share runs. If the entry is missing, applyPlatformParams returns early, but the platform key
     * is still set and share still runs.
     */
    public final void shareToWechat() {
        applyPlatformParams("Wechat");
        shareParams.params.put("platform", "Wechat");
        shareParams.share();
    }

    public final void shareToWechatMoments() {
        applyPlatformParams("WechatMoments");
        shareParams.params.put("platform", "WechatMoments");
        shareParams.share();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Posted on every tap before routing, so subscribers see a selection with codes 0 and 0
        // even if the share that follows fails or never happens.
        EventBus.getDefault().postSticky(new SNSPlugin.PlatformResultEvent(0, 0));
        ShareItem shareItem = shareItems.get(i);
        int selectindex;
        // Routing keys off the displayed title text. Any title changed in onCreate must also be
        // changed here; otherwise it maps to -1, which matches no case below, and the tap does
        // nothing further.
        switch (shareItem.title) {
            case "微信好友":
                selectindex = 1;
                break;
            case "微信朋友圈":
                selectindex = 2;
                break;
            case "新浪微博":
                selectindex = 0;
                break;
            case "QQ好友":
                selectindex = 3;
                break;
            case "复制链接":
                selectindex = 4;
                break;
            default:
                selectindex = -1;
                break;
        }
        switch (selectindex) {
            case 0:
                applyPlatformParams("SinaWeibo");
                // These two flags are set only for this target, before share is called.
                shareParams.skipAppCheck = true;
                shareParams.ssoEnabled = true;
                shareParams.params.put("platform", "SinaWeibo");
                shareParams.share();
                finish();
                break;
            case 1:
                // The chat targets may download an image first, so shareByRequest decides when to
                // finish instead of finishing here.
                shareByRequest(wechatRequestCode);
                break;
            case 2:
                shareByRequest(wechatMomentsRequestCode);
                break;
            case 3:
                applyPlatformParams("QQ");
                shareParams.params.put("platform", "QQ");
                shareParams.share();
                finish();
                break;
            case 4:
                // The copy target posts a second sticky event with codes 0 and -1, because no
                // ShareBuilder callback will run for it.
                EventBus.getDefault().postSticky(new SNSPlugin.PlatformResultEvent(0, -1));
                // 将文本内容放到系统剪贴板里。
                ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                Intent intent = getIntent();
                String targetContent;
                // Reads the "content" field of the "Clipboard" entry, not snsURL, and trims it
                // before copying. For example, a content of " abc " is copied as "abc", and a
                // missing field copies an empty string.
                if (shareParams == null) {
                    targetContent = "";
                } else {
                    String snsPlatformStr = intent.getStringExtra("snsPlatform");
                    JSONObject snsPlatformJSONObj;
                    try {
                        snsPlatformJSONObj = new JSONObject(snsPlatformStr);
                    } catch (Exception e) {
                        snsPlatformJSONObj = new JSONObject();
                    }
                    targetContent = snsPlatformJSONObj.optJSONObject("Clipboard")
                            .optString("content");
                }
                cm.setText(targetContent.trim());
                ToastUtil.showToast("链接已经复制到剪切板");
                finish();
                break;
        }
    }

    /**
     * 微信会话、微信朋友圈时，首先检查参数中是否有本地图片路径，有则直接分享；没有本地图片，但有
     * 网络图片，下载网络图片后分享；都没有，直接分享。
     */
    public final void shareByRequest(int requestCode) {
        // A local image path wins; otherwise a URL triggers a download; with neither, the share
        // goes ahead without an image. For example, a "Wechat" entry holding only snsImageUrl "u"
        // gives an empty path and URL "u", so downloadAndShare(1001, "u") runs. The activity is
        // finished here only on the direct branches; the download branch finishes in its callback.
        if (requestCode == wechatRequestCode) {
            if (getImagePath("Wechat").equals("")) {
                if (getImageUrl("Wechat").equals("")) {
                    shareToWechat();
                    finish();
                } else {
                    downloadAndShare(requestCode, getImageUrl("Wechat"));
                }
            } else {
                shareToWechat();
                finish();
            }
        } else if (requestCode == wechatMomentsRequestCode) {
            if (getImagePath("WechatMoments").equals("")) {
                if (getImageUrl("WechatMoments").equals("")) {
                    shareToWechatMoments();
                    finish();
                } else {
                    downloadAndShare(requestCode,
                            getImageUrl("WechatMoments"));
                }
            } else {
                shareToWechatMoments();
                finish();
            }
        }

    }

    /**
     * parse turns the response body into a Bitmap. onSuccess saves it as a JPEG at the per-user
     * path, records that path in shareParams through attachImagePath, and then shares and
     * finishes. If saving or attaching returns false, nothing is shared and the activity stays
     * open.
     */
    public final void downloadAndShare(final int requestCode, final String imageUrl) {
        HttpClient.newRequest(imageUrl).setMethod("GET")
                .setCallback(new ResponseCallback() {

                    @Override
                    public Object parse(HttpResponse response) throws Exception {
                        byte[] data = response.response.body().bytes();
                        // decodeByteArray returns null when the bytes are not a decodable image.
                        return BitmapFactory.decodeByteArray(data, 0, data.length);
                    }

                    @Override
                    public void onSuccess(Object result, HttpResponse response) {
                        Bitmap bitmap = (Bitmap) result;
                        // The path depends on the logged-in user's mobile value and is an empty
                        // string when there is no user or the request code is not one of the two
                        // chat codes.
                        String path = getImagePathForRequest(SNSActivity.this, requestCode);
                        if (ToastUtil.saveBitmap(bitmap, path, Bitmap.CompressFormat.JPEG)) {
                            if (requestCode == wechatRequestCode) {
                                if (attachImagePath(SNSActivity.this, "Wechat", path)) {
                                    shareToWechat();
                                    finish();
                                }
                            } else if (requestCode == wechatMomentsRequestCode) {
                                if (attachImagePath(SNSActivity.this, "WechatMoments", path)) {
                                    shareToWechatMoments();
                                    finish();
                                }
                            }
                        }
                    }
                })
                .execute();
    }

    /**
     * Re-parses the extra on each call. Returns "" when shareParams is null, when the platform
     * entry is missing or not an object, or when snsImageUrl is absent. For example, a "Wechat"
     * entry of {"snsImageUrl":"u"} returns "u".
     */
    public final String getImageUrl(String platform) {
        Intent intent = getIntent();
        String snsPlatformStr;
        String tempPath = "";
        if (shareParams == null) {
            tempPath = "";
        } else {
            snsPlatformStr = intent.getStringExtra("snsPlatform");
            JSONObject snsPlatformJSONObj;
            try {
                snsPlatformJSONObj = new JSONObject(snsPlatformStr);
            } catch (Exception e) {
                snsPlatformJSONObj = new JSONObject();
            }
            JSONObject platformJSONObj = snsPlatformJSONObj
                    .optJSONObject(platform);
            if (platformJSONObj != null && platformJSONObj.has("snsImageUrl")) {
                tempPath = platformJSONObj.optString("snsImageUrl");
            } else {
                tempPath = "";
            }
        }
        return tempPath;
    }

    /**
     * Same lookup as getImageUrl but for snsImagePath, and it also returns "" when the activity
     * has no intent.
     */
    public final String getImagePath(String platform) {
        Intent intent = getIntent();
        String snsPlatformStr;
        String tempPath = "";
        if (intent == null) {
            tempPath = "";
        } else {
            if (shareParams == null) {
                tempPath = "";
            } else {
                snsPlatformStr = intent.getStringExtra("snsPlatform");
                JSONObject snsPlatformJSONObj;
                try {
                    snsPlatformJSONObj = new JSONObject(snsPlatformStr);
                } catch (Exception e) {
                    snsPlatformJSONObj = new JSONObject();
                }
                JSONObject platformJSONObj = snsPlatformJSONObj
                        .optJSONObject(platform);
                if (platformJSONObj != null && platformJSONObj.has("snsImagePath")) {
                    tempPath = platformJSONObj.optString("snsImagePath");
                } else {
                    tempPath = "";
                }
            }
        }
        return tempPath;
    }

    /**
     * Copies one platform's entry from the extra into shareParams. It does nothing if shareParams
     * is null or the platform's entry is absent or not an object.
     */
    public final void applyPlatformParams(String platform) {
        Intent intent = this.getIntent();
        if (shareParams == null) {
            return;
        }
        String snsPlatformStr = intent.getStringExtra("snsPlatform");
        JSONObject snsPlatformJSONObj;
        try {
            snsPlatformJSONObj = new JSONObject(snsPlatformStr);
        } catch (Exception e) {
            snsPlatformJSONObj = new JSONObject();
        }
        if (snsPlatformJSONObj.optJSONObject(platform) == null)
            return;
        JSONObject platformJSONObj = snsPlatformJSONObj
                .optJSONObject(platform);

        // Image precedence: when printScreen is true, the bitmap cached under "view" is used and
        // the path and URL fields are ignored; otherwise snsImagePath is used, and only if that is
        // absent, snsImageUrl.
        boolean shouldPrintScreen = platformJSONObj.has("printScreen") ? platformJSONObj.optBoolean("printScreen")
                : false;
        if (shouldPrintScreen) {
            try {
                Bitmap shareImage = BitmapCache.bitmapCache
                        .get("view");
                // If the cache holds no bitmap under "view", the share goes out with no image, and
                // any exception from the lookup is swallowed.
                if (shareImage != null)
                    shareParams.params.put("viewToShare", shareImage);
            } catch (Exception e) {
            }
        } else if (platformJSONObj.has("snsImagePath")) {
            shareParams.setImagePath(platformJSONObj.optString("snsImagePath"));
        } else if (platformJSONObj.has("snsImageUrl")) {
            shareParams.setImageUrl(platformJSONObj.optString("snsImageUrl"));
            // Only for the SinaWeibo key, the image URL is also copied into "url"; a later snsURL
            // overwrites it.
            if ("SinaWeibo".equals(platform))
                shareParams.params.put("url",
                        platformJSONObj.optString("snsImageUrl"));
        }
        if (platformJSONObj.has("snsText")) {
            shareParams.params.put("text", platformJSONObj.optString("snsText"));
        }
        if (platformJSONObj.has("snsTitle"))
            shareParams.params.put("title", platformJSONObj.optString("snsTitle"));
        // snsURL fills both "url" and "titleUrl" with the same value, and it runs after the image
        // step, so it takes precedence.
        if (platformJSONObj.has("snsURL")) {
            shareParams.params.put("url", platformJSONObj.optString("snsURL"));
            shareParams.params.put("titleUrl", platformJSONObj.optString("snsURL"));
        }

        // A new callback is attached on every call. It holds this activity only weakly.
        shareParams.listener = new SNSActivity.ActivityShareCallback(SNSActivity.this);
    }

    /**
     * Holds the activity through a WeakReference so that a pending share result does not keep a
     * closed activity in memory. Every close is posted to the main looper and goes through
     * finishIfAlive.
     */
    public static final class ActivityShareCallback extends ShareBuilder.ShareCallback {
        public final WeakReference<Activity> activityRef;

        public ActivityShareCallback(Activity activity) {
            this.activityRef = new WeakReference<Activity>(activity);
        }

        /**
         * Finishes the activity if it is still alive and not already finishing.
         */
        public static void finishIfAlive(ActivityShareCallback callback) {
            // The reference may already be cleared, or the activity may already be finishing from
            // another path. The check ensures finish runs only on a live activity.
            final Activity activity = callback.activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }

        @Override
        public void onCancel(Platform platform, int i) {
            // Cancel posts a StatusEvent with code 0 and closes the activity for every platform,
            // whereas complete and error close it only for SinaWeibo.
            EventBus.getDefault().postSticky(
                    new SNSPlugin.StatusEvent(platform.getId(), 0));
            // 分享取消
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    finishIfAlive(ActivityShareCallback.this);
                }
            });
        }

        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            // A PlatformResultEvent with the platform id and -1 is posted for every platform. The
            // toast, the session refresh and the close happen only when the name matches
            // SinaWeibo, ignoring case.
            EventBus.getDefault()
                    .postSticky(new SNSPlugin.PlatformResultEvent(platform.getId(), -1));
            if (platform.getName().equalsIgnoreCase("SinaWeibo")) {
                // 分享成功
                final Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        SessionHelper.refresh();
                        ToastUtil.showToast("分享成功!");
                        finishIfAlive(ActivityShareCallback.this);
                    }
                });
            }
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            // Error posts a StatusEvent with code 1 for every platform; the failure toast and the
            // close are limited to SinaWeibo.
            EventBus.getDefault().postSticky(
                    new SNSPlugin.StatusEvent(platform.getId(), 1));
            if (platform.getName().equalsIgnoreCase("SinaWeibo")) {
                // 分享失败
                final Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        SessionHelper.refresh();
                        ToastUtil.showToast("分享失败!");
                        finishIfAlive(ActivityShareCallback.this);
                    }
                });
            }
        }
    }

    /**
     * Static entry point to buildImagePath, used from the anonymous download callback.
     */
    public static String getImagePathForRequest(SNSActivity activity, int requestCode) {
        return activity.buildImagePath(requestCode);
    }

    /**
     * Re-parses the extra into a new object, writes the path into that platform's entry, and sets
     * the image path on shareParams, returning true once both succeed. The parsed object is local,
     * so the intent extra itself is unchanged. It returns false when shareParams is null or the
     * put throws JSONException.
     */
    public static boolean attachImagePath(SNSActivity activity, String platformName, String shareImagePathName) {
        boolean ret = false;
        Intent intent = activity.getIntent();
        if (activity.shareParams != null) {
            String mStr = intent.getStringExtra("snsPlatform");
            JSONObject mJson;
            try {
                mJson = new JSONObject(mStr);
            } catch (Exception e) {
                mJson = new JSONObject();
            }
            JSONObject contentJSONObj = mJson.optJSONObject(platformName);
            try {
                contentJSONObj.put("snsImagePath", shareImagePathName);
                activity.shareParams.setImagePath(shareImagePathName);
                ret = true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Builds imagesDir/mobile/fixed-name. For example, mobile "m" with code 1001 gives
     * "<imagesDir>/m/LKLWechat.jpg". It returns "" when there is no user, the mobile is empty, or
     * the code matches neither chat code.
     */
    public final String buildImagePath(int requestCode) {
        UserInfo userInfo = AppManager.getInstance().userSession.userInfo;
        if (userInfo != null) {
            String mobile = userInfo.mobile;
            if (StringUtils2.isNotEmpty(mobile)) {
                if (requestCode == wechatRequestCode) {
                    return String.format("%s/%s/%s", BundlePaths.getInstance()
                            .getImagesDir(), mobile, "LKLWechat.jpg");
                }
                if (requestCode == wechatMomentsRequestCode) {
                    return String.format("%s/%s/%s", BundlePaths.getInstance()
                            .getImagesDir(), mobile, "LKLWechatMoments.jpg");
                }
            }
        }
        return "";
    }

    /**
     * The title is both the label shown and the routing key used by onItemClick.
     */
    public final class ShareItem {
        public String title;
        public int iconRes;
    }

    /**
     * Reads shareItems directly, so the count and the items always reflect the list built in
     * onCreate.
     */
    public final class ShareItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return shareItems.size();
        }

        @Override
        public Object getItem(int i) {
            return shareItems.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A view is built only when none is supplied; a recycled view is returned as is,
            // without rebinding its icon or title.
            if (view == null) {
                ShareItem shareItem = shareItems.get(i);
                int iconRes = shareItem.iconRes;
                String title = shareItem.title;
                LinearLayout itemLayout = new LinearLayout(SNSActivity.this);
                itemLayout.setOrientation(LinearLayout.VERTICAL);
                ImageView iconView = new ImageView(SNSActivity.this);
                // The same 5 dp value serves as the icon's padding, the icon's margins, and the
                // title's side and bottom margins.
                int padding = AppUtils.dpToPx(SNSActivity.this, 5);
                iconView.setPadding(padding, padding, padding, padding);
                iconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                LinearLayout.LayoutParams iconLayoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                iconLayoutParams.setMargins(padding, padding, padding, padding);
                iconLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                iconView.setLayoutParams(iconLayoutParams);
                // The icon is set as the view's background rather than its image, so it is drawn
                // across the view's full bounds, including the padding.
                iconView.setBackgroundResource(iconRes);
                itemLayout.addView(iconView);
                TextView titleView = new TextView(SNSActivity.this);
                titleView.setTextColor(ContextCompat.getColor(SNSActivity.this, R.color.black));
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                titleView.setSingleLine();
                titleView.setIncludeFontPadding(false);
                LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                titleLayoutParams.setMargins(padding, 0, padding, padding);
                titleLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                // A weight of 1 lets the title take any spare vertical space left in the item
                // after the icon.
                titleLayoutParams.weight = 1;
                titleView.setLayoutParams(titleLayoutParams);
                titleView.setText(title);
                itemLayout.addView(titleView);

                view = itemLayout;
            }
            return view;
        }
    }

}
