// Stand-in for the card-reader SDK class of the same name (device SDK, not available here).
package com.newland.mobjack;

public enum ResultStatus {
    SUCCESS, FAILED, CANCELLED
}
