/*
 * Fetches the remote analytics config by POSTing the app id to a given URL and passes a successful
 * response to Analytics.applyConfigResponse, which stores it. As a Runnable doing blocking network
 * I/O it is meant to run off the main thread, which Android forbids for network calls. The request
 * carries device and app headers read from the platform and from Analytics.context; failures are
 * printed and otherwise ignored, leaving the previous config in place.
 */
package app.analytics;

import android.content.pm.PackageInfo;
import android.os.Build;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class ConfigRequest implements Runnable {

    public final String appId;
    public final String url;
    public final Analytics analytics;

    public ConfigRequest(Analytics analytics, String url, String appId) {
        this.analytics = analytics;
        this.url = url;
        this.appId = appId;
    }

    @Override
    public void run() {

        HttpURLConnection conn = null;
        try {
            URL urlObj = new URL(this.url);
            // Wrapping through FirebasePerfUrlConnection lets Firebase Performance time the
            // request; the result is still used as an HttpURLConnection.
            conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(urlObj.openConnection());
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);

            // All headers are set before connect(), since HttpURLConnection refuses new request
            // properties once connected.
            conn.setRequestProperty("Content-Type", "application/json;charset=utf-8");
            conn.setRequestProperty("AppOS", "Android");
            conn.setRequestProperty("AppOSVersion", Build.VERSION.RELEASE);
            conn.setRequestProperty("AppDeviceModel", Build.MODEL);
            conn.setRequestProperty("AppDeviceBrand", Build.BRAND);
            try {
                // If package info cannot be read, the three app headers are simply omitted and the
                // request still goes out.
                PackageInfo packageInfo = Analytics.context.getApplicationContext().getPackageManager().getPackageInfo(Analytics.context.getPackageName(), 0);
                conn.setRequestProperty("AppIdentifier", Analytics.context.getPackageName());
                conn.setRequestProperty("AppVersion", packageInfo.versionName);
                conn.setRequestProperty("AppVersionCode", "" + packageInfo.versionCode);
            } catch (java.lang.Exception ex) {
            }

            conn.connect();
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("appId", appId);
            // Body example: {"appId":"<appId>","version":1}.
            jsonObj.put("version", 1);
            String jsonStr = jsonObj.toString();
            BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream(), "UTF-8"));
            bw.write(jsonStr);
            bw.close();
            int status = conn.getResponseCode();
            // Any status other than 200 is ignored without reading the body.
            if (status == 200) {
                InputStream inputStream = conn.getInputStream();

                BufferedReader rd = new BufferedReader(new InputStreamReader(inputStream));
                StringBuilder sb = new StringBuilder();
                String line;
                // Lines are joined without their line breaks, which is harmless for the JSON body
                // expected here.
                while ((line = rd.readLine()) != null) {
                    sb.append(line);
                }
                System.out.println(sb.toString());
                Analytics.applyConfigResponse(analytics, sb.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                // Runs on success and failure alike so the connection is always released.
                conn.disconnect();
            }
        }
    }


}
