/*
 * Keeps the Bluetooth connection to a card reader, along with the state that background tasks and
 * driver callbacks share through it. A caller sets btAddress and tradeInfo, then runs
 * OpenAndReadTask. That task connects through connectBluetooth, opens the reader, and either fills
 * cardData from a swipe or starts an EMV transaction whose callbacks EmvListener forwards to
 * emvListener. State events reach stateListener through notifier Runnables posted on uiHandler. A
 * field such as errorMessage, decodeResult or cardData is written just before its notifier is
 * posted and is read when that notifier runs. connectBluetooth and stop both hold btLock, so
 * device and btState change together, and a driver disconnect event also ends in stop.
 */
package com.fenvetix.cswiper6.bluetooth;

import android.content.Context;
import android.os.Handler;

import com.newland.mtype.Device;
import com.newland.mtype.DeviceDriver;
import com.newland.mtype.ModuleType;
import com.newland.mtype.ProcessTimeoutException;
import com.newland.mtype.log.DeviceLogger;
import com.newland.mtype.log.DeviceLoggerFactory;
import com.newland.mtype.module.common.emv.EmvTransController;
import com.newland.mtype.module.common.manage.DeviceManager;
import com.newland.mtype.module.common.pin.PinInput;
import com.newland.mtype.module.common.security.SecurityModule;
import com.newland.me.MESeriesDriver;
import com.newland.mtypex.bluetooth.BlueToothV100ConnParams;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtype.module.common.cardreader.OpenCardReaderEvent;
import com.newland.mtype.module.common.emv.EmvTransInfo;

/**
 * CSwiper6控制器
 */
public final class CSwiperController {

    /**
     * Timeout in seconds, passed both to openCardReader and to PIN entry.
     */
    static final Integer TIMEOUT_SECONDS = 60;
    /**
     * Group 1 captures the run of letters, digits, dashes and colons that follows the literal
     * btaddr: prefix.
     */
    public static final Pattern BT_ADDRESS_PATTERN = Pattern.compile("btaddr:([A-Za-z0-9\\-\\:]+)");
    /**
     * Keys of tradeInfo as OpenAndReadTask reads them: 1 or 2 hold a transaction label code as a
     * String, 3 holds full-screen text, 4 the EMV transaction type (Integer), 5 the EMV flag
     * (Integer) and 6 the force-online choice (Boolean).
     */
    public final static Integer KEY_1 = 1;
    public final static Integer KEY_2 = 2;
    public final static Integer KEY_3 = 3;
    public final static Integer KEY_4 = 4;
    public final static Integer KEY_5 = 5;
    public final static Integer KEY_6 = 6;
    private Context context;
    /**
     * May be null; every notifier checks it before calling.
     */
    CSwiperController.CSwiperStateChangedListener stateListener;
    /**
     * May be null; EmvListener skips the forward when it is.
     */
    CSwiperController.EmvControllerListener emvListener;
    /**
     * Set before decodeResultNotifier is posted, which passes it to onDecodeError.
     */
    CSwiperController.DecodeResult decodeResult;

    public DeviceLogger logger = DeviceLoggerFactory.getLogger(CSwiperController.class);

    /**
     * 当前设备的蓝牙地址
     */
    public String btAddress = null;
    /**
     * Opens the connection in connectBluetooth; the same driver instance serves every reconnect.
     */
    private DeviceDriver driver = new MESeriesDriver();

    /**
     * 当前连接到的设备
     */
    public Device device;

    /**
     * connectBluetooth and stop change it while holding btLock, and connectBluetooth acts only
     * when it is STATE_DISCONNECTED.
     */
    public CSwiperController.BTDeviceInnerState btState = CSwiperController.BTDeviceInnerState.STATE_DISCONNECTED;

    private final Object btLock = new Object();

    /**
     * Raw map keyed by the KEY_ constants; OpenAndReadTask reads it and clears it before opening
     * the reader, so it has to be filled again before each read.
     */
    public Map tradeInfo = new HashMap();

    public Handler uiHandler;

    /**
     * Replaced whole by a successful swipe and by a successful PIN entry, so the card and PIN
     * notifiers read whichever was written last.
     */
    CardData cardData;

    /**
     * Set when the IC-card branch opens; PinInputListener cancels it on a user cancel while
     * emvActive is true.
     */
    public EmvTransController emvController;

    /**
     * These three are copied from tradeInfo on each read; a null in any of them stops the IC-card
     * branch with an error.
     */
    Integer emvTransType;

    Integer emvTransFlag;

    Boolean emvForceOnline;

    /**
     * OpenAndReadTask moves it to STATE_RECORDING on opening and to STATE_DECODING after a swipe;
     * resetReader returns it to STATE_IDLE.
     */
    public CSwiperController.CSwiperControllerState controllerState = CSwiperController.CSwiperControllerState.STATE_IDLE;

    /**
     * resetReader interrupts each of these three threads that is non-null and clears the field.
     */
    public Thread readerThread;

    public Thread emvThread;

    public Thread pinThread;

    /**
     * Set from a successful swipe and cleared by CardDataNotifier after delivery; the listener
     * callback does not receive these values.
     */
    public String serviceCode;

    public String expiryDate;

    /**
     * Read by ErrorNotifier when it runs on the handler thread, so the listener sees the value
     * current at that moment, not at posting time.
     */
    public String errorMessage;

    /**
     * Set true when a read takes the IC-card branch, and false at the start of each read and in
     * resetReader.
     */
    Boolean emvActive = false;

    /**
     * Each notifier is created once and posted again for every event of its kind.
     */
    private Runnable connectedNotifier = new ConnectedNotifier(this);

    Runnable cardReadStartNotifier = new CardReadStartNotifier(this);

    Runnable pinStartNotifier = new PinStartNotifier(this);

    public Runnable errorNotifier = new ErrorNotifier(this);

    Runnable cancelNotifier = new CancelNotifier(this);

    Runnable timeoutNotifier = new TimeoutNotifier(this);

    Runnable cardDataNotifier = new CardDataNotifier(this);

    Runnable pinResultNotifier = new PinResultNotifier(this);

    Runnable decodeResultNotifier = new DecodeResultNotifier(this);

    Runnable decodingNotifier = new DecodingNotifier(this);

    Runnable openSuccessNotifier = new OpenSuccessNotifier(this);

    private Runnable pendingNotifier = new Runnable() {
        @Override
        public void run() {
            if (stateListener != null) {
                stateListener.onPending();
            }
        }
    };

    Runnable disconnectNotifier = new Runnable() {
        @Override
        public void run() {
            if (stateListener != null) {
                stateListener.onDeviceDisconnected();
            }
        }
    };

    public CSwiperController(Context ctx, CSwiperController.CSwiperStateChangedListener stateListener, CSwiperController.EmvControllerListener emv) {
        super();

        this.context = ctx;
        this.stateListener = stateListener;
        this.emvListener = emv;

        // A Handler built with no arguments is bound to the Looper of the constructing thread, so
        // the controller must be created on a thread with a Looper, and every notifier runs there.
        this.uiHandler = new Handler();

        this.cardData = null;
        tradeInfo.clear();
    }

    /**
     * 连接设备
     */
    final void connectBluetooth() throws Exception {
        // Holding btLock keeps a concurrent stop from clearing device halfway through a connect.
        synchronized (btLock) {
            // When already connected, this only logs and returns with the current device in place,
            // which is how getDeviceId and repeated reads reuse the connection.
            if (CSwiperController.BTDeviceInnerState.STATE_DISCONNECTED != btState) {
                logger.info("illegal bt state to connect!" + btState);
            } else {
                try {
                    // With no address the error is posted and the method returns normally, so
                    // callers find device still null.
                    if (null == btAddress) {
                        errorMessage = "请先设置蓝牙地址";
                        uiHandler.post(errorNotifier);
                        return;
                    }
                    BlueToothV100ConnParams connParams = new BlueToothV100ConnParams(btAddress);
                    connParams.setUsingInsecure(true);
                    // The DeviceDisconnectListener passed here posts the disconnect event and
                    // calls stop when the link drops.
                    device = driver.connect(context, connParams, new DeviceDisconnectListener(this));
                    logger.debug("connect to bt device success!" + btAddress);
                    // Marked connected only after connect has returned a device.
                    btState = CSwiperController.BTDeviceInnerState.STATE_CONNECTED;
                    try {
                        uiHandler.post(connectedNotifier);
                    } catch (Exception e) {
                        logger.error("notify onDeviceConnected event failed!", e);
                    }
                } catch (Throwable e) {
                    logger.error("connect to bt device failed!", e);
                    btState = CSwiperController.BTDeviceInnerState.STATE_DISCONNECTED;
                    if (e instanceof Exception) {
                        throw (Exception) e;
                    } else if (e instanceof Error) {
                        throw (Error) e;
                    }
                }

            }

        }

    }

    /**
     * 开始密码输入
     */
    final void startPinInput() {
        // Posted before the device call, so onPinInputStarted arrives even when starting fails;
        // device must be connected, because it is dereferenced without a check.
        uiHandler.post(pinStartNotifier);
        PinInput pinInput = (PinInput) device.getStandardModule(ModuleType.COMMON_PININPUT);
        try {
            // Returns without waiting; the PIN outcome arrives later in PinInputListener, and only
            // failures thrown while starting are handled below.
            pinInput.startPinInputWithNonBlock(12, TIMEOUT_SECONDS.intValue(), TimeUnit.SECONDS, new PinInputListener(this));
        } catch (Exception e) {
            if (e instanceof ProcessTimeoutException) {
                uiHandler.post(timeoutNotifier);
            } else {
                errorMessage = "密码输入失败!";
                uiHandler.post(errorNotifier);
            }
        }
    }

    /**
     * 停止读卡器和断开蓝牙连接
     */
    public final void stop() {
        // Holding btLock keeps stop from running in the middle of connectBluetooth.
        synchronized (btLock) {
            try {
                // A failing reset is only logged, and the device is still destroyed.
                resetReader();
            } catch (Exception e) {
                logger.info("stopCSwiper failed", e);
            } finally {
                try {
                    if (null != device && device.isAlive()) {
                        device.destroy();
                    }
                    device = null;
                } catch (Exception e) {
                    logger.info("failed to destroy bt device!", e);
                } finally {
                    // Whatever destroy does, the controller ends with no device and
                    // STATE_DISCONNECTED, ready for the next connectBluetooth.
                    device = null;
                    btState = CSwiperController.BTDeviceInnerState.STATE_DISCONNECTED;
                }

            }
        }

    }

    /**
     * 通过设备获取deviceId
     *
     * @return 设备ID，连接失败时为null(错误已通过错误回调通知)
     */
    public final String getDeviceId() {
        // Connects when needed; if already connected this changes nothing, and a failure leaves
        // device null after posting an error.
        connectAndNotify();
        if (null == device) {
            return null;
        }
        SecurityModule module = (SecurityModule) device.getStandardModule(ModuleType.COMMON_SECURITY);
        return module.getDeviceInfo().g();
    }

    /**
     * 连接设备，连接失败时通过错误回调通知
     */
    public final void connectAndNotify() {
        // Turns any connect exception into errorMessage plus an errorNotifier post instead of
        // throwing.
        try {
            connectBluetooth();
        } catch (Exception e) {
            e.printStackTrace();
            errorMessage = "设备连接失败!";
            uiHandler.post(errorNotifier);
        }
    }

    /**
     * Interrupts the worker threads and returns to STATE_IDLE before asking the device itself to
     * reset; a failing reset is logged at debug level and ignored.
     */
    public final void resetReader() {
        if (null != readerThread) {
            readerThread.interrupt();
            readerThread = null;
        }
        if (null != emvThread) {
            emvThread.interrupt();
            emvThread = null;
        }
        if (null != pinThread) {
            pinThread.interrupt();
            pinThread = null;
        }
        controllerState = CSwiperController.CSwiperControllerState.STATE_IDLE;
        emvActive = false;
        if (null != device && device.isAlive()) {
            try {
                DeviceManager devManager = (DeviceManager) device.getStandardModule(ModuleType.COMMON_DEVICEMANAGER);
                devManager.reset();
            } catch (Exception e) {
                logger.debug("reset command is unuseful!");
            }
        }
    }


    public enum BTDeviceInnerState {
        STATE_DISCONNECTED, STATE_CONNECTED
    }

    public enum CSwiperControllerState {
        STATE_IDLE, STATE_WAITING_FOR_DEVICE, STATE_RECORDING, STATE_DECODING
    }

    public enum DecodeResult {
        DECODE_SWIPE_FAIL, DECODE_CRC_ERROR, DECODE_COMM_ERROR, DECODE_UNKNOWN_ERROR
    }

    /**
     * The reader's events, posted on the UI thread by the notifiers of this package.
     */
    public interface CSwiperStateChangedListener {
        void onPending();

        void onDeviceConnected();

        void onDeviceDisconnected();

        void onCardReaderOpened();

        void onCardReadStarted();

        void onDecoding();

        /**
         * CardDataNotifier fills prefix and extra with empty strings and takes deviceId from
         * cardData.track1.
         */
        void onCardDataRead(String prefix, String deviceId, String tracks, int track1Length, int track2Length,
                            int track3Length, String random, String pan, String validDate, String extra);

        void onDecodeError(DecodeResult result);

        void onPinInputStarted();

        /**
         * random and encryptedPin arrive as hex strings made by ISOUtils.hexString.
         */
        void onPinResult(String random, String encryptedPin, int pinLength);

        void onCancelled();

        void onTimeout();

        void onError(String message);
    }

    /**
     * The IC-card (EMV) flow's requests, handed on by EmvListener.
     */
    public interface EmvControllerListener {
        void onRequestOnline(EmvTransInfo emvTransInfo);

        void onFallback(EmvTransInfo emvTransInfo);

        void onEmvFinished(boolean success, EmvTransInfo emvTransInfo);
    }

    /**
     * Waits for the reader's answer to openCardReader: the event is kept and the waiting reader
     * thread is woken.
     */
    static final class OpenCardReaderListener implements DeviceEventListener<OpenCardReaderEvent> {
        /**
         * Guards finished and event, and is the monitor the reading thread waits on.
         */
        final Object lock = new Object();
        /**
         * Set together with event, so a waiter that checks it under the lock does not wait for an
         * event that has already come.
         */
        boolean finished;
        OpenCardReaderEvent event;
        final CSwiperController controller;

        OpenCardReaderListener(CSwiperController controller, byte unused) {
            this.controller = controller;
        }

        @Override
        public void onEvent(OpenCardReaderEvent event, Handler handler) {
            synchronized (lock) {
                this.event = event;
                finished = true;
                // Wakes the thread blocked in OpenAndReadTask.
                lock.notifyAll();
            }
        }

        @Override
        public Handler getUIHandler() {
            return null;
        }
    }
}
