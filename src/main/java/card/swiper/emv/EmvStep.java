package card.swiper.emv;

import java.util.List;

/** The steps of an EMV transaction on a reader, in the order they happen. */
public enum EmvStep {
    START, SELECT_APPLICATION, TRANSFER_CONFIRM, PIN_ENTRY, PROCESS, ONLINE, SECOND_ISSUANCE, FINISHED;

    /** The first step after this one that the flow takes (that is in steps), or null. */
    public EmvStep nextStep(List<EmvStep> steps) {
        EmvStep[] all = values();
        for (int i = ordinal() + 1; i < all.length; i++) {
            if (steps.contains(all[i])) {
                return all[i];
            }
        }
        return null;
    }
}
