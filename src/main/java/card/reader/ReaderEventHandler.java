/*
 * Base for handlers that receive reader events and pass EMV results to controllers. Online
 * requests and EMV completion that carry an EmvTlvEncoder go to each SwipeController of the
 * SwipeConnection this handler is cast to. The plug callbacks are final and empty, so subclasses
 * cannot react to them.
 */
package card.reader;

import app.emv.tlv.EmvTlvEncoder;
import app.emv.tlv.TransactionData;
import app.emv.tlv.TransactionResult;
import app.swipe.SwipeConnection;
import app.swipe.SwipeController;
import app.log.LogHub;

import java.util.Collections;
import java.util.List;

public abstract class ReaderEventHandler implements EmvCardReader.EmvCardReaderCallback
        , TransactionData, TransactionResult {

    @Override
    public final void onRequestOnline(Object obj) {
        if (obj instanceof EmvTlvEncoder) {
            EmvTlvEncoder tlv = (EmvTlvEncoder) obj;
            // Casting this requires every concrete handler to be a SwipeConnection; any other
            // subclass throws ClassCastException here.
            SwipeConnection conn = (SwipeConnection) this;
            LogHub.error("ReaderIMagPay", "onRequestOnlineCompat");
            boolean isBluetoothReady = conn.cardReader.isBluetoothReady();
            // Controllers are called in list order up to the size read once at the start. An obj
            // that is not an EmvTlvEncoder is ignored.
            List<SwipeController> unmodifiableList = Collections.unmodifiableList(conn.controllers);
            int size = unmodifiableList.size();
            for (int i = 0; i < size; i++) {
                unmodifiableList.get(i).onCardDataRead(tlv, isBluetoothReady);
            }
        }
    }

    @Override
    public final void onEmvFinished(boolean successful, Object emvData) {
        if (emvData instanceof EmvTlvEncoder) {
            EmvTlvEncoder tlv = (EmvTlvEncoder) emvData;
            SwipeConnection conn = (SwipeConnection) this;
            LogHub.error("ReaderIMagPay", "onEmvFinishedCompat(" + successful + ", " + tlv + ")");
            List<SwipeController> unmodifiableList = Collections.unmodifiableList(conn.controllers);
            int size = unmodifiableList.size();
            for (int i = 0; i < size; i++) {
                unmodifiableList.get(i).onIcDataReady(successful, tlv);
            }
        }
    }

    /**
     * Final and empty, so plug events reaching a handler stop here.
     */
    @Override
    public final void onDevicePlugged() {
    }

    @Override
    public final void onDeviceUnplugged() {
    }
}
