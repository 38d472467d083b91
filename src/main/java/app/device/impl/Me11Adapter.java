/*
 * Adapts a SwiperController audio reader (type AUDIO, id 0012) to the card reader interfaces and
 * receives its EMV callbacks. sendCommandArgs stamps each card-reading request with the current
 * local time, packed two digits per byte. Construction and second-issuance failures are rethrown
 * tagged "ME11". EMV callbacks are forwarded only when the listener also implements
 * EmvCardReaderCallback, and several are renamed on the way. Controller errors instead go through
 * the controller's handler.
 */
package app.device.impl;

import android.content.Context;

import com.newland.me11.mtype.module.common.emv.EmvControllerListener;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;

import card.reader.CardReaderCallback;
import card.reader.CardReaderDevice;
import card.reader.EmvCardReader;
import app.pos.device.code.ErrorCodeMapper;
import app.pos.device.error.DeviceInitException;
import app.card.reader.error.EmvException;
import app.swiper.connect.SwiperController;

public class Me11Adapter implements CardReaderDevice, CardReaderCallback, EmvCardReader, SwiperController.ControllerListener, EmvControllerListener {

    public final SwiperController me11Controller;
    public CardReaderDeviceListener listener;

    public Me11Adapter(final Context context) throws DeviceInitException {
        try {
            me11Controller = new SwiperController(context, this, this);
        } catch (final Exception e) {
            throw new DeviceInitException("ME11", e.getMessage());
        }
    }

    @Override
    public String getId() {
        return "0012";
    }

    @Override
    public String getType() {
        return "AUDIO";
    }

    @Override
    public void sendCommandArgs(final String command, final Object[] args) {
        String dateTimeStr = null;
        SwiperController controller = me11Controller;
        long millis = System.currentTimeMillis();
        java.util.Date date = new java.util.Date(millis);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        String dateStr = formatter.format(date);
        // Dropping the first two characters of yyyyMMddHHmmss leaves a 12-character yyMMddHHmmss
        // string, so the even-length check passes and six bytes are produced.
        dateTimeStr = dateStr.substring(2);
        byte[] dateTime = null;
        // A string of odd length would leave dateTime null, so the request would be sent with no
        // timestamp.
        if (dateTimeStr != null && dateTimeStr.length() % 2 == 0) {
            dateTime = new byte[dateTimeStr.length() / 2];
            byte high, low;
            for (int i = 0; i < dateTimeStr.length() / 2; i++) {
                char dateTimeFirst = dateTimeStr.charAt(i * 2);
                char dateTimeSecond = dateTimeStr.charAt(i * 2 + 1);
                byte dateTimeFirstByte = hexCharToNibble(dateTimeFirst);
                byte dateTimeSecondByte = hexCharToNibble(dateTimeSecond);
                // A character that is not a hex digit stops packing, and the request is sent with
                // a null timestamp rather than a partial one.
                if (dateTimeFirstByte < 0 || dateTimeSecondByte < 0) {
                    controller.startCardReading(command, null, (com.newland.me11.mtype.ModuleType[]) args);
                    return;
                }
                // Two digits pack into one byte with the first digit in the high nibble; for
                // example, '3' and '7' give (3 << 4) + 7 = 0x37.
                byte data = (byte) (dateTimeFirstByte << 4);
                data += dateTimeSecondByte;
                dateTime[i] = data;
            }
        }
        controller.startCardReading(command, dateTime, (com.newland.me11.mtype.ModuleType[]) args);
    }

    /**
     * Maps one hex digit of either case to its value from 0 to 15 (for example, 'b' gives 11), and
     * returns -1 for anything else so callers can detect bad input.
     */
    public final byte hexCharToNibble(char c) {
        if (c >= '0' && c <= '9') {
            return (byte) (c - '0');
        }
        if (c >= 'a' && c <= 'f') {
            return (byte) (c - 'a' + 10);
        }
        if (c >= 'A' && c <= 'F') {
            return (byte) (c - 'A' + 10);
        }
        return -1;
    }

    @Override
    public void sendTransactionData(final Object params) throws EmvException {
        try {
            // params must be the ME11 SDK's SecondIssuanceRequest; a failed cast and any
            // controller exception both surface as EmvException carrying only the message.
            me11Controller.startSecondIssuance((com.newland.me11.mtype.module.common.emv.SecondIssuanceRequest) params);
        } catch (Exception e) {
            throw new EmvException("ME11", e.getMessage());
        }
    }

    @Override
    public int getState() {
        return ErrorCodeMapper.stateCode(me11Controller.swipState.toString());
    }

    @Override
    public boolean processCommands(final String[] commands) {
        // Commands are not inspected; every call reports success.
        return true;
    }

    @Override
    public boolean isReady() {
        return me11Controller.isHeadsetPlugged();
    }

    @Override
    public byte[] getRawData() {
        // This reader supplies no raw data, so an empty array is returned rather than null.
        return new byte[0];
    }

    @Override
    public String getKSN() {
        return me11Controller.getCardSerial();
    }

    @Override
    public Map<String, Object> getTransactionParams() {
        return me11Controller.getCardInfo();
    }

    public void notifyUnplugged() {
        if (listener == null) {
            return;
        }
        listener.onDeviceUnplugged();
    }

    @Override
    public void onMessage(final String message) {
    }

    @Override
    public void stop() {
        // stop and reset2 both call the controller's reset, so on this reader they act alike.
        me11Controller.reset();
    }

    /**
     * start does nothing; the only call here that begins card reading is sendCommandArgs.
     */
    @Override
    public void start() {

    }

    @Override
    public void cancelEmv(final boolean isForced) {
    }

    @Override
    public void reset2() {
        me11Controller.reset();
    }

    @Override
    public void setListener(final CardReaderDeviceListener listener) {
        this.listener = listener;
    }

    @Override
    public void onEvent2(final int event, final Object code) {
    }

    @Override
    public void onRequestSelectApplication(com.newland.me11.mtype.module.common.emv.EmvTransController emvTransController, final com.newland.me11.mtype.module.common.emv.EmvTransInfo transInfo) throws Exception {
        // An application-selection request is passed on as onEmvError, and the controller argument
        // is ignored, so no selection is made here.
        if (listener == null || !(listener instanceof EmvCardReaderCallback)) {
            return;
        }
        ((EmvCardReaderCallback) listener).onEmvError(transInfo);
    }

    @Override
    public void onEmvFinished(final boolean isSuccess, final com.newland.me11.mtype.module.common.emv.EmvTransInfo transInfo) throws Exception {
        if (listener == null || !(listener instanceof EmvCardReaderCallback)) {
            return;
        }
        ((EmvCardReaderCallback) listener).onEmvFinished(isSuccess, transInfo);
    }

    @Override
    public void onRequestOnline(com.newland.me11.mtype.module.common.emv.EmvTransController emvTransController, com.newland.me11.mtype.module.common.emv.EmvTransInfo transInfo) throws Exception {
        if (listener == null || !(listener instanceof EmvCardReaderCallback)) {
            return;
        }
        ((EmvCardReaderCallback) listener).onRequestOnline(transInfo);
    }

    @Override
    public void onRequestTransferConfirm(com.newland.me11.mtype.module.common.emv.EmvTransController emvTransController, com.newland.me11.mtype.module.common.emv.EmvTransInfo transInfo) throws Exception {
        // A transfer-confirm request reaches the listener as onEmvEvent.
        if (listener == null || !(listener instanceof EmvCardReaderCallback)) {
            return;
        }
        ((EmvCardReaderCallback) listener).onEmvEvent(transInfo);
    }

    @Override
    public void onRequestPinEntry(com.newland.me11.mtype.module.common.emv.EmvTransController emvTransController, com.newland.me11.mtype.module.common.emv.EmvTransInfo transInfo) throws Exception {
        // A PIN entry request reaches the listener as onEmvStart.
        if (listener == null || !(listener instanceof EmvCardReaderCallback)) {
            return;
        }
        ((EmvCardReaderCallback) listener).onEmvStart(transInfo);
    }

    /**
     * Controller errors reach the listener as a status message, like the controller's own errors.
     */
    @Override
    public void onError(com.newland.me11.mtype.module.common.emv.EmvTransController controller, final Exception exception) {
        // A null exception is ignored. Otherwise the message is stored on the controller before
        // errorTask is posted to its handler, so it is already in place when the task runs.
        if (exception != null) {
            me11Controller.errorMessage = exception.getMessage();
            me11Controller.handler.post(me11Controller.errorTask);
        }
    }

    @Override
    public void onFallback(final com.newland.me11.mtype.module.common.emv.EmvTransInfo transInfo) throws Exception {
        // A fallback is passed on as onTransactionInfo.
        if (listener == null || !(listener instanceof EmvCardReaderCallback)) {
            return;
        }
        ((EmvCardReaderCallback) listener).onTransactionInfo(transInfo);
    }

    @Override
    public void onFinished() {
    }

    @Override
    public void clearBuffer() {

    }

    @Override
    public void onReady() {

    }
}
