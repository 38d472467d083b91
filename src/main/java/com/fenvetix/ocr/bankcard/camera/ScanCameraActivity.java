/*
 * Runs a full-screen landscape camera screen that feeds live preview frames to a native bank-card
 * recognizer and hands the result to another screen through an intent. surfaceCreated opens the
 * camera and calls setupPreview, which picks a preview size, sets the recognition region once,
 * adds the edge overlay and makes this activity the preview callback; a timer keeps re-triggering
 * autofocus. onPreviewFrame recognizes every second frame, re-reads the license mode, lights the
 * four guide edges, and when all edges are found and the license passes it starts the resultAction
 * intent with the digits. The manual path, takePicture then pictureCallback, saves the last
 * preview frame as a JPEG and sends its path and crop box instead. cardApi is created in onResume
 * and uninitialized on a successful scan, and resultReceiver closes the screen when the
 * showResultAction broadcast arrives.
 */
package com.fenvetix.ocr.bankcard.camera;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.PreviewCallback;
import android.hardware.Camera.ShutterCallback;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dalbelia.bankcard.BankCardAPI;
import com.dalbelia.bankcard.lisence.DeviceFP;

import app.util2.StringUtils2;
import com.fenvetix.library.util.CardNumberUtil;
import app.card.scan.camera.widget.BackClickListener;
import app.card.scan.camera.widget.CaptureClickListener;
import app.card.scan.camera.widget.FlashClickListener;
import app.card.scan.camera.widget.LineOverlayView;
import com.fenvetix.foundation.util.ImageUtils;
import com.dalbelia.bankcard.lisence.LicenseChecker;
import com.dalbelia.bankcard.lisence.LicenseKeyBuilder;
import com.dalbelia.bankcard.lisence.LicenseParser;
import com.dalbelia.bankcard.lisence.LicenseFiles;
import app.license2.LicenseInfo;
import com.dalbelia.bankcard.lisence.LicenseMatcher;
import app.license2.LicenseStore;
import app.license2.SqlHelper;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class ScanCameraActivity extends Activity implements SurfaceHolder.Callback,PreviewCallback {
	
	/**
	 * Evaluated once when the class loads; saveBitmap writes captured images under this folder.
	 */
	public static final String PHOTO_DIR = Environment.getExternalStorageDirectory().toString()+"/DCIM/Camera/";
	/**
	 * resultAction is the intent action used for both the recognition result and the captured
	 * picture; returnAction is only forwarded as an extra.
	 */
	public String returnAction,resultAction;
	public String copyrightInfo;
	public CardNumberUtil cardUtil;
	public Camera camera;
	public SurfaceView previewSurface;
	public SurfaceHolder surfaceHolder;
	public RelativeLayout cameraContainer;
	public ImageView helpImage, cardOverlay;
	public ImageButton backButton,shutterButton, flashButton;
	/**
	 * previewWidth and previewHeight stay 0 until setupPreview runs, and pictureCallback divides
	 * by previewWidth, so a capture must follow setupPreview.
	 */
	public int previewWidth = 0, previewHeight = 0, screenWidth,screenHeight;
	public LineOverlayView lineOverlayView;
	public BankCardAPI cardApi;
	public Bitmap decodeFile;
	public ToneGenerator toneGenerator;
	/**
	 * Holds the most recent NV21 preview frame; pictureCallback converts this buffer rather than
	 * the JPEG bytes it receives, then clears it.
	 */
	public byte[] frameData;
	public Vibrator vibrator;
	public String deviceCode;
	/**
	 * Keeps the region setup and overlay creation in setupPreview to one run per instance; without
	 * it each surfaceChanged refocus would add another overlay view.
	 */
	public boolean roiInitialized = false;
	/**
	 * True only for an exact 4:3 screen, e.g. 1024x768 gives 1024*3 = 768*4 = 3072; 1280x720 stays
	 * false.
	 */
	public boolean is4x3;
	/**
	 * Periodic autofocus task; onStop and surfaceDestroyed cancel it and set it to null so
	 * surfaceCreated can build a fresh one.
	 */
	public TimerTask focusTask;
	/**
	 * Broadcast action listened for by resultReceiver; receiving it finishes this screen.
	 */
	public String showResultAction = "showresylt";
	public LicenseChecker sdkHelper;
	
	
	
	/**
	 * Collects the formatted card number and is sent as the "data" extra in JSON form.
	 */
	public JSONObject resultJson = new JSONObject();
	
	/**
	 * Sets up the window, reads the launch extras, sizes every control from the screen size, and
	 * registers the surface callback and the close broadcast; the camera itself is opened later in
	 * surfaceCreated.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// 保持屏幕打开
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// The layout and every view are looked up by resource name at runtime, so these names must
		// exist in the host package's resources.
		int resID = getResources().getIdentifier("activity_scan_camera", "layout", getPackageName());
		setContentView(resID);
		
		sdkHelper = new LicenseChecker(getApplicationContext());
		cardUtil = new CardNumberUtil();
		Intent intent = getIntent();
		@SuppressWarnings("unused")
		int Wtapp = intent.getIntExtra("WTAPP", -1);
		@SuppressWarnings("unused")
		String action = intent.getStringExtra("Action");
		deviceCode = intent.getStringExtra("devCode");
		returnAction = intent.getStringExtra("ReturnAciton");
		String resultActionExtra = intent.getStringExtra("ResultAciton");
		// An empty or missing result action keeps the field's current value, which is null on a
		// fresh instance. The extra keys are matched exactly as spelled here.
		if(resultActionExtra != null && resultActionExtra.equals(""))
		{
			resultActionExtra = resultAction;
		}else if(resultActionExtra == null){
			resultActionExtra = resultAction;
		}
		resultAction = resultActionExtra;
		
		copyrightInfo = intent.getStringExtra("CopyrightInfo");
		@SuppressWarnings("unused")
		String sn = intent.getStringExtra("sn");
		previewSurface = (SurfaceView) findViewById(getResources().getIdentifier("surfaceViwe","id",getPackageName()));
		cameraContainer = (RelativeLayout) findViewById(getResources().getIdentifier("re_c", "id", getPackageName()));
		helpImage = (ImageView) findViewById(getResources().getIdentifier("help_word", "id", getPackageName()));
		backButton = (ImageButton) findViewById(getResources().getIdentifier("back_camera", "id", getPackageName()));
		flashButton = (ImageButton) findViewById(getResources().getIdentifier("flash_camera", "id", getPackageName()));
		shutterButton = (ImageButton) findViewById(getResources().getIdentifier("tackPic_btn", "id", getPackageName()));
		
		cardOverlay = sdkHelper.createCopyrightView(deviceCode,copyrightInfo);
		
		DisplayMetrics dm = new DisplayMetrics();
		// 获取屏幕信息
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// 屏幕的宽和高
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;

		// Integer cross-multiplication avoids floating-point error in the aspect test.
		if (screenWidth * 3 == screenHeight * 4) {
			is4x3 = true;
		}

		double scale = 0.066796875;
		// Buttons are square and scale with screen width; a 1280-wide screen gives 1280 *
		// 0.066796875 = 85.5, so 85 px.
		int buttonW = (int) (screenWidth * scale);
		int buttonH = buttonW * 1;

		// h is the height used for the card guide: three quarters of the screen on 4:3 screens,
		// the full height otherwise.
		int h = 0;
		if (is4x3 == true) {
			h = (int) (screenHeight * 0.75);
		} else {
			h = screenHeight;
		}

		RelativeLayout.LayoutParams backParams = StringUtils2.createLayoutParams(buttonW, buttonH,
				RelativeLayout.ALIGN_PARENT_LEFT, -1);
		backParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);

		double rightOffset = 0.8;
		// Centers the back button in the left strip between the screen edge and a guide frame h *
		// 0.8 * 1.585 wide. On 1280x720: frame 912.96, strip (1280 - 912.96) / 2 = 183.52, minus
		// 85 = 98.52, halved to a 49 px margin.
		double backLeftMargin = ((screenWidth - h * rightOffset * 1.585) / 2.0 - buttonH) / 2.0;
		// On a 720-high screen this gives 75 px.
		double bottomMargin = screenHeight * 0.10486111111111111;
		backParams.leftMargin = (int) (backLeftMargin);
		backParams.bottomMargin = (int) bottomMargin;
		backButton.setLayoutParams(backParams);

		RelativeLayout.LayoutParams flashParams = StringUtils2.createLayoutParams(buttonW, buttonH,
				RelativeLayout.ALIGN_PARENT_LEFT, -1);
		flashParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);

		if (is4x3 == true) {
			// Recomputes h with the same rule, so the value is unchanged from above and the flash
			// button mirrors the back button vertically.
			h = (int) (screenHeight * 0.75);
		} else {
			h = screenHeight;
		}
		double flashLeftMargin = ((screenWidth - h * rightOffset * 1.585) / 2.0 - buttonH) / 2.0;
		double topMargin = screenHeight * 0.10486111111111111;

		flashParams.leftMargin = (int) flashLeftMargin;
		flashParams.topMargin = (int) topMargin;
		flashButton.setLayoutParams(flashParams);

		// Help text width scales with the screen: 1280 wide gives 607 px, and 607 * 0.0518… gives
		// 31 px high.
		int helpImageW = (int) (screenWidth * 0.474609375);
		double helpImageScale = 0.05185185185185185;
		int helpImageH = (int) (helpImageW * helpImageScale);
		RelativeLayout.LayoutParams helpParams = StringUtils2.createLayoutParams(helpImageW,
				helpImageH, RelativeLayout.CENTER_HORIZONTAL, -1);
		helpParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
		helpImage.setLayoutParams(helpParams);

		int cardOverlayW = (int) (screenWidth * 0.33046875);
		double cardOverlayScale = 0.0673758865248227;
		int cardOverlayH = (int) (cardOverlayW * cardOverlayScale);

		RelativeLayout.LayoutParams overlayParams = StringUtils2.createLayoutParams(cardOverlayW,
				cardOverlayH, RelativeLayout.CENTER_HORIZONTAL, -1);
		overlayParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
		if (is4x3 == true) {
			// Bottom margin is based on the help image height; on a 1280x720 screen with a 31 px
			// image, 720 / 20 - 15 = 21 px.
			overlayParams.bottomMargin = screenHeight / 10 - helpImageH / 2;
		} else {
			overlayParams.bottomMargin = screenHeight / 20 - helpImageH / 2;
		}
		cardOverlay.setLayoutParams(overlayParams);

		int shutterW = (int) (screenWidth * 0.105859375);
		RelativeLayout.LayoutParams shutterParams = StringUtils2.createLayoutParams(shutterW, shutterW * 1,
				RelativeLayout.CENTER_VERTICAL, -1);
		shutterParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
		// Centers the shutter button in the right strip beside the guide frame, using the same
		// strip rule as the left buttons.
		shutterParams.rightMargin = (int) (((screenWidth - h * 1.58577 * 0.8) / 2.0 - shutterW) / 2.0);
		shutterButton.setLayoutParams(shutterParams);
		// The shutter starts hidden; onRestart hides it again if it became visible.
		shutterButton.setVisibility(View.GONE);

		surfaceHolder = previewSurface.getHolder();
		surfaceHolder.addCallback(this);
		// Push-buffer surfaces are required by older Android versions for camera preview and are
		// ignored on newer ones.
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		backButton.setOnClickListener(new BackClickListener(this));
		flashButton.setOnClickListener(new FlashClickListener(this));
		//拍照按钮
		shutterButton.setOnClickListener(new CaptureClickListener(this));
		// 广播注册
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(showResultAction);
		// The receiver is registered here, so the close broadcast only works while this activity
		// exists.
		registerReceiver(resultReceiver, intentFilter);
	}
	
	/**
	 * Back releases the camera before finishing, so the device is free for the next screen; the
	 * key is still passed to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			try {
				if (camera != null) {
					camera.setPreviewCallback(null);
					camera.stopPreview();
					camera.release();
					camera = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			finish();
		}

		return super.onKeyDown(keyCode, event);

	}

	
	/**
	 * frameCounter alternates so recognition runs on every second frame; missCounter counts frames
	 * where not all four edges were seen and wraps back to 0 at 5.
	 */
	public int frameCounter = 0, missCounter = 0;
	
	/**
	 * Stores the frame, and on every second frame runs the recognizer, rechecks the license to
	 * decide whether the digits may be released, updates the edge overlay, and on a clean result
	 * vibrates, stops the preview and starts the result intent.
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		String rets[] = new String[3];
		frameData = data;
		Camera.Parameters params = camera.getParameters();
		// The recognizer fills these as left, top, right and bottom edge flags, where 1 means that
		// edge of the card was found.
		int[] points = new int[] { 0, 0, 0, 0 };
		// 每两帧识别一次
		frameCounter++;
		if(frameCounter == 2){
		frameCounter = 0;
		int picR[] = new int[1];
		int nRet = 0;
			// Output buffers the recognizer fills: image pixels sent on as PicR and up to 30 card
			// characters.
			int image_rgb[] = new int[1600 * 20];
			char[] cardstringR = new char[30];
			// 授权模块中预置的devCode优先
			String devCode = sdkHelper.presetDevCode != null ? sdkHelper.presetDevCode : deviceCode;
			// rets[0] holds the recognizer return code, rets[1] the digits only once the license
			// passes, and rets[2] a license error code. Recognition goes through the checker's API
			// instance, while cardApi handles the region and uninit.
			rets[0] = String.valueOf(sdkHelper.bankCardApi.RecognizeNV21(data, params.getPreviewSize().width, params.getPreviewSize().height, points, cardstringR, 30, picR, image_rgb));
			// 读取授权模式文件,本地不存在时从assets读取
			String authModeText;
			// The mode file is read again on every recognized frame; both folders are created
			// first, and a missing file or any read error leaves the text null so the bundled
			// asset copy is used.
			try {
				File rootDir = new File(sdkHelper.rootDir);
				if (!rootDir.exists()) {
					rootDir.mkdirs();
				}
				File authDir = new File(sdkHelper.authDir);
				if (!authDir.exists()) {
					authDir.mkdirs();
				}
				if (new File(sdkHelper.authDir + "authmode.lsc").exists()) {
					FileInputStream stream = new FileInputStream(sdkHelper.authDir + "authmode.lsc");
					// available() is taken as the whole file size for a single read.
					byte[] bytes = new byte[stream.available()];
					stream.read(bytes);
					stream.close();
					authModeText = new String(bytes);
				} else {
					authModeText = null;
				}
			} catch (Exception e) {
				authModeText = null;
			}
			if (authModeText == null) {
				authModeText = sdkHelper.readAsset(sdkHelper.context.getAssets(), "authmode.lsc");
			}
			sdkHelper.authMode = new LicenseParser().parse(authModeText);
			// modeCheck is 0 when key "14" is absent and the config is disabled; otherwise the
			// checker's result decides. Only a 0 here lets the bound branch release digits.
			int modeCheck = !sdkHelper.authMode.hasKey("14") && !sdkHelper.authConfig.enabled ? 0 : sdkHelper.authMode.checkKey("14", sdkHelper.authConfig.mode);
			// Three outcomes: a mode bound to the app identity is verified against package, label
			// and company; any other non-empty mode uses the device license; null or empty mode
			// reports -10401.
			if (authModeText != null && sdkHelper.authMode.isBound("14")) {
				// 按包名、应用名和公司名校验授权
				String packageName = sdkHelper.context.getPackageName();
				PackageInfo info = null;
				try {
					info = sdkHelper.context.getPackageManager().getPackageInfo(sdkHelper.context.getPackageName(), 0);
				} catch (PackageManager.NameNotFoundException e) {
				}
				String appLabel = info.applicationInfo.loadLabel(sdkHelper.context.getPackageManager()).toString();
				String companyName;
				try {
					int identifier = sdkHelper.context.getResources().getIdentifier("company_name", "string", sdkHelper.context.getPackageName());
					companyName = sdkHelper.context.getResources().getString(identifier);
				} catch (Resources.NotFoundException e) {
					e.printStackTrace();
					// A fixed fallback name is used when the company_name string resource is
					// missing.
					companyName = "示例科技有限公司";
				}
				if (appLabel != null && companyName != null) {
					// A verify code of 0 means the app identity was accepted.
					sdkHelper.verifyResult.code = sdkHelper.authMode.verify("14", devCode, packageName, appLabel, companyName);
					if (sdkHelper.verifyResult.code == 0 && modeCheck == 0) {
						// All 30 characters are appended, including the zero characters left in
						// unused slots, so rets[1] is always 30 characters long.
						for (int n = 0; n < 30; n++) {
							if (n == 0) {
								rets[1] = String.valueOf(cardstringR[n]);
							} else {
								rets[1] = String.valueOf(rets[1]) + cardstringR[n];
							}
						}
					}
					int verifyCode = sdkHelper.verifyResult.code;
					// Any nonzero code lands in rets[2], which turns a full-edge frame into an
					// error toast instead of a result.
					if (verifyCode != 0) {
						rets[2] = String.valueOf(verifyCode);
					}
				}
			} else if (authModeText != null && !authModeText.equals("")) {
				// 按设备校验授权文件
				String licenseKey = new LicenseKeyBuilder().build("1.0", sdkHelper.deviceId, sdkHelper.appKey);
				String[] licenseFields = { "", "", "", "" };
				DeviceFP fp = new DeviceFP();
				@SuppressWarnings("unused")
				TelephonyManager telephonyManager = (TelephonyManager) sdkHelper.context.getSystemService("phone");
				LicenseFiles licenseFiles = new LicenseFiles(sdkHelper.context);
				String licensePath = licenseFiles.getPath("14");
				File storageDir = Environment.getExternalStorageState().equals("mounted") ? Environment.getExternalStorageDirectory() : null;
				String legacyPath = storageDir.toString() + "/AndroidWT/bankcard.lsc";
				File licenseFile = new File(licensePath);
				File legacyFile = new File(legacyPath);
				LicenseMatcher matcher = new LicenseMatcher();
				boolean licensed;
				if (licenseFile.exists() || legacyFile.exists() || !legacyFile.exists()) {
					// Sources are tried in order: the license file at licensePath, then the
					// old_lsc database record, then LicenseStore keyed by device id.
					if (licenseFile.exists()) {
						try {
							licenseFields = licenseFiles.read(licensePath);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Fields 1 and 2 hold the primary pair; field 3 holds the device id it was
						// issued for.
						licensed = matcher.matches(licenseFields[2], licenseKey, licenseFields[1]);
						String fpValue = fp.a;
						// When the fingerprint is empty (null, a single space, or the text
						// "null"), the device id must equal field 3, which is then copied into the
						// fingerprint; otherwise the license is rejected.
						if (fpValue == null || fpValue.equals(" ") || fp.a.equals("null")) {
							if (sdkHelper.deviceId.equals(licenseFields[3])) {
								fp.a = licenseFields[3];
							} else {
								licensed = false;
							}
						}
						// A second pair in fields 7 and 8, with device id in field 9, is tried
						// when the primary pair fails.
						if (!licensed && licenseFields.length >= 8) {
							if (licenseFields[8] != null && licenseFields[7] != null) {
								licensed = matcher.matches(licenseFields[8], licenseKey, licenseFields[7]);
							}
							String fpValue2 = fp.a;
							if (fpValue2 == null || fpValue2.equals(" ") || fp.a.equals("null")) {
								if (sdkHelper.deviceId.equals(licenseFields[9])) {
									fp.a = licenseFields[9];
								} else {
									licensed = false;
								}
							}
						}
					} else {
						// Reads row 1 of the old_lsc table from database wt.db, schema version 2.
						String oldLicense = new SqlHelper(sdkHelper.context, "wt.db", 2).query("select * from old_lsc where _id=1", null);
						if (oldLicense != null && !oldLicense.equals("")) {
							// 解密数据库中保存的旧授权
							String decoded;
							try {
								// Each byte is XORed with the key's first character and with 1;
								// splitting the int into four big-endian bytes and keeping
								// buffer[3] keeps the low 8 bits, e.g. 0x1A2 becomes 0xA2.
								char[] key = "W".toCharArray();
								byte[] bytes = oldLicense.getBytes("UTF-8");
								for (int n = 0; n < bytes.length; n++) {
									int value = bytes[n] ^ key[0] ^ 1;
									byte[] buffer = new byte[4];
									for (int k = buffer.length - 1; k > -1; k--) {
										buffer[k] = new Integer(value & 0xff).byteValue();
										value >>= 8;
									}
									bytes[n] = buffer[3];
								}
								decoded = new String(bytes, "UTF-8");
							} catch (Exception e) {
								e.printStackTrace();
								decoded = "";
							}
							try {
								// The decoded record is comma-separated; fields 1 and 2 are
								// matched against the expected key.
								String[] oldFields = decoded.split(",");
								licensed = matcher.matches(oldFields[2], licenseKey, oldFields[1]);
								try {
									if (fp.a == null || fp.a.equals(" ") || fp.a.equals("null")) {
										if (sdkHelper.deviceId.equals(licenseFields[3])) {
											fp.a = licenseFields[3];
										} else {
											licensed = false;
										}
									}
									if (!licensed && licenseFields.length >= 8) {
										if (licenseFields[8] != null && licenseFields[7] != null) {
											licensed = matcher.matches(licenseFields[8], licenseKey, licenseFields[7]);
										}
										if (fp.a == null || fp.a.equals(" ") || fp.a.equals("null")) {
											if (sdkHelper.deviceId.equals(licenseFields[9])) {
												fp.a = licenseFields[9];
											} else {
												licensed = false;
											}
										}
									}
									// 将旧授权写回授权文件
									File dalbeliaDir = new File(Environment.getExternalStorageDirectory().toString() + "/dalbelia/");
									if (!dalbeliaDir.exists()) {
										dalbeliaDir.mkdirs();
									}
									FileOutputStream stream = new FileOutputStream(licensePath);
									stream.write(oldLicense.getBytes());
									stream.close();
								} catch (Exception e) {
									e.printStackTrace();
								}
							} catch (Exception e) {
								licensed = false;
								e.printStackTrace();
							}
						} else {
							System.out.println("读取授权文件");
							TelephonyManager phone = (TelephonyManager) sdkHelper.context.getSystemService("phone");
							LicenseInfo licenseInfo;
							// Uses the telephony device id, falling back to ANDROID_ID when it is
							// null or empty.
							if (phone.getDeviceId() != null && !phone.getDeviceId().equals("")) {
								licenseInfo = LicenseStore.loadLicense(phone.getDeviceId());
							} else {
								licenseInfo = LicenseStore.loadLicense(Settings.Secure.getString(sdkHelper.context.getContentResolver(), "android_id"));
							}
							if (licenseInfo != null) {
								// Stored ano and sno are matched, and the stored device id fills
								// an empty fingerprint.
								licensed = matcher.matches(licenseInfo.ano, licenseKey, licenseInfo.sno);
								String fpValue = fp.a;
								if (fpValue == null || fpValue.equals(" ") || fp.a.equals("null")) {
									fp.a = licenseInfo.deviceId;
								}
							} else {
								licensed = false;
							}
						}
					}
				} else {
					licensed = false;
				}
				if (licensed) {
					for (int n = 0; n < 30; n++) {
						if (n == 0) {
							rets[1] = String.valueOf(cardstringR[n]);
						} else {
							rets[1] = String.valueOf(rets[1]) + cardstringR[n];
						}
					}
				} else {
					// The failure code comes from the checker's static errorCode.
					rets[2] = String.valueOf(LicenseChecker.errorCode);
				}
			} else {
				rets[2] = String.valueOf(-10401);
			}
			// A recognizer code of 0 is required below for a result to be delivered.
			nRet = Integer.valueOf(rets[0]);
			// The overlay is null until setupPreview creates it, so early frames only skip the
			// drawing.
			if (points[0] == 1) {
				if(lineOverlayView != null){
					lineOverlayView.setLeftLine(1);
				}
			} else {
				if(lineOverlayView != null){
					lineOverlayView.setLeftLine(0);
				}
			}
			if (points[1] == 1) {
				if(lineOverlayView != null){
					lineOverlayView.setTopLine(1);
				}
			} else {
				if(lineOverlayView != null){
					lineOverlayView.setTopLine(0);
				}
			}
			if (points[2] == 1) {
				if(lineOverlayView != null){
					lineOverlayView.setRightLine(1);
				}
			} else {
				if(lineOverlayView != null){
					lineOverlayView.setRightLine(0);
				}
			}
			if (points[3] == 1) {
				if(lineOverlayView != null){
					lineOverlayView.setBottomLine(1);
				}
			} else {
				if(lineOverlayView != null){
					lineOverlayView.setBottomLine(0);
				}
			}
			// A result needs all four edges, no license error, non-empty digits and recognizer
			// code 0; with edges found but an error set, a toast shows on each recognized frame.
			if (points[0] == 1 && points[1] == 1 && points[2] == 1 && points[3] == 1) {
				if (rets[2] == null || rets[2].equals("")) {
					if (rets[1] != null && !rets[1].equals("")) {
						if (nRet == 0) {
							// The kernel is released before leaving; onResume creates and
							// initializes a new one when the user returns.
							cardApi.WTUnInitCardKernal();
							vibrator = (Vibrator) this.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
							vibrator.vibrate(100);
							// Stopping the preview and clearing the callback prevents further
							// frames from being recognized after the result is sent.
							camera.stopPreview();
							camera.setPreviewCallback(null);
							// The result intent is limited to this app's package and carries the
							// pixels, raw and string digits, and the forwarded actions.
							Intent intentResult = new Intent(resultAction);
							intentResult.setPackage(getPackageName());
							intentResult.putExtra("PicR", image_rgb);
							intentResult.putExtra("StringR", rets[1].toCharArray());
							intentResult.putExtra("StringS", rets[1]);
							intentResult.putExtra("devCode",deviceCode);
							intentResult.putExtra("ReturnAciton", returnAction);
							intentResult.putExtra("resultAction",resultAction);
							// Success 2 marks an automatic recognition; pictureCallback sends 3
							// for a manual capture.
							intentResult.putExtra("Success", 2);
							
							String cardNumber = cardUtil.formatCardNumber(rets[1]);

							try {
								resultJson.put("cardNumber", cardNumber);
								
								System.out.println("-dev-----" + cardNumber.length());
							} catch (Exception e) {
								e.printStackTrace();
								@SuppressWarnings("unused")
								String message = "---dev--exp--" + e.getMessage();
							}
							intentResult.putExtra("cardNumber", cardNumber);
							intentResult.putExtra("data", resultJson.toString());
							// The result code is only seen by a caller that started this screen
							// for a result; the activity stays open until the close broadcast
							// arrives.
							setResult(101, intentResult);
							startActivity(intentResult);
							
						}
					}
				} else {
					Toast toast = Toast.makeText(getBaseContext(), getResources().getString(getResources().getIdentifier("toast_code","string",getPackageName())) + rets[2], 200);
					toast.show();
				}
			}else{
				missCounter++;
				if(missCounter == 5){
					missCounter = 0;
				}
			}
		}
	}

	/**
	 * Plays a short beep on capture, creating the tone generator at minimum volume on first use;
	 * any audio error is only logged.
	 */
	public ShutterCallback shutterCallback = new ShutterCallback() {
		@Override
		public void onShutter() {
			try {
				if (toneGenerator == null) {
					toneGenerator = new ToneGenerator(AudioManager.STREAM_SYSTEM, ToneGenerator.MIN_VOLUME); 
				}
				toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Builds an ARGB bitmap from the last preview frame, saves it, switches the flash off, and
	 * sends the file path with the card box in preview coordinates before finishing.
	 */
	public PictureCallback pictureCallback = new PictureCallback() {
		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			if (camera != null) {
				camera.setPreviewCallback(null);
			}
			Camera.Parameters params = camera.getParameters();
			int w = params.getPreviewSize().width;
			int h = params.getPreviewSize().height;
			if (frameData != null) {
				// NV21转ARGB,每次处理2x2像素块
				int[] pixels = new int[w * h];
				for (int i = 0, k = 0; i < w*h; k += 2) {
					int y0 = frameData[i] & 0xff;
					int y1 = frameData[i + 1] & 0xff;
					int y2 = frameData[w + i] & 0xff;
					int y3 = frameData[w + i + 1] & 0xff;
					int v = frameData[w*h + k] & 0xff;
					int u = frameData[w*h + k + 1] & 0xff;
					// Chroma is stored offset by 128, so it is centered on zero before conversion.
					v = v - 128;
					u = u - 128;
					pixels[i] = ImageUtils.yuvToRgb(y0, v, u);
					pixels[i + 1] = ImageUtils.yuvToRgb(y1, v, u);
					pixels[w + i] = ImageUtils.yuvToRgb(y2, v, u);
					pixels[w + i + 1] = ImageUtils.yuvToRgb(y3, v, u);
					// Once a block ends a row pair, i jumps over the next row already filled. With
					// w=4, h=2: i goes 0 to 2, then (2+2) % 4 == 0 so i becomes 8 = w*h and the
					// loop ends.
					if (i == 0 || (i + 2) % w != 0) {
						i += 2;
					} else {
						i += w + 2;
					}
				}
				BitmapFactory.Options options = new BitmapFactory.Options();
				
				options.inInputShareable = true;
				options.inPurgeable = true;
				decodeFile = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
			}
			if (decodeFile != null) {
				// Rebuilds the non-4:3 guide frame and scales it into preview coordinates. Screen
				// 1280x720 with previewWidth 640: frame 183,72 to 1097,648; scale 2.0 gives l=91,
				// t=36, w=457, h=288.
				int top = screenHeight / 10;
				int bottom = screenHeight - top;
				int right = (int) ((bottom - top) * 1.58577);
				int left = (screenWidth - right) / 2;
				
				int right1 = screenWidth - left;
				double previewScale = (double) screenWidth / previewWidth;
				left = (int) (left / previewScale);
				top = (int) (top / previewScale);
				right1 = (int) (right1 / previewScale);
				bottom = (int) (bottom / previewScale);
				
				String path = saveBitmap(decodeFile);
				// Clearing the frame means a later capture needs a new preview frame first.
				frameData = null;
				// Preview is briefly restarted so the flash-off parameters can be applied, then
				// stopped again.
				camera.startPreview();
				params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
				camera.setParameters(params);
				camera.stopPreview();
				
				Intent sendIntent = new Intent(resultAction);
				sendIntent.setPackage(getPackageName());
				sendIntent.putExtra("Success", 3);
				sendIntent.putExtra("Path", path);
				sendIntent.putExtra("l", left);
				sendIntent.putExtra("t", top);
				sendIntent.putExtra("w", right1 - left);
				sendIntent.putExtra("h", bottom - top);
				startActivity(sendIntent);
				finish();
			}
		}
	};

	/**
	 * Coming back to this screen hides the shutter and frees the previous captured bitmap.
	 */
	@Override
	public void onRestart() {
		if ((shutterButton != null) && (shutterButton.getVisibility() != View.GONE)) {
			shutterButton.setVisibility(View.GONE);
		}
		if (decodeFile != null) {
			decodeFile.recycle();
			decodeFile = null;
		}
		super.onRestart();
	}
	
	/**
	 * Each resume creates a fresh recognizer kernel, matching the uninit done after a successful
	 * scan.
	 */
	@Override
	public void onResume() {
		super.onResume();
		cardApi = new BankCardAPI();
		cardApi.WTInitCardKernal("", 0);
	}

	/**
	 * Stops autofocus, frees the bitmap and releases the camera so other apps can use it;
	 * surfaceCreated reopens it. Release errors are ignored.
	 */
	@Override
	public void onStop() {
		super.onStop();
		if (focusTask != null) {
			focusTask.cancel();
			focusTask = null;
		}
		if (decodeFile != null) {
			decodeFile.recycle();
			decodeFile = null;
		}
		try {
			if (camera != null) {
				camera.setPreviewCallback(null);
				camera.stopPreview();
				camera.release();
				camera = null;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * On a surface change, setupPreview runs on a new thread only after a successful autofocus; a
	 * failed focus leaves the preview as is.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		if (camera != null) {
			camera.autoFocus(new AutoFocusCallback() {
				@Override
				public void onAutoFocus(boolean success, Camera camera) {
					if (success) {
						synchronized (camera) {
							new Thread() {
								@Override
								public void run() {
									startPreview(ScanCameraActivity.this);
									super.run();
								}
							}.start();
						}
					}
				}
			});
		}
	}

	/**
	 * Static entry point used by the focus callback's worker thread.
	 */
	public static void startPreview(ScanCameraActivity mainActivity) {
		mainActivity.setupPreview();
	}

	/**
	 * Opens the default camera, attaches the surface, starts the preview, then schedules autofocus
	 * every 2.5 s after a 0.5 s delay. Any failure, such as camera permission being denied, shows
	 * a dialog whose only button closes the screen.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			if (camera == null) {
				camera = Camera.open();
			}
			camera.setPreviewDisplay(holder);
			setupPreview();
			Timer timer = new Timer();
			if (focusTask == null) {
				focusTask = new TimerTask() {
					@Override
					public void run() {
						if (camera != null) {
							try {
								camera.autoFocus(new AutoFocusCallback() {
									@Override
									public void onAutoFocus(boolean success, Camera camera) {

									}
								});
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

					}
				};
			}
			timer.schedule(focusTask, 500, 2500);
		} catch (Exception e) {
			new AlertDialog.Builder(this)
					.setTitle("提示")
					.setMessage("请在设置中，允许示例钱包访问您的相机权限")
					.setCancelable(false)
					.setNegativeButton("确定",new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									ScanCameraActivity.this.finish();
								}
							}).create().show();

		}
	}

	/**
	 * Releases the camera and stops the focus timer task when the surface goes away.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		try {
			if (camera != null) {
				if (focusTask != null) {
					focusTask.cancel();
					focusTask = null;
				}
				camera.setPreviewCallback(null);
				camera.stopPreview();
				camera.release();
				camera = null;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Chooses the preview size, sets the recognition region and overlay once, then applies
	 * parameters and starts the preview with this activity as the frame callback.
	 */
	public final void setupPreview() {
		Camera.Parameters params = camera.getParameters();

		List<Camera.Size> previewSizeList = params.getSupportedPreviewSizes();
		int size = previewSizeList.size();
		// 640x480 is used when no listed size qualifies; a single supported size is always taken.
		int width = 640, height = 480;
		if (size == 1) {
			width = previewSizeList.get(0).width;
			height = previewSizeList.get(0).height;
		} else {
			for (int i = 0; i < size; i++) {
				Camera.Size sizeHolder = previewSizeList.get(i);
				// On 4:3 screens the widest exact 4:3 size is kept, skipping sizes that exceed
				// both 1280 wide and 960 high; 1280x960 itself qualifies.
				if (is4x3 == true) {
					if (sizeHolder.height > 960 && sizeHolder.width > 1280) {
						continue;
					}
					if (width < sizeHolder.width && sizeHolder.width * 3 == sizeHolder.height * 4) {
						width = sizeHolder.width;
						height = sizeHolder.height;
					}
				} else {
					// Otherwise the widest size at least 640 wide is kept under the same limit,
					// e.g. from 1920x1080, 1280x720 and 640x480 it keeps 1280x720.
					if (sizeHolder.height > 960 && sizeHolder.width > 1280) {
						continue;
					}
					if (width > sizeHolder.width) {
						continue;
					} else {
						width = sizeHolder.width;
						height = sizeHolder.height;
					}
				}
			}
		}

		previewWidth = width;
		previewHeight = height;

		if (roiInitialized == false) {
			int leftX = 0, topY = 0, rightX = 0, bottomY = 0;
			// The guide frame uses a tenth of the height as top and bottom margin (a fifth on 4:3)
			// and a width of 1.58577 times its height, centered. On 1280x720 this gives 183,72 to
			// 1097,648.
			int top = screenHeight / 10;
			int bottom = screenHeight - top;
			int right = (int) ((bottom - top) * 1.58577);
			int left = (screenWidth - right) / 2;
			right = screenWidth - left;

			if (is4x3 == true) {
				top = screenHeight / 5;
				bottom = screenHeight - top;
				right = (int) ((bottom - top) * 1.58577);
				left = (screenWidth - right) / 2;
				right = screenWidth - left;
			}

			leftX = left;
			topY = top;
			rightX = right;
			bottomY = bottom;

			// One width-based factor scales both x and y; with a 1280-wide preview on a 1280-wide
			// screen the region stays 183,72,1097,648.
			double previewScale = (double) screenWidth / previewWidth;
			leftX = (int) (leftX / previewScale);
			topY = (int) (topY / previewScale);
			rightX = (int) (rightX / previewScale);
			bottomY = (int) (bottomY / previewScale);

			int[] wtRoi = new int[] { leftX, topY, rightX, bottomY };
			// 设置识别区域,wtRoi为预览坐标系中的ROI坐标点
			cardApi.WTSetROI(wtRoi, previewWidth, previewHeight);
			roiInitialized = true;

			if (is4x3 == true) {
				lineOverlayView = new LineOverlayView(this, screenWidth, screenHeight, is4x3);
			} else {
				lineOverlayView = new LineOverlayView(this, screenWidth, screenHeight);
			}
			// The overlay joins the container that holds the preview so its edge lines draw above
			// the camera image.
			cameraContainer.addView(lineOverlayView);
		}

		params.setPictureFormat(PixelFormat.JPEG);
		params.setPreviewSize(previewWidth, previewHeight);
		if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS)) {
			params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
		}

		// Frames start arriving after startPreview; each one goes to onPreviewFrame.
		camera.setPreviewCallback(this);
		camera.setParameters(params);
		camera.startPreview();
	}
	
	/**
	 * Writes the bitmap as a quality-100 JPEG named from the current time; a file with the same
	 * name is deleted first, and the path is returned even when writing fails.
	 */
	public String saveBitmap(Bitmap bitmap) {
		String name = PHOTO_DIR + "bankcard_" + buildTimestamp() + ".jpg";
		File file = new File(PHOTO_DIR);
		if (!file.exists()) {
			file.mkdirs();
		}
		File fileH = new File(name);
		if (fileH.exists()) {
			fileH.delete();
		}
		try {
			fileH.createNewFile();
			BufferedOutputStream bos = null;
			OutputStream os = new FileOutputStream(fileH);
			bos = new BufferedOutputStream(os);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			bos.flush();
			bos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return name;
	}

	// 时间戳
	public String buildTimestamp() {
		// Builds the file-name stamp from year, month, day, then "_" and hour, minute, second;
		// Time.month is zero-based, so 1 is added.
		Time time = new Time();
		time.setToNow();
		int year = time.year;
		int month = time.month + 1;
		int day = time.monthDay;
		int hour = time.hour;
		int minute = time.minute;
		int second = time.second;
		String timeString;
		if (month < 10) {
			timeString = String.valueOf(year) + "0" + String.valueOf(month);
		} else {
			timeString = String.valueOf(year) + String.valueOf(month);
		}
		if (day < 10) {
			timeString = StringUtils2.builderWith(timeString, "0").append(String.valueOf(day + "_")).toString();
		} else {
			timeString = StringUtils2.builder(timeString).append(String.valueOf(day + "_")).toString();
		}
		if (hour < 10) {
			timeString = StringUtils2.builderWith(timeString, "0").append(String.valueOf(hour)).toString();
		} else {
			timeString = StringUtils2.builder(timeString).append(String.valueOf(hour)).toString();
		}
		if (minute < 10) {
			timeString = StringUtils2.builderWith(timeString, "0").append(String.valueOf(minute)).toString();
		} else {
			timeString = StringUtils2.builder(timeString).append(String.valueOf(minute)).toString();
		}
		if (second < 10) {
			timeString = StringUtils2.builderWith(timeString, "0").append(String.valueOf(second)).toString();
		} else {
			timeString = StringUtils2.builder(timeString).append(String.valueOf(second)).toString();
		}
		return timeString;
	}
	
	/**
	 * Turns the flash on when the device has one, then captures: immediately on devices without
	 * autofocus, otherwise only after a successful focus, so a failed focus takes no picture.
	 */
	public final void takePicture(Camera camera1) {
		final Camera.Parameters params = camera1.getParameters();

		final boolean hasFlash = getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
		if (hasFlash) {
			params.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
		}
		
		if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS)) {
			camera1.stopPreview();
			camera1.startPreview();
			camera1.takePicture(shutterCallback, null, pictureCallback);
		} else {
			
			camera1.autoFocus(new AutoFocusCallback() {
				@Override
				public void onAutoFocus(boolean success, Camera camera2) {
					if (success) {
						// Restarting the preview just before capture gives the picture callback a
						// fresh frame in frameData.
						camera2.stopPreview();
						camera2.startPreview();
						camera2.takePicture(shutterCallback, null, pictureCallback);
						
						if (hasFlash) {
							try {
								camera2.setParameters(params);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			});
		}
	}

	
	// 收到结果展示广播后关闭页面
	public BroadcastReceiver resultReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Finishes this screen once the result screen broadcasts showResultAction.
			if (intent.getAction().equals(showResultAction)) {
				finish();
			}
		}
	};
	
}
