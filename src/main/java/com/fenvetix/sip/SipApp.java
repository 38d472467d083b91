/*
 * Wraps one pjsua2 Endpoint, held in a static field shared by every SipApp, and manages its life
 * cycle, transport, codec priority, output volume and the accounts created through it. init sets
 * logging, user agent, STUN and threading, then runs libInit, creates one UDP, TCP or TLS
 * transport, runs libStart and raises Opus to the top priority; calling init again first tears the
 * library down through deinit. With an app directory, init loads endpoint, transport and account
 * settings from sipapp.json there, and deinit writes the current state back before destroying the
 * library. The static block loads the native libraries when the class is first used.
 */
package com.fenvetix.sip;

import android.os.Build;
import android.util.Log;

import app.util2.StringUtils2;

import java.util.ArrayList;

import org.pjsip.pjsua2.AccountConfig;
import org.pjsip.pjsua2.CodecInfo;
import org.pjsip.pjsua2.CodecInfoVector;
import org.pjsip.pjsua2.ContainerNode;
import org.pjsip.pjsua2.Endpoint;
import org.pjsip.pjsua2.EpConfig;
import org.pjsip.pjsua2.IpChangeParam;
import org.pjsip.pjsua2.JsonDocument;
import org.pjsip.pjsua2.LogConfig;
import org.pjsip.pjsua2.StringVector;
import org.pjsip.pjsua2.TransportConfig;
import org.pjsip.pjsua2.UaConfig;
import org.pjsip.pjsua2.pj_log_decoration;
import org.pjsip.pjsua2.pjsip_transport_type_e;

public class SipApp {
    public static final String TAG = "SipApp";
    public static final String USER_AGENT = "MediaRTC 1.0";
    public static final String DEFAULT_STUN_SERVER = "stun.pjsip.org";
    /**
     * Values for mTransport: init treats 1 as TCP, 2 as TLS and anything else, including 0, as
     * UDP.
     */
    public static final int TRANS_UDP = 0;
    public static final int TRANS_TCP = 1;
    public static final int TRANS_TLS = 2;
    /**
     * Name of the settings file under mAppDir that init reads and deinit writes.
     */
    public final String configName = "sipapp.json";
    /**
     * Accounts kept by addAccount; buildAccConfigs snapshots them, with their buddies, when
     * settings are saved.
     */
    public ArrayList<SipAccount> accList = new ArrayList();
    /**
     * Static so that callbacks in other classes, such as SipBuddy, can reach it without a SipApp
     * reference.
     */
    public static SipAppObserver observer;
    public SipLogWriter mLogWriter;
    /**
     * Filled by loadConfig from the file and rebuilt from accList before saving; init does not
     * create accounts from it.
     */
    public ArrayList<SipAccountConfig> mAccCfgs = new ArrayList();
    public EpConfig mEpConfig = new EpConfig();
    public TransportConfig mSipTpConfig = new TransportConfig();
    public final int SIP_PORT = 6000;
    public final int LOG_LEVEL = 5;
    public int mTransport = 0;
    public String mAppDir = "";
    /**
     * Set once libStart succeeds and cleared by deinit; it decides whether deinit destroys the
     * library.
     */
    public boolean mInitialized = false;
    /**
     * Shared by all instances and by the static helpers; null means no library instance exists, so
     * init creates one.
     */
    public static Endpoint ep = null;

    public SipApp(SipAppObserver observer) {
        this.mInitialized = false;
        // Assigning the static field means the most recently constructed SipApp's observer
        // receives every callback.
        SipApp.observer = observer;
    }

    public boolean init(int transport, String pAppDir, String stunServer) {
        // Uses local port 0 and a worker thread, so the transport port comes from the settings
        // file or the config default.
        return this.init(transport, 0, pAppDir, stunServer, false);
    }

    public boolean init(int transport, int locPort, String pAppDir, String stunServer, boolean mainThreadOnly) {
        if (this.mInitialized) {
            // Re-initializing first saves settings and destroys the running library, which clears
            // ep so a new Endpoint is created below.
            this.deinit();
        }
        this.mTransport = transport;
        this.mAppDir = pAppDir;
        // The library is created only when none exists; if that fails, init returns false before
        // touching any config.
        if (ep == null) {
            try {
                SipApp.ep = new Endpoint();
                SipApp.ep.libCreate();
            }
            catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        // A saved file replaces the endpoint and transport config; without one, or without an app
        // directory, the port is taken from locPort.
        if (this.mAppDir != null && this.mAppDir.length() > 0) {
            String configPath = StringUtils2.concat(new StringBuilder(), this.mAppDir, "/", "sipapp.json");
            if (StringUtils2.fileExists(configPath)) {
                this.loadConfig(configPath);
            } else {
                this.mSipTpConfig.setPort(locPort);
            }
        } else {
            this.mSipTpConfig.setPort(locPort);
        }
        this.mEpConfig.getLogConfig().setLevel(5);
        this.mEpConfig.getLogConfig().setConsoleLevel(5L);
        LogConfig log_cfg = this.mEpConfig.getLogConfig();
        this.mLogWriter = new SipLogWriter("SipApp");
        log_cfg.setWriter(this.mLogWriter);
        // Clears only the CR and newline decoration bits, keeping every other flag, so each line
        // handed to SipLogWriter carries no trailing line break.
        log_cfg.setDecor(log_cfg.getDecor() & ~(pj_log_decoration.PJ_LOG_HAS_CR.swigValue() | pj_log_decoration.PJ_LOG_HAS_NEWLINE.swigValue()));
        UaConfig ua_cfg = this.mEpConfig.getUaConfig();
        ua_cfg.setUserAgent("MediaRTC 1.0");
        ua_cfg.setAndroidSdkVersion(Build.VERSION.SDK_INT);
        StringVector stun_servers = new StringVector();
        // A null or empty stunServer leaves the list empty, so no STUN server is configured.
        if (stunServer != null && stunServer.length() > 0) {
            stun_servers.add(stunServer);
        }
        ua_cfg.setStunServer(stun_servers);
        // mainThreadOnly gives the library no worker thread and runs its events on the main
        // thread; otherwise one worker thread is started.
        if (mainThreadOnly) {
            ua_cfg.setThreadCnt(0L);
            ua_cfg.setMainThreadOnly(true);
        } else {
            ua_cfg.setThreadCnt(1L);
            ua_cfg.setMainThreadOnly(false);
        }
        try {
            SipApp.ep.libInit(this.mEpConfig);
            SipApp.ep.audDevManager().setEcOptions(120, 195L);
        }
        catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        // A positive locPort overrides any port loaded from the file; e.g. a file port of 5060
        // with locPort 7000 binds 7000.
        if (locPort > 0) {
            this.mSipTpConfig.setPort(locPort);
        }
        // A failed transport is reported after libStart, so that deinit releases the library.
        boolean transportCreated = true;
        if (this.mTransport == 1) {
            try {
                SipApp.ep.transportCreate(pjsip_transport_type_e.PJSIP_TRANSPORT_TCP, this.mSipTpConfig);
            }
            catch (Exception e) {
                e.printStackTrace();
                transportCreated = false;
            }
        } else if (this.mTransport == 2) {
            try {
                // TLS listens one port above the configured SIP port
                if (locPort > 0) {
                    // E.g. locPort 7000 gives TLS on 7001; the raised port stays in mSipTpConfig
                    // and is what deinit saves. With locPort 0 the loaded or default port is used
                    // unchanged.
                    this.mSipTpConfig.setPort(locPort + 1);
                }
                SipApp.ep.transportCreate(pjsip_transport_type_e.PJSIP_TRANSPORT_TLS, this.mSipTpConfig);
            }
            catch (Exception e) {
                e.printStackTrace();
                transportCreated = false;
            }
        } else {
            try {
                SipApp.ep.transportCreate(pjsip_transport_type_e.PJSIP_TRANSPORT_UDP, this.mSipTpConfig);
            }
            catch (Exception e) {
                e.printStackTrace();
                transportCreated = false;
            }
        }
        try {
            SipApp.ep.libStart();
            this.mInitialized = true;
        }
        catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        if (!transportCreated) {
            return false;
        }
        try {
            // Give the Opus codec the highest priority
            CodecInfoVector codec_vec = SipApp.ep.codecEnum();
            // Compares each codec ID case-insensitively with the Opus 48 kHz stereo ID and stops
            // at the first match; if none matches, priorities stay as the library set them.
            long codec_vec_sz = codec_vec.size();
            for (int i = 0; i < codec_vec_sz; ++i) {
                CodecInfo codec_inf = codec_vec.get(i);
                if (codec_inf.getCodecId().compareToIgnoreCase("opus/48000/2") != 0) continue;
                SipApp.ep.codecSetPriority(codec_inf.getCodecId(), (short)255);
                break;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        // Applies the output volume with the system flag set, then reads it back.
        this.setOutputVolume(500L, true);
        this.getOutputVolume();
        return true;
    }

    /**
     * Settings are saved even when the library never started, with account configs rebuilt from
     * accList. The library is destroyed only after a successful libStart; libDestroy errors are
     * logged, yet the Endpoint is still deleted and ep cleared so the next init creates a fresh
     * one.
     */
    public void deinit() {
        if (this.mAppDir != null && this.mAppDir.length() > 0) {
            this.saveConfig(StringUtils2.concat(new StringBuilder(), this.mAppDir, "/", "sipapp.json"));
        }
        if (this.mInitialized) {
            Runtime.getRuntime().gc();
            try {
                this.mInitialized = false;
                SipApp.ep.libDestroy();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            this.mInitialized = false;
            SipApp.ep.delete();
            SipApp.ep = null;
        }
    }

    public int getTransport() {
        return this.mTransport;
    }

    /**
     * Reads in the layout saveConfig writes: endpoint settings at the root, a SipTransport
     * container, then an accounts array read until no entry is left. An exception is printed and
     * stops loading, so settings read before it stay applied; the native document is freed with
     * delete either way.
     */
    private void loadConfig(String filename) {
        JsonDocument json = new JsonDocument();
        try {
            json.loadFile(filename);
            ContainerNode root = json.getRootContainer();
            this.mEpConfig.readObject(root);
            ContainerNode sipTpNode = root.readContainer("SipTransport");
            this.mSipTpConfig.readObject(sipTpNode);
            this.mAccCfgs.clear();
            ContainerNode accsNode = root.readArray("accounts");
            while (accsNode.hasUnread()) {
                SipAccountConfig acfg = new SipAccountConfig();
                acfg.readObject(accsNode);
                this.mAccCfgs.add(acfg);
            }
        }
        catch (Exception e) {
            System.out.println(e);
        }
        json.delete();
    }

    /**
     * buildAccConfigs runs first, so the file reflects the current accounts and their buddies
     * rather than what was loaded; an error is printed and the file may be left unwritten.
     */
    private void saveConfig(String filename) {
        JsonDocument json = new JsonDocument();
        try {
            json.writeObject(this.mEpConfig);
            ContainerNode sipTpNode = json.writeNewContainer("SipTransport");
            this.mSipTpConfig.writeObject(sipTpNode);
            this.buildAccConfigs();
            ContainerNode accArray = json.writeNewArray("accounts");
            for (int i = 0; i < this.mAccCfgs.size(); ++i) {
                this.mAccCfgs.get(i).writeObject(accArray);
            }
            json.saveFile(filename);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        json.delete();
    }

    /**
     * Copies references to each account's config and its buddies' configs; e.g. two accounts with
     * three and zero buddies give two entries holding three and zero buddy configs.
     */
    private void buildAccConfigs() {
        this.mAccCfgs.clear();
        for (int i = 0; i < this.accList.size(); ++i) {
            SipAccount acc = this.accList.get(i);
            SipAccountConfig accCfg = new SipAccountConfig();
            accCfg.accCfg = acc.cfg;
            accCfg.buddyCfgs.clear();
            for (int j = 0; j < acc.buddyList.size(); ++j) {
                SipBuddy b = acc.buddyList.get(j);
                accCfg.buddyCfgs.add(b.cfg);
            }
            this.mAccCfgs.add(accCfg);
        }
    }

    public SipAccount addAccount(AccountConfig accCfg) {
        SipAccount acc = new SipAccount(accCfg);
        try {
            // The second argument makes it the library's default account; on failure null is
            // returned and the account is not kept in accList.
            acc.create(accCfg, true);
        }
        catch (Exception e) {
            return null;
        }
        this.accList.add(acc);
        return acc;
    }

    /**
     * Only removes the account from accList, so deinit no longer saves it; an account not in the
     * list is ignored.
     */
    public void delAccount(SipAccount acc) {
        this.accList.remove(acc);
    }

    public int accountListSize() {
        return this.accList.size();
    }

    /**
     * An out-of-range index, including a negative one, returns null rather than throwing.
     */
    public SipAccount getAccountAt(int index) {
        if (index >= 0 && index < this.accList.size()) {
            return this.accList.get(index);
        }
        return null;
    }

    /**
     * Depends on ep, so it is meant for use after init; exceptions, including a
     * NullPointerException while ep is null, are caught and printed.
     */
    public static void refreshDevs() {
        try {
            SipApp.ep.audDevManager().refreshDevs();
            SipApp.ep.vidDevManager().refreshDevs();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void handleNetworkChange() {
        try {
            IpChangeParam param = new IpChangeParam();
            // Hands default IpChangeParam values to the library after a network change; failures
            // are only printed.
            SipApp.ep.handleIpChange(param);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setOutputVolume(long vol, boolean sys) {
        try {
            SipApp.ep.audDevManager().setOutputVolume(vol, sys);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public long getOutputVolume() {
        // Stays 0 when the query fails.
        long vol = 0;
        try {
            vol = SipApp.ep.audDevManager().getOutputVolume();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return vol;
    }

    static {
        // Loads openh264 before pjsua2; a missing library is logged rather than thrown, so the
        // failure only shows on the first native call.
        try {
            System.loadLibrary("openh264");
        }
        catch (UnsatisfiedLinkError e) {
            Log.e("SipApp", StringUtils2.newBuilder("UnsatisfiedLinkError: ").append(e.getMessage()).toString());
        }
        try {
            System.loadLibrary("pjsua2");
        }
        catch (UnsatisfiedLinkError e) {
            String errMsg = StringUtils2.newBuilder(": ").append(e.getMessage()).toString();
            Log.e("SipApp", errMsg);
        }
    }
}
