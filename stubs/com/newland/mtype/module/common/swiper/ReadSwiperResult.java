// Stand-in for the card-reader SDK class of the same name (the Bluetooth readers' SDK version, not available here).
package com.newland.mtype.module.common.swiper;

/** A track read: this SDK's view of the ME11 SDK's result. */
public class ReadSwiperResult {
    private final com.newland.me11.mtype.module.common.swiper.ReadSwiperResult result;

    public ReadSwiperResult(com.newland.me11.mtype.module.common.swiper.ReadSwiperResult result) {
        this.result = result;
    }

    public SwipRespCode getResultCode() {
        return SwipRespCode.valueOf(result.getResultCode().name());
    }

    public byte[] getRandom() {
        return result.getRandom();
    }

    public String getPan() {
        return result.getPan();
    }

    public String getExpiryDate() {
        return result.getExpiryDate();
    }

    public int getFistTrackLen() {
        return result.getFistTrackLen();
    }

    public int getSecondTrackLen() {
        return result.getSecondTrackLen();
    }

    public int getThirdTrackLen() {
        return result.getThirdTrackLen();
    }

    public byte[] getSecondThirdTrackData() {
        return result.getSecondThirdTrackData();
    }

    public byte[] getFirstTrackData() {
        return result.getFirstTrackData();
    }

    public String getServiceCode() {
        return result.getServiceCode();
    }

    public String getValidateDate() {
        return result.getValidateDate();
    }
}
