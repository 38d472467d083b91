// Stand-in for the card-reader SDK class of the same name (the Bluetooth readers' SDK version, not available here).
package com.newland.mtype.module.common.emv;

/** The app's side of an EMV transaction: the steps that need its answer, the end and errors. */
public interface EmvControllerListener {
    void onEmvFinished(boolean isSuccess, EmvTransInfo transInfo) throws Exception;

    void onError(EmvTransController controller, Exception exception);

    void onFallback(EmvTransInfo transInfo) throws Exception;

    void onRequestOnline(EmvTransController controller, EmvTransInfo transInfo) throws Exception;

    void onRequestPinEntry(EmvTransController controller, EmvTransInfo transInfo) throws Exception;

    void onRequestSelectApplication(EmvTransController controller, EmvTransInfo transInfo) throws Exception;

    void onRequestTransferConfirm(EmvTransController controller, EmvTransInfo transInfo) throws Exception;
}
