/*
 * Reads the device location and listens for changes through the system location service. It also
 * has helpers that check location permissions, GPS and network state, and that show dialogs
 * leading to the system settings. All state is static and shared: getInstance stores the activity
 * and fetches the LocationManager, so it must run before any other method, because the others read
 * mActivity or mLocationManager. On API 23 and up, getLocation and startGetLocation request
 * missing permissions instead of reading a location, so the caller gets null or no updates until
 * permission is granted and the call is repeated. startGetLocation first removes any earlier
 * listener, so at most one listener registered here is active at a time.
 */
package com.fenvetix.koalartc;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

@TargetApi(Build.VERSION_CODES.CUPCAKE)
@SuppressLint("NewApi")
public class LocationUtil {

    // 定位管理器
    public static LocationManager mLocationManager;
    // 定位的监听
    public static LocationListener mLocationListener;

    public static final String TAG = "LocationUtil";
    /**
     * Request codes for the two permission requests; the activity's onRequestPermissionsResult
     * gets them back and can tell the coarse and fine answers apart.
     */
    public static final int REQUEST_PERMISSION_ACCESS_COARSE_LOCATION = 101;
    public static final int REQUEST_PERMISSION_ACCESS_FINE_LOCATION = 102;

    public static LocationUtil mInstance;
    public static Activity mActivity;
    /**
     * Each call replaces the stored activity and fetches the manager again, even when the instance
     * already exists, so every static method uses the activity from the most recent call. The
     * returned instance holds no state of its own.
     */
    public static LocationUtil getInstance(Activity activity) {
        mActivity = activity;
        if (mInstance == null) {
            mInstance = new LocationUtil();
        }
        mLocationManager = (LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE);
        return mInstance;
    }
    /**
     * 获取坐标信息
     */
    public static Location getLocation(String provider) {

        // These criteria are used only when no provider is passed, to pick the best one below.
        Criteria criteria = new Criteria();
        //设置定位精确度 Criteria.ACCURACY_COARSE比较粗略，Criteria.ACCURACY_FINE则比较精细
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        //设置是否要求海拔和方向
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        //设置是否允许付费服务
        criteria.setCostAllowed(false);
        //设置电量消耗等级
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        if (provider == null) {
            // With enabledOnly set to true, only an enabled provider can be returned; if none is
            // enabled, provider stays null and the method returns null.
            String bestProvider = mLocationManager.getBestProvider(criteria, true);
            if (bestProvider != null) {
                provider = bestProvider;
            }
        }

        Location location = null;
        // Only the network and GPS providers are read; compareTo == 0 is plain string equality, so
        // any other name, such as passive, gives null.
        if (provider != null && (provider.compareTo(
                android.location.LocationManager.NETWORK_PROVIDER) == 0
                || provider.compareTo(android.location.LocationManager.GPS_PROVIDER) == 0)) {
            // 在运行时请求权限
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {    //如果是6.0以上的手机
                if (isAllLocationPermissionsGranted(provider)) {
                    location = mLocationManager.getLastKnownLocation(provider);
                } else {
                    // Missing permission returns null now; the user's answer arrives later in the
                    // activity, and getLocation has to be called again.
                    requestLocationPermissions();
                }
            } else {     //API 版本号小于 23
                //只有 API 版本号小于 23 并且，在 androidManifest.xml 已经静态声明了就不用动态请求权限了
                location = mLocationManager.getLastKnownLocation(provider);
            }
        }

        if (location != null) {
            String s = "纬度：" + location.getLatitude();
            s = "经度：" + location.getLongitude();
            s = "海拔：" + location.getAltitude();
            s = "时间：" + location.getTime();
        }
        // This is the last cached fix, not a fresh one, so it can be old, or null when the
        // provider has none.
        return location;
    }

    /**
     *  判断定位权限是否已被允许（粗略或精确任一即可，GPS需精确）
     */
    public static boolean isAllLocationPermissionsGranted(String provider) {
        int permissionCoarse = ContextCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_COARSE_LOCATION);
        int permissionfine = ContextCompat.checkSelfPermission(mActivity,Manifest.permission.ACCESS_FINE_LOCATION);
        // Coarse alone serves the network provider, but the GPS provider needs fine.
        if (permissionfine == PackageManager.PERMISSION_GRANTED || (permissionCoarse == PackageManager.PERMISSION_GRANTED && !LocationManager.GPS_PROVIDER.equals(provider))) {
            return true;
        }
        return false;
    }

    /**
     * 判断是否打开了GPS
     */
    public static boolean isGpsAvailable() {
        // 判断GPS是否正常启动
        if (!mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            // The dialog is shown and false is returned at once, without waiting for the choice;
            // the caller must check again after the user comes back from settings.
            AlertDialog.Builder dialog = new AlertDialog.Builder(mActivity);
            dialog.setMessage("GPS未打开，是否打开?");
            dialog.setPositiveButton("确定",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 跳转到手机位置设置界面
                            Intent settingsIntent = new Intent(
                                    Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            // Request code 0 comes back to the activity's onActivityResult when
                            // the settings screen closes.
                            mActivity.startActivityForResult(settingsIntent, 0);
                        }
                    });
            dialog.setNegativeButton("取消",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 返回
                            dialog.dismiss();
                        }
                    });
            dialog.show();
            return false;
        }

        return true;
    }

    /**
     * 判断网络是否已连接
     */
    public static boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) mActivity.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo gives null when there is no default network, and that counts as not
        // connected.
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni != null) {
            return ni.isConnected();
        } else {
            return false;
        }
    }

    /**
     * 动态请求权限
     */
    public static void requestLocationPermissions() {
        // Two separate requests with their own codes, 101 for coarse and 102 for fine.
        ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_PERMISSION_ACCESS_COARSE_LOCATION);
        ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_PERMISSION_ACCESS_FINE_LOCATION);
    }


    /**
     * Only shows the prompt and does not check the network itself; pair it with
     * isNetworkAvailable. The settings screen is opened without asking for a result.
     */
    public static void showSearchNetworkDialog() {
        //没有可用的网络
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle("网络设置提示");
        builder.setMessage("网络连接不可用，是否设置?");

        builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                mActivity.startActivity(intent);
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.show();
    }

    /**
     * Callback that receives each location update forwarded by startGetLocation.
     */
    public interface Listener {
        public void onLocationChanged(Location location);
    }

    /**
     * 开启位置变化的监听
     */
    public static void startGetLocation(String provider, long minTime, float minDistance, final Listener listener) {
        // Removes the previous listener first, so repeated starts do not leave an old one
        // registered.
        stopGetLocation();
        //位置监听
        mLocationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                // 位置信息改变时会调用这个方法
                String s = "纬度：" + location.getLatitude();
                s = "经度：" + location.getLongitude();
                s = "海拔：" + location.getAltitude();
                s = "时间：" + location.getTime();
                // With a null listener, updates are still received but not passed on.
                if (listener != null) {
                    listener.onLocationChanged(location);
                }
            }

            @Override
            public void onProviderDisabled(String provider) {
                // 如果设备不可用就会调用这个方法
            }

            @Override
            public void onProviderEnabled(String provider) {
                // 如果设备启用了就会调用这个方法
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
                // 状态改变,在service不可用，暂时不可用和可用三种状态直接切换的时候会调用这个方法，具体的可以查官方文档
            }
        };
           // The provider is passed straight through; unlike getLocation, there is no
           // best-provider fallback when it is null.
           if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {    //如果是6.0以上的手机
               if (isAllLocationPermissionsGranted(provider)) {
                   mLocationManager.requestLocationUpdates(provider,
                           minTime, minDistance, mLocationListener);
               } else {
                   // Without permission, mLocationListener is set but never registered, so the
                   // start must be repeated after the permission is granted.
                   requestLocationPermissions();
               }
           } else  {
               mLocationManager.requestLocationUpdates(provider,
                       minTime, minDistance, mLocationListener);
           }

    }

    /**
     * 停止GPS位置监听
     */
    public static void stopGetLocation() {
        if (mLocationListener != null) {
            mLocationManager.removeUpdates(mLocationListener);
            // Clearing the field makes a second stop call do nothing.
            mLocationListener = null;
        }
    }


}
