/*
 * Builds one detection driver per transport (audio, Bluetooth, LKLMOBILE and Wi-Fi) and registers
 * the same listener on all four, so every driver's events reach one callback. Callers then ask for
 * connection status by type string.
 */
package app.device.detect;

import android.content.Context;

import com.fenvetix.imagpay.detector.Audio;
import com.fenvetix.imagpay.detector.Bluetooth;
import com.fenvetix.imagpay.detector.Wifi;

import card.reader.CardReaderDevice;

public class DeviceManager2 {
    public DeviceDriver2 audioDevice;
    public DeviceDriver2 bluetoothDevice;
    public DeviceDriver2 lklMobileDevice;
    public DeviceDriver2 wifiDevice;

    public DeviceManager2(Context context, CardReaderDevice cardReaderDevice, DeviceDriver2.DeviceListener listener) {
        audioDevice = new Audio(context);
        bluetoothDevice = new Bluetooth(context, cardReaderDevice);
        lklMobileDevice = new LklMobileDriver();
        wifiDevice = new Wifi(context);
        audioDevice.setListener(listener);
        bluetoothDevice.setListener(listener);
        lklMobileDevice.setListener(listener);
        wifiDevice.setListener(listener);
    }

    /**
     * Matches exact type strings; any other string, including "UNKONW", returns false, and a null
     * type throws NullPointerException because a String switch calls hashCode on it.
     */
    public boolean isDeviceTypeConnected(String type) {
        switch (type) {
            case "AUDIO":
                return audioDevice.isConnected();
            case "BLUETOOTH":
                return bluetoothDevice.isConnected();
            case "LKLMOBILE":
                return lklMobileDevice.isConnected();
            case "WIFI":
                return wifiDevice.isConnected();
            case "UNKONW":
            default:
                return false;
        }
    }
}
