/*
 * Launches two camera flows for web code, face recognition and ID card recognition, each under its
 * own request code, and returns their results to JavaScript from onActivityResult. The callback
 * context of the latest execute call is kept in a field, so a result is delivered to whichever
 * caller came last. Other actions go to the base plugin.
 */
package com.fenvetix.platform.cordovaplugin;

import android.app.Activity;
import android.content.Intent;

import com.fenvetix.platform.core.cordova.CallbackContext;
import com.fenvetix.platform.core.cordova.CordovaPlugin;
import com.fenvetix.ocr.passport.sdk.utils.ConfigUtils;
import com.fenvetix.ocr.passportreader.sdk.CameraActivity;
import com.fenvetix.platform.activity.LKLLivessActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CameraPlugin extends CordovaPlugin {
    // 人脸识别
    private final String faceRecognizeAction = "faceRecogonize";
    private final int faceRecognizeRequestCode = 1000;
    private CallbackContext callbackContext;
    // ocr 身份证识别
    private final String devCode = "5OUJ5Y2H5OUJ5PS";
    private final String ocrAction = "OCRIDCardRecog";
    private final int ocrRequestCode = 1010;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        this.callbackContext = callbackContext;
        switch (action) {
            case faceRecognizeAction:
                // Returns true even when no activity is available, in which case nothing starts
                // and no callback is sent.
                if (cordova.getActivity() != null) {
                    Intent intent = new Intent(cordova.getActivity(), LKLLivessActivity.class);
                    cordova.startActivityForResult(this, intent, faceRecognizeRequestCode);
                }
                return true;
            case ocrAction:
                return startOcrCamera(args);
            default:
                return super.execute(action, args, callbackContext);
        }
    }

    private boolean startOcrCamera(JSONArray args) {
        JSONObject object = args.optJSONObject(0);
        int type = object.optInt("IDCradType");
        // Only card type 2 changes the flag passed to the camera, to 2; type 1, 0 or any other
        // value leaves it at 1.
        int side = 0;
        if (type == 1) {
            side = 1;
        } else if (type == 2) {
            side = 2;
        }
        // Any exception while building or starting the intent is swallowed and true is still
        // returned, so the caller then gets no callback.
        try {
            Intent cameraIntent = new Intent(cordova.getActivity(), CameraActivity.class);
            String nMainId = null;
            // The nMainId value read from the OCR SDK configuration is passed through unchanged to
            // the camera activity.
            nMainId = ConfigUtils.getValue(cordova.getActivity().getApplicationContext(), "nMainId");
            cameraIntent.putExtra("nMainId", nMainId);
            cameraIntent.putExtra("devcode", devCode);
            cameraIntent.putExtra("flag", 1);
            if (side != 0)
                cameraIntent.putExtra("flag", side);
            cordova.startActivityForResult(this, cameraIntent, ocrRequestCode);
        } catch (Exception ex) {
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            case faceRecognizeRequestCode:
                // On RESULT_OK the live_data extra is parsed as a JSON object for the callback; a
                // parse failure is only printed, so no callback is sent.
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        callbackContext.success(new JSONObject(intent.getStringExtra("live_data")));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    callbackContext.error("");
                }
                break;
            case ocrRequestCode:
                // Only result code 1011 counts as a completed scan, and the retdata extra is then
                // returned parsed as a JSON object; any other result code reports an empty error.
                if (resultCode == 1011 && this.callbackContext != null) {
                    try {
                        String path = new JSONObject(intent.getStringExtra("retdata")).optString("IDCardNum");
                        path = new JSONObject(intent.getStringExtra("retdata")).optString("path");
                        System.out.println("alex:" + path);
                        this.callbackContext.success(new JSONObject(intent.getStringExtra("retdata")));
                    } catch (JSONException e) {
                        System.out.println("alexerro" + e);
                    }
                } else if (this.callbackContext != null) {
                    this.callbackContext.error("");
                }
                break;
        }
    }

}
