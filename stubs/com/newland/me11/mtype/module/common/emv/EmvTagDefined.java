// Stand-in for the card-reader SDK class of the same name (device SDK, not available here).
package com.newland.me11.mtype.module.common.emv;

import java.lang.annotation.*;

/** Binds a field of an EMV package to its EMV tag. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface EmvTagDefined {
    int tag();
}
