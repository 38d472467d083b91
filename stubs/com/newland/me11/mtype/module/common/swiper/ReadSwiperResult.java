// Stand-in for the card-reader SDK class of the same name (device SDK, not available here).
package com.newland.me11.mtype.module.common.swiper;

/** A track read: the answer code and, on success, the card's data. */
public class ReadSwiperResult {
    private final SwipRespCode resultCode;
    private int trackInfoIndex;
    private byte[] ksn;
    private byte[] random;
    private String pan;
    private String expiryDate;
    private int fistTrackLen;
    private int secondTrackLen;
    private int thirdTrackLen;
    private byte[] secondThirdTrackData;
    private byte[] firstTrackData;
    private String serviceCode;
    private String validateDate;

    public ReadSwiperResult(SwipRespCode resultCode) {
        this.resultCode = resultCode;
    }

    public ReadSwiperResult(SwipRespCode resultCode, int trackInfoIndex, byte[] ksn, byte[] random,
                            String pan, String expiryDate, int fistTrackLen, int secondTrackLen,
                            int thirdTrackLen, byte[] secondThirdTrackData, byte[] firstTrackData,
                            String serviceCode, String validateDate) {
        this.resultCode = resultCode;
        this.trackInfoIndex = trackInfoIndex;
        this.ksn = ksn;
        this.random = random;
        this.pan = pan;
        this.expiryDate = expiryDate;
        this.fistTrackLen = fistTrackLen;
        this.secondTrackLen = secondTrackLen;
        this.thirdTrackLen = thirdTrackLen;
        this.secondThirdTrackData = secondThirdTrackData;
        this.firstTrackData = firstTrackData;
        this.serviceCode = serviceCode;
        this.validateDate = validateDate;
    }

    public SwipRespCode getResultCode() {
        return resultCode;
    }

    public int getTrackInfoIndex() {
        return trackInfoIndex;
    }

    public byte[] getKsn() {
        return ksn;
    }

    public byte[] getRandom() {
        return random;
    }

    public String getPan() {
        return pan;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public int getFistTrackLen() {
        return fistTrackLen;
    }

    public int getSecondTrackLen() {
        return secondTrackLen;
    }

    public int getThirdTrackLen() {
        return thirdTrackLen;
    }

    public byte[] getSecondThirdTrackData() {
        return secondThirdTrackData;
    }

    public byte[] getFirstTrackData() {
        return firstTrackData;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public String getValidateDate() {
        return validateDate;
    }
}
