package app.swipe;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import app.device.impl.AudioDeviceAdapter;
import app.device.impl.BluetoothDeviceAdapter;
import app.device.impl.CSwiperAdapter;
import app.device.impl.Cswiper2Adapter;
import app.device.impl.Me11Adapter;
import app.device.impl.WifiDeviceAdapter;
import card.reader.BluetoothCardReader;
import card.reader.CardReaderDevice;
import card.reader.ReaderEventHandler;

/**
 * The link between the reader and the swipe controllers: opens a reader through the adapter of
 * its model, receives the reader's events (as the listener of BluetoothCardReader) and hands them
 * to every SwipeController.
 */
public class SwipeConnection extends ReaderEventHandler {

    public static SwipeConnection instance;

    public final List<SwipeController> controllers = new ArrayList<>();
    public Context context;
    public BluetoothCardReader cardReader;
    public String modelCode = "0001";
    public String ksn;

    public static synchronized SwipeConnection getInstance() {
        if (instance == null) {
            instance = new SwipeConnection();
        }
        return instance;
    }

    /** The adapter of a model: 0001 audio, 0002 audio (second stack), 0007 Wi-Fi, 0010 built-in, 0011 Bluetooth, 0012 ME11. */
    public static CardReaderDevice createDevice(Context context, String modelCode) throws Exception {
        switch (modelCode) {
            case "0002":
                return new Cswiper2Adapter(context);
            case "0007":
                return new WifiDeviceAdapter(context);
            case "0010":
                return new CSwiperAdapter(context);
            case "0011":
                return new BluetoothDeviceAdapter(context);
            case "0012":
                return new Me11Adapter(context);
            default:
                return new AudioDeviceAdapter(context);
        }
    }

    public boolean isUnavailable() {
        return cardReader == null;
    }

    public boolean isBusy() {
        return cardReader != null && cardReader.getState() > 1;
    }

    public String getModelCode() {
        return cardReader == null ? modelCode : cardReader.getId();
    }

    /** Opens the reader of modelCode (keeping an open one of that model) and starts its detectors. */
    public void open() {
        if (context == null) {
            return;
        }
        try {
            if (cardReader == null) {
                cardReader = new BluetoothCardReader(createDevice(context, modelCode), context);
                cardReader.listener = this;
                cardReader.setRunning(true);
            } else if (!modelCode.equals(cardReader.getId())) {
                cardReader.setDevice(createDevice(context, modelCode));
            }
            SwiperManager.getInstance().setDevice(cardReader.device);
        } catch (Exception e) {
            onError(-1, e.getMessage());
        }
    }

    public void close() {
        if (cardReader != null) {
            cardReader.listener = null;
            cardReader.setRunning(false);
            cardReader.reset2();
            cardReader = null;
        }
    }

    /** Starts waiting for a card; the reader must be idle. */
    public void startSwipe() {
        SwiperManager.getInstance().cancelled = false;
        SwiperManager.getInstance().active = true;
        if (cardReader != null && cardReader.getEmvDevice() == null) {
            cardReader.start();
        } else if (cardReader != null) {
            startEmvRead(DeviceController.getInstance());
        }
    }

    /**
     * The EMV readers (0011 Bluetooth, 0012 ME11) read on sendCommandArgs: the reader's message
     * (the page's title) and the page's "transType", "transMode", "forceOnline" go first, then the
     * page's "amount" and the card types to wait for.
     */
    public void startEmvRead(DeviceController session) {
        org.json.JSONObject p = session.params;
        cardReader.onEvent2(app.cardreader.BluetoothCardReader.KEY_DISPLAY_MSG, session.title == null ? "" : session.title);
        if (p.has("transType")) {
            cardReader.onEvent2(app.cardreader.BluetoothCardReader.KEY_TRANS_TYPE, p.optInt("transType"));
        }
        if (p.has("transMode")) {
            cardReader.onEvent2(app.cardreader.BluetoothCardReader.KEY_TRANS_MODE, p.optInt("transMode"));
        }
        if (p.has("forceOnline")) {
            cardReader.onEvent2(app.cardreader.BluetoothCardReader.KEY_FORCE_ONLINE, p.optBoolean("forceOnline"));
        }
        Object[] types = "0011".equals(cardReader.getId())
                ? new com.newland.mtype.ModuleType[]{com.newland.mtype.ModuleType.COMMON_SWIPER,
                com.newland.mtype.ModuleType.COMMON_ICCARD, com.newland.mtype.ModuleType.COMMON_NCCARD}
                : new com.newland.me11.mtype.ModuleType[]{com.newland.me11.mtype.ModuleType.COMMON_SWIPER,
                com.newland.me11.mtype.ModuleType.COMMON_ICCARD};
        cardReader.sendCommandArgs(p.optString("amount", null), types);
    }

    /** Waits for the next card on the same reader, e.g. after an encrypted read. */
    public void continueSwipe() {
        startSwipe();
    }

    /** Switches to the reader of a model code: the Bluetooth chooser sends "0011" before it connects. */
    public boolean sendCommand(String command) {
        modelCode = command;
        open();
        return cardReader != null && command.equals(cardReader.getId());
    }

    public boolean connect(BluetoothDevice device) {
        return cardReader != null && cardReader.connectBluetoothDevice(device);
    }

    public final List<SwipeController> snapshot() {
        return new ArrayList<>(controllers);
    }

    // ---- events from the reader

    public void notifyDevicePlugged(String type) {
        for (SwipeController c : snapshot()) {
            c.handleDeviceConnected(type);
        }
    }

    public void notifyDeviceUnplugged(String type) {
        for (SwipeController c : snapshot()) {
            c.handleDeviceDisconnected(type);
        }
    }

    public void notifyActiveDeviceConnected() {
        for (SwipeController c : snapshot()) {
            c.session.connected = true;
            c.sendOnMainThread(DeviceController.EVENT_CONNECTED, null);
        }
    }

    public void notifyActiveDeviceDisconnected() {
        for (SwipeController c : snapshot()) {
            c.handleCurrentDisconnected();
        }
    }

    @Override
    public void onDecodeCompleted(String formatID, String ksn, String encTracks, int trackSize, int expiryDate,
                                  int trackStatus, String maskedPAN, String name, String pan, String encDUKPT) {
        SwiperManager.getInstance().active = false;
        this.ksn = ksn;
        boolean encrypted = cardReader != null && cardReader.isBluetoothReady();
        // The readers hand the card number in the eighth place ("name" here) and the expiry in the
        // ninth (Bluetooth, ME11 and Wi-Fi readers).
        for (SwipeController c : snapshot()) {
            c.onSwipeComplete(encTracks == null ? "" : encTracks, encDUKPT == null ? "" : encDUKPT, name, encrypted);
        }
    }

    @Override
    public void onError(int errorCode, String message) {
        SwiperManager.getInstance().active = false;
        for (SwipeController c : snapshot()) {
            c.onDeviceError(errorCode, message);
        }
    }

    @Override
    public void onTimeout() {
        SwiperManager.getInstance().active = false;
        for (SwipeController c : snapshot()) {
            c.sendOnMainThread(DeviceController.EVENT_TIMEOUT, null);
        }
    }

    @Override
    public void onInterrupted() {
        onTimeout();
    }

    @Override
    public void onNoDeviceDetected() {
        for (SwipeController c : snapshot()) {
            c.sendOnMainThread(DeviceController.EVENT_NO_DEVICE, null);
        }
    }

    @Override
    public void onWaitingForCardSwipe() {
        for (SwipeController c : snapshot()) {
            c.sendOnMainThread(DeviceController.EVENT_WAITING, null);
        }
    }

    @Override
    public void onWaitingForDevice() {
    }

    @Override
    public void onCardSwipeDetected() {
    }

    @Override
    public void onDecodingStart() {
    }

    @Override
    public void onProgress(int progress) {
    }

    @Override
    public void onStarted() {
    }

    @Override
    public void onStopped() {
        SwiperManager.getInstance().active = false;
    }

    @Override
    public void onSwipeData(String data, String ksn, int wait) {
        this.ksn = ksn;
    }

    @Override
    public void onTransactionInfo(Object transInfo) {
    }

    /**
     * The readers' status messages arrive here as text (BluetoothCardReader.onStatusMessage): they
     * are their error reports (a cancel on the reader, a failed read or link), handed on as errors.
     */
    @Override
    public void onEmvStart(Object transData) {
        if (transData instanceof String) {
            onError(-1, (String) transData);
        }
    }

    @Override
    public void onStatusMessage(String message) {
    }

    @Override
    public void onEmvEvent(Object obj) {
    }

    @Override
    public void onEmvError(Object obj) {
        onError(-1, String.valueOf(obj));
    }

    public void onDevicesFound(List<BluetoothDevice> devices, BluetoothDevice current) {
        for (SwipeController c : snapshot()) {
            c.onBluetoothDeviceScanned(devices, current);
        }
    }

    public void onDataReceived(String formatID, Object data) {
    }
}
