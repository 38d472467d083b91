package emv.pboc.flow;

import card.swiper.emv.EmvStep;

import java.util.Arrays;
import java.util.List;

/** The steps an EMV flow takes: up to the transfer confirmation to read a card's account, all of them for a transaction. */
public final class PbocFlowFactory {
    private PbocFlowFactory() {
    }

    public static List<EmvStep> forAccountInfo() {
        return Arrays.asList(EmvStep.SELECT_APPLICATION, EmvStep.TRANSFER_CONFIRM);
    }

    public static List<EmvStep> forTransaction() {
        return Arrays.asList(EmvStep.SELECT_APPLICATION, EmvStep.TRANSFER_CONFIRM, EmvStep.PIN_ENTRY, EmvStep.PROCESS,
                EmvStep.ONLINE, EmvStep.SECOND_ISSUANCE, EmvStep.FINISHED);
    }
}
