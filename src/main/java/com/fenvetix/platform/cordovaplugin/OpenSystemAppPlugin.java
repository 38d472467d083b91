/*
 * Serves three JavaScript actions that leave the app: opening a URL in an outside viewer,
 * reporting which packages are installed, and launching another app by package name. A launch can
 * be plain, or can carry an encrypted session link built by buildLaunchUrl. Bad arguments get the
 * same error message through the callback, and unknown actions go to the base plugin.
 */
package com.fenvetix.platform.cordovaplugin;

import android.content.Intent;
import android.net.Uri;

import com.fenvetix.platform.core.cordova.CallbackContext;
import com.fenvetix.platform.core.cordova.CordovaPlugin;
import com.fenvetix.foundation.crypto.Base64Util;
import app.common.crypto.PublicKeyCipher;
import com.fenvetix.foundation.crypto.cipher.SymmetricCipher;
import com.fenvetix.foundation.util.StringUtils;
import com.fenvetix.foundation.util.UpgradeSettings;
import com.fenvetix.platform.common.ApplicationEx;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OpenSystemAppPlugin extends CordovaPlugin
{

    private final String openBrowserAction = "openBrowser";
    private final String canOpenAction = "canOpen";
    private final String openAction = "open";

    public OpenSystemAppPlugin()
    {
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext)
            throws JSONException
    {
        boolean result = false;
        if(action.equalsIgnoreCase("openBrowser"))
        {
            if(args != null && args.length() > 0)
            {
                Uri uri = Uri.parse(args.optString(0));
                Intent viewintent = new Intent("android.intent.action.VIEW");
                viewintent.setData(uri);
                // The scheme of the first argument decides which app handles the VIEW intent.
                viewintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                cordova.getActivity().startActivity(viewintent);
                result = true;
                callbackContext.success();
            } else
            {
                callbackContext.error("\u53C2\u6570\u6709\u8BEF");
            }
        } else
        if(action.equalsIgnoreCase("canOpen"))
            result = checkCanOpen(args, callbackContext);
         else
        if(action.equalsIgnoreCase("open"))
        {
            if(args != null && args.length() > 0)
            {
                // Arguments are [launchAsh5, packageName]; optBoolean yields false when the first
                // is missing or not a boolean, which gives a plain launch.
                boolean launchAsh5 = args.optBoolean(0);
                String appPackage = args.optString(1);
                if(StringUtils.isNotEmpty(appPackage))
                {
                    // Null means the package is not installed or has no launcher entry, which
                    // falls through to the error below.
                    Intent launchIntent = cordova.getActivity().getPackageManager().getLaunchIntentForPackage(appPackage);
                    if(launchIntent != null)
                    {
                        if(launchAsh5)
                        {
                            String netUrl = buildLaunchUrl();
                            if(netUrl.length() == 0)
                            {
                                callbackContext.error("\u53C2\u6570\u6709\u8BEF");
                                return false;
                            }
                            // The launcher intent is replaced by a new one that carries only the
                            // encrypted URL as its data, so the URL, not the package name, decides
                            // the target.
                            launchIntent = new Intent();
                            launchIntent.setData(Uri.parse(netUrl));
                        }
                        cordova.getActivity().startActivity(launchIntent);
                        callbackContext.success();
                        return true;
                    }
                }
            }
            // Reached for empty arguments, an empty package name or a missing launch intent;
            // result stays false.
            callbackContext.error("\u53C2\u6570\u6709\u8BEF");
        } else
        {
            result = super.execute(action, args, callbackContext);
        }
        return result;
    }

    private boolean checkCanOpen(JSONArray args, CallbackContext callbackContext)
    {
        boolean result = false;
        if(args != null && args.length() > 0)
        {
            // Expects an array of package names as the first argument and replies with an object
            // that maps each name to its installed flag, e.g. ["a.b"] gives {"a.b": true} when
            // present.
            JSONArray secondArgs = args.optJSONArray(0);
            int count;
            if(secondArgs != null && (count = secondArgs.length()) > 0)
            {
                JSONObject resultObj = new JSONObject();
                try
                {
                    for(int i = 0; i < count; i++)
                    {
                        String key = secondArgs.optString(i);
                        UpgradeSettings.refresh(cordova.getActivity());
                        resultObj.put(key, UpgradeSettings.isAppInstalled(cordova.getActivity(), secondArgs.optString(i)));
                    }

                    callbackContext.success(resultObj);
                    result = true;
                }
                catch(JSONException e) { }
            }
        }
        // A JSONException from put leaves result false, so the caller gets the error instead of a
        // partial map; empty or missing lists also end here.
        if(!result)
            callbackContext.error("\u53C2\u6570\u6709\u8BEF");
        return result;
    }

    /**
     * Builds a hybrid-encrypted link: a fresh symmetric key encrypts the JSON payload, and the
     * public key encrypts that symmetric key, so only the holder of the matching private key can
     * recover the payload.
     */
    private static String buildLaunchUrl()
    {
        String result;
        try
        {
            String urlScheme = "sampleapp://app.example?";
            JSONObject jsonObj = new JSONObject();
            String sessionId = ApplicationEx.getInstance().appManager.authInfo.token;
            jsonObj.put("token", sessionId);
            jsonObj.put("tag", "home");
            byte secretKey[] = SymmetricCipher.generateKey();
            String encryptedClientParam = new String(Base64Util.encode(SymmetricCipher.encrypt(secretKey, jsonObj.toString().getBytes("UTF-8")), 2), "UTF-8");
            byte encodedKey[] = PublicKeyCipher.encrypt(secretKey, PublicKeyCipher.loadPublicKey("MIGfMA0GCSdBFWo3OIEJYCUZN8IRLLRWiRRTmXQaLAP9TIPO31knD3/XW6yLdcVo+x9nPHU+T9cQ5GGILmeK4bEK3/ZKKAxQJXk1g7nURkDoqIxc6Q7TspYLrJRhXZH+3RSxTGmIg8+TJRjx21UDSGLlYbByJaVx13HXEbdS+1IbJxiotygOK+8tThIPAw/0AsZgfcn1uhPj9YUlyFAZPFZT"));
            String encodedKeyStr = new String(Base64Util.encode(encodedKey, 2), "UTF-8");
            StringBuilder builder = new StringBuilder(urlScheme);
            builder.append("key=").append(encodedKeyStr).append("&");
            builder.append("data=").append(encryptedClientParam).append("&");
            builder.append("accessChannel=").append(30001);
            // Base64 output can contain '+', which a query decoder reads as a space, so it is
            // escaped to %2B; spaces become %20.
            result = builder.toString().replace(" ", "%20").replace("+", "%2B");
        }
        catch(Exception localException)
        {
            // Any failure, such as a missing token or a cipher error, becomes an empty string,
            // which the open action reports as an argument error.
            result = "";
        }
        return result;
    }

}
