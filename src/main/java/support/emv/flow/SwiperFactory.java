package support.emv.flow;

import com.newland.mobjack.card.swiper.SwipeStep;

import java.util.Arrays;
import java.util.List;

/** The steps an EMV flow takes: up to the transfer confirmation to read a card's account, all of them for a transaction. */
public final class SwiperFactory {
    private SwiperFactory() {
    }

    public static List<SwipeStep> forAccountInfo() {
        return Arrays.asList(SwipeStep.SELECT_APPLICATION, SwipeStep.TRANSFER_CONFIRM);
    }

    public static List<SwipeStep> forTransaction() {
        return Arrays.asList(SwipeStep.SELECT_APPLICATION, SwipeStep.TRANSFER_CONFIRM, SwipeStep.PIN_ENTRY, SwipeStep.PROCESSING,
                SwipeStep.ONLINE, SwipeStep.SECOND_ISSUANCE, SwipeStep.FINISHED);
    }
}
