/*
 * Declares the EMV operations that EmvReaderDelegate forwards to a device implementing this
 * interface. It also declares callbacks that add EMV transaction events to the card-reader
 * listener chain.
 */
package card.reader;

import app.card.reader.error.EmvException;

import java.util.Map;

public interface EmvCardReader {

    boolean processCommands(String[] commands);

    void sendCommandArgs(String cmd, Object[] args);

    void sendTransactionData(Object emvTransData) throws EmvException;

    void cancelEmv(boolean useEmvResult);

    byte[] getRawData();

    void clearBuffer();

    /**
     * EmvReaderDelegate returns null here when its device lacks this interface, and
     * BluetoothCardReader.isChipCard treats null as not a chip card.
     */
    public Map<String, Object> getTransactionParams();

    interface EmvCardReaderCallback extends CardReaderCallback.CardReaderExtendedCallback {

        void onTransactionInfo(Object transInfo);

        void onEmvFinished(boolean success, Object result);

        void onEmvStart(Object p_transData);

        void onStatusMessage(String message);

        void onRequestOnline(Object obj);

        void onEmvEvent(Object obj);

        void onEmvError(Object obj);

    }

}
