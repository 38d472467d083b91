package sdk.device.audio.driver.control;

import cn.com.melrevik.cube.driver.DeviceControlImpl;

/**
 * Holds the one device control of the audio-jack reader; callers create the instance on first use.
 */
public class DeviceManager {
    public static DeviceManager instance;
    public final IDeviceControl deviceControl = new DeviceControlImpl();
}
