package app.swipe;

import java.util.ArrayList;
import java.util.List;

import card.reader.CardReaderDevice;

/**
 * Keeps the readers that are plugged in (by type: AUDIO, WIFI, LKLMOBILE; Bluetooth readers are
 * chosen by hand and not counted), the reader in use and the connection that talks to it.
 */
public class SwiperManager {

    public static SwiperManager instance;

    public final List<String> devices = new ArrayList<>();
    public SwipeConnection reader;
    public CardReaderDevice device;
    /** True while a swipe runs on the current reader. */
    public boolean active;
    public boolean cancelled;

    public static synchronized SwiperManager getInstance() {
        if (instance == null) {
            instance = new SwiperManager();
        }
        return instance;
    }

    public synchronized int getDeviceCount() {
        return devices.size();
    }

    public synchronized void addDevice(String type) {
        if (!devices.contains(type)) {
            devices.add(type);
        }
    }

    public synchronized void removeDevice(String type) {
        devices.remove(type);
    }

    /** The model code of the reader in use, e.g. "0001" audio or "0011" Bluetooth; "" without one. */
    public String getModel() {
        return device == null ? "" : device.getId();
    }

    public void setDevice(CardReaderDevice device) {
        this.device = device;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /** Stops a running swipe and leaves the reader idle. */
    public void reset() {
        cancelled = true;
        active = false;
        if (reader != null && reader.cardReader != null) {
            reader.cardReader.stop();
        }
    }
}
