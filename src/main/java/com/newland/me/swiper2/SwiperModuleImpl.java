/*
 * Reads card track data by sending a SwipeReadRequest built from the requested read models and
 * label. It waits up to 15 seconds and maps the reply into a ReadSwiperResult. It is registered as
 * the standard COMMON_SWIPER module.
 */
package com.newland.me.swiper2;

import com.newland.me.swiper.SwipeReadRequest;
import com.newland.me11.mtype.ModuleType;
import com.newland.me11.mtype.module.common.swiper.ReadSwiperResult;
import com.newland.me11.mtype.module.common.swiper.SwipRespCode;
import com.newland.me11.mtype.module.common.swiper.Swiper;
import com.newland.me11.mtype.module.common.swiper.SwiperReadModel;
import com.newland.mtypex.BaseDevice;
import com.newland.mobjack.BaseModule;

import java.util.concurrent.TimeUnit;

public class SwiperModuleImpl extends BaseModule implements Swiper {
	
	public static final int DEFAULT_TIMEOUT_SECONDS = 15;
	
	public SwiperModuleImpl(BaseDevice handle) {
		super(handle);
	}



	@Override
	public ReadSwiperResult readTrack(SwiperReadModel[] readModelArray, byte[] label) {
		// The timeout is DEFAULT_TIMEOUT_SECONDS in TimeUnit.SECONDS. A null response becomes a
		// NullPointerException with a message.
		SwipeReadRequest.SwipeResponse r = (SwipeReadRequest.SwipeResponse) execute(new SwipeReadRequest(readModelArray,label), DEFAULT_TIMEOUT_SECONDS, TimeUnit.SECONDS);
		if (r == null) {
			throw new NullPointerException("response is null!");
		}
		
		// Only a SUCCESS code carries the track data, KSN, masked PAN and the other fields into
		// the result. Any other code yields a result holding just that code, so callers must check
		// the code before reading track fields.
		if (r.getResultCode() == SwipRespCode.SUCCESS) {
			return new ReadSwiperResult(
					r.getResultCode(),
					r.getTrackInfoIndex(),
					r.getKsn(),
					r.getRandom(),
					r.getMaskedPan(),
					r.getDate(),
					r.getFistTrackLen(), r.getSecondTrackLen(),r.getThirdTrackLen(),
					r.getSecondThirdTrackData(),
					r.getFirstTrackData(),r.getServiceCode(),r.getValidDate());
		} else {
			return new ReadSwiperResult(r.getResultCode());
		}
	}

	@Override
	public ModuleType getStandardModuleType() {
		return ModuleType.COMMON_SWIPER;
	}

	@Override
	public String getExModuleType() {
		return null;
	}

	@Override
	public boolean isStandardModule() {
		return true;
	}
}
