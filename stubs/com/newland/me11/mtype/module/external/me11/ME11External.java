// Stand-in for the card-reader SDK class of the same name (device SDK, not available here).
package com.newland.me11.mtype.module.external.me11;

import com.newland.me11.mtype.DeviceInfo;
import com.newland.me11.mtype.ModuleType;
import com.newland.me11.mtype.module.common.pin.WorkingKey;
import com.newland.me11.mtype.module.common.swiper.SwipResultType;
import com.newland.me11.mtype.module.common.swiper.SwiperReadModel;
import com.newland.me11.mtype.module.external.me11.ME11SwipResult;
import java.util.concurrent.TimeUnit;

/** The ME11 reader's own card-reading functions. */
public interface ME11External extends com.newland.me11.mtype.Module {
    ME11SwipResult openCardReader(ModuleType[] moduleTypes, long timeout, TimeUnit timeoutUnit, SwiperReadModel[] requiredTracks, byte keyIndex, String dispTitle, WorkingKey pin, byte[] extraPrompts, byte[] cancelKeySet,byte[] panRange);

    DeviceInfo getDeviceInfo();
}
