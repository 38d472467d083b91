/*
 * Relays the EMV transaction's callbacks to the controller. Errors become errorMessage plus an
 * errorNotifier post, and the online, fallback and finished requests go to emvListener unchanged.
 * Those three calls are made directly on the thread that delivers the callback, not through
 * uiHandler. The application selection, PIN entry and transfer confirmation requests have empty
 * handlers.
 */
package com.fenvetix.cswiper6.bluetooth;

import com.newland.mtype.module.common.emv.EmvControllerListener;
import com.newland.mtype.module.common.emv.EmvTransController;
import com.newland.mtype.module.common.emv.EmvTransInfo;

class EmvListener implements EmvControllerListener {
    final CSwiperController controller;

    EmvListener(CSwiperController controller) {
        this.controller = controller;
    }

    @Override
    public void onRequestSelectApplication(EmvTransController emvTransController, EmvTransInfo emvTransInfo) {

    }

    @Override
    public final void onError(EmvTransController emvTransController, Exception e) {
        // A null exception posts nothing.
        if (e != null) {
            this.controller.errorMessage = e.getMessage();
            this.controller.uiHandler.post(this.controller.errorNotifier);
        }
    }

    @Override
    public void onRequestPinEntry(EmvTransController emvTransController, EmvTransInfo emvTransInfo) {

    }

    @Override
    public void onRequestTransferConfirm(EmvTransController emvTransController, EmvTransInfo emvTransInfo) {

    }

    @Override
    public final void onRequestOnline(EmvTransController emvTransController, EmvTransInfo emvTransInfo) {
        // Skipped when the controller was built without an EMV listener.
        if (this.controller.emvListener != null) {
            this.controller.emvListener.onRequestOnline(emvTransInfo);
        }
    }

    @Override
    public final void onFallback(EmvTransInfo emvTransInfo) {
        if (this.controller.emvListener != null) {
            this.controller.emvListener.onFallback(emvTransInfo);
        }
    }

    @Override
    public final void onEmvFinished(boolean arg, EmvTransInfo emvTransInfo) {
        if (this.controller.emvListener != null) {
            this.controller.emvListener.onEmvFinished(arg, emvTransInfo);
        }
    }
}
