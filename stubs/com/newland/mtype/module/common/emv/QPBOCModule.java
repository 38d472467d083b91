// Stand-in for the card-reader SDK class of the same name (the Bluetooth readers' SDK version, not available here).
package com.newland.mtype.module.common.emv;

import com.newland.mtype.Module;

import java.math.BigDecimal;
import java.util.concurrent.TimeUnit;

/** Contactless (quick pass) EMV on a reader. */
public interface QPBOCModule extends Module {
    EmvTransInfo startQPBOC(int transType, int flowType, BigDecimal amount, long timeout, TimeUnit timeUnit);
}
