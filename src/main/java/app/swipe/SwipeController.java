/*
 * Turns card-reader callbacks into updates of one shared DeviceController: device name and count,
 * connection flags, swipe info, mode and timeout timer. Results reach listeners either by direct
 * calls in list order or as numbered events dispatched on the main thread. Encrypted reads only
 * store data, send event 704 and continue the reader, leaving onPinEntered to complete the info;
 * plain reads report a card number at once.
 */
package app.swipe;

import android.bluetooth.BluetoothDevice;
import android.os.Looper;

import com.fenvetix.android.common.DialogController;
import com.fenvetix.foundation.jni.FenvetixNative;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

import app.ui.Flags;
import app.analytics.Analytics;
import app.common.crypto.PublicKeyCipher;
import app.emv.tlv.EmvTlvEncoder;
import app.log.LogHub;
import app.swipe.event.DeviceDisconnectedEvent;
import app.util2.StringUtils2;
import app.tasks.Task;
import org.greenrobot.eventbus.EventBus;

/**
 * Controller of swipe process.
 */
public class SwipeController implements SwipeMarker {
    public final DeviceController session;

    public SwipeController(DeviceController session) {
        this.session = session;
    }

    /**
     * Static accessor that the anonymous Callable in sendOnMainThread uses to reach its enclosing
     * controller's session.
     */
    public static DeviceController getSession(SwipeController controller) {
        return controller.session;
    }

    /**
     * Read-only view of the session's list, not a copy, so it reflects later additions and
     * removals.
     */
    public final List<SwipeListener> getListeners() {
        return Collections.unmodifiableList(session.listeners);
    }

    public final void sendOnMainThread(final int what, final Object obj) {
        // On the main looper the event is dispatched inline; from any other thread it is wrapped
        // in a Callable and handed to Task.call on the UI-thread executor instead.
        if (Looper.getMainLooper().equals(Looper.myLooper())) {
            session.dispatchEvent(what, obj);
        } else {
            Callable callable = new Callable() {
                @Override
                public Void call() throws Exception {
                    getSession(SwipeController.this).dispatchEvent(what, obj);
                    return null;

                }
            };
            Task.call(callable, Task.uiThreadExecutor);

        }

    }

    /**
     * Drops a non-Bluetooth reader only while more than one device is known. When the manager then
     * counts fewer devices than the session, for example 2 becoming 1, the name is cleared and the
     * count is lowered.
     */
    public void handleDeviceDisconnected(String readerType) {
        LogHub.debug("", " onDeviceDisconnected : type : " + readerType);

        if (SwiperManager.getInstance().getDeviceCount() > 1 && !"BLUETOOTH".equals(readerType)) {
            SwiperManager.getInstance().removeDevice(readerType);
        }

        if (session.deviceCount > SwiperManager.getInstance().getDeviceCount()) {
            session.deviceName = "";
            session.deviceCount = SwiperManager.getInstance().getDeviceCount();
        }
    }

    /**
     * Each stage returns early. If the session was not connected and the manager is inactive, only
     * the name is cleared. A stopped session only posts the event. An active swipe resets the
     * manager. Reconnection happens only with autoReconnect, to the next device when several are
     * known, otherwise by restarting in the preset mode.
     */
    public void handleCurrentDisconnected() {
        LogHub.debug("", " --- onCurrentDisconnected --- ");

        if ("0011".equals(SwiperManager.getInstance().getModel())) {
            SwiperManager.getInstance().setDevice(null);
        }


        session.deviceName = "";
        if (!session.connected && !SwiperManager.getInstance().active) {
            return;
        }
        // Cleared before posting, so event subscribers already see the session as disconnected.
        session.connected = false;
        EventBus.getDefault().post(new DeviceDisconnectedEvent());
        if (session.stopped) {
            return;
        }

        if (session.swiping) {
            SwiperManager.getInstance().reset();
        }

        if (!session.autoReconnect) {
            return;
        }

        if (SwiperManager.getInstance().getDeviceCount() > 1) {
            session.connectNextDevice();
        } else {
            session.start(session.presetMode);
        }
    }

    /**
     * Magnetic-stripe result. The dialog and timeout are cleared first, then an OK status is
     * tracked. A null result or PIN throws at upper-casing, while Track2 is kept as given. An
     * encrypted read continues the reader unless the manager is missing or cancelled. A plain read
     * sends Track2 to listeners and sets MAGNETIC_NORMAL. swiping is cleared in both cases.
     */
    public void onSwipeComplete(String MskReslut, String MskPIN, String Track2, boolean isSwipinfoEncryResult) {
        DialogController.getInstance().dismiss();

        session.timeoutTimer.cancel();

        Map<String, String> params = new HashMap();
        params.put("shk-model", SwiperManager.getInstance().getModel());
        params.put("shk-device", session.deviceName);
        params.put("label", "OK");
        Analytics.trackEvent("swiperStatus", params);

        session.swipeInfo = new SwipeInfo(MskReslut.toUpperCase(), MskPIN.toUpperCase(), Track2, isSwipinfoEncryResult);
        if (isSwipinfoEncryResult) {
            sendOnMainThread(704, Boolean.valueOf(true));
            SwiperManager manager = session.swiperManager;
            if (manager != null && !manager.isCancelled()) {
                manager.reader.continueSwipe();
            }
        } else {
            List<SwipeListener> listeners = getListeners();
            int size = listeners.size();
            int i = 0;
            while (i < size) {
                listeners.get(i).onCardNumber(Track2);
                i++;
            }
            session.swipeMode = SwipeMode.MAGNETIC_NORMAL;
        }
        session.swiping = false;
    }

    /**
     * IC counterpart of onSwipeComplete. A plain read reports the TLV card sequence number as the
     * card number and switches to IC_NORMAL. Unlike onSwipeComplete, it leaves swiping unchanged.
     */
    public void onCardDataRead(EmvTlvEncoder tlv, boolean isEncrypted) {
        DialogController.getInstance().dismiss();

        session.timeoutTimer.cancel();

        Map<String, String> params = new HashMap();
        params.put("shk-model", SwiperManager.getInstance().getModel());
        params.put("shk-device", session.deviceName);
        params.put("label", "OK");
        Analytics.trackEvent("swiperStatus", params);

        session.swipeInfo = new SwipeInfo(tlv, isEncrypted);
        if (isEncrypted) {
            sendOnMainThread(704, Boolean.valueOf(true));
            SwiperManager manager = session.swiperManager;
            if (manager != null && !manager.isCancelled()) {
                manager.reader.continueSwipe();
            }
        } else {
            String cardSeqNumber = tlv.cardSeqNumber;
            List<SwipeListener> listeners = getListeners();
            int size = listeners.size();
            int i = 0;
            while (i < size) {
                listeners.get(i).onCardNumber(cardSeqNumber);
                i++;
            }
            // Sixteen nextInt(16) draws give sixteen hex digits, for example 10 becomes "a" and
            // then "A", so the description is always 16 characters long.
            Random r = new Random();
            StringBuilder sb = new StringBuilder();
            i = 0;
            while (i < 16) {
                sb.append(Integer.toHexString(r.nextInt(16)));
                i++;
            }
            session.swipeInfo.description = sb.toString().toUpperCase();
            session.swipeMode = SwipeMode.IC_NORMAL;
        }
    }

    /**
     * Requires swipeInfo from an earlier read, otherwise it throws. The PIN bytes are encrypted
     * with the native public key and stored upper-cased as serial. Source "1" sends event 708 with
     * MAGNETIC_KEYBOARD and "2" sends it with IC_KEYBOARD; any other source stores the data
     * silently.
     */
    public void onPinEntered(String order, String pin, int sn) {
        PublicKeyCipher rsaUtil = new PublicKeyCipher(FenvetixNative.getPasswordPublicKey(Flags.DEFAULT_FLAG));
        session.swipeInfo.serial = rsaUtil.encrypt(pin.getBytes()).toUpperCase();
        session.swipeInfo.description = order;
        session.swipeInfo.type = sn;
        session.swipeInfo.version = "02101";
        if (session.swipeInfo.source.equals("1")) {
            sendOnMainThread(708, SwipeMode.MAGNETIC_KEYBOARD);
        } else if (session.swipeInfo.source.equals("2")) {
            sendOnMainThread(708, SwipeMode.IC_KEYBOARD);
        }
    }

    /**
     * Mirror of handleDeviceDisconnected. A higher manager count, for example 1 becoming 2, resets
     * the name and adopts the new count.
     */
    public void handleDeviceConnected(String mDeviceName) {
        LogHub.debug("", " onDeviceConnected : type : " + mDeviceName + " , current : " + SwiperManager.getInstance().getModel());

        if (!"BLUETOOTH".equals(mDeviceName)) {
            SwiperManager.getInstance().addDevice(mDeviceName);
        }

        if (session.deviceCount < SwiperManager.getInstance().getDeviceCount()) {
            session.deviceName = "";
            session.deviceCount = SwiperManager.getInstance().getDeviceCount();
        }
    }

    /**
     * Event 709 is sent before the JSON is built. Scpic55 holds the full TLV only when
     * includeFullTlv is set and is an empty string otherwise. A JSONException is logged, and the
     * possibly partial object still reaches every listener.
     */
    public void onIcDataReady(final boolean isEncrypted, final EmvTlvEncoder icCardInfoObject) {
        sendOnMainThread(709, Boolean.valueOf(isEncrypted));

        JSONObject emvCardInfoObject = new JSONObject();
        try {
            emvCardInfoObject.put("Tcicc55", icCardInfoObject.buildOnlineTlvBase64());
            emvCardInfoObject.put("Scpic55", session.includeFullTlv ? icCardInfoObject.buildTlvBase64() : "");
        } catch (JSONException e) {
            LogHub.errorWithCause("", e, e.getMessage());
        }

        List<SwipeListener> listeners = getListeners();
        for (int i = 0, size = listeners.size(); i < size; i++) {
            listeners.get(i).onIcDataReady(isEncrypted, emvCardInfoObject);
        }
    }

    public void onBluetoothDeviceScanned(List<BluetoothDevice> devices, final BluetoothDevice current) {
    }

    /**
     * Forwarded as event 705 only while a device name is set, so errors after the disconnect
     * handlers clear the name are dropped.
     */
    public void onDeviceError(int error, String message) {
        if (!StringUtils2.isEmpty(session.deviceName)) {
            sendOnMainThread(705, Integer.valueOf(error));
        }
    }
}
