/*
 * Bottom share sheet that reads a per-platform JSON config from the "snsPlatform" extra. onCreate
 * adds a SinaWeibo item if that key is configured, Wechat and WechatMoments only if their app
 * package is installed and their keys are present, and QQ the same way. It always adds a copy-link
 * item last. Items are shown in a one-row grid on a panel over a semi-transparent mask. A tap
 * posts a sticky PlatformResultEvent and then dispatches on the item's display name. Weibo and QQ
 * load their entry into ShareHelper and share, while the two Wechat targets either share directly
 * or first fetch a remote image through ShareRequest. Each helper parses the extra again; a
 * missing or malformed extra becomes an empty object.
 */
package com.fenvetix.platform.sns;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvetix.foundation.http.ResponseType;
import com.fenvetix.foundation.share.ShareHelper;
import com.fenvetix.foundation.util.DensityUtils;
import com.fenvetix.foundation.util.StringUtils;
import com.fenvetix.foundation.util.ToastUtils;
import com.fenvetix.foundation.util.UpgradeSettings;
import com.fenvetix.platform.ColorIds;
import com.fenvetix.platform.DrawableIds;
import com.fenvetix.platform.bean.User;
import com.fenvetix.platform.common.ApplicationEx;
import com.fenvetix.platform.common.PathManager;
import com.fenvetix.android.cordova.cordovaplugin.SNSPlugin.PlatformResultEvent;
import com.fenvetix.platform.http.ShareRequest;

import java.util.List;
import java.util.Vector;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class SNSActivity extends ActionBarActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private Animation hideAnimation;
    private LinearLayout panelLayout;
    private Animation showAnimation;
    private FrameLayout maskLayout;

    private Intent intent;
    private ShareHelper shareHelper;
    Context context;
    
    /**
     * The two request codes tell the Wechat and Moments paths apart in handleShareRequest and
     * getImageSavePath, and they are passed to ShareResultCallback.
     */
    int wechatRequestCode = 1001;
    int momentsRequestCode = 1000;
    private final int typeFirst = 1;
    private final int typeSecond = 2;
    Handler handler;

    /**
     * List order is grid order. Each item's index is set from the size before it is added, so
     * index equals its grid position.
     */
    List platforms = new Vector<PlatformItem>();
    
	public SNSActivity(){
		super();
		handler = new Handler(new ShareHandlerCallback(this));
	}

	// 按用户目录生成分享图片的保存路径
	String getImageSavePath(int requestCode) {
		// Stays "" when there is no user, the userId is empty, or requestCode matches neither
		// code. For example, wechatRequestCode gives root dir, then userId, then the Wechat file
		// name, joined by slashes.
		String path = "";
		User user = ApplicationEx.getInstance().session.user;
		if (user != null) {
			String userId = user.userId;
			if (StringUtils.isNotEmpty(userId)) {
				if (requestCode == wechatRequestCode) {
					path = String.format("%s/%s/%s", PathManager.getInstance().getRootDir(), userId, "LKLWechat.jpg");
				}
				else if (requestCode == momentsRequestCode) {
					path = String.format("%s/%s/%s", PathManager.getInstance().getRootDir(), userId, "LKLWechatMoments.jpg");
				}
			}
		}
		return path;
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(this.Q_().a()!=null){
            this.Q_().a().c();
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        intent = getIntent();
        context = this;

        // With no intent the list stays empty and the grid gets zero columns.
        if (intent != null) {
        	String snsPlatformJson = intent.getStringExtra("snsPlatform");
        	JSONObject snsConfig;
			try {
				// A null or unparsable extra throws here and becomes an empty object, so no
				// optional platform appears and only copy-link is added.
				snsConfig = new JSONObject(snsPlatformJson);
			} catch (Exception e) {
				snsConfig = new JSONObject();
			}
			System.out.println(snsPlatformJson);
            if (snsConfig.has("SinaWeibo")) {
                PlatformItem item = new PlatformItem();
                item.name = "新浪微博";
                item.iconRes = DrawableIds.logo_sinaweibo;
                item.index = platforms.size();
                platforms.add(item);
            }
            UpgradeSettings.init(this);
            // The install check gates both Wechat items; a config key without the app installed
            // adds nothing.
            if (UpgradeSettings.isAppInstalled(this, "com.tencent.mm")) {

                if (snsConfig.has("Wechat")) {
                    PlatformItem item = new PlatformItem();
                    item.name = "微信好友";
                    item.iconRes = DrawableIds.logo_wechat;
                    item.index = platforms.size();
                    platforms.add(item);
                }
                if (snsConfig.has("WechatMoments")) {
                    PlatformItem item = new PlatformItem();
                    item.name = "微信朋友圈";
                    item.iconRes = DrawableIds.logo_wechatmoments;
                    item.index = platforms.size();
                    platforms.add(item);
                }
            }
            UpgradeSettings.init(this);
            if (UpgradeSettings.isAppInstalled(this, "com.tencent.mobileqq")) {
                if (snsConfig.has("QQ")) {
                    PlatformItem item = new PlatformItem();
                    item.name = "QQ好友";
                    item.iconRes = DrawableIds.logo_qq;
                    item.index = platforms.size();
                    platforms.add(item);
                }
            }
        	// Added unconditionally, so whenever an intent exists the sheet shows at least this
        	// item.
        	PlatformItem item = new PlatformItem();
            item.name = "复制链接";
            item.iconRes = DrawableIds.logo_copy;
            item.index = platforms.size();
            platforms.add(item);
        }
        
        maskLayout = new FrameLayout(this);
        maskLayout.setOnClickListener(this);
        maskLayout.setBackgroundResource(ColorIds.semitransparent_color);
        panelLayout = new ShareSheetLayout(this,this);
        panelLayout.setOrientation(LinearLayout.VERTICAL);

        panelLayout.setBackgroundResource(ColorIds.white);

        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: the panel spans the full width, is as tall
        // as its content, and sits at the bottom of the mask.
        FrameLayout.LayoutParams pParams = new FrameLayout.LayoutParams(-1,-2);
        pParams.gravity = Gravity.BOTTOM;
        panelLayout.setLayoutParams(pParams);

        maskLayout.addView(panelLayout);

        TextView textView = new TextView(this);
        ViewGroup.LayoutParams tp = new ViewGroup.LayoutParams(-2,-2);
        textView.setLayoutParams(tp);

        // The size is given in pixels converted from 5 dp, so it scales with screen density.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dip2px(context, 5));
        textView.setTextColor(Color.parseColor("#61C7EB"));
        textView.setText("分享至");
        textView.setPadding(0, DensityUtils.dip2px(this, 10), 0, DensityUtils.dip2px(this, 10));

        LinearLayout.LayoutParams pp = new LinearLayout.LayoutParams(-2,-2);
        pp.gravity = Gravity.CENTER_HORIZONTAL;
        textView.setLayoutParams(pp);

        panelLayout.addView(textView);

        GridView gridView = new GridView(this);
        gridView.setBackgroundResource(ColorIds.white);

        LinearLayout.LayoutParams gp = new LinearLayout.LayoutParams(-1,-2);
        gridView.setPadding(0, DensityUtils.dip2px(this,10), 0, DensityUtils.dip2px(this,10));

        gridView.setLayoutParams(gp);
        panelLayout.addView(gridView);

        gridView.setAdapter(new PlatformAdapter());
        gridView.setOnItemClickListener(this);
        // Column count equals item count, so every item sits in one row; for example, 3 items give
        // 3 columns.
        gridView.setNumColumns(platforms.size());
        gridView.setSelector(ColorIds.transparent);

        setContentView(maskLayout);

        // Moves from one panel-height below its place (Y 1.0 relative to itself) to 0 over 300 ms,
        // sliding the panel up into view. hideAnimation runs the reverse.
        showAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                                               0.0f,
                                               Animation.RELATIVE_TO_SELF,
                                               0.0f,
                                               Animation.RELATIVE_TO_SELF,
                                               1.0f,
                                               Animation.RELATIVE_TO_SELF,
                                               0.0f);
        showAnimation.setDuration(300L);

        hideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                                               0.0f,
                                               Animation.RELATIVE_TO_SELF,
                                               0.0f,
                                               Animation.RELATIVE_TO_SELF,
                                               0.0f,
                                               Animation.RELATIVE_TO_SELF,
                                               1.0f);
        hideAnimation.setDuration(300L);

        panelLayout.clearAnimation();
        panelLayout.startAnimation(showAnimation);
        shareHelper = new ShareHelper(this);
    }

    @Override
    public void finish() {
        panelLayout.clearAnimation();
        // The slide-down is started on the panel before super.finish closes the activity.
        panelLayout.startAnimation(hideAnimation);
        super.finish();
    }

    @Override
    public void onClick(View v) {
        // Only a tap on the mask view itself closes the sheet.
        if (v.equals(maskLayout)) {
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
    	// Every tap posts a sticky (0, 0) first. Copy-link then posts (0, -1), and because
    	// EventBus keeps the latest sticky event per class, that one replaces it.
    	EventBus.getDefault().postSticky(new PlatformResultEvent(0, 0));
        // Dispatch uses the display name, so these labels must match the names assigned in
        // onCreate exactly.
        switch (((PlatformItem)platforms.get(position)).name) {
            case "新浪微博":
                applyPlatformData("SinaWeibo");
                // These flags are set on the shared helper, so they persist for any later share
                // from this activity.
                shareHelper.silent = true;
                shareHelper.disableSso = true;
                shareHelper.setPlatform("SinaWeibo");
                shareHelper.share();
                break ;
            case "微信好友":
                this.handleShareRequest(wechatRequestCode);
                break ;
            case "微信朋友圈":
                this.handleShareRequest(momentsRequestCode);
                break ;
            case "QQ好友":
                applyPlatformData("QQ");
                shareHelper.setPlatform("QQ");
                shareHelper.share();
                // Only QQ finishes right after sharing here; the Weibo branch leaves the sheet
                // open.
                this.finish();
                break ;
            case "复制链接":
            	EventBus.getDefault().postSticky(new PlatformResultEvent(0, -1));
                ClipboardManager cp = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
                // getShareContent returns "" when there is no Clipboard entry or it has no
                // content, so an empty string is copied in that case.
                cp.setText(this.getShareContent("Clipboard").trim());
                ToastUtils.show(this, "链接已经复制到剪切板", 0);
                finish();
                break ;
            default:
                break ;
        }
    }
    /**
     * Copies one platform's settings from the extra into shareHelper. It does nothing when there
     * is no intent or helper, or when the platform's entry is absent or not an object.
     */
    private void applyPlatformData(String platform) {
        String snsPlatformJson;
        JSONObject object;
        if (intent == null || shareHelper == null)
            return;
        // Order of image choice: if printScreen is present and true, the "view" bytes are decoded
        // into a bitmap. If it is present and false, or absent, snsImagePath wins over
        // snsImageUrl. For example, {"printScreen":false,"snsImageUrl":"u"} puts "u" under
        // imageUrl.
        snsPlatformJson = intent.getStringExtra("snsPlatform");
    	JSONObject snsConfig;
		try {
			snsConfig = new JSONObject(snsPlatformJson);
		} catch (Exception e) {
			snsConfig = new JSONObject();
		}
        if (snsConfig.optJSONObject(platform) != null) {
            object = snsConfig.optJSONObject(platform);
            if (object.has("printScreen")) {
                if (object.optBoolean("printScreen")) {
                    try {
                        byte[] viewBytes = intent.getByteArrayExtra("view");
                        // A missing "view" extra makes viewBytes null and length throws. The catch
                        // swallows it, so the share goes ahead with no captured image.
                        Bitmap bitmap = BitmapFactory.decodeByteArray(viewBytes, 0, viewBytes.length);
                        if (bitmap != null) {
                            shareHelper.params.put("viewToShare", bitmap);
                        }
                    } catch (Exception ex){
                    }
                }
                else {
                    if (object.has("snsImagePath")) {
                        shareHelper.setImagePath(object.optString("snsImagePath"));
                    }
                    else if (object.has("snsImageUrl")) {
                        String imageUrl = object.optString("snsImageUrl");
                        // An empty URL is not put into params, so no image URL is set for the
                        // share.
                        if (!TextUtils.isEmpty(imageUrl)) {
                            shareHelper.params.put("imageUrl", imageUrl);
                        }
                    }
                }
            }
            else if (object.has("snsImagePath")) {
                shareHelper.setImagePath(object.optString("snsImagePath"));
            }
            else if (object.has("snsImageUrl")) {
                String imageUrl = object.optString("snsImageUrl");
                if (!TextUtils.isEmpty(imageUrl)) {
                    shareHelper.params.put("imageUrl", imageUrl);
                }
            }
            if (object.has("snsText")) {
                shareHelper.params.put("text",object.optString("snsText"));
            }
            if (object.has("snsTitle")) {
                shareHelper.params.put("title",object.optString("snsTitle"));
            }
            if (object.has("snsURL")) {
                shareHelper.params.put("url",object.optString("snsURL"));
                // The same URL is stored under both url and titleUrl.
                shareHelper.params.put("titleUrl",object.optString("snsURL"));
            }
            // The callback is attached only when the platform's entry exists.
            shareHelper.callback = new ShareListener(this);
        }
    }
	private String getShareContent(String platform){
		String content = "";
        if (intent == null || shareHelper == null)
            return content;
        String snsPlatformJson = intent.getStringExtra("snsPlatform");
    	JSONObject snsConfig;
		try {
			snsConfig = new JSONObject(snsPlatformJson);
		} catch (Exception e) {
			snsConfig = new JSONObject();
		}
	    JSONObject object = snsConfig.optJSONObject(platform);
	    if (object != null) {
	        // optString gives "" when content is absent.
	        content = object.optString("content");
	    }
	    return content;
	}
    private void handleShareRequest(int requestCode){
		String imagePath;
		String imageUrl;
		// A local path takes precedence. Otherwise a non-empty URL starts an async fetch and
		// leaves the activity open; with neither, a share without an image runs and the activity
		// finishes. For example, a Wechat entry of {"snsImageUrl":"u"} calls startImageShare(1001,
		// "u").
		if (requestCode == wechatRequestCode) {
			imagePath = getImagePath("Wechat");
			if (imagePath.equals("")) {
				imageUrl = this.getImageUrl("Wechat");
				if (imageUrl.equals("")) {
					this.shareToWechat();
					this.finish();
				}
				else {
					this.startImageShare(requestCode,imageUrl);
				}
			}
			else {
				// With a local path present, applyPlatformData inside shareToWechat passes it to
				// the helper through setImagePath.
				this.shareToWechat();
				this.finish();
			}

		}
		else if(requestCode == momentsRequestCode) {
			imagePath = getImagePath("WechatMoments");
			if (imagePath.equals("")) {
				imageUrl = this.getImageUrl("WechatMoments");
				if (imageUrl.equals("")) {
					this.shareToMoments();
					this.finish();
				}
				else {
					this.startImageShare(requestCode,imageUrl);
				}
			}
			else {
				this.shareToMoments();
				this.finish();
			}
		}

	}
	 final void shareToMoments() {
        // The entry is loaded before the platform is set and the share starts, so params are in
        // place when share runs.
        this.applyPlatformData("WechatMoments");
        shareHelper.setPlatform("WechatMoments");
        shareHelper.share();
    }
	 final void shareToWechat() {
        this.applyPlatformData("Wechat");
        shareHelper.setPlatform("Wechat");
        shareHelper.share();
    }
	boolean setImagePath(String platform, String imagePath) {
		boolean success = true;
		// Returns false when there is no intent or helper. Otherwise, once the put succeeds, the
		// path is handed to shareHelper and true is returned.
		if (intent == null || shareHelper == null) {
			success = false;
		}
		else {
			String snsPlatformJson = intent.getStringExtra("snsPlatform");
	    	JSONObject snsConfig;
			try {
				snsConfig = new JSONObject(snsPlatformJson);
			} catch (Exception e) {
				snsConfig = new JSONObject();
			}
		    JSONObject platformConfig = snsConfig.optJSONObject(platform);
		    try {
				platformConfig.put("snsImagePath", imagePath);
				// The helper gets the path directly, independent of the intent extra.
				shareHelper.setImagePath(imagePath);
				success = true;
			} catch (JSONException e) {
				e.printStackTrace();
				success = false;
			}
		}
		return success;
	}

	/**
	 * "" means no local image. It is returned when there is no intent or helper, or when
	 * snsImagePath is absent (or the platform's entry is not an object).
	 */
	private String getImagePath(String platform) {
		String imagePath = "";
		if (intent == null || shareHelper == null) {
		}
		else {
			String snsPlatformJson = intent.getStringExtra("snsPlatform");
	    	JSONObject snsConfig;
			try {
				snsConfig = new JSONObject(snsPlatformJson);
			} catch (Exception e) {
				snsConfig = new JSONObject();
			}
		    JSONObject platformConfig = snsConfig.optJSONObject(platform);
		    if(platformConfig != null && platformConfig.has("snsImagePath")){
		    	imagePath = platformConfig.optString("snsImagePath");
		    }else{
		    	imagePath = "";
		    }
		}
		return imagePath;
	}
	/**
	 * Same lookup as getImagePath, but for snsImageUrl; "" means no remote image.
	 */
	private String getImageUrl(String platform) {
		String imageUrl = "";
		if (intent == null || shareHelper == null) {
		}
		else {
			String snsPlatformJson = intent.getStringExtra("snsPlatform");
	    	JSONObject snsConfig;
			try {
				snsConfig = new JSONObject(snsPlatformJson);
			} catch (Exception e) {
				snsConfig = new JSONObject();
			}
		    JSONObject platformConfig = snsConfig.optJSONObject(platform);
		    if(platformConfig != null && platformConfig.has("snsImageUrl")){
		    	imageUrl = platformConfig.optString("snsImageUrl");
		    }else{
		    	imageUrl = "";
		    }
		}
		return imageUrl;
	}
    private void startImageShare(int requestCode, String url) {
		ShareRequest shareRequest = com.fenvetix.platform.http.ShareRequest.create(null, null, 1);
		// The response is requested as raw data and the URL is posted to with no body.
		shareRequest.setResponseType(ResponseType.DATA);
		shareRequest.post(url, null);
		// requestCode goes to ShareResultCallback along with this activity; unlike the other
		// branches, the activity is not finished here.
		shareRequest.execute(new ShareResultCallback(this, requestCode));
	}

}
