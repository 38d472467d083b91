package app.swipe;

import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.fenvetix.android.common.DialogController;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.analytics.Analytics;

/**
 * Runs a swipe for the screens that ask for one (a web page through SwipePlugin, or a native
 * screen): picks the reader model, opens it through SwipeConnection and its adapter, starts the
 * wait for a card and hands the results to the registered SwipeListeners.
 */
public class DeviceController {

    /** Steps of a swipe that the listeners are told of through onModeChanged. */
    public enum DeviceEvent2 {
        SET_SWIPE, SWIPE_PLUGGED, WAITING_FOR_CARD, INPUT_PIN, NO_DEVICE, TIMEOUT, ERROR
    }

    public static final int EVENT_CONNECTED = 701;
    public static final int EVENT_WAITING = 702;
    public static final int EVENT_TIMEOUT = 703;
    public static final int EVENT_ENCRYPTED = 704;
    public static final int EVENT_ERROR = 705;
    public static final int EVENT_NO_DEVICE = 706;
    public static final int EVENT_PIN_DONE = 708;
    public static final int EVENT_IC_DATA = 709;

    public static DeviceController instance;

    public final List<FragmentActivity> activities = new ArrayList<>();
    public final List<SwipeListener> listeners = new ArrayList<>();
    public final SwipeController swipeController = new SwipeController(this);
    public final TimeoutTimer timeoutTimer = new TimeoutTimer();
    public SwiperManager swiperManager = SwiperManager.getInstance();
    public SwipeConnection swipeConnection;

    public String title;
    public String eventName;
    public int mode;
    public boolean pending;
    public JSONObject params = new JSONObject();
    public long timeoutMillis = 60000;

    public SwipeInfo swipeInfo;
    public SwipeMode swipeMode;
    public DeviceEvent2 presetMode = DeviceEvent2.SET_SWIPE;
    public String deviceName = "";
    public int deviceCount;
    public String ksn;
    public boolean connected;
    public boolean connecting;
    public boolean swiping;
    public boolean stopped;
    public boolean autoReconnect = true;
    public boolean includeFullTlv;

    public static synchronized DeviceController getInstance() {
        if (instance == null) {
            instance = new DeviceController();
        }
        return instance;
    }

    /**
     * Takes a page's request: "model" picks the reader (default audio, "0001"), "timeout" the
     * seconds to wait for a card, "fullTlv" whether the full EMV data goes back too.
     */
    public void setParams(JSONObject params) {
        this.params = params == null ? new JSONObject() : params;
        timeoutMillis = this.params.optInt("timeout", 60) * 1000L;
        includeFullTlv = this.params.optBoolean("fullTlv", false);
        String model = this.params.optString("model", "");
        if (model.length() > 0) {
            SwipeConnection.getInstance().modelCode = model;
        }
    }

    public FragmentActivity getTopActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /** Opens the reader and waits for a card; with no reader the listeners hear NO_DEVICE. */
    public void start(DeviceEvent2 event) {
        presetMode = event;
        stopped = false;
        pending = false;
        notifyMode(event);
        FragmentActivity activity = getTopActivity();
        SwipeConnection conn = SwipeConnection.getInstance();
        swipeConnection = conn;
        swiperManager.reader = conn;
        if (activity != null) {
            conn.context = activity.getApplicationContext();
        }
        if (!conn.controllers.contains(swipeController)) {
            conn.controllers.add(swipeController);
        }
        conn.open();
        if (conn.isUnavailable()) {
            dispatchEvent(EVENT_NO_DEVICE, null);
            return;
        }
        deviceName = conn.cardReader.getType();
        connected = conn.cardReader.isReady();
        swiping = true;
        timeoutTimer.start(timeoutMillis);
        conn.startSwipe();
    }

    public void stop() {
        stopped = true;
        swiping = false;
        pending = false;
        timeoutTimer.cancel();
        swiperManager.reset();
    }

    /** Stops and tells the listeners that the card number they hold is void. */
    public void cancel() {
        stop();
        for (SwipeListener listener : new ArrayList<>(listeners)) {
            listener.onCardNumberReset();
        }
    }

    /** Moves on to the next plugged reader type and starts again. */
    public void connectNextDevice() {
        List<String> types = swiperManager.devices;
        if (!types.isEmpty()) {
            String type = types.get((types.indexOf(deviceName) + 1) % types.size());
            SwipeConnection.getInstance().modelCode = modelOf(type);
        }
        start(presetMode);
    }

    public static String modelOf(String type) {
        switch (type) {
            case "WIFI":
                return "0007";
            case "LKLMOBILE":
                return "0010";
            case "BLUETOOTH":
                return "0011";
            default:
                return "0001";
        }
    }

    /** The PIN typed for an encrypted read; the order number comes from the page's params. */
    public void inputPassword(String password) {
        if (swipeInfo == null) {
            return;
        }
        swipeController.onPinEntered(params.optString("order", swipeInfo.description), password,
                params.optInt("sn", 0));
    }

    public void fetchKsn(FragmentActivity activity, KsnFetchTask.KsnCallback callback) {
        KsnFetchTask.start(activity, callback);
    }

    /** Ends the swipe; a result, if any, goes to the listeners, and a waiting request starts. */
    public void finishSwipe(JSONObject result) {
        swiping = false;
        timeoutTimer.cancel();
        DialogController.getInstance().dismissDialog();
        if (result != null) {
            for (SwipeListener listener : new ArrayList<>(listeners)) {
                listener.onIcDataReady(false, result);
            }
        }
        if (pending) {
            start(presetMode);
        }
    }

    public void logEvent(String label) {
        Map<String, String> event = new HashMap<>();
        event.put("shk-model", swiperManager.getModel());
        event.put("label", label);
        Analytics.trackEvent("swiperStatus", event);
    }

    /** Events from SwipeController, on the main thread. */
    public void dispatchEvent(int what, Object obj) {
        List<SwipeListener> all = new ArrayList<>(listeners);
        switch (what) {
            case EVENT_CONNECTED:
                for (SwipeListener listener : all) {
                    listener.onConnected();
                }
                break;
            case EVENT_WAITING:
                notifyMode(DeviceEvent2.WAITING_FOR_CARD);
                break;
            case EVENT_ENCRYPTED:
                notifyMode(DeviceEvent2.INPUT_PIN);
                break;
            case EVENT_PIN_DONE:
                swipeMode = (SwipeMode) obj;
                for (SwipeListener listener : all) {
                    listener.onTransactionComplete(swipeInfo, swipeMode);
                }
                break;
            case EVENT_TIMEOUT:
                swiping = false;
                timeoutTimer.cancel();
                notifyMode(DeviceEvent2.TIMEOUT);
                break;
            case EVENT_ERROR:
                swiping = false;
                timeoutTimer.cancel();
                notifyMode(DeviceEvent2.ERROR);
                break;
            case EVENT_NO_DEVICE:
                swiping = false;
                notifyMode(DeviceEvent2.NO_DEVICE);
                for (SwipeListener listener : all) {
                    listener.onDisconnected();
                }
                break;
            default:
                break;
        }
    }

    public final void notifyMode(DeviceEvent2 event) {
        for (SwipeListener listener : new ArrayList<>(listeners)) {
            listener.onModeChanged(event);
        }
    }

    /** Ends a swipe that got no card in time. */
    public class TimeoutTimer implements Runnable {
        public Handler handler;

        public void start(long millis) {
            cancel();
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            handler.postDelayed(this, millis);
        }

        public void cancel() {
            if (handler != null) {
                handler.removeCallbacks(this);
            }
        }

        @Override
        public void run() {
            if (swiping) {
                swiperManager.reset();
                dispatchEvent(EVENT_TIMEOUT, null);
            }
        }
    }
}
