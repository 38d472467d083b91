/*
 * Wraps a SIP stack (SipApp over pjsua2) as one shared engine that registers a single account,
 * places and answers audio-and-video calls, and routes call audio on Android. The expected order
 * is getInstance, then init with the context, observer and NAT settings, then start to create the
 * stack, then userRegister; calls are then placed with makeCall or arrive through
 * notifyIncomingCall. SipApp reports events back through the SipAppObserver callbacks, which
 * update mCurrentCall and mCallMap, switch AudioManager modes and forward results to the static
 * MediaRtcEngineObserver. Only one call is current at a time: makeCall refuses while one exists,
 * and a second incoming call is answered with Busy Here.
 */
package com.fenvetix.mediartc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.fenvetix.sip.SipAccount;
import com.fenvetix.sip.SipApp;
import com.fenvetix.sip.SipAppObserver;
import com.fenvetix.sip.SipBuddy;
import com.fenvetix.sip.SipCall;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.pjsip.pjsua2.AccountConfig;
import org.pjsip.pjsua2.AuthCredInfo;
import org.pjsip.pjsua2.Call;
import org.pjsip.pjsua2.CallInfo;
import org.pjsip.pjsua2.CallOpParam;
import org.pjsip.pjsua2.SendInstantMessageParam;
import org.pjsip.pjsua2.SipHeader;
import org.pjsip.pjsua2.SipHeaderVector;
import org.pjsip.pjsua2.VidDevManager;
import org.pjsip.pjsua2.VideoDevInfo;
import org.pjsip.pjsua2.VideoDevInfoVector;
import org.pjsip.pjsua2.VideoSwitchParam;
import org.pjsip.pjsua2.pj_turn_tp_type;
import org.pjsip.pjsua2.pjsip_inv_state;
import org.pjsip.pjsua2.pjsip_role_e;
import org.pjsip.pjsua2.pjsip_status_code;

/**
 * Methods called by the app return 0 or a call id on success and negative values on failure, while
 * the SipAppObserver methods are driven by SipApp.
 */
public class MediaRtcEngine implements SipAppObserver {

    public static final String TAG = MediaRtcEngine.class.getSimpleName();

    /**
     * Sentinel id: it is the id given to a new outgoing SipCall before it is dialled,
     * getCallFromId returns null for it, and it is passed as the first argument of switchDev.
     */
    public static final int INVALID_CALLID = -1;
    /**
     * Returned by makeCall instead of a call id when camera or microphone permission is still
     * missing and a request has just been shown.
     */
    public static final int INVALID_PERMISSION = -2;

    /**
     * Equals PJSIP_ERRNO_START_PJSIP + 1 (171000 + 1); userRegister treats this status from
     * setRegistration as success rather than failure.
     */
    public static final int PJSIP_EBUSY = 171001;

    /**
     * Request codes handed to ActivityCompat.requestPermissions, so the calling activity's
     * permission result callback can tell which request it is answering.
     */
    public static final int REQUEST_PERMISSION_CAMERA_AND_MICROPHONE_CODE = 1;
    public static final int REQUEST_PERMISSION_CAMERA_CODE = 2;
    public static final int REQUEST_PERMISSION_MICROPHONE_CODE = 3;

    /**
     * Static so that getAppDetailSettingIntent can reach them; both stay null until init succeeds,
     * and each use of mObserver is null-checked.
     */
    public static Context mContext = null;
    public static MediaRtcEngineObserver mObserver = null;

    public SipApp mSipApp = null;
    /**
     * The single active call; set by makeCall, by notifyIncomingCall, or by notifyCallState on a
     * calling or incoming state when empty, and cleared only when that call disconnects.
     */
    public SipCall mCurrentCall = null;

    public SipAccount mAccount = null;
    public AccountConfig mAccountCfg = null;
    /**
     * Server host saved by userRegister; makeCall appends it to callees given without "@".
     */
    public String mRegistar = "";
    /**
     * Holds a Trans value read from SipApp in userRegister; makeCall uses it to choose the
     * transport parameter of the destination URI.
     */
    public int mSipTrans = 0;
    public String mUser;
    public String mToken;
    /**
     * Keyed by the pjsua call id; an entry is added when a call is placed or accepted as current,
     * and removed when any call reaches the disconnected state.
     */
    public HashMap<Integer, SipCall> mCallMap = new HashMap<Integer, SipCall>();
    public String mStunServer = "";
    /**
     * Default only; init overwrites it, and userRegister reads it when building the NAT part of
     * the account config.
     */
    public boolean mTurnEnabled = true;
    public String mTurnServer = "";
    public String mTurnUser;
    public String mTurnPass;
    public String mAppDir;

    /**
     * Created lazily by getInstance and cleared by destroy, after which a fresh instance must be
     * initialised again.
     */
    public static MediaRtcEngine mInstance = null;
    public boolean mInitialized = false;

    /**
     * Returns the same engine on every call until destroy clears it; a newly created engine
     * reports isInitialized false until init succeeds.
     */
    public static MediaRtcEngine getInstance() {
        if (mInstance == null) {
            mInstance = new MediaRtcEngine();
            mInstance.mInitialized = false;
        }
        return mInstance;
    }

    /**
     * Values compared against SipApp.getTransport() in userRegister and mSipTrans in makeCall;
     * anything other than TCP or TLS falls back to UDP.
     */
    public static class Trans {
        public static final int TRANS_UDP = 0;
        public static final int TRANS_TCP = 1;
        public static final int TRANS_TLS = 2;
    }

    /**
     * Accepted by switchToCameraPosition, which maps them to the device names "Front Camera" and
     * "Back Camera".
     */
    public static class CameraPosition {
        public static final int CAMERA_POS_FRONT = 0;
        public static final int CAMERA_POS_BACK = 1;
    }

    /**
     * FORCE_ values are passed as the config argument of the AudioSystem.setForceUse call that
     * openSpeaker makes by reflection; FORCE_SPEAKER is the one used there.
     */
    public static final int FORCE_NONE = 0;

    public static final int FORCE_SPEAKER =1;

    public static final int FORCE_HEADPHONES = 2;

    public static final int FORCE_BT_SCO = 3;

    public static final int FORCE_BT_A2DP = 4;

    public static final int FORCE_WIRED_ACCESSORY = 5;


    public static final int FORCE_BT_CAR_DOCK = 6;

    public static final int FORCE_BT_DESK_DOCK = 7;

    public static final int FORCE_ANALOG_DOCK = 8;

    public static final int FORCE_DIGITAL_DOCK = 9;

    public static final int FORCE_NO_BT_A2DP = 10;

    public static final int FORCE_SYSTEM_ENFORCED = 11;

    public static final int FORCE_HDMI_SYSTEM_AUDIO_ENFORCED = 12;

    public static final int FORCE_ENCODED_SURROUND_NEVER = 13;

    public static final int FORCE_ENCODED_SURROUND_ALWAYS = 14;

    public static final int NUM_FORCE_CONFIG = 15;

    public static final int FORCE_DEFAULT = FORCE_NONE;

    /**
     * FOR_ values are the usage argument of that same reflected call; openSpeaker passes
     * FOR_COMMUNICATION.
     */
    public static final int FOR_COMMUNICATION = 0;

    public static final int FOR_MEDIA = 1;

    public static final int FOR_RECORD = 2;

    public static final int FOR_DOCK = 3;

    public static final int FOR_SYSTEM = 4;

    public static final int FOR_HDMI_SYSTEM_AUDIO = 5;

    public static final int FOR_ENCODED_SURROUND = 6;

    public static final int NUM_FORCE_USE = 7;

    /**
     * Error number layout: PJ_ERRNO_START_USER and PJSIP_ERRNO_START share 170000, and
     * PJSIP_ERRNO_START_PJSIP at 171000 is the base that PJSIP_EBUSY sits one above.
     */
    public static final int PJ_ERRNO_START = 20000;
    public static final int PJ_ERRNO_SPACE_SIZE = 50000;
    public static final int PJ_ERRNO_START_STATUS = 70000;
    public static final int PJ_ERRNO_START_SYS = 120000;
    public static final int PJ_ERRNO_START_USER = 170000;

    public static final int PJSIP_ERRNO_START = 170000;   /**< pjsip error is after PJ_ERRNO_START_PJSIP */
    public static final int PJSIP_ERRNO_START_PJSIP = 171000;
    /**
     * Set by openAudioOutput and cleared by closeAudioOutput; handleWiredHeadsetState changes
     * routing only while it is true.
     */
    public boolean mIsAudioOutputOpened = false;
    /**
     * Activity whose volume-control stream follows the call state (ring, voice call, then system
     * on hangup); set by makeCall or setCallActivity and cleared when the current call
     * disconnects.
     */
    public Activity mCallActivity = null;

    public PowerManager.WakeLock mWakeLock = null;

    /**
     * Resets every field to its empty state; the engine stays unusable until init sets
     * mInitialized.
     */
    public MediaRtcEngine() {
        mSipApp = null;
        mCurrentCall = null;
        mAccount = null;
        mAccountCfg = null;
        mRegistar = "";
        mSipTrans = 0;
        mCallMap = new HashMap<Integer, SipCall>();
        mStunServer = "";
        mTurnEnabled = true;
        mTurnServer = "";
        mInitialized = false;
        mIsAudioOutputOpened = false;
        mWakeLock = null;
        mCallActivity = null;
    }

    /**
     * Only stores configuration and never creates the SIP stack; start does that. A null context
     * or observer returns false with nothing changed. The STUN server is used by start, while the
     * TURN values are applied later by userRegister, so changing them after registration needs
     * another userRegister call.
     */
    public boolean init(Context context, MediaRtcEngineObserver observer, String stunServer, boolean turnEnabled, String turnServer, String turnUser, String turnPass, String appDir) {
        if (context == null || observer == null) {
            return false;
        }
        mContext = context;
        mObserver = observer;
        mStunServer = stunServer;
        mTurnEnabled = turnEnabled;
        mTurnServer = turnServer;
        mTurnUser = turnUser;
        mTurnPass = turnPass;
        mAppDir = appDir;
        mInitialized = true;
        return true;
    }

    public boolean isInitialized() {
        return mInitialized;
    }

    /**
     * Requires a successful start, since mSipApp is dereferenced at once. The URIs follow the
     * transport: server "srv" and user "u" over TCP give registrar "<sip:srv;transport=tcp>" and
     * id "sip:u@srv;transport=tcp", and over UDP "<sip:srv>" and "sip:u@srv". The first call
     * builds a new account, and later calls rewrite account 0 in place. Returns 0 once REGISTER is
     * sent or already pending, else -1; the server's answer arrives later through notifyRegState.
     */
    public int userRegister(String sipServer, String sipUser, String sipToken, long regTimeout) {
        int trans = Trans.TRANS_UDP;
        String registrarUri = "";
        String idUri = "";
        trans = mSipApp.getTransport();
        if (trans == Trans.TRANS_TCP) {
            registrarUri = "<sip:" + sipServer + ";transport=tcp" + ">";
            idUri = "sip:" + sipUser + "@" + sipServer + ";transport=tcp";
        } else if (trans == Trans.TRANS_TLS) {
            registrarUri = "<sip:" + sipServer + ";transport=tls" + ">";
            idUri = "sip:" + sipUser + "@" + sipServer + ";transport=tls";
        } else {
            registrarUri = "<sip:" + sipServer + ">";
            idUri = "sip:" + sipUser + "@" + sipServer;
        }

        // Saved for makeCall, which reuses the transport, server host, user and token for every
        // outgoing call.
        mSipTrans = trans;
        mRegistar = sipServer;
        mUser = sipUser;
        mToken = sipToken;

        // An empty account list means this is the first registration since the stack was started.
        int accListLen = mSipApp.accountListSize();
        if (accListLen == 0) {
            mAccountCfg = new AccountConfig();
            // ICE is enabled without an RTCP component; when TURN is enabled it is reached over
            // UDP with the user and password given to init.
            mAccountCfg.getNatConfig().setIceNoRtcp(true);
            mAccountCfg.getNatConfig().setIceEnabled(true);
            mAccountCfg.getNatConfig().setTurnEnabled(mTurnEnabled);
            if (mTurnEnabled) {
                mAccountCfg.getNatConfig().setTurnServer(mTurnServer);
                mAccountCfg.getNatConfig().setTurnConnType(pj_turn_tp_type.PJ_TURN_TP_UDP);
                mAccountCfg.getNatConfig().setTurnUserName(mTurnUser);
                mAccountCfg.getNatConfig().setTurnPassword(mTurnPass);
                mAccountCfg.getNatConfig().setTurnPasswordType(0);
            }
            mAccountCfg.getVideoConfig().setAutoTransmitOutgoing(true);
            mAccountCfg.getVideoConfig().setAutoShowIncoming(true);
            mAccountCfg.getRegConfig().setRegistrarUri(registrarUri);
            mAccountCfg.setIdUri(idUri);
            // mUser was set to sipUser just above, so both prefix tests check the new user; only
            // matching users get an X-token header carrying the token on REGISTER.
            if (sipUser.startsWith("lkl") || mUser.startsWith("agt")) {
                SipHeaderVector headers = mAccountCfg.getRegConfig().getHeaders();
                // Falls back to a new vector when the config has no header vector yet.
                if (headers == null) {
                    headers = new SipHeaderVector();
                }
                SipHeader header = new SipHeader();
                header.setHName("X-token");
                header.setHValue(mToken);
                headers.add(header);
                mAccountCfg.getRegConfig().setHeaders(headers);

                // Realm "*" lets this digest credential answer a challenge from any realm; the
                // token serves as the secret.
                AuthCredInfo authCredInfo = new AuthCredInfo("digest", "*", sipUser, 0, sipToken);
                mAccountCfg.getSipConfig().getAuthCreds().add(authCredInfo);
            } else {
                AuthCredInfo authCredInfo = new AuthCredInfo("digest", "*", sipUser, 0, sipToken);
                mAccountCfg.getSipConfig().getAuthCreds().add(authCredInfo);
            }

            // A regTimeout of zero or less keeps whatever timeout the config already holds.
            if (regTimeout > 0) {
                mAccountCfg.getRegConfig().setTimeoutSec(regTimeout);
            }
            mAccount = mSipApp.addAccount(mAccountCfg);
        } else {
            // Re-registration reuses the first account and edits its own config object, which
            // modify then applies.
            mAccount = mSipApp.getAccountAt(0);
            mAccountCfg = mAccount.cfg;
            mAccountCfg.getRegConfig().setRegistrarUri(registrarUri);
            mAccountCfg.setIdUri(idUri);
            mAccountCfg.getNatConfig().setIceNoRtcp(true);
            mAccountCfg.getNatConfig().setIceEnabled(true);
            mAccountCfg.getNatConfig().setTurnEnabled(mTurnEnabled);
            if (mTurnEnabled) {
                mAccountCfg.getNatConfig().setTurnServer(mTurnServer);
                mAccountCfg.getNatConfig().setTurnConnType(pj_turn_tp_type.PJ_TURN_TP_UDP);
                mAccountCfg.getNatConfig().setTurnUserName(mTurnUser);
                mAccountCfg.getNatConfig().setTurnPassword(mTurnPass);
                mAccountCfg.getNatConfig().setTurnPasswordType(0);
            }
            mAccountCfg.getVideoConfig().setAutoTransmitOutgoing(true);
            mAccountCfg.getVideoConfig().setAutoShowIncoming(true);
            if (sipUser.startsWith("lkl") || mUser.startsWith("agt")) {
                // The header list is rebuilt without any earlier X-token (matched
                // case-insensitively), so repeated registrations carry one token header, while
                // other headers are kept.
                SipHeaderVector oldHeaders = mAccountCfg.getRegConfig().getHeaders();
                SipHeaderVector headers = new SipHeaderVector();
                if (oldHeaders != null) {
                    for (int i = 0; i < oldHeaders.size(); i++) {
                        if (!"X-token".equalsIgnoreCase(oldHeaders.get(i).getHName())) {
                            headers.add(oldHeaders.get(i));
                        }
                    }
                }
                SipHeader header = new SipHeader();
                header.setHName("X-token");
                header.setHValue(mToken);
                headers.add(header);
                mAccountCfg.getRegConfig().setHeaders(headers);

                AuthCredInfo authCredInfo = new AuthCredInfo("digest", "*", sipUser, 0, sipToken);
                // set(0) replaces the first credential instead of adding one, which relies on the
                // account already holding a credential at index 0, as the first-registration
                // branch adds.
                mAccountCfg.getSipConfig().getAuthCreds().set(0, authCredInfo);
            } else {
                AuthCredInfo authCredInfo = new AuthCredInfo("digest", "*", sipUser, 0, sipToken);
                mAccountCfg.getSipConfig().getAuthCreds().set(0, authCredInfo);
            }
            if (regTimeout > 0) {
                mAccountCfg.getRegConfig().setTimeoutSec(regTimeout);
            }
            // A failing modify returns -1 before any registration is attempted.
            try {
                mAccount.modify(mAccountCfg);
            } catch (Exception e) {
                e.printStackTrace();
                return -1;
            }
        }

        try {
            mAccount.setRegistration(true);
        } catch (Exception e) {
            e.printStackTrace();
            // A registration already in progress (PJSIP_EBUSY) counts as success
            String info = e.getLocalizedMessage();
            // Scans the exception text for a line such as "Code: 171001": splitting on ":" gives
            // exactly two parts, spaces are removed and 171001 matches PJSIP_EBUSY, so 0 is
            // returned. Lines with more than one colon are skipped, and a non-numeric value would
            // make parseInt throw NumberFormatException out of userRegister.
            String[] toks = info.split("\n");
            for (int i = 0; i < toks.length; i++) {
                String[] pair = toks[i].split(":");
                if (pair.length == 2) {
                    if (pair[0].compareTo("Code") == 0) {
                        int errCode = Integer.parseInt(pair[1].replaceAll(" ", ""));
                        if (errCode == PJSIP_EBUSY) {
                            return 0;
                        }
                    }
                }
            }

            return -1;
        }

        return 0;
    }

    /**
     * Needs mAccount from an earlier userRegister; the server's answer comes back through
     * notifyRegState with expiration 0.
     */
    public int userUnregister() {
        try {
            mAccount.setRegistration(false);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
        return 0;
    }

    /**
     * Returns false before init. stop runs first so a restart deinitialises any running stack, and
     * the result is that of SipApp.init with the port, app directory, STUN server and TLS flag.
     */
    public boolean start(int sipPort, boolean isTls) {
        if (!mInitialized) {
            return false;
        }

        stop();
        if (mSipApp == null) {
            mSipApp = new SipApp(this);
            return mSipApp.init(sipPort, 0, mAppDir, mStunServer, isTls);
        }

        return false;
    }

    /**
     * Tears down the stack; getCamDevByName, switchToCameraPosition and handleNetworkChange do
     * nothing useful until start runs again.
     */
    public void stop() {
        if (mSipApp != null) {
            mSipApp.deinit();
            mSipApp = null;
        }
    }

    /**
     * Drops the shared instance as well, so the next getInstance returns a new engine that needs
     * init.
     */
    public void destroy() {
        stop();
        mInstance = null;
    }

    /**
     * Compares names case-insensitively over the enumerated video devices and returns the first
     * match's id; returns -1 if the stack is not started, the name is null or empty, nothing
     * matches, or enumeration throws.
     */
    public int getCamDevByName(String camName) {
        if (mSipApp != null) {
            if (camName != null && camName.length() > 0) {
                VidDevManager mgr = SipApp.ep.vidDevManager();
                try {
                    VideoDevInfoVector videoDevInfoVector = mgr.enumDev();
                    long count = videoDevInfoVector.size();
                    for(int i = 0; i < count; ++i) {
                        VideoDevInfo devInfo = videoDevInfoVector.get(i);
                        if(devInfo != null) {
                            if( devInfo.getName() != null) {
                                if(devInfo.getName().compareToIgnoreCase(camName) == 0) {
                                    return devInfo.getId();
                                }
                            }
                        }
                    }
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return -1;
    }

    /**
     * Returns -1 for an unknown position, a missing device or a failed switch, and 0 once
     * switchDev succeeds; the device is switched through the endpoint's video manager with -1 as
     * its first argument.
     */
    public int switchToCameraPosition(int callid, int cameraPosition) {
        int ret = -1;
        if (mSipApp != null) {
            String camName = "";
            switch(cameraPosition) {
                case CameraPosition.CAMERA_POS_FRONT:
                    camName = "Front Camera";
                    break;
                case CameraPosition.CAMERA_POS_BACK:
                    camName = "Back Camera";
                    break;
                default:
                    return ret;
            }

            int camId = getCamDevByName(camName);
            if (camId >=0) {
                VidDevManager vidDevMgr = SipApp.ep.vidDevManager();
                VideoSwitchParam switchParam = new VideoSwitchParam();
                switchParam.setTarget_id(camId);
                try {
                    vidDevMgr.switchDev(INVALID_CALLID, switchParam);
                    ret = 0;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return ret;
    }

    /**
     * Returns -1 while another call is current, INVALID_PERMISSION while a permission prompt is
     * pending, the new pjsua call id on success, and -1 if dialling throws. The call is offered
     * with one audio and one video stream; for example callee "100" with registrar "srv" over UDP
     * becomes "sip:100@srv;transport=udp".
     */
    public int makeCall(String callee, Activity activity) {
        if (mCurrentCall != null) {
            Log.e(TAG, "makeCall failed! current call is not NULL!");
            return -1;
        }

        if (!checkCameraAndMicphonePermission(activity)) {
            return INVALID_PERMISSION;
        }

        SipApp.refreshDevs();
        SipCall call = new SipCall(mAccount, INVALID_CALLID);
        CallOpParam prm = new CallOpParam(true);
        prm.getOpt().setAudioCount(1);
        prm.getOpt().setVideoCount(1);
        String destUri = "sip:" + callee;
        // A callee that already contains "@" keeps its own host; only the transport parameter is
        // appended.
        if (callee.contains("@")) {
        } else {
            destUri = destUri + "@" + mRegistar;
        }

        if (mSipTrans == Trans.TRANS_TCP) {
            destUri += ";transport=tcp";
        } else if (mSipTrans == Trans.TRANS_TLS) {
            destUri += ";transport=tls";
        } else {
            destUri += ";transport=udp";
        }

        // Same prefix rule as registration: matching users send their token in an X-token header
        // on the INVITE.
        if (mUser.startsWith("lkl") || mUser.startsWith("agt")) {
            SipHeaderVector headers = prm.getTxOption().getHeaders();
            if (headers == null) {
                headers = new SipHeaderVector();
            }
            SipHeader sipHeader = new SipHeader();
            sipHeader.setHName("X-token");
            sipHeader.setHValue(mToken);
            headers.add(sipHeader);
            prm.getTxOption().setHeaders(headers);
        }

        // The call is mapped under the id the stack assigned during makeCall, not INVALID_CALLID.
        try {
            call.makeCall(destUri, prm);
            int callid = call.getId();
            mCallMap.put(callid, call);
        } catch (Exception e) {
            // Releases the native call object of the failed attempt, since nothing else holds it.
            call.delete();
            e.printStackTrace();
            return -1;
        }

        mCurrentCall = call;
        mCallActivity = activity;
        return call.getId();
    }

    /**
     * Lets an incoming-call screen register itself so ring and voice volume streams are applied to
     * it.
     */
    public void setCallActivity(Activity activity) {
        mCallActivity = activity;
    }

    /**
     * Before Android M permissions come with installation, so true is returned. Otherwise, if both
     * are missing one request covers both, else only the missing one is requested; every request
     * returns false, so the caller must retry after the user answers.
     */
    private boolean checkCameraAndMicphonePermission(Activity activity) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return false;
            } else if(activity.checkSelfPermission("android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED && activity.checkSelfPermission("android.permission.RECORD_AUDIO") != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, new String[]{"android.permission.CAMERA", "android.permission.RECORD_AUDIO"}, REQUEST_PERMISSION_CAMERA_AND_MICROPHONE_CODE);
                return false;
            } else if(activity.checkSelfPermission("android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, new String[]{"android.permission.CAMERA"}, REQUEST_PERMISSION_CAMERA_CODE);
                return false;
            } else if(activity.checkSelfPermission("android.permission.RECORD_AUDIO") != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, new String[]{"android.permission.RECORD_AUDIO"}, REQUEST_PERMISSION_MICROPHONE_CODE);
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    public SipAccount getAccount() {
        return mAccount;
    }

    /**
     * Linear scan of mCallMap; returns null for INVALID_CALLID, for an unknown id, and whenever no
     * account is set even if calls are mapped.
     */
    public SipCall getCallFromId(int callid) {
        if (callid == INVALID_CALLID) {
            return null;
        }

        if (mAccount != null) {
            Set<Map.Entry<Integer, SipCall>> entrys = mCallMap.entrySet();
            for (Map.Entry<Integer, SipCall> entry : entrys) {
                if (entry.getKey().intValue() == callid) {
                    return entry.getValue();
                }
            }
        }

        return null;
    }

    /**
     * Works only on the current call; the content is sent with the given MIME type as an instant
     * message within that call. Returns 0 on success, -1 for a wrong id or a failed send.
     */
    public int sendInstantMessageForCall(int callid, final String mimeType, final String content) {
        if (mCurrentCall == null || mCurrentCall.getId() != callid) {
            Log.e(TAG, "sendInstantMessage(): invalid call id!");
            return -1;
        }

        SendInstantMessageParam prm = new SendInstantMessageParam();
        prm.setContentType(mimeType);
        prm.setContent(content);

        try {
            mCurrentCall.sendInstantMessage(prm);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }

        return 0;
    }

    public SipCall currentCall() {
        return mCurrentCall;
    }

    /**
     * Expiration 0 marks the result of an unregistration, any other value a registration. Success
     * (code / 100 == 2, e.g. 200 / 100 = 2) and failure are forwarded the same way, so the
     * observer must judge the code itself: 200 with expiration 300 becomes
     * notifyUserRegResult(200, reason).
     */
    @Override
    public void notifyRegState(pjsip_status_code code, String reason, int expiration) {
        if (expiration == 0) { // unregister sip server
            if (code.swigValue()/100 == 2) {
                if (mObserver != null) {
                    mObserver.notifyUserUnregResult(code.swigValue(), reason);
                }
            } else {
                if (mObserver != null) {
                    mObserver.notifyUserUnregResult(code.swigValue(), reason);
                }
            }
        } else { // register sip server
            if (code.swigValue()/100 == 2) {
                if (mObserver != null) {
                    mObserver.notifyUserRegResult(code.swigValue(), reason);
                }
            } else {
                if (mObserver != null) {
                    mObserver.notifyUserRegResult(code.swigValue(), reason);
                }
            }
        }

    }

    /**
     * With a call already current, the newcomer is answered Busy Here and never mapped or tracked.
     * Otherwise it is mapped, answered with Ringing and made current. From a remote URI such as
     * "\"Desk\" <sip:1001@srv>" the quoted part gives caller "Desk" and the text after "sip:" up
     * to ">" gives callee "1001@srv".
     */
    @Override
    public void notifyIncomingCall(SipCall call) {
        CallOpParam prm = new CallOpParam(true);
        if (mCurrentCall != null) {
            prm.setStatusCode(pjsip_status_code.PJSIP_SC_BUSY_HERE);
            try {
                call.answer(prm);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            int callid = call.getId();
            mCallMap.put(callid, call);
            prm.setStatusCode(pjsip_status_code.PJSIP_SC_RINGING);
            try {
                call.answer(prm);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mCurrentCall = call;
            CallInfo callInfo = null;
            try {
                callInfo = call.getInfo();
            } catch (Exception e) {
            }


            if (mObserver != null) {
                String caller = "";
                String callee = "";
                String remoteUri = callInfo != null ? callInfo.getRemoteUri() : null;
                if (remoteUri != null) {
                    int start = remoteUri.indexOf("\"");
                    if (start >= 0) {
                        int end = remoteUri.indexOf("\"", start + 1);
                        if (end >= 0) {
                            caller = remoteUri.substring(start + 1, end);
                        }
                    }
                    int offset = remoteUri.indexOf("sip:");
                    if (offset >= 0) {
                        offset += 4;
                        int end = remoteUri.indexOf(">", offset);
                        callee = end >= 0 ? remoteUri.substring(offset, end) : remoteUri.substring(offset);
                    }
                }
                // The ringtone audio mode and the ringing notice are applied only when an observer
                // is set.
                mObserver.notifyCallin(callid, caller, callee);

                if (mCallActivity != null) {
                    mCallActivity.setVolumeControlStream(AudioManager.STREAM_RING);
                }
                openAudioOutput(AudioManager.MODE_RINGTONE);
                mObserver.notifyCallRinging(callid);
            }
        }
    }

    /**
     * Forwards to the stack only after start; before that the call does nothing.
     */
    public void handleNetworkChange() {
        if (mSipApp != null) {
            mSipApp.handleNetworkChange();
        }
    }

    /**
     * Acts only while call audio is open: 1 routes to the wired headset with the speaker off, and
     * any other value turns the headset off and the speaker on.
     */
    public void handleWiredHeadsetState(int isPlugged) {
        if (mContext != null) {
            AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            if (mIsAudioOutputOpened) {
                if (isPlugged == 1) {
                    audioManager.setSpeakerphoneOn(false);
                    audioManager.setWiredHeadsetOn(true);
                } else {
                    audioManager.setWiredHeadsetOn(false);
                    audioManager.setSpeakerphoneOn(true);
                }
            }
        }
    }

    /**
     * Drives the call lifecycle. Disconnected removes any call from the map; if it was current,
     * the observer gets a hangup reason, the activity returns to the system stream, audio is
     * closed and the call is released. Calling or incoming states adopt the call when none is
     * current and start ringtone audio, and confirmed switches to voice-call audio and reports
     * acceptance. Other states change nothing.
     */
    @Override
    public void notifyCallState(SipCall call) {
        if (call == null) {
            return;
        }

        int callid = call.getId();
        CallInfo callInfo = null;
        try {
            callInfo = call.getInfo();
        } catch (Exception e) {
        }

        // If getInfo fails the event is dropped without any change in state.
        if (callInfo == null) {
            return;
        }

        if (callInfo.getState() == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED) {
            mCallMap.remove(callid);
            if (mCurrentCall != null && mCurrentCall.getId() == callid) {
                if (mObserver != null) {
                    CallHangupReason reason = new CallHangupReason();
                    reason.setStatusCode(callInfo.getLastStatusCode().swigValue());
                    reason.setStatusReason(callInfo.getLastReason());
                    reason.setSubStatusProto(callInfo.getLastSubStatusProto());
                    reason.setSubStatusCode(callInfo.getLastSubStatusCode());
                    reason.setSubStatusReason(callInfo.getLastSubStatusReason());
                    mObserver.notifyCallHanguped(callid, reason);
                }

                if (mCallActivity != null) {
                    mCallActivity.setVolumeControlStream(AudioManager.STREAM_SYSTEM);
                    mCallActivity = null;
                }
                closeAudioOutput();

                // Released last, after the reason is built from callInfo; clearing mCurrentCall
                // lets makeCall and incoming calls proceed again.
                mCurrentCall.delete();
                mCurrentCall = null;
            }
        } else if (callInfo.getState() == pjsip_inv_state.PJSIP_INV_STATE_CALLING ||
                callInfo.getState() == pjsip_inv_state.PJSIP_INV_STATE_INCOMING) {
            if (mCurrentCall == null) {
                mCurrentCall = call;
            }

            if (mCallActivity != null) {
                mCallActivity.setVolumeControlStream(AudioManager.STREAM_RING);
            }
            openAudioOutput(AudioManager.MODE_RINGTONE);

            if (mObserver != null) {
                mObserver.notifyCallRinging(callid);
            }
        } else if (callInfo.getState() == pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED) {
            if (mCallActivity != null) {
                mCallActivity.setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
            }
            openAudioOutput(AudioManager.MODE_IN_COMMUNICATION);
            if (mObserver != null) {
                mObserver.notifyCallAccepted(callid);
            }
        } else {
            String tmp = callInfo.getState().toString();
        }
    }

    /**
     * Ignored unless the call is current. Direction 0 means this side placed the call (UAC) and 1
     * means it answered (UAS); any other role leaves 0.
     */
    @Override
    public void notifyCallMediaState(SipCall call) {
        if (mCurrentCall != null && mCurrentCall.getId() == call.getId()) {
            CallInfo callInfo = null;
            try {
                callInfo = call.getInfo();
            } catch (Exception e) {
                return;
            }
            String remoteUri = callInfo.getRemoteUri();
            int trafficDirection = 0;

            pjsip_role_e role = callInfo.getRole();
            if (role == pjsip_role_e.PJSIP_ROLE_UAC) {
                trafficDirection = 0;
            } else if (role == pjsip_role_e.PJSIP_ROLE_UAS) {
                trafficDirection = 1;
            }

            if (mObserver != null) {
                mObserver.notifyCallMediaUpdate(mCurrentCall.getId(), remoteUri, trafficDirection);
            }
        }


    }

    /**
     * Answers only the current call, with 200 OK; returns -1 for another id or if answering
     * throws. Confirmation later arrives through notifyCallState.
     */
    public int answerCall(int callid) {
        if (mCurrentCall == null || mCurrentCall.getId() != callid) {
            return -1;
        }

        SipApp.refreshDevs();
        CallOpParam prm = new CallOpParam(true);
        prm.setStatusCode(pjsip_status_code.PJSIP_SC_OK);

        try {
            mCurrentCall.answer(prm);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }

        return 0;
    }

    /**
     * Ends only the current call, offering Decline as the status; the actual disconnect and
     * cleanup happen later in notifyCallState.
     */
    public int hangupCall(int callid) {
        if (mCurrentCall == null || mCurrentCall.getId() != callid) {
            return -1;
        }

        CallOpParam prm = new CallOpParam(true);
        prm.setStatusCode(pjsip_status_code.PJSIP_SC_DECLINE);
        try {
            mCurrentCall.hangup(prm);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }

        return 0;
    }

    /**
     * Opens the system details screen for this app's package; it uses the static mContext, so init
     * must have run first.
     */
    static public void getAppDetailSettingIntent() {
        final Intent intent = new Intent();
        int sdkInt = Build.VERSION.SDK_INT;
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.fromParts("package", mContext.getPackageName(), null));
        mContext.startActivity(intent);

    }

    /**
     * Opens the default camera through the legacy Camera API and writes its parameters back; any
     * exception, including a null result from open, yields false. An opened camera is released on
     * both paths.
     */
    static public boolean isCameraUseable(){
        boolean canUse= true;
        Camera mCamera = null;
        try {
            mCamera =Camera.open();
            Camera.Parameters mParameters =mCamera.getParameters();
            mCamera.setParameters(mParameters);
        } catch (Exception e) {
            canUse= false;
            e.printStackTrace();
        }
        if(mCamera != null){
            mCamera.release();
        }
        return canUse;
    }

    /**
     * streamTyep goes to setMode, so it takes AudioManager mode values. Only when the speaker is
     * off is it turned on and communication audio forced to it through the reflected call; a
     * reflection failure is caught and logged, leaving the speakerphone setting applied.
     */
    public void openSpeaker(int streamTyep) {
        if (mContext != null) {
            try {
                AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
                audioManager.setMode(streamTyep);
                if (!audioManager.isSpeakerphoneOn()) {

                    audioManager.setSpeakerphoneOn(true);

                    // Force communication audio to the speaker through the hidden AudioSystem API
                    Class audioSystemClass = Class.forName("android.media.AudioSystem");
                    Method setForceUse =audioSystemClass.getMethod("setForceUse",int.class,int.class);
                    setForceUse.invoke(null,FOR_COMMUNICATION,FORCE_SPEAKER);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The mode is reset to normal only when the speaker was on and isResetMode is true.
     */
    public void closeSpeaker(boolean isResetMode) {
        if (mContext != null) {
            try {
                AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
                if (audioManager != null) {
                    if (audioManager.isSpeakerphoneOn()) {
                        audioManager.setSpeakerphoneOn(false);
                        if (isResetMode) {
                            audioManager.setMode(AudioManager.MODE_NORMAL);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void openWiredHeadset(int streamTyep) {
        if (mContext != null) {
            try {
                AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
                audioManager.setMode(streamTyep);
                if (!audioManager.isWiredHeadsetOn()) {
                    audioManager.setWiredHeadsetOn(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void closeWiredHeadset(boolean isResetMode) {
        if (mContext != null) {
            try {
                AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
                if (audioManager != null) {
                    if (isResetMode) {
                        audioManager.setMode(AudioManager.MODE_NORMAL);
                    }
                    if (audioManager.isWiredHeadsetOn()) {
                        audioManager.setWiredHeadsetOn(false);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Synchronized with closeAudioOutput so that mode and route changes from the callbacks do not
     * interleave. Audio goes to the wired headset if the system reports one, otherwise to the
     * speakerphone; it is called with the ringtone mode while ringing and the communication mode
     * once connected.
     */
    private void openAudioOutput(int streamTyep) {
        synchronized (this) {
            if (mContext != null) {
                mIsAudioOutputOpened = true;
                AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
                audioManager.setMode(streamTyep);
                if (audioManager.isWiredHeadsetOn()) {
                    // These two setMode calls reapply the requested AudioManager mode set just
                    // above.
                    audioManager.setMode(streamTyep);
                    audioManager.setWiredHeadsetOn(true);
                } else {
                    audioManager.setMode(streamTyep);
                    audioManager.setSpeakerphoneOn(true);
                }
            }
        }
    }

    /**
     * Returns to normal mode, turns the speaker off and clears the open flag, so later headset
     * events leave routing alone.
     */
    private void closeAudioOutput() {
        synchronized (this) {
            if (mContext != null) {
                AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
                audioManager.setMode(AudioManager.MODE_NORMAL);
                if (audioManager.isSpeakerphoneOn()) {
                    audioManager.setSpeakerphoneOn(false);
                }
                mIsAudioOutputOpened = false;
            }
        }
    }

    private void acquireWakeLock() {
        if (mWakeLock == null && mContext != null) {
            mWakeLock = ((PowerManager) mContext.getSystemService(Context.POWER_SERVICE)).newWakeLock(
                    PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE,"MediaRtcEngine");
            if (mWakeLock != null) {
                mWakeLock.acquire();
            }
        }
    }

    private void releaseWakeLock() {
        if (mWakeLock != null) {
            mWakeLock.release();
            mWakeLock = null;
        }
    }

    /**
     * Buddy presence changes are received but not acted on.
     */
    @Override
    public void notifyBuddyState(SipBuddy buddy) {
    }

}
