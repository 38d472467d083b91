/*
 * Wraps a BluetoothCardReader as a card reader device of type BLUETOOTH with id 0011, and acts as
 * the reader's result and EMV callback host. Most calls delegate to the controller. Calls that
 * touch hardware modules first call ensureConnected and then fetch a module from the controller's
 * device. Failures during construction and second issuance are rethrown as this package's own
 * exceptions, tagged "Bluetooth" and carrying the cause's message. Listener notifications are
 * skipped while no listener is set.
 */
package app.device.impl;

import android.content.Context;

import com.newland.mtype.ModuleType;
import com.newland.mtype.module.common.emv.EmvTransController;
import com.newland.mtype.module.common.pin.PinInput;
import com.newland.mtype.module.common.security.SecurityModule;

import java.util.Map;

import app.util2.StringUtils2;
import card.reader.CardReaderCallback;
import card.reader.CardReaderDevice;
import card.reader.EmvCardReader;
import app.pos.device.code.ErrorCodeMapper;
import app.pos.device.error.DeviceInitException;
import app.card.reader.error.EmvException;
import app.cardreader.BluetoothCardReader;

public class BluetoothDeviceAdapter implements CardReaderDevice, CardReaderCallback, EmvCardReader, BluetoothCardReader.ResultHost, BluetoothCardReader.EmvHost {

    public final BluetoothCardReader bluetoothController;

    public CardReaderDeviceListener listener;

    /**
     * Any exception from the controller constructor becomes a DeviceInitException; only its
     * message is kept, not the original cause.
     */
    public BluetoothDeviceAdapter(final Context context) throws DeviceInitException {
        try {
            bluetoothController = new BluetoothCardReader(context, this, this);
        } catch (final Exception e) {
            throw new DeviceInitException("Bluetooth", e.getMessage());
        }
    }

    @Override
    public String getId() {
        return "0011";
    }

    @Override
    public void sendCommandArgs(final String command, final Object[] args) {
        // The args array is cast to ModuleType[]. It must have been created as that array type,
        // because an Object[] holding ModuleType elements still fails the cast with
        // ClassCastException.
        bluetoothController.startTransaction(command, (com.newland.mtype.ModuleType[]) args);
    }

    @Override
    public void sendTransactionData(final Object params) throws EmvException {
        try {
            // params must be a SecondIssuanceRequest. A wrong type raises ClassCastException,
            // which the catch turns into an EmvException like any controller failure.
            bluetoothController.startSecondIssuance((com.newland.mtype.module.common.emv.SecondIssuanceRequest) params);
        } catch (Exception e) {
            throw new EmvException("Bluetooth", e.getMessage());
        }
    }

    @Override
    public String getType() {
        return "BLUETOOTH";
    }

    @Override
    public int getState() {
        return ErrorCodeMapper.stateCode(bluetoothController.state.toString());
    }

    @Override
    public byte[] getRawData() {
        bluetoothController.ensureConnected();
        final SecurityModule securityModule = (SecurityModule) bluetoothController.device.getStandardModule(ModuleType.COMMON_SECURITY);
        return securityModule.getDeviceInfo().getProdAllocation();
    }

    @Override
    public String getKSN() {
        return bluetoothController.readKsn();
    }

    @Override
    public Map<String, Object> getTransactionParams() {
        return bluetoothController.getCardInfo();
    }

    public void notifyUnplugged() {
        if (listener == null) {
            return;
        }
        listener.onDeviceUnplugged();
    }

    public void notifyPlugged() {
        if (listener == null) {
            return;
        }
        listener.onDevicePlugged();
    }

    @Override
    public void onMessage(final String message) {
    }

    @Override
    public boolean processCommands(final String[] commands) {
        return bluetoothController.setBluetoothAddress(commands);
    }

    @Override
    public void onReady() {
        // When the reader reports ready, the connection is confirmed first and running operations
        // are stopped afterwards.
        bluetoothController.ensureConnected();
        bluetoothController.stopOperations();
    }

    @Override
    public void onFinished() {
        bluetoothController.startPinInputThread();
    }

    @Override
    public void reset2() {
        bluetoothController.disconnectDevice();
    }

    @Override
    public void clearBuffer() {
        bluetoothController.ensureConnected();
        final PinInput pinInput = (PinInput) bluetoothController.device.getStandardModule(ModuleType.COMMON_PININPUT);
        pinInput.cancelPinInput();
    }

    @Override
    public void stop() {
        bluetoothController.stopOperations();
    }

    @Override
    public void start() {

    }

    @Override
    public void cancelEmv(final boolean isForced) {
        bluetoothController.ensureConnected();
        final EmvTransController emvTransController = bluetoothController.emvController;
        String errorMessage = null;
        if (emvTransController == null) {
            errorMessage = "EmvTransController is null!";
        } else {
            try {
                emvTransController.cancelEmv(isForced);
            } catch (final Exception e) {
                errorMessage = StringUtils2.appendMessage(e, StringUtils2.prefix("cancelEmv failed!"));
            }
        }
        if (errorMessage != null) {
            bluetoothController.errorMessage = errorMessage;
            bluetoothController.handler.post(bluetoothController.notifyError);
        }
    }

    @Override
    public boolean isReady() {
        return bluetoothController.isConnected();
    }

    @Override
    public void setListener(final CardReaderDeviceListener listener) {
        this.listener = listener;
    }

    @Override
    public void onEvent2(final int event, final Object code) {
        // Events are stored on the controller as parameters keyed by the event number, not
        // forwarded to the listener.
        bluetoothController.putParam(event, code);
    }
}
