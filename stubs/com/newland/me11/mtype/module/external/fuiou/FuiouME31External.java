// Stand-in for the card-reader SDK class of the same name (device SDK, not available here).
package com.newland.me11.mtype.module.external.fuiou;

import com.newland.me11.mtype.ModuleType;
import com.newland.me11.mtype.event.DeviceEvent;
import com.newland.me11.mtype.event.DeviceEventListener;
import com.newland.me11.mtype.module.common.keyboard.KeyBoardReadingEvent;
import com.newland.me11.mtype.module.common.lcd.DispType;
import com.newland.me11.mtype.module.common.pin.MacAlgorithm;
import com.newland.me11.mtype.module.common.pin.WorkingKey;
import com.newland.me11.mtype.module.common.swiper.SwipResult;
import com.newland.me11.mtype.module.common.swiper.SwipResultType;
import com.newland.me11.mtype.module.common.swiper.SwiperReadModel;
import com.newland.me11.mtype.module.common.swiper.TrackSecurityPaddingType;
import com.newland.me11.mtype.tlv.TLVPackage;
import java.math.BigDecimal;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** Extra input functions of a reader model. */
public interface FuiouME31External extends com.newland.me11.mtype.Module {
    byte[] calcMac(MacAlgorithm macAlgorithm, WorkingKey workingKey, byte[] data, Map<Integer, Integer[]> tlvElements);

    void readNumber(DispType dispType, String s, String s1, int mnl, int mxl, long timeout, TimeUnit timeUnit, DeviceEventListener<KeyBoardReadingEvent<BigDecimal>> listener,int tag);

    void readAmt(DispType dispType, String s, String s1, int mnl, int mxl, long timeout, TimeUnit timeUnit, DeviceEventListener<KeyBoardReadingEvent<BigDecimal>> listener,int tag);

    void cancelLastInput();

    SwipResult readTrack(SwiperReadModel[] models, byte[] byCanelKey, TrackSecurityPaddingType securityPaddingType, WorkingKey wk, String arithmetic, byte[] extraPrompts, String dispTitle, int tag0,int tag1, int tag2,int tag3);
}
