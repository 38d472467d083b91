/*
 * Drives a card reader through a device driver connection. It connects, opens the reader for
 * swipe, contact chip or contactless cards, packages what it reads, and reports each step to a
 * listener through Runnables posted on a Handler. Callers store transaction settings with putParam
 * and then call startTransaction, which connects and runs startCardReading on a background thread;
 * the settings map is emptied after each read. Listener calls go through resultHost or emvHost
 * cast to BluetoothDeviceAdapter. Shared fields such as errorMessage, cardData and decodeResult
 * carry data from worker threads to the posted Runnables. Connection state is guarded by one lock,
 * and PIN entry and second issuance each run on their own thread that connects first.
 */
package app.cardreader;

import android.content.Context;
import android.os.Handler;

import app.device.impl.BluetoothDeviceAdapter;
import card.reader.EmvCardReader.EmvCardReaderCallback;
import app.pos.device.code.ErrorCodeMapper;
import card.reader.CardReaderCallback.CardReaderExtendedCallback;
import card.reader.CardReaderDevice.CardReaderDeviceListener;
import app.util2.StringUtils2;

import com.newland.me.MESeriesDriver;
import com.newland.mtype.ConnectionCloseEvent;
import com.newland.mtype.Device;
import com.newland.mtype.DeviceDriver;
import com.newland.mtype.ModuleType;
import com.newland.mtype.ProcessTimeoutException;
import com.newland.mtype.event.DeviceEvent;
import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtype.log.DeviceLogger;
import com.newland.mtype.log.DeviceLoggerFactory;
import com.newland.mtype.module.common.cardreader.CardReader;
import com.newland.mtype.module.common.cardreader.OpenCardReaderEvent;
import com.newland.mtype.module.common.emv.EmvControllerListener;
import com.newland.mtype.module.common.emv.EmvTransController;
import com.newland.mtype.module.common.emv.EmvTransInfo;
import com.newland.mtype.module.common.emv.QPBOCModule;
import com.newland.mtype.module.common.emv.SecondIssuanceRequest;
import com.newland.mtype.module.common.manage.DeviceManager;
import com.newland.mtype.module.common.pin.PinInput;
import com.newland.mtype.module.common.security.SecurityModule;
import com.newland.mtype.module.common.swiper.ReadSwiperResult;
import com.newland.mtype.module.common.swiper.SwipRespCode;
import com.newland.mtype.module.common.swiper.Swiper;
import com.newland.mtype.module.common.swiper.SwiperReadModel;
import com.newland.mtype.module.common.swiper.TradeShowMsg;
import com.newland.mtype.util.ISOUtils;
import com.newland.mtypex.bluetooth.BlueToothV100ConnParams;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Keeps all reader state in public fields shared between the worker threads it starts, the
 * driver's callback threads and the Runnables posted to handler, so a change to one field can
 * affect several flows.
 */
public final class BluetoothCardReader {


    /**
     * Each notify Runnable casts this host to BluetoothDeviceAdapter before using it, whatever its
     * declared type; a null host silences all of those notifications.
     */
    public ResultHost resultHost;
    /**
     * The chip-card EMV callbacks cast this host to BluetoothDeviceAdapter in the same way; when
     * it is null, EMV results are dropped.
     */
    public EmvHost emvHost;
    /**
     * Created in the constructor; every notification is posted here, so listener calls run on the
     * handler's thread rather than on reader or driver threads.
     */
    public Handler handler;
    public DeviceLogger log = DeviceLoggerFactory.getLogger(BluetoothCardReader.class);
    public Context context;
    /**
     * Set only by setBluetoothAddress and read by connectDevice when the connection type is
     * BLUETOOTH.
     */
    public String btAddress = null;
    public DeviceDriver driver = new MESeriesDriver();
    /**
     * Assigned by a successful driver.connect; disconnectDevice sets it back to null in a finally
     * block, so code that uses it after a disconnect must check for null.
     */
    public Device device;
    /**
     * Replaced on every contact chip read; SecondIssuanceThread depends on it and reports an error
     * when no chip read has yet set it.
     */
    public EmvTransController emvController;
    /**
     * Copied from pendingParams in startCardReading and kept after the map is cleared, so the chip
     * and contactless branches can still read them.
     */
    public Integer transType, transMode;
    public Boolean forceOnline;
    /**
     * Rebuilt only after a successful magnetic swipe; notifyDecodeCompleted and notifyCardInfo
     * read it later on the handler thread.
     */
    public CardData cardData;
    /**
     * Filled from the swipe result together with expiryDate. notifyDecodeCompleted sets both to
     * null after its listener call, so getCardInfo returns them only up to that point, for example
     * from inside onDecodeCompleted.
     */
    public String serviceCode;
    public String expiryDate;
    /**
     * Each field is overwritten when its start method runs again; stopOperations interrupts each
     * thread and then sets the field to null.
     */
    public Thread readThread, pinThread, issuanceThread;
    /**
     * Written only while connLock is held, in connectDevice and disconnectDevice.
     */
    public ConnState connState = ConnState.STATE_DISCONNECTED;
    private final Object connLock = new Object();
    /**
     * Filled by putParam, then read and cleared by startCardReading, so each set of settings
     * applies to one read only.
     */
    public Map<Integer, Object> pendingParams = new HashMap<Integer, Object>();
    public ReadState state = ReadState.STATE_IDLE;
    public DecodeResult decodeResult;
    /**
     * Shared message slot. notifyError reads it when it runs, not when it is posted, so a later
     * write that lands before the Runnable runs replaces the earlier message.
     */
    public String errorMessage;
    /**
     * Set to true when a contact chip EMV flow starts; startCardReading and stopOperations reset
     * it to false.
     */
    public Boolean emvRunning = false;
    /**
     * The constructor sets this to BLUETOOTH; connectDevice switches on it and throws for a null
     * value.
     */
    public ConnectType connType;

    /**
     * Chooses the connection parameters in connectDevice: BLUETOOTH builds them from btAddress,
     * while AUDIO passes none to the driver.
     */
    public enum ConnectType {
        BLUETOOTH,
        AUDIO
    }

    /**
     * Used as the timeout for opening the card reader, for contactless reads and for PIN entry.
     */
    public static final Integer TIMEOUT_SECONDS = 60;
    /**
     * Keys for pendingParams. putParam accepts only a String for the three display keys, an
     * Integer for type and mode, and a Boolean for force-online.
     */
    public static final Integer KEY_DISPLAY_MSG = 1;
    public static final Integer KEY_DISPLAY_TEXT = 2;
    public static final Integer KEY_FULLSCREEN_TEXT = 3;
    public static final Integer KEY_TRANS_TYPE = 4;
    public static final Integer KEY_TRANS_MODE = 5;
    public static final Integer KEY_FORCE_ONLINE = 6;
    /**
     * Requires "btaddr:" followed by at least one letter, digit, dash or colon, anywhere in the
     * input. setBluetoothAddress uses it only as a format check and cuts the address out by
     * position.
     */
    public static final java.util.regex.Pattern BT_ADDRESS_PATTERN =
            Pattern.compile("btaddr:([A-Za-z0-9\\-\\:])");

    public enum ConnState {
        STATE_CONNECTED, STATE_DISCONNECTED
    }

    /**
     * Tracks read progress: RECORDING once the reader module is found, DECODING after swipe track
     * data is read, and IDLE after stopOperations.
     */
    public enum ReadState {
        STATE_IDLE(1), // 初始
        STATE_WAITING_FOR_DEVICE(2), // 等待设备就绪
        STATE_RECORDING(3), // 等待用户刷卡
        STATE_DECODING(4); // 解码中

        public int state;

        ReadState(int state) {
            this.state = state;
        }
    }

    /**
     * Reason for a failed decode; notifyDecodeFailed passes the constant's name to
     * ErrorCodeMapper.
     */
    public enum DecodeResult {
        DECODE_SWIPE_FAIL(1), DECODE_CRC_ERROR(2), DECODE_COMM_ERROR(3), DECODE_UNKNOWN_ERROR(4);

        public int decode;

        DecodeResult(int decode) {
            this.decode = decode;
        }
    }

    /**
     * Declares no methods; the notification code casts implementations to BluetoothDeviceAdapter
     * to reach its listener.
     */
    public static interface ResultHost{
    }

    public static interface EmvHost{
    }

    /**
     * Turns an asynchronous device callback into a blocking wait: the driver calls onEvent on its
     * own thread, and the caller blocks in await until that happens.
     */
    public class BlockingListener<T extends DeviceEvent> implements DeviceEventListener<T> {
        public final Object lock = new Object();
        public boolean completed = false;
        public T event;

        @Override
        public Handler getUIHandler() {
            return null;
        }

        @Override
        public void onEvent(T event, Handler handler) {
            // The event is stored before completed is set, so a waiter woken by notify finds it
            // already in place.
            this.event = event;
            // Because completed is set under the lock, await returns at once when the event
            // arrived before the wait began, and the notify is not lost.
            synchronized (lock) {
                this.completed = true;
                lock.notify();
            }
        }

        /**
         * Throws InterruptedException when the waiting thread is interrupted, as happens when
         * stopOperations interrupts readThread during a read.
         */
        public void await() throws InterruptedException {
            synchronized (lock) {
                if (!completed) {
                    lock.wait();
                }
            }
        }

    }

    /**
     * Connects if needed and then starts non-blocking PIN entry; an exception from either step is
     * reported as the same generic PIN error.
     */
    public class PinInputThread extends Thread {

        @Override
        public void run() {
            try {
                // connectDevice returns at once when already connected, so this step costs little
                // after a card read.
                connectBluetooth(BluetoothCardReader.this);
                startPinInput(BluetoothCardReader.this);
            } catch (Exception e) {
                errorMessage = "pin输入失败!";
                handler.post(notifyError);
            }
        }
    }

    /**
     * Passes the stored request to the EMV controller created by the last chip read.
     */
    public class SecondIssuanceThread extends Thread {

        public SecondIssuanceRequest request;

        public SecondIssuanceThread(SecondIssuanceRequest request) {
            this.request = request;
        }

        @Override
        public void run() {
            // Checked before connecting, so without an earlier chip read no connection is
            // attempted.
            if (emvController == null) {
                errorMessage ="EmvTransController is null!";
                handler.post(notifyError);
                return;
            }

            try {
                connectDevice();
                emvController.secondIssuance(request);
            } catch (Exception e) {
                errorMessage = StringUtils2.appendMessage(e, StringUtils2.newBuilder("pboc second issuance failed!"));
                handler.post(notifyError);
            }
        }
    }

    /**
     * Static helper used by the worker threads; it only calls connectDevice on the given reader.
     */
    public static void connectBluetooth(BluetoothCardReader reader) throws Exception {
        reader.connectDevice();
    }
    /**
     * Must run on a worker thread, because it blocks until the reader reports a card, a timeout or
     * a cancel. Most exit paths post a notification and return, so the result reaches the caller
     * only through the listener.
     */
    public void startCardReading(String amountStr, ModuleType[] cardTypes) {
        emvRunning = false;
        BigDecimal amount = null;
        // A null or blank amount leaves amount null, and null is what gets passed on. The pattern
        // accepts, for example, "0", "12" and "12.50", and rejects "012", "1." and "1.234".
        if (amountStr != null && !"".equals(amountStr.trim())) {
            if (!StringUtils2.matches("^([1-9]\\d*|0)(\\.\\d{1,2})?$", amountStr)) {
                errorMessage = "金额输入有误!";
                handler.post(notifyError);
                return;
            }
            // Trimmed before conversion, so "12.5" becomes the BigDecimal 12.5.
            amount = new BigDecimal(amountStr.trim());
        }

        CardReader cardReader = (CardReader) device.getStandardModule(ModuleType.COMMON_CARDREADER);
        if (cardReader == null) {
            errorMessage = "开启读卡器失败!";
            handler.post(notifyError);
            return;
        }
        // State and the waiting notice are set before the settings check, so a listener can see
        // onWaitingForCardSwipe followed by an error when putParam was never called.
        state = ReadState.STATE_RECORDING;

        handler.post(notifyWaitingSwipe);

        // Receives the OpenCardReaderEvent; the await below blocks this thread until the driver
        // delivers it.
        BlockingListener<OpenCardReaderEvent> floor = new BlockingListener<>();
        if (pendingParams.isEmpty()) {
            errorMessage = "交易信息未设置!";
            handler.post(notifyError);
            return;
        }

        TradeShowMsg tradeShowMsg = null;
        String allScreenText = null;
        String miniCardMsg = null;
        // Under either display key, the codes "1", "2" and "3" are replaced by labels for payment,
        // void and balance inquiry; other text passes unchanged. If a display key and the
        // full-screen key are both present, the key iterated last sets tradeShowMsg.
        for (Integer key : pendingParams.keySet()) {
            if (key == KEY_DISPLAY_MSG || key == KEY_DISPLAY_TEXT) {
                miniCardMsg = (String) pendingParams.get(key);
                if (miniCardMsg.equals("1")) {
                    miniCardMsg = "收款";
                } else if (miniCardMsg.equals("2")) {
                    miniCardMsg = "交易撤销";
                } else if (miniCardMsg.equals("3")) {
                    miniCardMsg = "余额查询";
                }
                tradeShowMsg = TradeShowMsg.DEFAULT_MSG;
            } else if (key == KEY_FULLSCREEN_TEXT) {
                allScreenText = (String) pendingParams.get(key);
                tradeShowMsg = TradeShowMsg.FULLSCREEN_MSG;
            } else {
                continue;
            }

        }
        // putParam's type checks let these casts succeed. A missing key yields null, which the
        // chip and contactless branches reject.
        transType = (Integer) pendingParams.get(KEY_TRANS_TYPE);
        transMode = (Integer) pendingParams.get(KEY_TRANS_MODE);
        forceOnline = (Boolean) pendingParams.get(KEY_FORCE_ONLINE);
        // Cleared here, so the next transaction must call putParam again or it stops at the empty
        // check above.
        pendingParams.clear();
        try {
            // Opens the reader for the given card types with the TIMEOUT_SECONDS limit; the result
            // arrives through floor.
            cardReader.openCardReader(cardTypes, TIMEOUT_SECONDS, TimeUnit.SECONDS, tradeShowMsg,
                    miniCardMsg, amount, allScreenText, floor);
            floor.await();
        } catch (Exception e) {
            // Every failure cancels the read before the code chooses between a timeout,
            // interruption or generic error notice.
            cardReader.cancelCardRead();
            if (e instanceof ProcessTimeoutException) {
                handler.post(notifyTimeout);
                return;
            }
            // The interruption comes from stopOperations interrupting readThread while await is
            // blocking.
            if (e instanceof InterruptedException) {
                handler.post(notifyInterrupted);
                return;
            }
            errorMessage = "打开读卡器失败!";
            handler.post(notifyError);
            return;
        }
        OpenCardReaderEvent event = (OpenCardReaderEvent) floor.event;

        if (event == null) {
            errorMessage = "打开读卡器失败!";
            handler.post(notifyError);
            return;
        }
        // A timeout can also be reported inside the event instead of being thrown.
        if (event.getException() != null && event.getException() instanceof ProcessTimeoutException) {
            handler.post(notifyTimeout);
            return;
        }

        ModuleType[] cardReaders = event.getOpenedCardReaders();

        // A user cancel, or an event with no opened reader, is reported as an interruption rather
        // than an error.
        if (event.isUserCanceled() || cardReaders == null || cardReaders.length <= 0) {
            handler.post(notifyInterrupted);
            return;
        }

        // An event that is not a success skips the switch and ends in the generic open-failure
        // error below.
        if (event.isSuccess()) {
            handler.post(notifyCardSwipeDetected);
            // Only the first opened reader type decides which branch runs.
            switch (cardReaders[0]) {
                case COMMON_SWIPER:
                    Swiper swiper = (Swiper) device.getStandardModule(ModuleType.COMMON_SWIPER);
                    ReadSwiperResult result;
                    try {
                        // Requests all three tracks; the fixed ten-byte array goes to the driver
                        // unchanged.
                        result = swiper.readTrack(new SwiperReadModel[]{SwiperReadModel.READ_FIRST_TRACK,
                                        SwiperReadModel.READ_SECOND_TRACK, SwiperReadModel.READ_THIRD_TRACK},
                                new byte[]{0x00, 0x00, 0x00, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, 0x00, 0x00});
                    } catch (Exception e) {
                        if (e instanceof ProcessTimeoutException) {
                            handler.post(notifyTimeout);
                            return;
                        }
                        errorMessage = "读取磁条卡信息失败!";
                        handler.post(notifyError);
                        return;
                    }
                    state = ReadState.STATE_DECODING;

                    handler.post(notifyDecodingStart);

                    // On success cardData is rebuilt: the KSN from the security module, the tracks
                    // as hex strings (the first track is "" when absent), the three lengths, the
                    // random value as hex, the PAN and the validity date.
                    if (result.getResultCode() == SwipRespCode.SUCCESS) {
                        cardData = new CardData();
                        // readKsn may post a connection error and return null.
                        cardData.ksn = readKsn();
                                cardData.track23 = ISOUtils.hexString(result.getSecondThirdTrackData());
                                cardData.track1 = result.getFirstTrackData() != null ? ISOUtils.hexString(result
                                        .getFirstTrackData()) : "";
                                cardData.track1Len = result.getFistTrackLen();
                                cardData.track2Len = result.getSecondTrackLen();
                                cardData.track3Len = result.getThirdTrackLen();
                                cardData.random = ISOUtils.hexString(result.getRandom());
                                cardData.pan = result.getPan();
                                cardData.validateDate = result.getValidateDate();
                                serviceCode = result.getServiceCode();
                                expiryDate = result.getExpiryDate();
                                handler.post(notifyDecodeCompleted);
                    } else {
                        // Any result code other than SUCCESS becomes DECODE_SWIPE_FAIL and is
                        // reported through notifyDecodeFailed.
                        decodeResult = DecodeResult.DECODE_SWIPE_FAIL;
                        handler.post(notifyDecodeFailed);

                    }
                    return;
                case COMMON_ICCARD:

                    emvRunning = true;
                    // A new EMV controller is made for each chip read and kept in emvController
                    // for a later second issuance. Its callbacks run on the driver's side and
                    // reach the listener only through emvHost.
                    emvController = ((com.newland.me.b.b.c_2) device.getStandardModule(ModuleType.COMMON_EMV))
                            .getEmvTransController(new EmvControllerListener() {

                                @Override
                                public void onRequestSelectApplication(EmvTransController emvTransController,
                                                                       EmvTransInfo emvTransInfo) throws Exception {
                                }

                                @Override
                                public void onRequestPinEntry(EmvTransController emvTransController, EmvTransInfo emvTransInfo)
                                        throws Exception {
                                }

                                // The EMV callbacks are forwarded only when emvHost is a
                                // BluetoothDeviceAdapter whose listener is an EmvCardReaderCallback.
                                // Otherwise they are dropped.
                                @Override
                                public void onRequestOnline(EmvTransController emvTransController, EmvTransInfo emvTransInfo) throws Exception {
                                    if (emvHost != null) {
                                        CardReaderDeviceListener listener = ((BluetoothDeviceAdapter) emvHost).listener;
                                        if (listener != null && listener instanceof EmvCardReaderCallback) {
                                            ((EmvCardReaderCallback) listener).onRequestOnline(emvTransInfo);
                                        }
                                    }
                                }

                                @Override
                                public void onFallback(EmvTransInfo emvTransInfo) throws Exception {
                                    if (emvHost != null) {
                                        CardReaderDeviceListener listener = ((BluetoothDeviceAdapter) emvHost).listener;
                                        if (listener != null && listener instanceof EmvCardReaderCallback) {
                                            ((EmvCardReaderCallback) listener).onTransactionInfo(emvTransInfo);
                                        }
                                    }
                                }

                                @Override
                                public void onError(EmvTransController emvTransController, Exception e) {
                                    // A null exception produces no notification; otherwise its
                                    // message becomes errorMessage.
                                    if (e != null) {
                                        errorMessage = e.getMessage();
                                        handler.post(notifyError);
                                    }
                                }

                                @Override
                                public void onRequestTransferConfirm(EmvTransController emvTransController,
                                                                     EmvTransInfo emvTransInfo) throws Exception {
                                }

                                @Override
                                public void onEmvFinished(boolean b, EmvTransInfo emvTransInfo) throws Exception {
                                    if (emvHost != null) {
                                        CardReaderDeviceListener listener = ((BluetoothDeviceAdapter) emvHost).listener;
                                        if (listener != null && listener instanceof EmvCardReaderCallback) {
                                            ((EmvCardReaderCallback) listener).onEmvFinished(b,emvTransInfo);
                                        }
                                    }
                                }


                            });

                    // Checked after the controller is created, so missing settings stop the flow
                    // before startEmv is called.
                    if (transType == null || transMode == null || forceOnline == null) {
                        errorMessage = "ic卡交易请先设置交易类型!";
                        handler.post(notifyError);
                        return;
                    }
                    // Starts the EMV flow and returns; the outcome arrives later through
                    // onRequestOnline, onError and onEmvFinished.
                    emvController.startEmv(transType, transMode, amount, forceOnline.booleanValue());

                    return;
                case COMMON_NCCARD:
                    if (transType == null || transMode == null || forceOnline == null) {
                        errorMessage = "ic卡交易请先设置交易类型!";
                        handler.post(notifyError);
                        return;
                    }
                        QPBOCModule module = null;
                        try {
                            // When already connected, connectDevice only logs and returns, so the
                            // flow continues on the existing device.
                            connectDevice();
                        } catch (Exception e) {
                            e.printStackTrace();
                            errorMessage = "设备连接失败!";
                            handler.post(notifyError);
                            return;
                        }
                        module = (QPBOCModule) device.getStandardModule(ModuleType.COMMON_QPBOC);
                        // Starts the contactless read and returns; nothing is posted to the
                        // listener here.
                        module.startQPBOC(transType, transMode, amount, TIMEOUT_SECONDS, TimeUnit.SECONDS);
                        if (emvHost != null) {
                            BluetoothDeviceAdapter controller = (BluetoothDeviceAdapter) emvHost;
                        }
                    return;
                // Any other module type in cardReaders[0] ends in the unsupported-card error.
                default:
                    errorMessage = "不支持的刷卡类型!";
                    handler.post(notifyError);
                    return;
            }
        }


        // Reached only when the event is not a success.
        errorMessage = "打开读卡器失败!";
        handler.post(notifyError);
    }


    /**
     * While the state is not DISCONNECTED it logs and returns without error, so repeated calls
     * from worker threads do not reconnect. connLock serialises it with disconnectDevice.
     */
    public void connectDevice() throws Exception {
        synchronized (connLock) {
            if (ConnState.STATE_DISCONNECTED != connState) {
                log.info("illegal bt state to connect!" + connState);
                return;
            }
            try {
                BlueToothV100ConnParams connParams = null;
                switch (connType) {
                case BLUETOOTH:
                    if (btAddress == null) {
                        errorMessage = "请先设置蓝牙地址";
                        handler.post(notifyError);
                    }
                    connParams = new BlueToothV100ConnParams(btAddress);
                    connParams.setUsingInsecure(false);
                    break;
                case AUDIO:
                    break;
                default:
                    throw new RuntimeException("错误的连接方式");

                }
                // The driver listener treats every event it receives as a connection close: it
                // posts notifyDisconnected and tears the connection down through disconnectDevice.
                device = driver.connect(context, connParams, new DeviceEventListener() {

                    @Override
                    public void onEvent(DeviceEvent event, Handler handler) {
                        ConnectionCloseEvent evt = (ConnectionCloseEvent) event;
                        BluetoothCardReader.this.handler.post(notifyDisconnected);
                        disconnectDevice();
                    }

                    @Override
                    public Handler getUIHandler() {
                        return null;
                    }
                });
                log.debug("connect to bt device success!" + btAddress);
                // The state becomes CONNECTED only after connect returns, so a connect that throws
                // leaves it DISCONNECTED.
                connState = ConnState.STATE_CONNECTED;
                // A failure while posting is only logged and does not undo the connection.
                try {
                    handler.post(notifyConnected);
                } catch (Exception e) {
                    log.error("notify onDeviceConnected event failed!", e);
                }
            } catch (Throwable e) {
                log.error("connect to bt device failed!", e);
                connState = ConnState.STATE_DISCONNECTED;
                if (e instanceof Exception) {
                    throw (Exception) e;
                }
                if (e instanceof Error) {
                    throw (Error) e;
                }
            }
        }
    }


    /**
     * Must run on a thread with a Looper, because new Handler() binds to the current thread's
     * Looper; every posted notification runs there. buildListeners can run before the handler
     * exists, since the Runnables only read the fields when they run.
     */
    public BluetoothCardReader(Context context, ResultHost resultHost, EmvHost emvHost) throws Exception {
        this.context = context;
        this.resultHost = resultHost;
        this.emvHost = emvHost;
        buildListeners();
        handler = new Handler();
        cardData = null;
        connType = ConnectType.BLUETOOTH;
        pendingParams.clear();
    }



    /**
     * Starts SecondIssuanceThread and returns; failures come back only through notifyError.
     */
    public void startSecondIssuance(SecondIssuanceRequest request) throws Exception {
        issuanceThread = new SecondIssuanceThread(request);
        issuanceThread.start();
    }

    /**
     * 开始交易操作操作
     *
     * @param amount    交易金额
     * @param cardTypes 读卡器的检测类型：磁条卡，IC卡，非接卡
     */
    public void startTransaction(final String amount, final ModuleType[] cardTypes) {
        // The whole read runs on readThread, which keeps startCardReading's blocking wait off the
        // handler's thread; stopOperations interrupts it.
        readThread = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    connectBluetooth(BluetoothCardReader.this);
                } catch (Exception e) {
                    e.printStackTrace();
                    errorMessage = "设备连接失败!";
                    handler.post(notifyError);
                    return;
                }
                try {
                    startCardReading(amount, cardTypes);
                } catch (Exception e) {
                    if (e instanceof InterruptedException) {
                        handler.post(notifyInterrupted);
                        return;
                    }
                    // Any other exception becomes the read-failure message with the exception text
                    // appended by StringUtils2.
                    errorMessage = StringUtils2.appendMessage(e, StringUtils2.newBuilder("读卡失败 "));
                    handler.post(notifyError);
                }
            }
        });
        readThread.start();
    }

    /**
     * Returns false without storing when the value has the wrong type for its key. Other keys are
     * stored with any value and ignored by startCardReading, and storing the same key twice keeps
     * the last value.
     */
    public boolean putParam(int key, Object val) {
        if ((key == KEY_DISPLAY_MSG || key == KEY_DISPLAY_TEXT || key == KEY_FULLSCREEN_TEXT) && !(val instanceof String)) {
            return false;
        }
        if ((key == KEY_TRANS_TYPE || key == KEY_TRANS_MODE) && !(val instanceof Integer)) {
            return false;
        }
        if (key == KEY_FORCE_ONLINE && !(val instanceof Boolean)) {
            return false;
        }
        pendingParams.put(key, val);

        return true;
    }

    /**
     * 设置蓝牙地址,此操作在{@link #disconnectDevice()}之后有效
     *
     * @param opt 形参格式:[btaddr:address]
     * @return 是否成功
     */
    public boolean setBluetoothAddress(String[] opt) {
        // An array of any length other than one throws, whereas a badly formatted single entry
        // only returns false.
        if (opt.length != 1) {
            throw new IllegalArgumentException("params length should be 1!");
        }
        String addrStr = opt[0];
        Matcher m = BT_ADDRESS_PATTERN.matcher(addrStr);
        if (!m.find()) {
            log.error(StringUtils2.newBuilder("illegal format:").append(addrStr).toString());
            return false;
        }
        // Keeps everything after the first seven characters, the length of "btaddr:".
        // connectDevice reads btAddress only while disconnected, so the new address is used at the
        // next connect.
        btAddress = addrStr.substring(7);
        return true;
    }

    /**
     * Stops the worker threads and resets the device, then destroys it. The nested finally blocks
     * set device to null and the state to DISCONNECTED even when stopping or destroying throws.
     * The connection-close listener also calls it.
     */
    public void disconnectDevice() {
        synchronized (connLock) {
            try {
                stopOperations();
            } catch (Exception e) {
                log.info("stopCSwiper failed", e);
            } finally {
                try {
                    if (device != null && device.isAlive()) {
                        device.destroy();
                    }
                    device = null;
                } catch (Exception e) {
                    log.info("failed to destroy bt device!", e);
                } finally {
                    device = null;
                    connState = ConnState.STATE_DISCONNECTED;
                }
            }
        }

    }

    /**
     * Connection failures are not thrown: an error is posted instead, so callers must check device
     * themselves, as readKsn does.
     */
    public void ensureConnected() {
        try {
            connectDevice();
        } catch (Exception e) {
            e.printStackTrace();
            errorMessage = "设备连接失败!";
            handler.post(notifyError);
        }
    }

    /**
     * Returns null when no device exists after the connection attempt; otherwise it reads the KSN
     * from the security module's device info.
     */
    public String readKsn() {
        ensureConnected();
        if (device == null) {
            return null;
        }
        SecurityModule securityModule = (SecurityModule) device.getStandardModule(ModuleType.COMMON_SECURITY);
        return securityModule.getDeviceInfo().getKsn();
    }

    /**
     * Builds a new map on each call; both values are null before any swipe and again once
     * notifyDecodeCompleted has run.
     */
    public Map<String, Object> getCardInfo() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("serviceCode", serviceCode);
        params.put("expiryDate", expiryDate);
        return params;
    }

    public boolean isConnected() {
        return ConnState.STATE_CONNECTED == connState;
    }

    public void startPinInputThread() {
        pinThread = new PinInputThread();
        pinThread.start();
    }

    /**
     * Posts the PIN prompt first, then starts non-blocking entry; PIN results come through
     * PinEventListener, not through this method. It needs device to be non-null, which
     * PinInputThread arranges by connecting first.
     */
    public static void startPinInput(BluetoothCardReader reader) {
        reader.handler.post(reader.notifyPinPrompt);
        PinInput pinInput = (PinInput) reader.device.getStandardModule(ModuleType.COMMON_PININPUT);
        try {
            pinInput.startPinInputWithNonBlock(12, TIMEOUT_SECONDS,
                    TimeUnit.SECONDS, new PinEventListener(reader));

        } catch (Exception e) {
            if (e instanceof ProcessTimeoutException) {
                reader.handler.post(reader.notifyTimeout);
                return;
            }
            reader.errorMessage = "密码输入失败!";
            reader.handler.post(reader.notifyError);
        }
    }

    /**
     * Interrupts all three worker threads and drops them, resets read state, and then asks a live
     * device to reset; a failed reset is only logged.
     */
    public void stopOperations() {
        if (readThread != null) {
            readThread.interrupt();
            readThread = null;
        }
        if (pinThread != null) {
            pinThread.interrupt();
            pinThread = null;
        }
        if (issuanceThread != null) {
            issuanceThread.interrupt();
            issuanceThread = null;
        }
        state = ReadState.STATE_IDLE;
        emvRunning = false;

        if (device != null && device.isAlive()) {
            // 强制重置读卡器
            try {
                DeviceManager manger = (DeviceManager) device.getStandardModule(ModuleType.COMMON_DEVICEMANAGER);
                manger.reset();
            } catch (Exception e) {
                log.debug("reset command is unuseful!");
            }

        }

    }

    /**
     * Called once from the constructor. Each Runnable looks up the host's listener when it runs,
     * so a listener set after construction still receives events.
     */
    private void buildListeners() {

        notifyConnected = new Runnable() {
            @Override
            public void run() {
                if (resultHost != null) {
                    // ResultHost has no methods, so each runnable casts to BluetoothDeviceAdapter.
                    // Any other implementation fails with ClassCastException when the runnable
                    // runs.
                    BluetoothDeviceAdapter controller = (BluetoothDeviceAdapter) resultHost;
                    if (controller.listener != null) {
                        // The plug notice goes through the adapter's own notifyPlugged, and only
                        // when a listener is set.
                        controller.notifyPlugged();
                    }
                }
            }
        };
        notifyDisconnected = new Runnable() {
            @Override
            public void run() {
                if (resultHost != null) {
                    BluetoothDeviceAdapter controller = (BluetoothDeviceAdapter) resultHost;
                    if (controller.listener != null) {
                        controller.notifyUnplugged();
                    }
                }
            }
        };

        notifyWaitingSwipe = new Runnable() {
            @Override
            public void run() {
                if (resultHost != null) {
                    CardReaderDeviceListener listener = ((BluetoothDeviceAdapter)resultHost).listener;
                    if (listener != null) {
                        listener.onWaitingForCardSwipe();
                    }
                }
            }
        };
        notifyCardSwipeDetected = new Runnable() {
            @Override
            public void run() {
                if (resultHost != null) {
                    CardReaderDeviceListener listener = ((BluetoothDeviceAdapter)resultHost).listener;
                    if (listener != null) {
                        listener.onCardSwipeDetected();
                    }
                }
            }
        };
        notifyDecodingStart = new Runnable() {
            @Override
            public void run() {
                if (resultHost != null) {
                    CardReaderDeviceListener listener = ((BluetoothDeviceAdapter)resultHost).listener;
                    if (listener != null) {
                        listener.onDecodingStart();
                    }
                }
            }
        };
        notifyDecodeCompleted = new Runnable() {
            @Override
            public void run() {
                if (resultHost != null) {
                    // Maps cardData onto the onDecodeCompleted arguments: the KSN as formatID,
                    // track1 and track23 joined by "@" (an absent first track gives "@" plus the
                    // hex of tracks two and three), the three track lengths, the random hex, the
                    // PAN and the validity date; the first argument and cardholderNameLength are
                    // empty strings.
                    String formatID = cardData.ksn;
                    String track = cardData.track1 + "@" + cardData.track23;
                    int maskedPANLength = cardData.track1Len;
                    int encTracksLength = cardData.track2Len;
                    int randomNumberLength = cardData.track3Len;
                    String encTracks = cardData.random;
                    String panSequence = cardData.pan;
                    String panExpirationDate = cardData.validateDate;
                    String cardholderNameLength = "";

                    CardReaderDeviceListener listener = ((BluetoothDeviceAdapter)resultHost).listener;
                    if (listener != null) {
                        listener.onDecodeCompleted("", formatID, track, maskedPANLength, encTracksLength,
                                randomNumberLength, encTracks, panSequence, panExpirationDate, cardholderNameLength);
                    }
                    // Cleared after the listener returns, so getCardInfo values belong to a single
                    // swipe.
                    serviceCode = null;
                    expiryDate = null;
                }
            }
        };
        notifyCardInfo = new Runnable() {
            @Override
            public void run() {
                if (resultHost != null) {
                    // Only listeners that implement CardReaderExtendedCallback receive these three
                    // cardData values through onSwipeData.
                    String maskedPAN = cardData.random;
                    String ksn = cardData.dataAux;
                    int panSequenceNumber = cardData.dataAuxLen;

                    CardReaderDeviceListener listener = ((BluetoothDeviceAdapter)resultHost).listener;
                    if (listener != null && listener instanceof CardReaderExtendedCallback) {
                        ((CardReaderExtendedCallback) listener).onSwipeData(maskedPAN, ksn, panSequenceNumber);
                    }

                }
            }
        };
        notifyError = new Runnable() {
            @Override
            public void run() {
                if (resultHost != null) {
                    // Errors reach only listeners that implement EmvCardReaderCallback; other
                    // listeners receive no error notice.
                    String errMsg = errorMessage;
                    CardReaderDeviceListener listener = ((BluetoothDeviceAdapter)resultHost).listener;
                    if (listener != null && listener instanceof EmvCardReaderCallback) {
                       ((EmvCardReaderCallback) listener).onStatusMessage(errMsg);
                    }
                }
            }
        };
        notifyInterrupted = new Runnable() {
            @Override
            public void run() {
                if (resultHost != null) {
                    CardReaderDeviceListener listener = ((BluetoothDeviceAdapter)resultHost).listener;
                    if (listener != null) {
                        // Interruptions, like timeouts below, go to any listener that is set.
                        listener.onInterrupted();
                    }
                }
            }
        };
        notifyTimeout = new Runnable() {
            @Override
            public void run() {
                if (resultHost != null) {
                    CardReaderDeviceListener listener = ((BluetoothDeviceAdapter)resultHost).listener;
                    if (listener != null) {
                        listener.onTimeout();
                    }
                }
            }
        };
        notifyPinPrompt = new Runnable() {
            @Override
            public void run() {
                if (resultHost != null) {
                    CardReaderDeviceListener listener = ((BluetoothDeviceAdapter)resultHost).listener;
                    // The PIN prompt reaches only listeners that implement
                    // CardReaderExtendedCallback, as onStarted.
                    if (listener != null && listener instanceof CardReaderExtendedCallback) {
                        ((CardReaderExtendedCallback) listener).onStarted();
                    }
                }
            }
        };
        notifyDecodeFailed = new Runnable() {
            @Override
            public void run() {
                if (resultHost != null) {
                    DecodeResult reason = decodeResult;
                    CardReaderDeviceListener listener = ((BluetoothDeviceAdapter)resultHost).listener;
                    if (listener != null) {
                        // A null decodeResult reports 4; otherwise the enum name, for example
                        // "DECODE_SWIPE_FAIL", is converted by ErrorCodeMapper.
                        listener.onProgress(reason == null ? 4 : ErrorCodeMapper.toErrorCode(reason
                                .toString()));
                    }
                }
            }
        };
        // 以下通知创建后未被保存或使用
        new Runnable() {
            @Override
            public void run() {
                if (resultHost != null) {
                    CardReaderDeviceListener listener = ((BluetoothDeviceAdapter)resultHost).listener;
                    if (listener != null) {
                        listener.onDevicePlugged();
                    }
                }
            }
        };
        new Runnable() {
            @Override
            public void run() {
                if (resultHost != null) {
                    CardReaderDeviceListener listener = ((BluetoothDeviceAdapter)resultHost).listener;
                    if (listener != null) {
                        listener.onDeviceUnplugged();
                    }
                }
            }
        };
        new Runnable() {
            @Override
            public void run() {
                if (resultHost != null) {
                    CardReaderDeviceListener listener = ((BluetoothDeviceAdapter)resultHost).listener;
                    if (listener != null) {
                        listener.onWaitingForDevice();
                    }
                }
            }
        };
        new Runnable() {
            @Override
            public void run() {
                if (resultHost != null) {
                    CardReaderDeviceListener listener = ((BluetoothDeviceAdapter)resultHost).listener;
                    if (listener != null) {
                        listener.onNoDeviceDetected();
                    }
                }
            }
        };
    }


    /**
     * Assigned by buildListeners in the constructor, so they are already set before any worker
     * thread can post them.
     */
    public Runnable notifyConnected;
    public Runnable notifyDisconnected;


    public Runnable notifyWaitingSwipe;
    public Runnable notifyCardSwipeDetected;
    public Runnable notifyDecodingStart;
    public Runnable notifyDecodeCompleted;
    public Runnable notifyCardInfo;
    public Runnable notifyPinPrompt;
    public Runnable notifyError;
    public Runnable notifyInterrupted;
    public Runnable notifyTimeout;
    public Runnable notifyDecodeFailed;

}
