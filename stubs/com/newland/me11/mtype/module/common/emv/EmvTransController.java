// Stand-in for the card-reader SDK class of the same name (device SDK, not available here).
package com.newland.me11.mtype.module.common.emv;

import java.math.BigDecimal;
import java.util.Set;

/** Drives one EMV transaction on a reader; the app answers the steps the listener is told of. */
public interface EmvTransController {
    void cancelEmv();

    void doEmvFinish(boolean isOnline);

    EmvCardInfo getCardInfo(Set<Integer> tags);

    EmvTransInfo getTransferInfo(Set<Integer> tags);

    void secondIssuance(SecondIssuanceRequest request);

    void selectApplication(byte[] value);

    void sendPinInputResult(byte[] result);

    void startEmv(int processCode, int cardInsertType, BigDecimal amount, boolean forceOnline);

    void startEmv(BigDecimal amount, BigDecimal cashBackAmount, boolean forceOnline);

    void transferConfirm(boolean confirm);
}
