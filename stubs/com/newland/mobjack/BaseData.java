// Stand-in for the card-reader SDK class of the same name (device SDK, not available here).
package com.newland.mobjack;

/** Base of the response entities decoded from a reader's answer. */
public abstract class BaseData implements DeviceData {
    @Override
    public boolean isSuccess() {
        return true;
    }

    @Override
    public Throwable getException() {
        return null;
    }

    @Override
    public ResultStatus getStatus() {
        return ResultStatus.SUCCESS;
    }

    @Override
    public boolean hasResult() {
        return true;
    }
}
