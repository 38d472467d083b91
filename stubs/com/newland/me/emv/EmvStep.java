// Stand-in for the card-reader SDK's step enum of the ME-series EMV controller (device SDK, not
// available here); the tree's EmvController imported it as emv.flow.EmvStep and DefaultEmvModule
// as sdk.process.emv.controller.mode.ControllerMode.
package com.newland.me.emv;

/** The steps of EmvController's flow, in the order they happen. */
public enum EmvStep {
    PREPARED, ON_WAITING_TO_FINISHED, ON_ONLINEREQUEST, ON_SECONDISSUANCE, FINISHED;

    /** The step after this one, or null after FINISHED. */
    public EmvStep next() {
        EmvStep[] all = values();
        return ordinal() + 1 < all.length ? all[ordinal() + 1] : null;
    }
}
