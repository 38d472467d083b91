/*
 * Runs as an Android foreground service that owns the MediaRtcEngine lifecycle and turns its
 * observer callbacks into state changes, caller callbacks and app broadcasts. Callers use the
 * static start(), which saves a context, an app directory and a callback, then either launches the
 * service or starts the engine directly; onCreate registers a receiver, sets mInstance and starts
 * the engine once the network is known to be up. mSdkState moves from Stopped to Started, Logining
 * and Logined, and through Logouting on the way back; login, logout, call and stop each check it
 * and the mIsStopping flag before acting. Register and unregister outcomes arrive later through
 * notifyUserRegResult and notifyUserUnregResult, which fire the stored one-shot callbacks and
 * finish any stop left pending. Session data is kept in static fields, so it outlives a destroyed
 * instance and lets a restarted service log back in.
 */
package com.fenvetix.koalartc;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;

import androidx.core.app.NotificationCompat;

import com.fenvetix.mediartc.CallHangupReason;
import com.fenvetix.mediartc.MediaRtcEngine;
import com.fenvetix.mediartc.MediaRtcEngineObserver;
import com.fenvetix.mediartc.ParcelableCallHangupReason;

public class KoalaRTC extends Service implements MediaRtcEngineObserver {
    public static final String TAG = KoalaRTC.class.getSimpleName();

    public int mTransType;
    /**
     * mServerAddr is set by every login() that passes the state check, while user, type, token and
     * expiry are saved only when userRegister returns 0; internalLogin and the automatic re-login
     * in startMediaRtcEngine reuse all five.
     */
    public static String mServerAddr;
    public static String mUser;
    public static int mUserType;
    public static String mToken;
    public static long mExpirationInSec;
    public String mStunServer;
    /**
     * Set in onCreate and cleared in onDestroy; start() treats null as "service not running" and
     * launches it instead of starting the engine.
     */
    public static KoalaRTC mInstance = null;
    /**
     * Becomes true on a 2xx registration result and false as soon as logout() accepts a request;
     * while true, a successful engine start logs back in with the saved credentials.
     */
    public static boolean mKeepOnline = false;
    public static final int INVALID_CALLID = (-1);
    /**
     * Id of the incoming call currently shown, or INVALID_CALLID; notifyCallin ignores further
     * calls while it is set and the private call() refuses to place one.
     */
    public static int mCurrentCallId = INVALID_CALLID;
    public PowerManager.WakeLock mWakeLock = null;

    /**
     * Passed as the STUN server to MediaRtcEngine.init in startMediaRtcEngine.
     */
    public static final String DEFAULT_STUN_SERVER = "203.0.113.10:3478";
    public static final int DEFAULT_SERVER_PORT = 5060;
    /**
     * TURN server, user and key are passed to MediaRtcEngine.init together with the STUN default.
     */
    public static final String DEFAULT_TURN_SERVER = "203.0.113.10:3479";
    public static final String DEFAULT_TURN_USER = "turn-user";
    public static final String DEFAULT_TURN_KEY = "YOUR_TURN_KEY";
    
    /**
     * appDir and rtcCallback are saved by start(); rtcCallback is one-shot, since every outcome in
     * startMediaRtcEngine reports to it and then sets it to null.
     */
    public static String appDir = null;
    public static RTCCallback rtcCallback = null;
    /**
     * The context handed to start(); used for engine init and by the restart that onDestroy posts.
     */
    public static Context packageContext = null;
    /**
     * Each pending operation has one static callback slot: a new request overwrites it, and the
     * code that fires it sets it back to null so it fires at most once.
     */
    public static RTCCallback mStopCallback = null;
    public static RTCCallback mLoginCallback = null;
    public static RTCCallback mLogoutCallback = null;
    public static RTCCallback mCallCallback = null;
    /**
     * A no-argument Handler binds to the looper of the thread that initializes this class; the
     * runnables posted by stop, call, the observer methods and onDestroy run later on that looper.
     */
    public static Handler mHandler = new Handler();
    /**
     * Updated by onNetworkChange; onCreate starts the engine only when this is already true,
     * otherwise the next connectivity broadcast does.
     */
    public static boolean mIsNetworkConnected = false;

    /**
     * Instance state, so a restarted service begins at kStateStopped even though the session
     * fields are static.
     */
    public int mSdkState = SDKState.kStateStopped;
    /**
     * True from the moment stop() accepts a request until the engine is stopped; login,
     * internalLogin and the private call() reject requests while it is set.
     */
    public boolean mIsStopping = false;

    /**
     * The disconnect broadcast carries "callid" and a ParcelableCallHangupReason under "reason";
     * the accepted one carries "callid"; the media update adds "remoteUri" and "localRole".
     */
    public static final String ACTION_CALL_ACCEPTED = "KoalaRTC.Action.CallAccepted";
    public static final String ACTION_CALL_DISCONNECTED = "KoalaRTC.Action.CallDisconnected";
    public static final String ACTION_CALL_MEDIA_UPDATE = "KoalaRTC.Action.CallMediaUpdate";
    public static final String ACTION_NO_AUD_VID_DEV_PERMISSION = "KoalaRTC.Action.NoAudVidDevPermission";
    public static final String ACTION_SESSION_INVALID = "KoalaRTC.Action.SessionInvalid";

    /**
     * Used both to create the channel and to build the foreground notification, so the two must
     * stay equal for the notification to post on Oreo and later.
     */
    public static final String CHANNEL_ID = "koala_rtc_channel";
    /**
     * Holds at most one tone player; startMediaPlayer releases any previous one before creating
     * another.
     */
    public MediaPlayer mMediaPlayer = null;

    public int mWiredHeadsetState = 0; /* 0: absent; 1: present */


    /**
     * The type decides the prefix put in front of a name in login, internalLogin and call:
     * kUserTypeSysAdmin, like any unlisted value, leaves the name unchanged.
     */
    public class UserType
    {
        public static final int kUserTypeFenvetixUser = 0;
        public static final int kUserTypeCustomerService = 1;
        public static final int kUserTypeCustomerAgent = 2;
        public static final int kUserTypeSysAdmin = 999;
    }

    public class TransType
    {
        public static final int kTransTypeUdp = 0;
        public static final int kTransTypeTcp = 1;
        public static final int kTransTypeTls = 2;
    }

    public class CallType
    {
        public static final int kCallTypeAudioOnly = 0;
        public static final int kCallTypeAudioAndVideo = 1;
    }

    public class VideoDirection
    {
        public static final int kVideoDirSendRecv = 0;
        public static final int kVideoDirSendOnly = 1;
        public static final int kVideoDirRecvOnly = 2;
    }

    /**
     * The numeric order matters: onNetworkChange treats every value from kStateStarted upward as a
     * running engine.
     */
    public class SDKState
    {
        public static final int kStateStopped = 0;
        public static final int kStateStarted = 1;
        public static final int kStateLogining = 2;
        public static final int kStateLogouting = 3;
        public static final int kStateLogined = 4;
    }

    /**
     * Values passed to RTCCallback.onError; the login error handler in the public call() compares
     * against the literal 5, which is kErrUserVerificationFailed.
     */
    public class ErrorCode
    {
        public static final int kErrSuccess = 0;
        public static final int kErrInvalidState = 1;
        public static final int kErrStartFailed = 2;
        public static final int kErrUserLoginFailed = 3;
        public static final int kErrUserLogoutFailed = 4;
        public static final int kErrUserVerificationFailed = 5;
        public static final int kErrTimeout = 6;
        public static final int kErrCallFailed = 7;
        public static final int kErrNoNetwork = 8;
        public static final int kErrNoDevPermission = 9;
    }

    // 回调接口，用于状态通知
    public interface RTCCallback {
        /**
         * For register and unregister requests the call comes later from an engine notification,
         * not from the method that stored the callback.
         */
        public void onSuccess();
        public void onError(int errCode);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, never bound.
        return null;
    }

    public static KoalaRTC getInstance() {
        // Null before onCreate has run and again after onDestroy.
        return mInstance;
    }

    @TargetApi(Build.VERSION_CODES.O)
    private synchronized void createNotificationChannel(String notificationName) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            //Notification channels are only available in OREO and higher.
            //So, add a check on SDK version.
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, notificationName, NotificationManager.IMPORTANCE_DEFAULT);
            // 这里我们创建了一个 NotificationChannel，然后将该 NotificationChannel 做为参数调用NotificationManager 的 createNotificationChannel,
            // 把我们创建的这个 NotificationChannel 注册给 NotificationManager。
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        //On Oreo or later, it is essential to create/register notification channel
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelName = "KoalaRTC Service Channel";
            createNotificationChannel(channelName);
            startServiceForeground();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(Intent.ACTION_HEADSET_PLUG);
        this.registerReceiver(mBroadcastReceiver, filter);

        // Must be set before startMediaRtcEngine, whose automatic re-login goes through mInstance.
        mInstance = this;
        if (mIsNetworkConnected) {
            startMediaRtcEngine();
        }
        // Held for the service's lifetime and released only in onDestroy.
        acquireWakeLock();
    }

    /**
     * Connectivity changes drive engine start and network handover; headset plug events are stored
     * in mWiredHeadsetState and forwarded to the engine.
     */
    public BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                // Network status change
                onNetworkChange(context);
            }
            else if (action.equals(Intent.ACTION_HEADSET_PLUG)) {
                if (intent.hasExtra("state")) {
                    mWiredHeadsetState = intent.getIntExtra("state", 0);
                    // state: if non-zero: plugged;
                    //        if 0:          absent;
                    MediaRtcEngine.getInstance().handleWiredHeadsetState(mWiredHeadsetState);
                }
            }
        }
    };

    /**
     * A connecting network counts as connected. Example: state Stopped and a network appears, so
     * the engine is started; state Started or any later state, so the engine is told to handle the
     * change; state Stopped and the network is lost, so nothing is done.
     */
    private void onNetworkChange(Context context) {
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if ((info != null) && info.isConnectedOrConnecting()) {
            mIsNetworkConnected = true;
        } else {
            mIsNetworkConnected = false;
        }

        if (mSdkState == SDKState.kStateStopped) {
            if (mIsNetworkConnected) {
                startMediaRtcEngine();
            }
        }
        else if (mSdkState >= SDKState.kStateStarted) {
            MediaRtcEngine.getInstance().handleNetworkChange();
        }
    }

    /**
     * Tapping the ongoing notification opens CallActivity in a fresh task because of NEW_TASK
     * combined with CLEAR_TASK.
     */
    public void startServiceForeground(){

        Intent notificationIntent = new Intent(this, CallActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        PendingIntent pendingIntent =
                PendingIntent.getActivity(this, 0, notificationIntent, 0);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this,CHANNEL_ID);
        builder.setContentTitle("KoalaRTC Service");
        builder.setContentIntent(pendingIntent);
        builder.setOngoing(true);

        Notification notification = builder.build();


        // The same id is used on every call, so repeated calls from onCreate and onStartCommand
        // update one notification rather than adding more.
        startForeground(300, notification);
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId){
        super.onStartCommand(intent, flags, startId);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            String channelName = "KoalaRTC Service Channel";
            createNotificationChannel(channelName);
            startServiceForeground();
        }
        else {
            startServiceForeground();
        }
        return Service.START_STICKY;
    }

    @Override
    public void onTrimMemory(int level) {
        System.out.println("KoalaRTC service: onTrimMemory(), level=" + level);

    }


    @Override
    public void onDestroy() {
        releaseWakeLock();
        stopMediaPlayer();
        this.unregisterReceiver(mBroadcastReceiver);
        System.out.println("KoalaRTC service: onDestroy()");
        super.onDestroy();

        mInstance = null;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                /* restart the service after it has been destroyed */
                System.out.println("KoalaRTC service: start KoalaRTC service when onDestroy()");
                Intent restartIntent = new Intent(packageContext, KoalaRTC.class);
                packageContext.startService(restartIntent);
                mIsNetworkConnected = false;
            }
        });
    }

    /**
     * With no instance, the service is launched and the callback fires later, once onCreate or a
     * connectivity change reaches startMediaRtcEngine; with an instance, the engine start is tried
     * at once. On Android M and later the intent also carries the battery-optimization action and
     * package data, but its explicit class still starts this service, and onStartCommand does not
     * read the action or data.
     */
    public static void start(Context context, String path, RTCCallback callback)
    {
        System.out.println("KoalaRTC service: start() called");
        packageContext = context;   /* save the value for later use */
        appDir = path;
        rtcCallback = callback;

        if (mInstance == null) {
            /* service isn't running, start it firstly */
            System.out.println("KoalaRTC service: start KoalaRTC service");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                String packageName = context.getPackageName();
                Intent intent = new Intent(android.provider.Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, Uri.parse("package:" + packageName), context, KoalaRTC.class);
                context.startService(intent);
            }
            else {
                Intent in = new Intent(context, KoalaRTC.class);
                context.startService(in);
            }
        }
        else {
            /* service already started, just start MediaRtcEngine */
            mInstance.startMediaRtcEngine();
        }
    }

    /**
     * Outcomes: already stopped, so success is reported at once; a stop already pending, so
     * kErrInvalidState is reported; from kStateStarted the engine stop is posted. From
     * kStateLogining or kStateLogouting nothing is posted: mIsStopping stays set and the next
     * register or unregister result finishes the stop.
     */
    public void stop(RTCCallback callback)
    {
        System.out.println("stop KoalaRTC service... sdk state=" + mSdkState);

        if (mSdkState == SDKState.kStateStopped) {
            System.out.println("KoalaRTC service: sdk state is stopped!");
            if (callback != null)
                callback.onSuccess();
            mIsStopping = false;
        }
        else if (mIsStopping) {
            System.out.println("KoalaRTC service: pending stop() request already issued, please do not to recall stop()");
            if (callback != null)
                callback.onError(ErrorCode.kErrInvalidState);
        }
        else
        {
            // Kept in a static slot so the register and unregister notifications can complete the
            // stop as well.
            mStopCallback = callback;
            mIsStopping = true;

            // mStopCallback is read when the task runs rather than captured, so a stop already
            // completed by notifyUserUnregResult finds it null and does not report success a
            // second time.
            Runnable stopEngineTask = new Runnable() {
                public void run() {
                    MediaRtcEngine mediaRtc = MediaRtcEngine.getInstance();

                    System.out.println("KoalaRTC service: stop MediaRTCEngine");
                    mediaRtc.stop();

                    System.out.println("KoalaRTC service: MediaRTCEngine stopped success!");
                    mSdkState = SDKState.kStateStopped;

                    mIsStopping = false;

                    if (mStopCallback != null)
                        mStopCallback.onSuccess();
                    mStopCallback = null;
                }
            };

            // From kStateLogined the stop logs out first. Both logout outcomes post stopEngineTask,
            // so the engine is stopped even when the unregister fails. A synchronous unregister
            // failure reaches onError before logout() returns.
            if (mSdkState == SDKState.kStateLogined) {
                logout(new RTCCallback() {
                    @Override
                    public void onSuccess() {
                        mSdkState = SDKState.kStateStarted;
                        mHandler.post(stopEngineTask);
                    }

                    @Override
                    public void onError(int errCode) {
                        mSdkState = SDKState.kStateStarted;
                        mHandler.post(stopEngineTask);
                    }
                });
            }
            else if (mSdkState == SDKState.kStateStarted) {
                mHandler.post(stopEngineTask);
            }
        }
    }

    /**
     * Only acts from kStateStopped: it initializes the engine with the default STUN and TURN
     * settings and appDir, then starts it. Every outcome is reported to rtcCallback, which is then
     * cleared. After a restart, a user who was logged in still has mKeepOnline true, so the saved
     * credentials are used to register again.
     */
    private void startMediaRtcEngine()
    {
        System.out.println("KoalaRTC service: startMediaRtcEngine(), sdk state=" + mSdkState);

        if (mSdkState == SDKState.kStateStopped) {
            MediaRtcEngine mediaRtc = MediaRtcEngine.getInstance();
            if( !mediaRtc.init(packageContext, this, DEFAULT_STUN_SERVER, true, DEFAULT_TURN_SERVER, DEFAULT_TURN_USER, DEFAULT_TURN_KEY, appDir))
            {
                if (rtcCallback != null) {
                    rtcCallback.onError(ErrorCode.kErrStartFailed);
                    rtcCallback = null;
                }
                return;
            }

            System.out.println("KoalaRTC service: start MediaRtcEngine");
            if (mediaRtc.start(2, false)) {
                System.out.println("KoalaRTC service: start MediaRtcEngine success! mKeepOnline=" + mKeepOnline);
                mSdkState = SDKState.kStateStarted;
                if (rtcCallback != null) {
                    rtcCallback.onSuccess();
                    rtcCallback = null;
                }

                // All three saved strings must be non-empty; the result of this re-login goes to
                // whatever mLoginCallback last held.
                if (mKeepOnline && mServerAddr != null && mServerAddr.length() > 0 && mUser != null && mUser.length() > 0 && mToken != null && mToken.length() > 0)
                    mInstance.login(mServerAddr, mUser, mToken, mUserType, mExpirationInSec, mLoginCallback);
            } else {
                System.out.println("KoalaRTC service: start MediaRtcEngine failed!");
                if (rtcCallback != null) {
                    rtcCallback.onError(ErrorCode.kErrStartFailed);
                    rtcCallback = null;
                }
            }
        }
        else {
            System.out.println("KoalaRTC service: invalid state!");
            if (rtcCallback != null) {
                rtcCallback.onError(ErrorCode.kErrInvalidState);
                rtcCallback = null;
            }
        }
    }

    /**
     * From kStateStopped this also starts the engine, yet it still reports kErrInvalidState, so
     * the caller has to retry once the engine is up. Example: user "42" with
     * kUserTypeCustomerService registers as "vip42", while mUser keeps "42" so internalLogin can
     * add the prefix again.
     */
    public void login(String server, final String user, String password, final int userType, long expiresInSec, RTCCallback callback)
    {
        System.out.println("KoalaRTC service: login(), server=" + server + ", user=" + user + ", userType=" + userType + ", expiration=" + expiresInSec);

        final MediaRtcEngine mediaRtc = MediaRtcEngine.getInstance();

        // kStateStarted and kStateLogined pass this check, so a logged-in user can register again.
        if (mIsStopping || !mediaRtc.isInitialized() || (mSdkState == SDKState.kStateStopped) || (mSdkState == SDKState.kStateLogining) || (mSdkState == SDKState.kStateLogouting)) {
            if (mSdkState == SDKState.kStateStopped) {
                startMediaRtcEngine();
            }

            if (callback != null)
                callback.onError(ErrorCode.kErrInvalidState);
            return;
        }



        mLoginCallback = callback;

        final String validUsername;
        if (userType == UserType.kUserTypeFenvetixUser)
            validUsername = "lkl" + user;
        else if (userType == UserType.kUserTypeCustomerService)
            validUsername = "vip" + user;
        else if (userType == UserType.kUserTypeCustomerAgent)
            validUsername = "agt" + user;
        else
            validUsername = user;

        mServerAddr = server;

        // A return of 0 only means the request was sent; success or failure arrives later in
        // notifyUserRegResult, which fires mLoginCallback.
        int ret = mediaRtc.userRegister(mServerAddr, validUsername, password, expiresInSec);

        if (ret == 0) {
            System.out.println("KoalaRTC service: userRegister success! set mKeepOnline=true");
            mSdkState = SDKState.kStateLogining;

            mUser = user;
            mUserType = userType;
            mToken = password;
            mExpirationInSec = expiresInSec;
        }
        else {
            System.out.println("KoalaRTC service: userRegister failed!");

            mSdkState = SDKState.kStateStarted;
            if (mLoginCallback != null) {
                mLoginCallback.onError(ErrorCode.kErrUserLoginFailed);
                mLoginCallback = null;
            }
        }
    }

    /**
     * Same flow as login() but uses the saved server, user, token, type and expiry; the public
     * call() uses it when needLogin is set.
     */
    private void internalLogin(RTCCallback callback)
    {
        MediaRtcEngine mediaRtc = MediaRtcEngine.getInstance();

        if (mIsStopping || !mediaRtc.isInitialized() || (mSdkState == SDKState.kStateStopped) || (mSdkState == SDKState.kStateLogining) || (mSdkState == SDKState.kStateLogouting)) {
            if (mSdkState == SDKState.kStateStopped) {
                startMediaRtcEngine();
            }

            if (callback != null)
                callback.onError(ErrorCode.kErrInvalidState);
            return;
        }

        mLoginCallback = callback;

        // Starting from mUser makes any unlisted user type register without a prefix, as login()
        // does.
        String validUsername = mUser;
        if (mUserType == UserType.kUserTypeFenvetixUser)
            validUsername = "lkl" + mUser;
        else if (mUserType == UserType.kUserTypeCustomerService)
            validUsername = "vip" + mUser;
        else if (mUserType == UserType.kUserTypeCustomerAgent)
            validUsername = "agt" + mUser;

        int ret = mediaRtc.userRegister(mServerAddr, validUsername, mToken, mExpirationInSec);

        if (ret == 0) {
            System.out.println("KoalaRTC service: userRegister success! set mKeepOnline=true");
            mSdkState = SDKState.kStateLogining;
        }
        else {
            System.out.println("KoalaRTC service: userRegister failed!");

            mSdkState = SDKState.kStateStarted;
            if (mLoginCallback != null) {
                mLoginCallback.onError(ErrorCode.kErrUserLoginFailed);
                mLoginCallback = null;
            }
        }
    }

    /**
     * Only from kStateLogined is an unregister sent; completion then comes through
     * notifyUserUnregResult. From kStateStarted the request is accepted but reports
     * kErrInvalidState.
     */
    public void logout(RTCCallback callback)
    {
        System.out.println("KoalaRTC service: logout()");

        MediaRtcEngine mediaRtc = MediaRtcEngine.getInstance();

        // mIsStopping is not checked here because stop() sets that flag before it calls logout().
        if (!mediaRtc.isInitialized() ||(mSdkState == SDKState.kStateStopped) || (mSdkState == SDKState.kStateLogining) || (mSdkState == SDKState.kStateLogouting)) {
            System.out.println("KoalaRTC service: logout() called in Invalid state! sdk state=" + mSdkState);
            if (callback != null)
                callback.onError(ErrorCode.kErrInvalidState);
        }
        else {
            mLogoutCallback = callback;

            System.out.println("KoalaRTC service: logout() set mKeepOnline=false");
            // Cleared before the unregister outcome is known, so even a failed logout stops the
            // automatic re-login after an engine restart.
            mKeepOnline = false;

            if (mSdkState == SDKState.kStateLogined) {
                int ret = mediaRtc.userUnregister();
                if (ret == 0) {
                    System.out.println("KoalaRTC service: sdk state change to kStateLogouting");
                    mSdkState = SDKState.kStateLogouting;
                } else {
                    System.out.println("KoalaRTC service: call mediaRtc.userUnregister() failed! ret=" + ret);
                    mSdkState = SDKState.kStateStarted;

                    if (mLogoutCallback != null) {
                        mLogoutCallback.onError(ErrorCode.kErrInvalidState);
                        mLogoutCallback = null;
                    }
                }
            }
            else {
                if (mLogoutCallback != null) {
                    mLogoutCallback.onError(ErrorCode.kErrInvalidState);
                    mLogoutCallback = null;
                }
            }
        }

    }

    /**
     * With needLogin the user is registered first through internalLogin; its success comes from
     * notifyUserRegResult and posts the private call(), while any failure, including a synchronous
     * one, reports kErrCallFailed through mCallCallback. Without needLogin the private call() runs
     * at once.
     */
    public void call(String callee, String calleeDisplayName, int userType, int callType, int videoDir, Activity fromActivity, boolean needLogin, RTCCallback callback)
    {
        // The anonymous classes below capture these copies.
        final String finalCallee = callee;
        final String finalCalleeDisplayName = calleeDisplayName;
        final int finalUserType = userType;
        final int finalCallType = callType;
        final int finalVideoDir = videoDir;
        final Activity finalFromActivity = fromActivity;
        final RTCCallback finalCallback = callback;

        if (needLogin) {
            // Stored so the login error handler can reach the caller; the private call() stores
            // the same callback again on the success path.
            mCallCallback = finalCallback;
            internalLogin(new RTCCallback() {
                @Override
                public void onSuccess() {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            call(finalCallee, finalCalleeDisplayName, finalUserType, finalCallType, finalVideoDir, finalFromActivity, finalCallback);
                        }
                    });
                }

                @Override
                public void onError(final int err) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mCallCallback != null) {
                                mCallCallback.onError(ErrorCode.kErrCallFailed);
                                mCallCallback = null;
                            }
                            // 5 is kErrUserVerificationFailed, which notifyUserRegResult reports
                            // for a 401 or 403 answer.
                            if (err == 5) { //kErrUserVerificationFailed error
                                /* token expired!!! */
                                sendSessionInvalidBroadcast();
                            }
                        }
                    });
                }
            });
        }
        else {
            call(finalCallee, finalCalleeDisplayName, finalUserType, finalCallType, finalVideoDir, finalFromActivity, finalCallback);
        }
    }

    /**
     * Refused while stopping, while a call id is tracked, before engine init, or in any state
     * other than kStateStarted and kStateLogined. The callee is prefixed as in login(), e.g. "7"
     * with kUserTypeCustomerAgent becomes "agt7", and CallActivity is opened with direction
     * "callout"; no engine call is made in this method.
     */
    private void call(String callee, final String finalCalleeDisplayName, int userType, int callType, int videoDir, Activity fromActivity, RTCCallback callback)
    {
        MediaRtcEngine mediaRtc = MediaRtcEngine.getInstance();

        if (mIsStopping || (mCurrentCallId != INVALID_CALLID) || !mediaRtc.isInitialized() ||(mSdkState == SDKState.kStateStopped) || (mSdkState == SDKState.kStateLogining) || (mSdkState == SDKState.kStateLogouting)) {
            if (callback != null)
                callback.onError(ErrorCode.kErrInvalidState);
            return;
        }

        mCallCallback = callback;

        final String finalCallee;
        if (userType == UserType.kUserTypeFenvetixUser)
            finalCallee = "lkl" + callee;
        else if (userType == UserType.kUserTypeCustomerService)
            finalCallee = "vip" + callee;
        else if (userType == UserType.kUserTypeCustomerAgent)
            finalCallee = "agt" + callee;
        else
            finalCallee = callee;

        /* show callout view */
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                showCalloutView(finalCallee, finalCalleeDisplayName, "正在邀请对方进行视频通话");
            }
        });
    }

    public int getSDKState()
    {
        return mSdkState;
    }

    public boolean isLogined()
    {
        if (mSdkState == SDKState.kStateLogined)
            return true;
        else
            return false;
    }

    @Override
    public void notifyCallin(int callId, String peer, String peerDisplayName)
    {
        if (mCurrentCallId == INVALID_CALLID) {
            mCurrentCallId = callId;
            final String finalCaller = peer;
            final String finalCallerUri = peerDisplayName;
            mHandler.post(new Runnable() {
                public void run() {
                    showCallinView(mCurrentCallId, finalCaller, finalCallerUri, "正在邀请你进行视频通话");
                }
            });
        }
    }

    @Override
    public void notifyCallRinging(int callId)
    {
        startMediaPlayer(R.raw.mid_callin, true);
    }

    @Override
    public void notifyCallAccepted(int callId)
    {
        stopMediaPlayer();
        Intent intent = new Intent();
        intent.setAction(ACTION_CALL_ACCEPTED);
        intent.putExtra("callid", callId);
        sendBroadcast(intent);
    }

    @Override
    public void notifyCallMediaUpdate(int callId, String remoteUri, int localRole)
    {
        Intent intent = new Intent();
        intent.setAction(ACTION_CALL_MEDIA_UPDATE);
        intent.putExtra("callid", callId);
        intent.putExtra("remoteUri", remoteUri);
        intent.putExtra("localRole", localRole);
        sendBroadcast(intent);
    }

    @Override
    public void notifyCallHanguped(int callId, CallHangupReason reason)
    {
        startMediaPlayer(R.raw.mid_hangup, false);

        if (mCurrentCallId == callId)
        {
            mCurrentCallId = INVALID_CALLID;
        }

        Intent intent = new Intent();
        intent.setAction(ACTION_CALL_DISCONNECTED);
        intent.putExtra("callid", callId);
        intent.putExtra("reason", new ParcelableCallHangupReason(reason));
        sendBroadcast(intent);
    }

    /**
     * Sent with no extras, unlike the call broadcasts.
     */
    public void notifyActionNoAVDevicePermission()
    {
        Intent intent = new Intent();
        intent.setAction(ACTION_NO_AUD_VID_DEV_PERMISSION);
        sendBroadcast(intent);
    }

    @Override
    public void notifyUserRegResult(int statusCode, String reason)
    {
        System.out.println("notifyUserRegResult: result=" + statusCode + ", reason: " + reason);
        if (statusCode / 100 == 2) {    //200OK
            mSdkState = SDKState.kStateLogined;
            mKeepOnline = true;
            if (mLoginCallback != null) {
                mLoginCallback.onSuccess();
                mLoginCallback = null;
            }
        }
        else {
            mSdkState = SDKState.kStateStarted;

            switch (statusCode)
            {
                case 401:   //Unauthorized
                case 403:   //Forbidden
                    if (mLoginCallback != null) {
                        mLoginCallback.onError(ErrorCode.kErrUserVerificationFailed);
                        mLoginCallback = null;
                    }
                    else {
                        //without a pending login, report the session as invalid
                        sendSessionInvalidBroadcast();
                    }
                    break;
                case 408:   //Request Timeout
                    if (mLoginCallback != null) {
                        mLoginCallback.onError(ErrorCode.kErrTimeout);
                        mLoginCallback = null;
                    }
                    break;
                case 503:   //Service Unavailable
                    if (mLoginCallback != null) {
                        mLoginCallback.onError(ErrorCode.kErrNoNetwork);
                        mLoginCallback = null;
                    }
                    break;
                default:
                    if (mLoginCallback != null) {
                        mLoginCallback.onError(ErrorCode.kErrUserLoginFailed);
                        mLoginCallback = null;
                    }
                    break;
            }
        }

        // A stop requested while the login was pending is carried out now.
        if (mIsStopping) {
            // Clearing the flag first keeps stop() out of its "already issued" branch; it then
            // runs from the new state, logging out from kStateLogined or posting the engine stop
            // from kStateStarted.
            mIsStopping = false;
            stop(mStopCallback);
        }
    }

    @Override
    public void notifyUserUnregResult(int statusCode, String reason)
    {
        System.out.println("notifyUserUnregResult: result=" + statusCode + ", reason: " + reason);
        mSdkState = SDKState.kStateStarted;
        if (mLogoutCallback != null) {
            mLogoutCallback.onSuccess();
            mLogoutCallback = null;
        }

        // A stop that started from kStateLogined also finishes here. This block stops the engine
        // and fires mStopCallback, and the stopEngineTask posted from stop() later finds
        // mStopCallback null. From kStateLogouting, stop() posts nothing, so this block is the
        // only thing that completes that stop.
        if (mIsStopping) {
            mIsStopping = false;
            MediaRtcEngine mediaRtc = MediaRtcEngine.getInstance();
            mediaRtc.stop();
            mSdkState = SDKState.kStateStopped;

            if (mStopCallback != null) {
                mStopCallback.onSuccess();
                mStopCallback = null;
            }
        }
    }

    /**
     * Stopping the old player first keeps a single tone playing; MediaPlayer.create returns a
     * prepared player, so start can follow directly.
     */
    private void startMediaPlayer(int resId, boolean isLooping)
    {
        stopMediaPlayer();

        mMediaPlayer = MediaPlayer.create(this, resId);
        mMediaPlayer.setLooping(isLooping);
        mMediaPlayer.start();
    }

    /**
     * Release frees the player's resources and the null makes repeated calls do nothing.
     */
    private void stopMediaPlayer()
    {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * NEW_TASK is required to start an activity from a service context; CallActivity receives the
     * prefixed peer and the display name.
     */
    private void showCalloutView(String callee, String finalCalleeDisplayName, String inviteText)
    {
        Intent intent = new Intent(KoalaRTC.this, CallActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("direction", "callout");
        intent.putExtra("peer", callee);
        intent.putExtra("displayName", finalCalleeDisplayName);
        startActivity(intent);
    }

    /**
     * The parameter named mCurrentCallId shadows the static field, so the value passed in is the
     * one sent as "callid".
     */
    private void showCallinView(int mCurrentCallId, String caller, String callerUri, String inviteText)
    {
        Intent intent = new Intent(KoalaRTC.this, CallActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("direction", "callin");
        intent.putExtra("callid", mCurrentCallId);
        intent.putExtra("peer", caller);
        intent.putExtra("peerUri", callerUri);
        startActivity(intent);
    }

    /**
     * Acquired once, with no timeout, so it holds until releaseWakeLock; PARTIAL_WAKE_LOCK keeps
     * the CPU running while the screen is off.
     */
    private void acquireWakeLock()
    {
        if (mWakeLock == null) {
            PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
            mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "KoalaRTCService");
            if (mWakeLock != null) {
                mWakeLock.acquire();
            }
        }
    }

    private void releaseWakeLock()
    {
        if (mWakeLock != null) {
            mWakeLock.release();
            mWakeLock = null;
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static void ignoreBatteryOptimization(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PowerManager powerManager = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);

            boolean hasIgnored = powerManager.isIgnoringBatteryOptimizations(activity.getPackageName());

            //  判断当前APP是否有加入电池优化的白名单，如果没有，弹出加入电池优化的白名单的设置对话框。
            if (!hasIgnored) {
                Intent intent = new Intent(android.provider.Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                intent.setData(Uri.parse("package:" + activity.getPackageName()));

                try {
                    activity.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Sent for a 401 or 403 registration result that has no pending login, and when a needLogin
     * call fails verification.
     */
    private void sendSessionInvalidBroadcast()
    {
        Intent intent = new Intent();
        intent.setAction(ACTION_SESSION_INVALID);
        sendBroadcast(intent);
    }
}
