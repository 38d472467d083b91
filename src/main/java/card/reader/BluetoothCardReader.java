/*
 * Adapts a wrapped reader device to the app's SwipeConnection. setDevice registers this reader as
 * the device's listener, and device callbacks are forwarded to the listener field cast to
 * SwipeConnection. For an EMV online request it builds an EmvTlvEncoder holding the masked PAN,
 * Base64 track 2 and a Base64 TLV block of ICC data, then hands it to ReaderEventHandler, which
 * passes it to each controller. start, sendCommandArgs and onMessage act only while getState() is
 * 1 (idle), and stop acts only above 1. A DeviceManager2 reports discovery and driver connection
 * changes, and setRunning starts or stops its audio, wifi and lklMobile drivers together.
 */
package card.reader;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.util.Base64;

import com.newland.me11.mtype.module.common.emv.EmvTransInfo;
import com.newland.me11.mtype.tlv.TLVPackage;
import com.newland.mtype.util.ISOUtils;

import app.device.detect.DeviceDriver2;
import app.device.detect.DeviceManager2;
import app.emv.tlv.EmvTlvEncoder;
import app.card.reader.error.ReaderException2;
import app.swipe.SwipeConnection;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;

/**
 * This class is responsible to handle basics for the implementations of Bluetooth Card Reader
 */
public class BluetoothCardReader extends EmvReaderDelegate implements
        EmvCardReader.EmvCardReaderCallback, DeviceDriver2.BluetoothDiscoveryListener {
    /**
     * Set by connectBluetoothDevice and read by isBluetoothReady when the device reports no
     * capability bytes.
     */
    public String deviceName;

    /**
     * Every callback checks hasListener first, so events are dropped while this is null. Most
     * forwarders cast it to SwipeConnection, which throws ClassCastException for any other
     * ReaderEventHandler.
     */
    public ReaderEventHandler listener;

    /**
     * Created in the constructor. Its bluetoothDevice is read by the plug and unplug callbacks,
     * and its audio, wifi and lklMobile drivers are used by setRunning.
     */
    public DeviceManager2 manager;
    public int retries = 0;

    /**
     * Class Constructor
     *
     * @param device  Low level reader driver
     * @param context Context passed to the device manager
     */
    public BluetoothCardReader(CardReaderDevice device, Context context) throws ReaderException2 {
        // BaseCardReader's constructor calls this class's setDevice override, so the device
        // already has this reader as its listener before manager is assigned.
        super(device);
        // This reader is passed as both listener arguments, so manager events arrive in the
        // overrides below that take DeviceDriver2 or BluetoothDevice values.
        manager = new DeviceManager2(context, this, this);
    }

    /**
     * Replaces the device in a fixed order. The old device first loses this reader as its listener
     * and is reset, so it cannot call back into the new setup. Then the new device is stored and
     * gets this reader as its listener. Passing the current device again returns early and leaves
     * its listener alone. Null throws before anything changes.
     */
    @Override
    public void setDevice(CardReaderDevice device) throws ReaderException2 {
        if (device == null) {
            throw new ReaderException2("未知刷卡器", "刷卡器驱动为空。");
        }
        if (this.device == device) {
            return;
        }
        if (this.device != null) {
            CardReaderDevice device2 = this.device;
            device2.setListener(null);
            device2.reset2();
        }
        super.setDevice(device);
        if (this.device != null) {
            this.device.setListener(this);
        }
    }

    /**
     * Like the other one-line callbacks in this class, this forwards to the listener cast to
     * SwipeConnection, and only when a listener is set.
     */
    @Override
    public void onTransactionInfo(Object transInfo) {
        if (hasListener()) {
            ((SwipeConnection) listener).onTransactionInfo(transInfo);
        }
    }

    /**
     * Forwards the same way as EmvReaderDelegate, but only in state 1. In any other state the
     * command is dropped and the caller is not told.
     */
    @Override
    public void sendCommandArgs(String cmd, Object[] args) {
        // state 1: idle
        if (getState() != 1) {
            String message = "当前刷卡器(" + device.getId() + ")状态不是闲置状态, 不能启动刷卡器。";
            return;
        }
        if (getEmvDevice() != null) {
            getEmvDevice().sendCommandArgs(cmd, args);
        }
    }

    /**
     * Builds one EmvTlvEncoder per online request and hands it to the listener's final
     * onRequestOnline. The device id decides how obj is read: "0012" and "0011" cast it to two
     * different EmvTransInfo types, and any other id gets an encoder with no card fields.
     */
    @Override
    public void onRequestOnline(Object obj) {
        if (hasListener()) {
            ReaderEventHandler handler = listener;
            String id = getId();
            String mask = "";
            EmvTlvEncoder result;
            if ("0012".equals(id)) {
                EmvTransInfo info = (EmvTransInfo) obj;
                // mask all but the first 6 and last 4 digits of the card number
                int maskLength = info.getCardNo().length() - 10;
                // For a 16-digit card number maskLength is 6, so the masked PAN is the first six
                // digits, six asterisks, then the last four. A number shorter than 6 characters
                // makes substring throw.
                for (int i = 0; i < maskLength; i++) {
                    mask = mask + "*";
                }
                String maskedPan = info.getCardNo().substring(0, 6) + mask
                        + info.getCardNo().substring(info.getCardNo().length() - 4);
                result = new EmvTlvEncoder(this);
                result.emvInfo = info;
                result.setMaskedPan(maskedPan);
                result.setPan(info.getCardNo());
                result.setCardSeqNumber(info.getCardSequenceNumber());
                result.setCardType("1");
                byte[] track2Data = info.getTrack_2_eqv_data();
                if (track2Data != null) {
                    // The track-2 bytes are turned into hex text, packed into BCD and
                    // Base64-encoded without line breaks. When the device gives no track 2, the
                    // encoder's track2 stays unset.
                    byte[] track2Bcd = ISOUtils.str2bcd(ISOUtils.hexString(track2Data), false);
                    result.setTrack2(new String(Base64.encode(track2Bcd, Base64.NO_WRAP)));
                }
                // ICC data as TLV
                TLVPackage tlvPackage = com.newland.me11.mtype.util.ISOUtils.newTlvPackage();
                // Both branches build their package and amount BCD with the me11 ISOUtils.
                tlvPackage.append(0x9F26, info.getAppCryptogram());
                String.valueOf(info.getCryptogramInformationData());
                tlvPackage.append(0x9F27, new byte[]{info.getCryptogramInformationData()});
                tlvPackage.append(0x9F10, info.getIssuerApplicationData());
                tlvPackage.append(0x9F37, info.getUnpredictableNumber());
                tlvPackage.append(0x9F36, info.getAppTransactionCounter());
                tlvPackage.append(0x95, info.getTerminalVerificationResults());
                tlvPackage.append(0x9A, info.getTransactionDate());
                // The transaction type is appended as a single byte.
                tlvPackage.append(0x9C, new byte[]{info.getTransactionType().byteValue()});
                // parseInt throws NumberFormatException for non-digit text or values above
                // Integer.MAX_VALUE, which stops the request before the handler is called.
                if (info.getAmountAuthorisedNumeric() != null) {
                    tlvPackage.append(0x9F02, com.newland.me11.mtype.util.ISOUtils.intToBCD(
                            Integer.parseInt(info.getAmountAuthorisedNumeric()), 12, true));
                }
                if (info.getTransactionCurrencyCode() != null) {
                    tlvPackage.append(0x5F2A, info.getTransactionCurrencyCode());
                }
                if (info.getApplicationInterchangeProfile() != null) {
                    tlvPackage.append(0x82, info.getApplicationInterchangeProfile());
                }
                if (info.getTerminalCountryCode() != null) {
                    tlvPackage.append(0x9F1A, info.getTerminalCountryCode());
                }
                if (info.getAmountOtherNumeric() != null) {
                    tlvPackage.append(0x9F03, com.newland.me11.mtype.util.ISOUtils.intToBCD(
                            Integer.parseInt(info.getAmountOtherNumeric()), 12, true));
                }
                tlvPackage.append(0x9F33, info.getTerminal_capabilities());
                tlvPackage.append(0x9F34, info.getCvmRslt());
                tlvPackage.append(0x9F35, info.getTerminalType());
                // getBytes() with no argument uses the platform default charset.
                tlvPackage.append(0x9F1E, info.getInterface_device_serial_number().getBytes());
                tlvPackage.append(0x84, info.getDedicatedFileName());
                tlvPackage.append(0x9F09, info.getAppVersionNumberTerminal());
                tlvPackage.append(0x9F41, info.getTransactionSequenceCounter());
                // pack() serializes the tags in the order they were appended. Only 9F02, 5F2A, 82,
                // 9F1A and 9F03 depend on a null check; every other tag is always appended.
                byte[] icData = tlvPackage.pack();
                result.setIcData(new String(Base64.encode(icData, Base64.NO_WRAP)));
            } else if ("0011".equals(id)) {
                // Uses the same field mapping as the "0012" branch, casting obj to the other
                // EmvTransInfo type; a mismatched object throws ClassCastException.
                com.newland.mtype.module.common.emv.EmvTransInfo info =
                        (com.newland.mtype.module.common.emv.EmvTransInfo) obj;
                // mask all but the first 6 and last 4 digits of the card number
                int maskLength = info.getCardNo().length() - 10;
                for (int i = 0; i < maskLength; i++) {
                    mask = mask + "*";
                }
                String maskedPan = info.getCardNo().substring(0, 6) + mask
                        + info.getCardNo().substring(info.getCardNo().length() - 4);
                result = new EmvTlvEncoder(this);
                result.emvInfo = info;
                result.setMaskedPan(maskedPan);
                result.setPan(info.getCardNo());
                result.setCardSeqNumber(info.getCardSequenceNumber());
                result.setCardType("1");
                byte[] track2Data = info.getTrack_2_eqv_data();
                if (track2Data != null) {
                    byte[] track2Bcd = ISOUtils.str2bcd(ISOUtils.hexString(track2Data), false);
                    result.setTrack2(new String(Base64.encode(track2Bcd, Base64.NO_WRAP)));
                }
                // ICC data as TLV
                com.newland.mtype.tlv.TLVPackage tlvPackage = ISOUtils.newTlvPackage();
                tlvPackage.append(0x9F26, info.getAppCryptogram());
                String.valueOf(info.getCryptogramInformationData());
                tlvPackage.append(0x9F27, new byte[]{info.getCryptogramInformationData()});
                tlvPackage.append(0x9F10, info.getIssuerApplicationData());
                tlvPackage.append(0x9F37, info.getUnpredictableNumber());
                tlvPackage.append(0x9F36, info.getAppTransactionCounter());
                tlvPackage.append(0x95, info.getTerminalVerificationResults());
                tlvPackage.append(0x9A, info.getTransactionDate());
                tlvPackage.append(0x9C, new byte[]{info.getTransactionType().byteValue()});
                if (info.getAmountAuthorisedNumeric() != null) {
                    tlvPackage.append(0x9F02,
                            ISOUtils.intToBCD(Integer.parseInt(info.getAmountAuthorisedNumeric()), 12, true));
                }
                if (info.getTransactionCurrencyCode() != null) {
                    tlvPackage.append(0x5F2A, info.getTransactionCurrencyCode());
                }
                if (info.getApplicationInterchangeProfile() != null) {
                    tlvPackage.append(0x82, info.getApplicationInterchangeProfile());
                }
                if (info.getTerminalCountryCode() != null) {
                    tlvPackage.append(0x9F1A, info.getTerminalCountryCode());
                }
                if (info.getAmountOtherNumeric() != null) {
                    tlvPackage.append(0x9F03,
                            ISOUtils.intToBCD(Integer.parseInt(info.getAmountOtherNumeric()), 12, true));
                }
                tlvPackage.append(0x9F33, info.getTerminal_capabilities());
                tlvPackage.append(0x9F34, info.getCvmRslt());
                tlvPackage.append(0x9F35, info.getTerminalType());
                tlvPackage.append(0x9F1E, info.getInterface_device_serial_number().getBytes());
                tlvPackage.append(0x84, info.getDedicatedFileName());
                // Unlike the "0012" branch, 9F09 arrives as text here. It is parsed to an int and
                // BCD-encoded with length 4, so non-digit text throws.
                tlvPackage.append(0x9F09,
                        ISOUtils.intToBCD(Integer.parseInt(info.getAppVersionNumberTerminal()), 4, true));
                tlvPackage.append(0x9F41, info.getTransactionSequenceCounter());
                byte[] icData = tlvPackage.pack();
                result.setIcData(new String(Base64.encode(icData, Base64.NO_WRAP)));
            } else {
                // Unknown ids still reach the handler, but with an encoder carrying no PAN, track
                // or ICC data.
                result = new EmvTlvEncoder(this);
            }
            // ReaderEventHandler.onRequestOnline is final and passes this encoder to each
            // controller's onCardDataRead.
            handler.onRequestOnline(result);
        }
    }

    @Override
    public void onEmvEvent(Object obj) {
        if (hasListener()) {
            ((SwipeConnection) listener).onEmvEvent(obj);
        }
    }

    @Override
    public void onEmvError(Object obj) {
        if (hasListener()) {
            ((SwipeConnection) listener).onEmvError(obj);
        }
    }

    @Override
    public void onStopped() {
        if (hasListener()) {
            ((SwipeConnection) listener).onStopped();
        }
    }

    /**
     * Asks the device for the KSN only in state 1. Any exception from the device is swallowed, so
     * callers get "" both when busy and on failure.
     */
    @Override
    public String getKSN() {
        if (getState() == 1) {
            try {
                return super.getKSN();// 获取KSN.
            } catch (Exception e) {

            }
        }
        return "";
    }

    public final boolean hasListener() {
        return listener != null;
    }

    /**
     * Returns true only for a "BLUETOOTH" type reader that reports chip support. Support is read
     * from the device's capability bytes, or from the stored device name when those bytes are
     * missing.
     */
    public boolean isBluetoothReady() {
        if ("BLUETOOTH".equals(getType())) {
            char[] modCars = new char[0];
            try {
                byte[] data = getRawData();
                if (data != null) {
                    boolean ok = false;
                    // An empty or all-zero buffer, or any exception while reading it, leaves
                    // modCars empty and sends the decision to the name check.
                    for (byte b : data) {
                        if (b != 0) {
                            ok = true;
                            break;
                        }
                    }
                    if (ok) {
                        Charset cs = Charset.forName("UTF-8");
                        ByteBuffer bb = ByteBuffer.allocate(data.length);
                        bb.put(data);
                        bb.flip();
                        // The bytes are decoded as UTF-8, so each capability is one character,
                        // such as '0' or '1'.
                        modCars = cs.decode(bb).array();
                    }
                }
            } catch (Exception e) {
            }
            // capability bytes: screen, memory, card, extension, remote comm, local comm, color/keyboard
            if (modCars.length > 8) {
                new StringBuilder("屏幕 : ").append(modCars[0]).append("\n内存 : ").append(modCars[1])
                        .append("\n卡功能 : ").append(modCars[2]).append("\n扩展功能 : ").append(modCars[3])
                        .append("\n远距通信 : ").append(modCars[4]).append("\n本地通信 : ").append(modCars[5])
                        .append("\n颜色/键盘 : ").append(modCars[6]).append(" , ").append(modCars[7]).toString();
            }
            // Only names starting with "L-M35" or "L-ME30" count as ready; a null name gives
            // false.
            if (modCars.length == 0) {
                // no capability data: decide by the device name
                return deviceName != null && (deviceName.startsWith("L-M35") || deviceName.startsWith("L-ME30"));
            } else if (modCars.length >= 8) {
                // The eighth character (index 7) decides: for example "11110011" has '1' there and
                // returns true, and '0' returns false. Buffers of one to seven characters fall
                // through to false.
                String isSurpportChip = String.valueOf(modCars[7]);
                return !isSurpportChip.equals("0");
            }
        }
        return false;
    }

    /**
     * Reads serviceCode from the transaction parameters and treats a first digit of 2 or 6 as a
     * chip card. No parameters gives false, and so does any exception, such as a missing or empty
     * serviceCode.
     */
    public boolean isChipCard() {
        boolean chip = false;
        try {
            Map<String, Object> transactionParams = getTransactionParams();
            if (transactionParams == null) {
                return false;
            }
            Object serviceCode = transactionParams.get("serviceCode");
            String log = " serviceCode is " + serviceCode;
            char first = serviceCode.toString().charAt(0);
            if (first == '2' || first == '6') {
                chip = true;
            }
        } catch (Exception e) {

        }
        return chip;
    }

    @Override
    public void onCardSwipeDetected() {
        if (hasListener()) {
            ((SwipeConnection) listener).onCardSwipeDetected();
        }
    }

    @Override
    public void onDecodeCompleted(String ksn, String encTracks, String maskedPAN, int trackSize, int expiryDate, int trackStatus, String name, String cardStatus, String pan, String encDUKPT) {
        if (hasListener()) {
            ((SwipeConnection) listener).onDecodeCompleted(ksn, encTracks, maskedPAN, trackSize, expiryDate, trackStatus, name, cardStatus, pan, encDUKPT);
        }
    }

    @Override
    public void onDecodingStart() {
        if (hasListener()) {
            ((SwipeConnection) listener).onDecodingStart();
        }
    }

    /**
     * Reports the plug with this reader's type. For a Bluetooth reader with a known manager device
     * it also runs onDeviceConnected, so notifyDevicePlugged can be called twice for one event.
     */
    @Override
    public void onDevicePlugged() {
        if (hasListener()) {
            String deviceType = getType();
            ((SwipeConnection) listener).notifyDevicePlugged(deviceType);
            if ("BLUETOOTH".equals(deviceType)) {
                if (manager.bluetoothDevice != null) {
                    onDeviceConnected(manager.bluetoothDevice);
                }
            }

        }
    }

    /**
     * Mirrors onDevicePlugged: a Bluetooth reader with a known manager device also runs
     * onDeviceDisconnected.
     */
    @Override
    public void onDeviceUnplugged() {
        if (hasListener()) {
            String deviceType = getType();
            ((SwipeConnection) listener).notifyDeviceUnplugged(deviceType);
            if ("BLUETOOTH".equals(deviceType)) {
                if (manager.bluetoothDevice != null) {
                    onDeviceDisconnected(manager.bluetoothDevice);
                }
            }
        }
    }

    @Override
    public void onError(int errorCode, String message) {
        if (hasListener()) {
            ((SwipeConnection) listener).onError(errorCode, message);
        }
    }

    @Override
    public void onInterrupted() {
        if (hasListener()) {
            ((SwipeConnection) listener).onInterrupted();
        }
    }

    @Override
    public void onNoDeviceDetected() {
        if (hasListener()) {
            ((SwipeConnection) listener).onNoDeviceDetected();
        }
    }

    @Override
    public void onTimeout() {
        if (hasListener()) {
            ((SwipeConnection) listener).onTimeout();
        }
    }

    @Override
    public void onWaitingForCardSwipe() {
        if (hasListener()) {
            ((SwipeConnection) listener).onWaitingForCardSwipe();
        }
    }

    @Override
    public void onWaitingForDevice() {
        if (hasListener()) {
            ((SwipeConnection) listener).onWaitingForDevice();
        }
    }

    /**
     * Starts only from state 1. Any other state returns without starting or reporting.
     */
    @Override
    public void start() {
        if (getState() != 1) {
            String message = "当前刷卡器(" + device.getId() + ")状态不是闲置状态, 不能启动刷卡器。";
            return;
        }
        super.start();
    }

    /**
     * States 0 and 1 skip the stop, so only a reader past idle is stopped.
     */
    @Override
    public void stop() {
        if (getState() <= 1) {
            return;
        }
        super.stop();
    }

    /**
     * Status text is delivered through the listener's onEmvStart rather than a separate message
     * callback.
     */
    @Override
    public void onStatusMessage(String message) {
        if (hasListener()) {
            ((SwipeConnection) listener).onEmvStart(message);
        }
    }

    @Override
    public void onStarted() {
        if (hasListener()) {
            ((SwipeConnection) listener).onStarted();
        }
    }

    /**
     * Always reports the unplug for the driver's type. It also reports the active device
     * disconnected when that type equals this reader's getType().
     */
    @Override
    public void onDeviceDisconnected(DeviceDriver2 driver) {
        if (hasListener()) {
            String type = driver.getType();
            ((SwipeConnection) listener).notifyDeviceUnplugged(type);
            if (getType().equals(type)) {
                ((SwipeConnection) listener).notifyActiveDeviceDisconnected();
            }
        }
    }

    /**
     * Starts or stops all three manager drivers together; there is no per-driver control here.
     */
    public void setRunning(boolean running) {
        if (running) {
            manager.audioDevice.start();
            manager.wifiDevice.start();
            manager.lklMobileDevice.start();
        } else {
            manager.audioDevice.stop();
            manager.wifiDevice.stop();
            manager.lklMobileDevice.stop();
        }
    }

    /**
     * Sends a single "btaddr:" command carrying the device address, and stores the name for
     * isBluetoothReady. The result is false when the wrapped device is not an EmvCardReader.
     */
    public boolean connectBluetoothDevice(BluetoothDevice device) {
        String commond = "btaddr:" + device.getAddress();
        deviceName = device.getName();
        return processCommands(new String[]{commond});
    }

    //--------Swiper

    @Override
    public void onMessage(String p_message) {
        // Forwards to getListener(), which is the wrapped device when it implements
        // CardReaderCallback, not the listener field. It does so only in state 1.
        if (getState() != 1) {
            String message = "当前刷卡器(" + device.getId() + ")状态不是闲置状态, 不能启动刷卡器。";
            return;
        }
        if (getListener() != null) {
            getListener().onMessage(p_message);
        }
    }

    @Override
    public void onEmvFinished(boolean successful, Object emvData) {
        // Known ids attach the raw emvData as emvInfo. Other ids send an encoder without it. The
        // handler gets an EmvTlvEncoder either way.
        if (hasListener()) {
            ReaderEventHandler handler = listener;
            String id = getId();
            EmvTlvEncoder result;
            if ("0012".equals(id)) {
                result = new EmvTlvEncoder(this);
                result.emvInfo = emvData;
            } else if ("0011".equals(id)) {
                result = new EmvTlvEncoder(this);
                result.emvInfo = emvData;
            } else {
                result = new EmvTlvEncoder(this);
            }
            // ReaderEventHandler.onEmvFinished is final and passes the encoder to each
            // controller's onIcDataReady.
            handler.onEmvFinished(successful, result);
        }
    }

    @Override
    public void onEmvStart(Object transData) {
        if (hasListener()) {
            ((SwipeConnection) listener).onEmvStart(transData);
        }

    }

    @Override
    public void onSwipeData(String formatID, String ksn, int readerType) {
        if (hasListener()) {
            ((SwipeConnection) listener).onSwipeData(formatID, ksn, readerType);
        }
    }

    @Override
    public void onProgress(int progress) {
        if (hasListener()) {
            ((SwipeConnection) listener).onProgress(progress);
        }
    }

    @Override
    public void onDevicesFound(List<BluetoothDevice> tempDevices
            , BluetoothDevice recentlyDevice) {
        if (hasListener()) {
            ((SwipeConnection) listener).onDevicesFound(tempDevices, recentlyDevice);
        }
    }

    /**
     * Always reports the plug for the driver's type. It also reports the active device connected
     * when that type equals this reader's getType().
     */
    @Override
    public void onDeviceConnected(DeviceDriver2 driver) {
        if (hasListener()) {
            String type = driver.getType();
            ((SwipeConnection) listener).notifyDevicePlugged(type);
            if (getType().equals(type)) {
                ((SwipeConnection) listener).notifyActiveDeviceConnected();
            }
        }

    }

    @Override
    public void onDataReceived(String formatID, Object swipeData) {
        if (hasListener()) {
            ((SwipeConnection) listener).onDataReceived(formatID, swipeData);
        }
    }

}
