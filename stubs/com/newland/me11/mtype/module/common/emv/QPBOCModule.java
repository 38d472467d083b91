// Stand-in for the card-reader SDK class of the same name (device SDK, not available here).
package com.newland.me11.mtype.module.common.emv;

import com.newland.me11.mtype.ModuleType;
import com.newland.me11.mtype.module.common.emv.AbstractEmvPackage;
import com.newland.me11.mtype.module.common.emv.EmvTransInfo;
import app.util2.StringUtils2;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.util.concurrent.TimeUnit;

/** Contactless (quick pass) EMV on a reader. */
public interface QPBOCModule extends com.newland.me11.mtype.Module {
    EmvTransInfo startQPBOC(int transType, int flowtype, BigDecimal amount, long timeout, TimeUnit timeUnit);

    EmvTransInfo startQPBOC(BigDecimal amount, long timeout, TimeUnit timeUnit);
}
