/*
 * Wraps a single CardReaderDevice and passes each interface call through to it, so subclasses can
 * change individual calls by overriding them. When the device field is null, queries return false,
 * an empty string, 0 or a fixed type string.
 */
package card.reader;

import app.card.reader.error.ReaderException2;

public class BaseCardReader implements CardReaderDevice {

    /**
     * This field is public and not final, so it can be changed or set to null without going
     * through setDevice. The null checks in the forwarders cover that case.
     */
    public CardReaderDevice device;

    /**
     * Construction goes through setDevice, so a null device throws ReaderException2. A subclass
     * override of setDevice runs here, before that subclass's own fields are initialised.
     */
    public BaseCardReader(CardReaderDevice device) throws ReaderException2 {
        setDevice(device);
    }

    @Override
    public boolean isReady() {
        return device != null && device.isReady();
    }

    @Override
    public String getId() {
        return device != null ? device.getId() : "";
    }

    @Override
    public String getKSN() {
        return device == null ? "" : device.getKSN();
    }

    @Override
    public int getState() {
        return device == null ? 0 : device.getState();
    }

    @Override
    public String getType() {
        return device != null ? device.getType() : "UNKONW";
    }

    @Override
    public void start() {
        if (device != null) {
            device.start();
        }
    }

    @Override
    public void stop() {
        if (device != null) {
            device.stop();
        }
    }

    @Override
    public void reset2() {
        if (device != null) {
            device.reset2();
        }
    }

    @Override
    public void setListener(CardReaderDeviceListener callback) {
        if (device != null) {
            device.setListener(callback);
        }
    }

    public void setDevice(CardReaderDevice device) throws ReaderException2 {
        if (device == null) {
            throw new ReaderException2("未知刷卡器", "驱动不能为空");
        }
        this.device = device;
    }
}
