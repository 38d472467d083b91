// Stand-in for the card-reader SDK class of the same name (the Bluetooth readers' SDK version, not available here).
package com.newland.mtype;

/** A device step ran out of time (-101): the ME11 SDK's exception under this SDK's name. */
public class ProcessTimeoutException extends com.newland.me11.mtype.ProcessTimeoutException {
    public ProcessTimeoutException(String msg) {
        super(msg);
    }
}
