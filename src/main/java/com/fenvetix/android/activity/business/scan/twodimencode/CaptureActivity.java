/*
 * Runs a camera preview that reads two-dimensional codes, and can also read a code from a picture
 * picked in the album. onAppResumed checks storage and camera presence, builds a new
 * CameraManager, and opens the camera at once if the surface exists or waits for surfaceCreated.
 * onPause stops the decode handler, unregisters the light sensor and closes the camera driver. A
 * picked picture is resolved to a file path, downsampled and decoded with ZXing on a worker
 * thread. Results from both sources go through handleDecode, which picks a ResultHandler by parsed
 * type and passes it, the result and selected metadata text to resultCallback.
 */
package com.fenvetix.android.activity.business.scan.twodimencode;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ParsedResultType;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.common.HybridBinarizer;
import com.fenvetix.android.R;
import com.fenvetix.android.app.BaseActivity;
import com.fenvetix.android.common.DialogController;
import com.fenvetix.android.scanner.zxing.ViewfinderView;

import app.analytics.Analytics;
import app.scan.result.ScanDialogRightHandler;
import app.scan.result.ViewfinderLayoutAdjuster;
import app.scan.BeepManager;
import app.scan.CaptureView;
import app.scan.DecodeHandler;
import app.scan.DecodeStatus;
import app.scan.InactivityTimer;
import app.scan.ProximitySensorListener;
import app.scan.camera.CameraManager;
import app.scan.camera.FocusModeSettings;
import app.scan.result.AddressBookResultHandler;
import app.scan.result.CalendarResultHandler;
import app.scan.result.EmailResultHandler;
import app.scan.result.GeoResultHandler;
import app.scan.result.IsbnResultHandler;
import app.scan.result.ProductResultHandler;
import app.scan.result.ResultHandler;
import app.scan.result.SmsResultHandler;
import app.scan.result.TelResultHandler;
import app.scan.result.TextResultHandler;
import app.scan.result.UriResultHandler;
import app.scan.result.WifiResultHandler;
import app.bill.util.AppUtils;
import com.fenvetix.library.util.ToastUtil;
import app.log.LogHub;
import app.ui.dialog.AlertDialogFragment;
import app.ui.dialog.BaseDialogFragment;

import java.io.IOException;
import java.util.Collection;
import java.util.EnumSet;
import java.util.Hashtable;
import java.util.Map;

/**
 * Scans two-dimensional codes from the camera preview or from a picture
 * picked from the album.
 */
public class CaptureActivity extends BaseActivity implements
        SurfaceHolder.Callback, CaptureView {

    public static final String TAG = CaptureActivity.class.getSimpleName();

    /**
     * Only these four metadata kinds are copied into the text handed to the result callback, one
     * value per line.
     */
    public static final Collection<ResultMetadataType> DISPLAYED_METADATA_TYPES = EnumSet
            .of(ResultMetadataType.ISSUE_NUMBER,
                    ResultMetadataType.SUGGESTED_PRICE,
                    ResultMetadataType.ERROR_CORRECTION_LEVEL,
                    ResultMetadataType.POSSIBLE_COUNTRY);

    public CameraManager cameraManager;
    public DecodeHandler decodeHandler;
    public ViewfinderView viewfinderView;
    /**
     * Set by handleDecode and cleared by restartPreviewAfterDelay and onAppResumed; while it is
     * set, the back key restarts the preview instead of leaving.
     */
    public Result lastResult;
    /**
     * Reset to NONE on each resume; handleDecode compares its ordinal with 3 to decide on
     * bulk-mode handling.
     */
    public DecodeStatus status;
    public InactivityTimer inactivityTimer;
    public BeepManager beepManager;
    public ProximitySensorListener ambientLightManager;
    public ImageView flashlightButton;
    public ImageView albumButton;

    private TextView titleView;

    private ImageView backButton;

    public ResultCallback resultCallback;
    public SurfaceView surfaceView;
    /**
     * Decides in onAppResumed whether the camera opens at once or after surfaceCreated; onStop,
     * surfaceDestroyed and a locked screen clear it.
     */
    public boolean hasSurface = false;
    public boolean flashOn = false;
    public int displayHeight = 0;
    /**
     * While false, each resume posts a ViewfinderLayoutAdjuster to run 500 ms later.
     */
    public boolean helpShown = false;
    /**
     * Written on the UI thread in getPhotoPath before the decode thread that reads it is started.
     */
    public String photoPath = "";

    @Override
    public void initContent(Bundle savedInstanceState) {
        // Keeps the display on while the camera preview runs.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_capture);
        hideSystemBar();
        hideToolbar();
        albumButton = (ImageView) findViewById(R.id.viewfinder_view_open_album_imageview);
        flashlightButton = (ImageView) findViewById(R.id.viewfinder_view_open_flashlight_imageview);
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        displayHeight = metrics.heightPixels;
        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);
        beepManager = new BeepManager(this);
        ambientLightManager = new ProximitySensorListener(this);
        flashlightButton.setOnClickListener(this);
        albumButton.setOnClickListener(this);
    }

    public void setHasSurface(boolean b) {
        hasSurface = b;

    }

    /**
     * Shows the message on the viewfinder after a short delay.
     */
    public void showStatusMessage(final String msg) {
        // Created on the UI thread, so the Runnable runs there; the null check covers the
        // viewfinder not yet being looked up before the first resume.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                if (viewfinderView != null) {
                    viewfinderView.setMessage(msg);
                }
            }
        }, 150);
    }

    public void setTitle2(String msg) {
        if (titleView != null) {
            titleView.setText(msg);
        }
    }

    public final void showAlertAndExit(String msg) {
        DialogController
                .getInstance()
                .showMessageWithListener(this,
                        "提示",
                        msg,
                        new AlertDialogFragment.AlertConfig.AlertCallback()
                        {
                            @Override
                            public void onButtonClick(AlertDialogFragment.AlertConfig.ButtonType buttonType,
                                    AlertDialogFragment dialog) {
                                // Only the middle button finishes the activity.
                                if (buttonType == AlertDialogFragment.AlertConfig.ButtonType.MIDDLE_BUTTON) {
                                    finish();
                                }
                            }
                        });
    }

    @Override
    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    /**
     * @return returns the CameraManager
     */
    @Override
    public CameraManager getCameraManager() {
        return cameraManager;
    }

    // 后续activity返回回调
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK answer to request 2000, the album chooser started in onClick, leads to
        // decoding a picture.
        if (resultCode == RESULT_OK) {
            if (requestCode == 2000) {
                getPhotoPath(data);
            }
        }
    }

    private void getPhotoPath(Intent data) {
        // Reads the MediaStore DATA column to turn the picked content URI into a file path.
        String[] proj = { MediaStore.Images.Media.DATA };
        Cursor actualimagecursor = getActivity().managedQuery(data.getData(),
                proj, null, null, null);
        // If the cursor is null or empty, photoPath stays "".
        photoPath = "";
        if (actualimagecursor != null && actualimagecursor.moveToFirst()) {
            photoPath = actualimagecursor.getString(actualimagecursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
        }

        // Decoding runs off the UI thread. Looper.prepare() lets code on this thread create
        // Handlers, and Looper.loop() serves the messages the decode queued, then the thread ends.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                try {
                    // An empty path makes decodeWithZxing return null, which gives the decode-fail
                    // toast; a file that cannot be decoded leaves the bitmap null and ends in the
                    // last catch branch.
                    Bitmap mBitmap = decodeSampledBitmap(photoPath);
                    Result rawResult = decodeWithZxing(photoPath, mBitmap);
                    if (rawResult != null) {
                        // Passing the bitmap makes handleDecode treat this as a live scan, so the
                        // beep also plays for album pictures.
                        handleDecode(rawResult, mBitmap, 1.0F);
                    } else {
                        // UI is shown only while the activity exists and is not finishing.
                        if (getActivity() != null
                                && !getActivity().isFinishing()) {
                            ToastUtil.show(getActivity().getString(
                                    R.string.result_decode_fail));
                        }
                    }
                } catch (NotFoundException e) {
                    // 无码
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        showScanErrorDialog(CaptureActivity.this,
                                getString(R.string.scan_no_two_dimen));
                    }
                } catch (ChecksumException e) {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        showScanErrorDialog(
                                CaptureActivity.this,
                                getString(R.string.scan_decode_two_dimen_fail));
                    }
                } catch (FormatException e) {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        showScanErrorDialog(
                                CaptureActivity.this,
                                getString(R.string.scan_decode_two_dimen_fail));
                    }
                } catch (Exception ec) {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        showScanErrorDialog(CaptureActivity.this,
                                "解析失败");
                    }
                }
                Looper.myLooper().quitSafely();
                Looper.loop();
            }
        }).start();

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Opens a chooser over external images; request code 2000 is the one onActivityResult
        // decodes.
        if (v.getId() == R.id.viewfinder_view_open_album_imageview) {
            try {
                Intent intent = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType("image/*");
                startActivityForResult(
                        Intent.createChooser(intent, "选择二维码图片"), 2000);

            } catch (Exception e) {
                e.printStackTrace();
            }
            Analytics.trackLabeledEvent("pageTrace","Scan-3","");
        }  else if (v.getId() == R.id.viewfinder_view_open_flashlight_imageview) {
            if (cameraManager != null) {
                // The torch can only be toggled once a resume has created a CameraManager; each
                // resume resets flashOn to false.
                flashOn = !flashOn;
                cameraManager.setTorch(flashOn);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (inactivityTimer != null)
            inactivityTimer.shutdown();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            // With status NONE or ZXING_LINK and a pending result, the first back press restarts
            // the preview and clears lastResult, so the next press leaves.
            if (status == DecodeStatus.NONE
                    || status == DecodeStatus.ZXING_LINK) {
                if (lastResult != null) {
                    restartPreviewAfterDelay(0L);
                    return true;
                }
            }
            break;
        case KeyEvent.KEYCODE_FOCUS:
        case KeyEvent.KEYCODE_CAMERA:
            // Handle these events so they don't launch the Camera app
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        // Decoding is stopped before the camera driver closes, and the handler is dropped so
        // openCameraDriver builds a new one next time.
        if (decodeHandler != null) {
            decodeHandler.stop();
            decodeHandler = null;
        }
        if (inactivityTimer != null)
            inactivityTimer.pause();
        ProximitySensorListener lightManager = ambientLightManager;
        // Unregisters only when a sensor was registered, and clears the listener and sensor so the
        // next resume starts fresh.
        if (lightManager != null && lightManager.sensor != null) {
            ((SensorManager) lightManager.context
                    .getSystemService(Context.SENSOR_SERVICE))
                    .unregisterListener(lightManager);
            lightManager.listener = null;
            lightManager.sensor = null;
        }
        if (cameraManager != null)
            cameraManager.closeDriver();
        // The surface callback is removed only when hasSurface is true.
        if (hasSurface && surfaceView != null) {
            SurfaceHolder surfaceHolder = surfaceView.getHolder();
            surfaceHolder.removeCallback(this);
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        boolean screenLocked = keyguardManager.inKeyguardRestrictedInputMode();
        // Outside the lock screen hasSurface is cleared, so the next resume waits for
        // surfaceCreated; under the lock screen it is left as it is.
        if (!screenLocked) {
            setHasSurface(false);
        }
    }

    @Override
    public void onAppResumed() {

        boolean needRun = true;

        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        boolean screenLocked = keyguardManager.inKeyguardRestrictedInputMode();
        if (screenLocked) {
            setHasSurface(false);
        }

        // Storage counts as available when it is mounted either read-write or read-only; otherwise
        // an alert is shown and the activity finishes when its middle button is pressed.
        if (!Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())
                && !Environment.MEDIA_MOUNTED_READ_ONLY.equals(Environment
                        .getExternalStorageState())) {
            showAlertAndExit(this
                    .getString(R.string.plat_takepicture_sdcard_no_exist_reminder));
            needRun = false;
        } else if (!getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA)) {
            showAlertAndExit(this
                    .getString(R.string.plat_takepicture_no_camera_reminder));
            needRun = false;
        }

        if (!needRun) {
            return;
        }

        // A new CameraManager is built on every resume after the checks pass, and the flash state
        // is reset to off to match it.
        cameraManager = new CameraManager(getApplication());
        flashOn = false;

        viewfinderView = (ViewfinderView) findViewById(R.id.activity_capture_viewfinder_view);

        surfaceView = (SurfaceView) findViewById(R.id.activity_capture_preview_view);

        viewfinderView.setCameraManager(cameraManager);
        lastResult = null;

        decodeHandler = null;
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // If the surface still exists the camera opens now; otherwise this activity is registered
        // and surfaceCreated opens it.
        if (hasSurface) {
            initCamera2(surfaceHolder);
        } else {
            // Wait for surfaceCreated() to init the camera.
            surfaceHolder.addCallback(this);
        }

        if (beepManager != null)
            beepManager.prepare();
        ProximitySensorListener lightManager = ambientLightManager;
        if (lightManager != null) {
            // The camera manager becomes the light listener; the light sensor is registered only
            // when the focus-mode preference is AUTO and the device has a light sensor.
            lightManager.listener = cameraManager;
            if (FocusModeSettings.fromPreferences(PreferenceManager
                    .getDefaultSharedPreferences(lightManager.context)) == FocusModeSettings.AUTO) {
                SensorManager sensorManager = (SensorManager) lightManager.context
                        .getSystemService(Context.SENSOR_SERVICE);
                lightManager.sensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
                Sensor lightSensor = lightManager.sensor;
                if (lightSensor != null) {
                    sensorManager.registerListener(lightManager, lightSensor,
                            SensorManager.SENSOR_DELAY_NORMAL);
                }
            }
        }
        if (inactivityTimer != null)
            inactivityTimer.resume();

        status = DecodeStatus.NONE;
        if(!helpShown) {
            Handler handler = new Handler();
            handler.postDelayed(new ViewfinderLayoutAdjuster(this), 500);
        }
    }

    @Override
    public void setContentView(int id) {
        // Besides the layout, this binds the title and back views; the back button finishes the
        // activity.
        super.setContentView(id);
        hideToolbar();

        titleView = (TextView) findViewById(R.id.activity_capture_title);
        backButton = (ImageView) findViewById(R.id.activity_capture_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

        // A null holder is logged and ignored, leaving hasSurface false.
        if (holder == null) {
            Log.e(TAG,
                    "*** WARNING *** surfaceCreated() gave us a null surface!");
            return;
        }
        // Prevents a second initCamera2 when the surface is already recorded.
        if (!hasSurface) {
            hasSurface = true;
            initCamera2(holder);
        }

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
            int height) {

    }

    public final Bitmap decodeSampledBitmap(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true; // Obtain only the width and height of the image, without loading the image into memory
        BitmapFactory.decodeFile(filePath, options);
        // The sample size is the height divided by 200, rounded down; a 1000-pixel-high picture
        // gives 5, and any result below 1 becomes 1, so pictures under 200 pixels high load at
        // full size.
        int simpleSize = (int) (options.outHeight / (float) 200);
        options.inSampleSize = simpleSize > 0 ? simpleSize : 1;
        options.inJustDecodeBounds = false; // After retrieving the width and height of the image, set false to load it into memory.
        return BitmapFactory.decodeFile(filePath, options);
    }

    /**
     * A barcode has been decoded: records it and passes it, with its handler
     * and displayable metadata, to the result callback.
     * 
     * @param rawResult
     *            The contents of the barcode.
     * @param barcode
     *            The bitmap which was decoded, or null.
     * @param scaleFactor
     *            amount by which thumbnail was scaled
     */
    @Override
    public void handleDecode(Result rawResult, Bitmap barcode, float scaleFactor) {
        inactivityTimer.onActivity();
        lastResult = rawResult;

        ResultHandler resultHandler;
        // A null result skips parsing and leaves the handler null.
        if(rawResult!=null) {
            ParsedResult parsedResult = ResultParser.parseResult(rawResult);
            // Cases are ParsedResultType ordinals
            switch (parsedResult.getType().ordinal()) {
                case 0:
                    resultHandler = new AddressBookResultHandler(getActivity(), parsedResult);
                    break;
                case 1:
                    resultHandler = new EmailResultHandler(getActivity(), parsedResult);
                    break;
                case 2:
                    resultHandler = new ProductResultHandler(getActivity(), parsedResult, rawResult);
                    break;
                case 3:
                    resultHandler = new UriResultHandler(getActivity(), parsedResult);
                    break;
                case 5:
                    resultHandler = new GeoResultHandler(getActivity(), parsedResult);
                    break;
                case 6:
                    resultHandler = new TelResultHandler(getActivity(), parsedResult);
                    break;
                case 7:
                    resultHandler = new SmsResultHandler(getActivity(), parsedResult);
                    break;
                case 8:
                    resultHandler = new CalendarResultHandler(getActivity(), parsedResult);
                    break;
                case 9:
                    // This handler gets this activity directly, the same object that getActivity
                    // returns.
                    resultHandler = new WifiResultHandler(this, parsedResult);
                    break;
                case 10:
                    resultHandler = new IsbnResultHandler(getActivity(), parsedResult, rawResult);
                    break;
                default:
                    // Ordinal 4 and any ordinal above 10 fall through to the text handler.
                    resultHandler = new TextResultHandler(getActivity(), parsedResult, rawResult);
                    break;
            }
        } else {
            resultHandler = null;
        }

        // A non-null bitmap marks a live scan; album decodes also pass a bitmap.
        boolean fromLiveScan = barcode!=null;
        if (fromLiveScan) {
            beepManager.playBeep();
        }

        // With status ordinal 3, a live scan and the "preferences_bulk_mode" preference on, a
        // toast shows the text and the preview restarts after 1000 ms.
        if (status.ordinal() == 3) {
            SharedPreferences prefs = PreferenceManager
                    .getDefaultSharedPreferences(this);
            if (fromLiveScan && prefs.getBoolean("preferences_bulk_mode", false)) {
                ToastUtil.show(
                        getResources().getString(R.string.msg_bulk_mode_scanned)
                                + " (" + rawResult.getText() + ')');
                restartPreviewAfterDelay(1000L);
            }
        }

        // Metadata entries of the four displayed kinds are joined with newlines and the trailing
        // newline is trimmed; for example, values "M" and "US" give "M\nUS".
        if (resultCallback != null && rawResult!=null) {
            Map<ResultMetadataType, Object> metadata = rawResult.getResultMetadata();
            StringBuilder metadataText = new StringBuilder(20);
            if(metadata!=null) {
                for (Map.Entry<ResultMetadataType, Object> entry : metadata.entrySet()) {
                    if (DISPLAYED_METADATA_TYPES.contains(entry.getKey())) {
                        metadataText.append(entry.getValue()).append('\n');
                    }
                }
                if (metadataText.length() > 0) {
                    metadataText.setLength(metadataText.length() - 1);
                }   
            }
            ((TwoDimenScanActivity.ScanResultCallback) resultCallback).onScanResult(rawResult,
                    resultHandler, metadataText.toString(), barcode);
        }
    }
        
    public ParsedResultType getResultType(Result rawResult) {
        // Parses the result again rather than reusing the result handlers.
        ParsedResult parsedResult = ResultParser.parseResult(rawResult);
        return parsedResult.getType();
    }

    /**
     * Open the driver for the camera
     * 
     * @param surfaceHolder
     *            holder of the SurfaceView that the camera will draw on
     * @param isPortrait
     *            whether the screen is in portrait orientation
     */
    public final void openCameraDriver(SurfaceHolder surfaceHolder, boolean isPortrait) {
        // A null holder throws IllegalStateException before the camera is touched.
        if (surfaceHolder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }
        // When the driver is already open, the method returns at once and keeps the existing
        // decode handler.
        if (cameraManager.isOpen()) {
            Log.w(TAG, "initCamera() while already open -- late SurfaceView callback?");
            return;
        }
        try {
            cameraManager.openDriver(this,surfaceHolder);

            // One decode handler per open driver; onPause sets it back to null.
            if (decodeHandler == null) {
                decodeHandler = new DecodeHandler(this, null, null,
                        null, cameraManager);
            }
        } catch (IOException ioe) {
            // An IOException is logged and shown as an alert that finishes the activity on its
            // middle button.
            LogHub.errorWithCause(TAG, ioe, ioe.getMessage());
            showAlertAndExit("打开相机失败");
        } catch (RuntimeException e) {
            // On SDK levels up to LOLLIPOP_MR1, a runtime failure shows a camera-permission
            // message that finishes the activity; on later levels it shows nothing.
            if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.LOLLIPOP_MR1)
                DialogController
                        .getInstance()
                        .showMessageWithListener(this,
                                "提示",
                                "请在设置中，允许示例钱包访问您的相机权限",
                                new AlertDialogFragment.AlertConfig.AlertCallback()
                                {
                                    @Override
                                    public void onButtonClick(AlertDialogFragment.AlertConfig.ButtonType buttonType,
                                            AlertDialogFragment dialog) {
                                        finish();
                                    }
                                });
        }
    }

    /**
     * Asks the decode handler to restart the preview and forgets the last
     * result.
     * 
     * @param delayMillis
     *            the number of milliseconds to delay before sending the message
     */
    public void restartPreviewAfterDelay(long delayMillis) {
        if (decodeHandler != null) {
            // Message 100000 is sent to the decode handler after the delay; lastResult is cleared
            // even when there is no handler.
            decodeHandler.sendEmptyMessageDelayed(100000, delayMillis);
        }
        lastResult = null;
    }
    
    /**
     * Return the ZXing decoded result.
     * 
     * @param photoPath
     * @return null if the path is empty
     * @throws NotFoundException
     * @throws ChecksumException
     * @throws FormatException
     */
    public Result decodeWithZxing(String photoPath, Bitmap mBitmap)
            throws NotFoundException, ChecksumException, FormatException {

        if (TextUtils.isEmpty(photoPath)) {
            return null;
        }

        // No hints are given, so the reader uses its default formats and settings.
        Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();

        int width = mBitmap.getWidth();
        int height = mBitmap.getHeight();
        // One int per pixel; a 400×300 bitmap needs 120000 ints.
        int[] pixels = new int[width * height];
        mBitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        RGBLuminanceSource source = new RGBLuminanceSource(width, height,
                pixels);
        BinaryBitmap bitmap1 = new BinaryBitmap(new HybridBinarizer(source));
        MultiFormatReader reader = new MultiFormatReader();
        // decode throws NotFoundException when no code is found; getPhotoPath catches it along
        // with the checksum and format errors.
        return reader.decode(bitmap1, hints);

    }

    @Override
    public Activity getActivity() {
        return CaptureActivity.this;
    }

    public static void showScanErrorDialog(CaptureActivity fgmActivity, String info) {
        // The preview is stopped before the dialog is shown; ScanDialogRightHandler handles the
        // right button.
        CameraManager cameraManager =  fgmActivity.getCameraManager();
        if (cameraManager != null) {
            cameraManager.stopPreview();
        }

        ScanDialogRightHandler scanDialogRightHandler = new ScanDialogRightHandler(fgmActivity);
        BaseDialogFragment dlg = AppUtils.showTwoButtonDialog(fgmActivity.getSupportFragmentManager(),
                0, "二维码扫描", info, "", "确定", "", scanDialogRightHandler);
        // The dialog cannot be cancelled, so it closes only through its buttons.
        dlg.applyCancelable(false);
        dlg.showDialog();

    }

    public void setResultCallback(ResultCallback callback) {
        this.resultCallback = callback;
    }

    /**
     * Declares no methods; handleDecode casts it to TwoDimenScanActivity.ScanResultCallback before
     * use.
     */
    public interface ResultCallback {
    }

    @Override
    public DecodeHandler getHandler() {
        return decodeHandler;
    }

    public final void initCamera2(SurfaceHolder surfaceHolder) {
        // Landscape passes false as the portrait flag, and every other orientation passes true.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            openCameraDriver(surfaceHolder, false);
        } else {
            openCameraDriver(surfaceHolder, true);
        }
        // Redraws the viewfinder once the camera has been opened.
        if (viewfinderView != null) {
            viewfinderView.invalidate();
        }
    }

}
