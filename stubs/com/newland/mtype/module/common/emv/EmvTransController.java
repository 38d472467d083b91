// Stand-in for the card-reader SDK class of the same name (the Bluetooth readers' SDK version, not available here).
package com.newland.mtype.module.common.emv;

import java.math.BigDecimal;

/** Drives one EMV transaction on a reader. */
public interface EmvTransController {
    void cancelEmv();

    /** Cancels the transaction; with true the reader is also told to stop at once. */
    void cancelEmv(boolean now);

    void secondIssuance(SecondIssuanceRequest request);

    void startEmv(int processCode, int cardInsertType, BigDecimal amount, boolean forceOnline);
}
