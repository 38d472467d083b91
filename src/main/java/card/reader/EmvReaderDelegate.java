/*
 * Adds EMV operations to BaseCardReader by forwarding them to the wrapped device when it also
 * implements EmvCardReader. It sends CardReaderCallback events back to the device when the device
 * implements that interface. Without either interface, calls do nothing and queries return false,
 * an empty array or null.
 */
package card.reader;

import app.card.reader.error.EmvException;
import app.card.reader.error.ReaderException2;

import java.util.Map;

public class EmvReaderDelegate extends BaseCardReader implements EmvCardReader, CardReaderCallback {

    public EmvReaderDelegate(CardReaderDevice device) throws ReaderException2 {
        super(device);
    }

    @Override
    public boolean processCommands(String[] commands) {
        return getEmvDevice() != null && getEmvDevice().processCommands(commands);
    }

    @Override
    public void sendCommandArgs(String cmd, Object[] args) {
        if (getEmvDevice() != null) {
            getEmvDevice().sendCommandArgs(cmd, args);
        }
    }

    @Override
    public void cancelEmv(boolean useEmvResult) {
        if (getEmvDevice() != null) {
            getEmvDevice().cancelEmv(useEmvResult);
        }
    }

    @Override
    public void sendTransactionData(Object emvTransData) throws EmvException {
        if (getEmvDevice() != null) {
            getEmvDevice().sendTransactionData(emvTransData);
        }
    }

    @Override
    public byte[] getRawData() {
        // Returns an empty array, not null, when there is no EMV device.
        return getEmvDevice() == null ? new byte[]{} : getEmvDevice().getRawData();
    }

    @Override
    public void clearBuffer() {
        if (getEmvDevice() != null) {
            getEmvDevice().clearBuffer();
        }
    }

    @Override
    public Map<String, Object> getTransactionParams() {
        return getEmvDevice() == null ? null : getEmvDevice().getTransactionParams();
    }

    /**
     * Recomputed on each call from the current device field, so a device swapped in by setDevice
     * becomes the target at once.
     */
    public final CardReaderCallback getListener() {
        Object current = device;
        return (current != null && current instanceof CardReaderCallback) ? (CardReaderCallback) current : null;
    }

    /**
     * Every EMV forwarder calls this twice, once to test and once to use it, and both calls read
     * the current device field.
     */
    public final EmvCardReader getEmvDevice() {
        Object current = device;
        return (current != null && current instanceof EmvCardReader) ? (EmvCardReader) current : null;
    }


    //----------Callbacks

    @Override
    public void onReady() {
        if (getListener() != null) {
            getListener().onReady();
        }
    }

    @Override
    public void onFinished() {
        if (getListener() != null) {
            getListener().onFinished();
        }
    }

    @Override
    public void onEvent2(int p_event, Object p_data) {
        if (getListener() != null) {
            getListener().onEvent2(p_event, p_data);
        }
    }

    @Override
    public void onMessage(String p_message) {
        if (getListener() != null) {
            getListener().onMessage(p_message);
        }
    }
}
