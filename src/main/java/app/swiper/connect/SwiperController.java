/*
 * Drives an audio-port card reader through the device manager: it connects, opens the reader for a
 * magnetic swipe or an IC card, runs the EMV flow for chip cards and a second-issuance step, and
 * reports each outcome. Reader work runs on background threads, and results become Runnables
 * posted to a Handler made in the constructor, so listener callbacks run on that Handler's thread.
 * Every task casts the ControllerListener to Me11Adapter and calls its inner listener. Fields such
 * as swipeData, errorMessage, serviceCode and connState carry data from the reading thread to the
 * posted tasks.
 */
package app.swiper.connect;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import com.newland.me11.ConnUtils;
import com.newland.me11.DeviceManager;
import com.newland.me11.MESeriesDriver;
import com.newland.me11.mtype.ConnectionCloseEvent;
import com.newland.me11.mtype.Device;
import com.newland.me11.mtype.ModuleType;
import com.newland.me11.mtype.ProcessTimeoutException;
import com.newland.me11.mtype.conn.DeviceConnParams;
import com.newland.me11.mtype.event.DeviceEventListener;
import com.newland.me11.mtype.log.DeviceLogger;
import com.newland.me11.mtype.log.DeviceLoggerFactory;
import com.newland.me11.mtype.module.common.emv.EmvControllerListener;
import com.newland.me11.mtype.module.common.emv.EmvModule;
import com.newland.me11.mtype.module.common.emv.EmvTransController;
import com.newland.me11.mtype.module.common.emv.SecondIssuanceRequest;
import com.newland.me11.mtype.module.common.pin.WorkingKey;
import com.newland.me11.mtype.module.common.swiper.SwiperReadModel;
import com.newland.me11.mtype.module.external.me11.ME11External;
import com.newland.me11.mtype.module.external.me11.ME11SwipResult;
import com.newland.me11.mtype.util.ISOUtils;
import com.newland.me11.mtypex.audioport.AudioPortV100ConnParams;

import com.newland.mobjack.HexUtil;
import card.reader.CardReaderCallback;
import card.reader.CardReaderDevice;
import card.reader.EmvCardReader;
import app.pos.device.code.ErrorCodeMapper;
import app.device.impl.Me11Adapter;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public  class SwiperController {

    public Context context;
    public Thread pollThread;
    public Device device;

    public SwiperController.ControllerListener listener;
    public EmvTransController emvController;
    public EmvControllerListener emvListener;
    public Thread issuanceThread;

    public Handler handler; // 用于投递回调的 Handler

    /**
     * 数据刷卡相关变量
     */
    public SwipeData swipeData; // 刷卡结果
    /**
     * Service code and expiry date of the last swipe, set by readCard and cleared by
     * decodeDoneTask after the listener is called; getCardInfo returns them.
     */
    public String serviceCode;
    public String expiryDate; // 失效日期
    public Thread readerThread;
    /**
     * Read by decodeErrorTask; while it is null that task reports code 4.
     */
    public DecodeError decodeError;
    /**
     * Read by errorTask when it runs, not when it is posted, so it must be set before posting, and
     * a later write before the task runs replaces the message shown.
     */
    public String errorMessage;
    /**
     * Moves to STATE_RECORDING when readCard opens the reader, to STATE_DECODING while a swipe
     * result is unpacked, and back to STATE_IDLE on reset.
     */
    public SwipState swipState = SwipState.STATE_IDLE;
    // *************数据刷卡相关变量********

    public DeviceLogger logger = DeviceLoggerFactory.getLogger(SwiperController.class);

    /**
     * One static manager shared by every controller, so init and connect in any instance act on
     * the same device.
     */
    public static DeviceManager deviceManager = ConnUtils.getDeviceManager();

    public enum SwipState {
        STATE_IDLE(1),// 未检测是否有刷卡器
        STATE_WAITING_FOR_DEVICE(2),// 刷卡器是开启，待刷卡
        STATE_RECORDING(3), // 正在读取数据,音频锁定
        STATE_DECODING(4); // 正在解析数据

        public int state;

        private SwipState(int state) {
            this.state = state;
        }
    }

    public enum DecodeError {
        DECODE_SWIPE_FAIL(1),
        DECODE_CRC_ERROR(2),
        DECODE_COMM_ERROR(3),
        DECODE_UNKNOWN_ERROR(4);

        public int decode;

        DecodeError(int value) {
            decode = value;
        }
    }

    private Boolean isGetKsn = false;


    /**
     * 刷卡器回调
     */
    public interface ControllerListener {
    }

    public enum ConnState {
        STATE_CONNECTED, STATE_DISCONNECTED;
    }

    public enum ConnType {
        BLUETOOTH, AUDIO;
    }

    /**
     * Audio-port parameters carrying a ReaderCallback; connect attaches them to the device with
     * setBundle.
     */
    public DeviceConnParams connParams = null;
    public Map<Integer, Object> extras = new HashMap<Integer, Object>();

    /**
     * Set to connected by connect and connectedTask, and to disconnected by a failed connect and
     * by unpluggedTask; startEmv does nothing while it is disconnected.
     */
    public ConnState connState = ConnState.STATE_DISCONNECTED;

    /**
     * Must run on a thread with a Looper, because new Handler() binds to the calling thread's
     * Looper. The manager is initialised with a separate parameter object, while connParams, which
     * holds the callback, is kept for connect.
     */
    public SwiperController(Context context, SwiperController.ControllerListener listener, EmvControllerListener emvListener) throws Exception {
        // 驱动实例只需创建，不保留引用
        new MESeriesDriver();
        this.context = context;
        this.listener = listener;
        this.emvListener = emvListener;

        handler = new Handler();

        // 初始化数据刷卡相关参数
        swipeData = null;


        ConnType connType = ConnType.AUDIO;
        extras.clear();

        connParams = new AudioPortV100ConnParams(new ReaderCallback());

        // Watches for the connection closing: a clean close posts reconnectTask, which reports the
        // reader as unplugged, and a failed close stores a message and posts errorTask.
        deviceManager.init(context, "com.newland.me11.ME11Driver", new AudioPortV100ConnParams(), new DeviceEventListener<ConnectionCloseEvent>() {

            @Override
            public void onEvent(ConnectionCloseEvent connectionCloseEvent, Handler handler) {
                if (connectionCloseEvent.isSuccess()) {
                    SwiperController.this.handler.post(reconnectTask);
                }
                if (connectionCloseEvent.isFailed()) {
                    errorMessage = "设备链接异常断开";
                    SwiperController.this.handler.post(errorTask);
                }
            }

            @Override
            public Handler getUIHandler() {
                // No UI handler is given to the manager; the listener posts to this controller's
                // own Handler instead.
                return null;
            }
        });
    }

    /**
     * 检测耳机是否被插入。
     * <p>
     * 如果耳机被插入，将返回 true，否则返回 false。
     */
    public boolean isHeadsetPlugged() {
        // registerReceiver with a null receiver only returns the last sticky headset intent, so no
        // receiver stays registered.
        IntentFilter filter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
        Intent intent = context.registerReceiver(null, filter);
        boolean plugged = false;
        if (intent != null) {
            int state = intent.getExtras().getInt("state");
            int microphone = intent.getExtras().getInt("microphone");
            // Both extras must be at least 1, so headphones reporting microphone 0 give false, as
            // does a missing sticky intent.
            if (state >= 1 && microphone >= 1) {
                plugged = true;
            }
        }
        return plugged;
    }

    /**
     * Each reader event posts one task to the Handler, for example onReady posts interruptedTask
     * and onTimeout posts devicePluggedTask, so changing a mapping here changes which listener
     * method runs; the two data callbacks do nothing.
     */
    public class ReaderCallback implements com.newland.mobjack.SwiperDelegate.SwiperListener {

        public ReaderCallback() {
        }

        @Override
        public void onReady() {
            handler.post(interruptedTask);
        }

        @Override
        public void onDetected() {
            handler.post(noDeviceTask);
        }

        @Override
        public void onRemoved() {
            handler.post(waitingTask);
        }

        @Override
        public void onTimeout() {
            handler.post(devicePluggedTask);
        }

        @Override
        public void onCancel() {
            handler.post(unpluggedTask);
        }

        @Override
        public void onStateChanged(int state) {
            handler.post(timeoutTask);
        }

        @Override
        public void onError(int code, String message) {
            // code and message are not stored, so errorTask reports whatever errorMessage already
            // holds.
            handler.post(errorTask);
        }

        @Override
        public void onDecodeError(com.newland.mobjack.SwiperDelegate.DecodeError decodeError) {
            handler.post(decodeErrorTask);
        }

        @Override
        public void onDataReceived(byte[] data, int trackCount) {

        }

        @Override
        public void onSwipeData(String data) {

        }

    }

    /**
     * Pattern shared by the tasks below: skip if there is no controller listener, cast it to
     * Me11Adapter, and call its inner listener only when that is non-null; a listener of another
     * type throws ClassCastException on the Handler thread.
     */
    public Runnable devicePluggedTask = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                Me11Adapter me11Adapter = (Me11Adapter) listener;
                CardReaderDevice.CardReaderDeviceListener listenerB = me11Adapter.listener;
                if (listenerB != null) {
                    listenerB.onDevicePlugged();
                }
            }
        }
    };

    /**
     * Posted when the connection closes cleanly; it reports the loss through notifyUnplugged on
     * the adapter instead of calling the inner listener, and only when an inner listener exists.
     */
    public Runnable reconnectTask = new Runnable() {
        @Override
        public void run() {
            /**
             * 设备链接已断开
             */
            if (listener != null) {
                Me11Adapter me11Adapter = (Me11Adapter) listener;
                CardReaderDevice.CardReaderDeviceListener listenerB = me11Adapter.listener;
                if (listenerB != null) {
                    me11Adapter.notifyUnplugged();
                }
            }

        }
    };

    /**
     * Posted by connect after success; it sets connState again on the Handler thread and reports
     * the reader as plugged in.
     */
    public Runnable connectedTask = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                connState = ConnState.STATE_CONNECTED;
                Me11Adapter me11Adapter = (Me11Adapter) listener;
                CardReaderDevice.CardReaderDeviceListener listenerB = me11Adapter.listener;
                if (listenerB != null) {
                    if (listenerB != null) {
                        listenerB.onDevicePlugged();
                    }

                }


            }
        }
    };

    public Runnable waitingTask = new Runnable() {
        @Override
        public void run() {
            /**
             * 等待接入设备
             */
            if (listener != null) {
                Me11Adapter me11Adapter = (Me11Adapter) listener;
                CardReaderDevice.CardReaderDeviceListener listenerB = me11Adapter.listener;
                if (listenerB != null) {
                    listenerB.onWaitingForDevice();
                }

            }
        }
    };


    /**
     * Marks the connection disconnected and then tells the listener the device was unplugged; with
     * no controller listener the state is left unchanged.
     */
    public Runnable unpluggedTask = new Runnable() {
        @Override
        public void run() {
            /**
             * 设备链接已断开
             */
            if (listener != null) {
                connState = ConnState.STATE_DISCONNECTED;
                Me11Adapter me11Adapter = (Me11Adapter) listener;
                CardReaderDevice.CardReaderDeviceListener listenerB = me11Adapter.listener;
                if (listenerB != null) {
                    listenerB.onDeviceUnplugged();
                }
            }

        }
    };


    private Runnable waitingForDeviceTask = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                Me11Adapter me11Adapter = (Me11Adapter) listener;
                CardReaderDevice.CardReaderDeviceListener listenerB = me11Adapter.listener;
                if (listenerB != null) {
                    listenerB.onWaitingForCardSwipe();
                }

            }
        }
    };

    /**
     * Only listeners implementing the extended callback receive onStarted; other types are
     * skipped.
     */
    private Runnable startedTask = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                Me11Adapter me11Adapter = (Me11Adapter) listener;
                CardReaderDevice.CardReaderDeviceListener listenerB = me11Adapter.listener;
                if (listenerB != null) {
                    if (listenerB instanceof CardReaderCallback.CardReaderExtendedCallback) {
                        ((CardReaderCallback.CardReaderExtendedCallback) listenerB).onStarted();
                    }
                }
            }
        }
    };

    /**
     * Forwards errorMessage only to EMV reader callbacks as a status message; other listener types
     * receive nothing.
     */
    public Runnable errorTask = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                String errorMessage1 = errorMessage;
                Me11Adapter me11Adapter = (Me11Adapter) listener;
                CardReaderDevice.CardReaderDeviceListener listenerB = me11Adapter.listener;
                if (listenerB != null) {
                    if (listenerB instanceof EmvCardReader.EmvCardReaderCallback) {
                        ((EmvCardReader.EmvCardReaderCallback) listenerB).onStatusMessage(errorMessage1);
                    }
                }
            }
        }
    };

    public Runnable interruptedTask = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                Me11Adapter me11Adapter = (Me11Adapter) listener;
                CardReaderDevice.CardReaderDeviceListener listenerB = me11Adapter.listener;
                if (listenerB != null) {
                    listenerB.onInterrupted();
                }
            }
        }
    };
    public Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                Me11Adapter me11Adapter = (Me11Adapter) listener;
                CardReaderDevice.CardReaderDeviceListener listenerB = me11Adapter.listener;
                if (listenerB != null) {
                    listenerB.onTimeout();
                }
            }
        }
    };

    /**
     * Needs swipeData set, as readCard does before posting it. serviceCode and expiryDate are
     * cleared only after onDecodeCompleted, so a listener can still read them through getCardInfo
     * inside that call.
     */
    public Runnable decodeDoneTask = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {

                String ksn = swipeData.ksn;
                String track2 = swipeData.track2;
                int format = swipeData.format;
                int encryption = swipeData.encryption;
                int status = swipeData.status;
                String extInfo = swipeData.extInfo;
                String account = swipeData.account;
                String validDate = swipeData.validDate;

                Me11Adapter me11Adapter = (Me11Adapter) listener;
                CardReaderDevice.CardReaderDeviceListener listenerB = me11Adapter.listener;
                if (listenerB != null) {
                    listenerB.onDecodeCompleted("", ksn, track2, format, encryption, status, extInfo, account, validDate, "");

                }
                serviceCode = null;
                expiryDate = null;
            }
        }
    };

    public Runnable decodeErrorTask = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                Enum decodeError1 = decodeError;
                Me11Adapter me11Adapter = (Me11Adapter) listener;
                CardReaderDevice.CardReaderDeviceListener listenerB = me11Adapter.listener;
                if (listenerB != null) {
                    // A null decodeError reports 4; otherwise the constant's name, such as
                    // DECODE_CRC_ERROR, is turned into a code by ErrorCodeMapper.
                    listenerB.onProgress(decodeError1 == null ? 4 : ErrorCodeMapper.toErrorCode(decodeError1.toString()));
                }
            }
        }
    };

    private Runnable decodingStartTask = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                Me11Adapter me11Adapter = (Me11Adapter) listener;
                CardReaderDevice.CardReaderDeviceListener listenerB = me11Adapter.listener;
                if (listenerB != null) {
                    listenerB.onDecodingStart();
                }
            }
        }
    };
    public Runnable swipeDetectedTask = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                Me11Adapter me11Adapter = (Me11Adapter) listener;
                CardReaderDevice.CardReaderDeviceListener listenerB = me11Adapter.listener;
                if (listenerB != null) {
                    listenerB.onCardSwipeDetected();
                }
            }
        }
    };

    public Runnable noDeviceTask = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                Me11Adapter me11Adapter = (Me11Adapter) listener;
                CardReaderDevice.CardReaderDeviceListener listenerB = me11Adapter.listener;
                if (listenerB != null) {
                    listenerB.onNoDeviceDetected();
                }
            }
        }
    };

    /**
     * Forwards extInfo, track3 and trackCount from swipeData to extended callbacks only; swipeData
     * must be non-null when it runs.
     */
    private Runnable swipeDataTask = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {

                String info = swipeData.extInfo;
                String d1 = swipeData.track3;
                int trackCount = swipeData.trackCount;

                Me11Adapter me11Adapter = (Me11Adapter) listener;
                CardReaderDevice.CardReaderDeviceListener listenerB = me11Adapter.listener;
                if (listenerB != null) {
                    if (listenerB instanceof CardReaderCallback.CardReaderExtendedCallback) {
                        ((CardReaderCallback.CardReaderExtendedCallback) listenerB).onSwipeData(info, d1, trackCount);
                    }
                }
            }
        }
    };

    /**
     * Builds a new map on each call with keys serviceCode and expiryDate; the values are null
     * before a swipe and again once decodeDoneTask has run.
     */
    public Map<String, Object> getCardInfo() {
        Map<String, Object> info = new HashMap<String, Object>();
        info.put("serviceCode", serviceCode);
        info.put("expiryDate", expiryDate);
        return info;
    }

    /**
     * Runs the second issuance off the calling thread. It needs emvController from an earlier
     * startEmv, connects first, and reports a failure through errorTask with the exception text
     * appended.
     */
    public class IssuanceThread extends Thread {
        public SecondIssuanceRequest request;

        public IssuanceThread(SecondIssuanceRequest request) {
            this.request = request;
        }

        @Override
        public void run() {
            if (emvController == null) {
                errorMessage = "EmvTransController is null!";
                handler.post(errorTask);
                return;
            }
            try {
                connect();
                emvController.secondIssuance(request);
            } catch (Exception e) {
                errorMessage = "pboc second issuance failed!" + e;
                handler.post(errorTask);
            }
        }
    }

    public static void connectController(SwiperController controller) throws Exception {
        controller.connect();
    }

    /**
     * Connects through the shared manager, attaches connParams, marks the state connected and
     * posts connectedTask. On a failure it logs, marks the state disconnected and rethrows the
     * original Exception or Error; a failure while posting the notice is only logged.
     */
    public final void connect() throws Exception {
        synchronized (connState) {
            try {
                deviceManager.connect();
                Device device = deviceManager.getDevice();

                device.setBundle(connParams);

                connState = ConnState.STATE_CONNECTED;

                try {
                    handler.post(connectedTask);
                } catch (Exception e) {
                    logger.error("notify onDeviceConnected event failed!", e);
                }
            } catch (Throwable t) {
                logger.error("connect to bt device failed!", t);
                connState = ConnState.STATE_DISCONNECTED;
                if (t instanceof Exception) {
                    throw (Exception) t;
                } else if (t instanceof Error) {
                    throw (Error) t;
                }
            }
        }
    }


    /**
     * Returns at once; the request runs on a new IssuanceThread that is stored so reset can
     * interrupt it, and a second call replaces the stored reference without stopping the earlier
     * thread.
     */
    public void startSecondIssuance(SecondIssuanceRequest request) throws Exception {
        issuanceThread = new IssuanceThread(request);
        issuanceThread.start();
    }



    /**
     * 启动刷卡
     */
    public void startCardReading(final String amount, final byte[] data, final ModuleType[] modules) {
        // The reading thread connects first and stops with errorTask if that fails. Otherwise it
        // calls onWaitingForCardSwipe directly on this thread, unlike the posted tasks, then
        // blocks in readCard. An exception from readCard, such as NumberFormatException from an
        // amount like "12,50" in the IC branch, arrives here and is reported as "读卡失败" plus the
        // exception.
        this.readerThread = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    connectController(SwiperController.this);
                } catch (Exception e) {
                    e.printStackTrace();
                    errorMessage = "设备连接失败!";
                    handler.post(errorTask);
                    return;
                }
                try {
                    Me11Adapter me11Adapter = (Me11Adapter) listener;
                    CardReaderDevice.CardReaderDeviceListener listenerB = me11Adapter.listener;
                    if (listenerB != null) {
                        listenerB.onWaitingForCardSwipe();
                    }
                    SwiperController.this.readCard(amount, data);
                } catch (Exception ex) {
                    if (ex instanceof InterruptedException) {
                        handler.post(interruptedTask);
                    } else {
                        errorMessage = "读卡失败 " + ex;
                        handler.post(errorTask);
                    }
                }

            }
        });
        this.readerThread.start();
    }

    public final void readCard(String amount, byte[] branchId) {

        // Blocks up to 30000 ms for either a swipe or an inserted IC card, reading tracks two and
        // three, with branchId passed through to the module.
        ME11External me11ExModule = (ME11External) deviceManager.getDevice().getExModule("ME11_EXTERNAL");
        swipState = SwipState.STATE_RECORDING;
        ME11SwipResult swipResult = null;
        try {
            swipResult = me11ExModule.openCardReader(new ModuleType[]{ModuleType.COMMON_SWIPER, ModuleType.COMMON_ICCARD}, 30000L, TimeUnit.MILLISECONDS
                    , new SwiperReadModel[]{SwiperReadModel.READ_SECOND_TRACK, SwiperReadModel.READ_THIRD_TRACK}
                    , (byte) 0x64, "BY_M10_MODEL", new WorkingKey(4), branchId, null, null);

        } catch (Exception e) {
            // A timeout posts timeoutTask and ends the read; any other exception is printed and
            // leaves swipResult null, which is then reported below as a cancelled swipe.
            if (e instanceof ProcessTimeoutException) {
                handler.post(timeoutTask);
                return;
            } else {
                e.printStackTrace();
            }
        }

        if (swipResult != null) {
            ModuleType[] readCardType = swipResult.getReadModels();
            handler.post(swipeDetectedTask);                    //notify listener a card was detected
            // Only the first reported read type picks the branch: a swipe is decoded here, an IC
            // card starts EMV, and any other type ends with no notification.
            if (readCardType[0] == ModuleType.COMMON_SWIPER) { //swipe card

                swipState = SwipState.STATE_DECODING;

                swipeData = new SwipeData();
                // KSN and extInfo are hex-encoded only when present; a missing first track becomes
                // an empty string rather than null.
                swipeData.ksn = swipResult.getKsn() == null ? null : HexUtil.toHex(swipResult.getKsn());
                swipeData.track2 = ISOUtils.hexString(swipResult.getSecondTrackData());
                swipeData.setTrack1(swipResult.getFirstTrackData() != null ? ISOUtils.hexString(swipResult.getFirstTrackData()) : "");
                swipeData.account = swipResult.getAccount().getAcctNo();
                swipeData.validDate = swipResult.getValidDate();
                swipeData.extInfo = swipResult.getExtInfo() == null ? null : HexUtil.toHex(swipResult.getExtInfo());
                // expiryDate and validDate take the same value; getCardInfo returns expiryDate
                // until decodeDoneTask clears it.
                serviceCode = swipResult.getServiceCode();
                expiryDate = swipResult.getValidDate();
                handler.post(decodeDoneTask);//notify listener user has finished data process

            } else if (readCardType[0] == ModuleType.COMMON_ICCARD) { //insert card
                // amount must be a plain decimal string, e.g. "12.50" gives BigDecimal 12.50;
                // startEmv returns with no effect if connState is disconnected.
                startEmv(new BigDecimal(amount), emvListener);
            }
        } else {
            errorMessage = "刷卡撤销";
            handler.post(errorTask);                        //notify listener user has cancelled current operation
        }
    }

    /**
     * 开始IC卡流程
     */
    public void startEmv(BigDecimal amount, EmvControllerListener emvListener) {
        // Holds the connState lock while checking the state and starting EMV with a second amount
        // of zero; the controller is kept in emvController for a later second issuance.
        synchronized (connState) {
            if (ConnState.STATE_DISCONNECTED == connState) {
                logger.info("illegal bt state to connect!" + connState);
                return;
            }
            try {
                emvController = ((EmvModule) deviceManager.getDevice().getStandardModule(ModuleType.COMMON_ME11EMV)).getEmvTransController(emvListener);
                emvController.startEmv(amount, new BigDecimal("0"), true);
            } finally {

                logger.info("closeCardReader3");
            }
        }
    }

    /**
     * Interrupts and drops all three worker threads, returns the swipe state to idle and clears
     * the KSN flag. The disconnect runs only when the device field is set and alive, and a failing
     * disconnect is only logged at debug level.
     */
    public void reset() {
        if (readerThread != null) {
            readerThread.interrupt();
            readerThread = null;
        }
        if (pollThread != null) {
            pollThread.interrupt();
            pollThread = null;
        }
        if (issuanceThread != null) {
            issuanceThread.interrupt();
            issuanceThread = null;
        }

        swipState = SwipState.STATE_IDLE;
        isGetKsn = false;

        if (device != null && device.isAlive()) {
            try {
                deviceManager.disconnect();
            } catch (Exception ex) {
                logger.debug("reset command is unuseful!");
            }
        }
    }

    // 获取设备序列号
    public String getCardSerial() {
        // A failed connect posts errorTask but does not return, so the serial query below still
        // runs against the manager's current device.
        try {
            this.connect();
        } catch (Exception e) {
            e.printStackTrace();
            errorMessage = "设备连接失败!";
            handler.post(errorTask);
        }

        ME11External me11ExModule = (ME11External) deviceManager.getDevice().getExModule("ME11_EXTERNAL");
        return me11ExModule.getDeviceInfo().getCSN();
    }

}
