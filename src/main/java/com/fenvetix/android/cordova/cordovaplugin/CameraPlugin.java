/*
 * Runs two camera flows for the page, a liveness face check and ID card OCR, and reports their
 * results back. execute stores the callback in a field that onActivityResult answers later, so a
 * second call before a result arrives replaces the callback that gets answered. The face flow
 * launches its activity directly. The OCR flow first requests camera and storage permission and
 * keeps its arguments in ocrArgs for the launch. Results are routed by request code, and any
 * exception while reading them sends an empty error.
 */
package com.fenvetix.android.cordova.cordovaplugin;

import static android.app.Activity.RESULT_OK;

import android.Manifest;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.fenvetix.android.activity.LKLLivessActivity;
import com.fenvetix.ocr.passportreader.sdk.CameraActivity;
import com.fenvetix.platform.core.cordova.CallbackContext;
import com.fenvetix.platform.core.cordova.CordovaPlugin;

import app.analytics.Analytics;
import app.util2.PreferencesUtils;
import app.bill.util.AppUtils;
import app.ui.permission.PermissionCallbacks;
import app.ui.permission.RequestCode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 授权拍照、身份证识别
 */

public class CameraPlugin extends CordovaPlugin implements PermissionCallbacks {
    
    public Intent liveIntent;
    public CallbackContext callback;
    public JSONArray ocrArgs;

    /**
     * Request codes that route onActivityResult; OCR_RESULT_CODE is the result code the OCR
     * activity returns on success and is checked instead of RESULT_OK.
     */
    static final int LIVE_REQUEST_CODE = 1000;
    static final int OCR_REQUEST_CODE = 1010;
    static final int OCR_RESULT_CODE = 1011;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        this.callback = callbackContext;
        FragmentActivity activity = (FragmentActivity) this.cordova.getActivity();
        switch (action) {
            
            case "faceRecogonize": {
                if (cordova.getActivity() == null) {
                    return true;
                }

                JSONObject object = args.optJSONObject(0);
                JSONArray actionArrayJsonArray = object.optJSONArray("actionArray");
                int livenessPhoto = object.optInt("livenessPhoto");
                int width = object.optInt("width", 600);

                this.liveIntent = new Intent(cordova.getActivity(), LKLLivessActivity.class);
                // The motion sequence and sound notice are fixed here, while the page supplies
                // actionArray, passed on as JSON text, and livenessPhoto.
                liveIntent.putExtra("com.sensetime.liveness.motionSequence", "BLINK MOUTH NOD YAW");
                liveIntent.putExtra("soundNotice", true);
                liveIntent.putExtra("actionArray", actionArrayJsonArray.toString());
                liveIntent.putExtra("livenessPhoto", livenessPhoto);
                this.cordova.startActivityForResult(this, liveIntent, LIVE_REQUEST_CODE);
                break;
            }
            case "OCRIDCardRecog": {
                this.ocrArgs = args;
                // Whether the OCR activity starts is decided by the permission request, which
                // reads the arguments saved just above.
                OCRRequestPermission();
                break;
            }

            default:
                return super.execute(action, args, callbackContext);
        }

        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            switch (requestCode) {
                case LIVE_REQUEST_CODE:
                    if (resultCode == RESULT_OK) {
                        // On RESULT_OK the activity returns JSON text in live_data, which is
                        // parsed and sent as the success value; any other result code sends an
                        // empty error.
                        String liveJSON = data.getStringExtra("live_data");
                        JSONObject obj = new JSONObject(liveJSON);
                        this.callback.success(obj);

                    } else {
                        this.callback.error("");
                    }
                    break;
                case OCR_REQUEST_CODE:
                    // Only OCR_RESULT_CODE counts as success for OCR; any other code sends an
                    // empty error when a callback is held.
                    if (resultCode == OCR_RESULT_CODE) {
                        if (callback == null) {
                            return;
                        }
                        final JSONObject result = new JSONObject(data.getStringExtra("retdata"));
                        String eventLabel;
                        String eventDesc;
                        // The shape of the result picks the analytics label. No resultDict means
                        // the photo fallback was used. resultDict without IDCardName means the
                        // back side was read. Both present means the front side.
                        if (result.isNull("resultDict")) {
                            eventLabel = "IDRecogAlternative";
                            eventDesc = "使用替代方案，拍照";
                        } else if (result.isNull("IDCardName")) {
                            eventLabel = "IDRecogBackOK";
                            eventDesc = "身份证反面识别成功";
                        } else {
                            eventLabel = "IDRecogFrontOK";
                            eventDesc = "身份证正面识别成功";
                        }

                        Map<String,String> map = new HashMap<>();
                        map.put("label",eventLabel);
                        map.put("desc",eventDesc);
                        Analytics.trackEvent("IDCardRecog", map);

                        this.callback.success(result);
                    } else if (callback != null) {
                        this.callback.error("");
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {
            // Unparseable JSON or a missing extra lands here and is reported as an empty error.
            ex.printStackTrace();
            if (callback != null) {
                this.callback.error("");
            }
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only request code 2001, the OCR request, gets the settings rationale dialog.
        if (requestCode == 2001) {
            AppUtils.showRationaleDialog(getActivity(), "请在设置中，允许示例钱包访问您的拍照和存储权限", "确定", "取消", perms);
        }
    }

    @RequestCode(2001)
    private void OCRRequestPermission() {
        // The OCR activity is launched only when easyRequestPermission returns true for
        // write-storage and camera under code 2001.
        if (cordova.easyRequestPermission(this, "请允许示例访问您的拍照和存储权限", 2001, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA)) {
            if (ocrArgs == null) {
                return;
            }

            int flag = 0;
            // IDCradType 1 or 2 is passed through as the flag; any other value, including a
            // missing one read as 0, keeps the flag extra at 1. E.g. type 2 sends flag 2 and type
            // 5 sends flag 1.
            int type = ocrArgs.optJSONObject(0).optInt("IDCradType");
            if (type == 1) {
                flag = 1;
            } else if (type == 2) {
                flag = 2;
            }

            try {
                Intent intent = new Intent(this.cordova.getActivity(), CameraActivity.class);
                // nMainId comes from saved preferences and defaults to 2.
                intent.putExtra("nMainId", PreferencesUtils.getInt(this.cordova.getActivity()
                        .getApplicationContext(), "nMainId", 2));
                intent.putExtra("devcode", "YOUR_OCR_DEVCODE");
                intent.putExtra("flag", 1);
                if (flag != 0) {
                    intent.putExtra("flag", flag);
                }
                cordova.startActivityForResult(this, intent, OCR_REQUEST_CODE);
            } catch (Exception exc) {
            }
        }
    }
}
