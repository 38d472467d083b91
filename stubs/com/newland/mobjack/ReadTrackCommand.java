// Stand-in for the card-reader SDK class of the same name (device SDK, not available here).
package com.newland.mobjack;

import com.newland.me11.mtype.module.common.pin.WorkingKey;
import com.newland.me11.mtype.module.common.swiper.Account;
import com.newland.me11.mtype.module.common.swiper.SwipResultType;
import com.newland.me11.mtype.module.common.swiper.SwiperReadModel;
import com.newland.me11.mtype.module.common.swiper.TrackSecurityPaddingType;

/** Reads the chosen magnetic tracks, encrypted with a working key, and files them under four TLV tags. */
@CommandTag(code = {(byte) 0xB1, 0x11}, responseClass = ReadTrackCommand.ReadTrackResult.class)
public class ReadTrackCommand extends BaseInputCommand {
    @FieldTag(index = 0, maxLength = 1, minLength = 1, codec = IntCodec.class)
    public int readModels;

    @FieldTag(index = 1, codec = ByteArrayCodec.class)
    public byte[] cancelKeys;

    @FieldTag(index = 2, maxLength = 1, minLength = 1, codec = IntCodec.class)
    public int paddingType;

    @FieldTag(index = 3, maxLength = 1, minLength = 1, codec = IntCodec.class)
    public int keyIndex;

    @FieldTag(index = 4, codec = ByteArrayCodec.class)
    public byte[] key;

    @FieldTag(index = 5, codec = ByteArrayCodec.class)
    public byte[] extraPrompts;

    @FieldTag(index = 6, codec = ServiceCodeCodec.class)
    public String dispTitle;

    @FieldTag(index = 7, codec = ServiceCodeCodec.class)
    public String arithmetic;

    @FieldTag(index = 8, codec = ByteArrayCodec.class)
    public byte[] tag0;

    @FieldTag(index = 9, codec = ByteArrayCodec.class)
    public byte[] tag1;

    @FieldTag(index = 10, codec = ByteArrayCodec.class)
    public byte[] tag2;

    @FieldTag(index = 11, codec = ByteArrayCodec.class)
    public byte[] tag3;

    public ReadTrackCommand(SwiperReadModel[] models, byte[] cancelKeys, TrackSecurityPaddingType paddingType, WorkingKey wk,
            byte[] extraPrompts, String dispTitle, String arithmetic, byte[] tag0, byte[] tag1, byte[] tag2, byte[] tag3) {
        int mask = 0;
        if (models != null) {
            for (SwiperReadModel m : models) {
                mask |= 1 << m.ordinal();
            }
        }
        this.readModels = mask;
        this.cancelKeys = orEmpty(cancelKeys);
        this.paddingType = CalcMacCommand.ord(paddingType);
        this.keyIndex = CalcMacCommand.keyIndex(wk);
        this.key = CalcMacCommand.keyBytes(wk);
        this.extraPrompts = orEmpty(extraPrompts);
        this.dispTitle = dispTitle == null ? "" : dispTitle;
        this.arithmetic = arithmetic == null ? "" : arithmetic;
        this.tag0 = orEmpty(tag0);
        this.tag1 = orEmpty(tag1);
        this.tag2 = orEmpty(tag2);
        this.tag3 = orEmpty(tag3);
    }

    private static byte[] orEmpty(byte[] b) {
        return b == null ? new byte[0] : b;
    }

    /** The tracks read: a result code (0 = read), the account, tracks one and two, expiry date and service code. */
    @DataTag
    public static class ReadTrackResult extends BaseData {
        @FieldTag(index = 0, maxLength = 1, minLength = 1, codec = IntCodec.class)
        public int resultCode;

        @FieldTag(index = 1, maxLength = 10, codec = SwipeRequest.AccountNumberParser.class)
        public String account;

        @FieldTag(index = 2, maxLength = 256, codec = ByteArrayCodec.class)
        public byte[] firstTrackData;

        @FieldTag(index = 3, maxLength = 256, codec = ByteArrayCodec.class)
        public byte[] secondTrackData;

        @FieldTag(index = 4, codec = ServiceCodeCodec.class)
        public String expiryDate;

        @FieldTag(index = 5, codec = ServiceCodeCodec.class)
        public String serviceCode;

        public SwipResultType getResultType() {
            return resultCode == 0 ? SwipResultType.SUCCESS : SwipResultType.SWIP_FAILED;
        }

        public Account getAccount() {
            return new Account(account, "");
        }

        public byte[] getFirstTrackData() {
            return firstTrackData;
        }

        public byte[] getSecondTrackData() {
            return secondTrackData;
        }

        public String getExpiryDate() {
            return expiryDate;
        }

        public String getServiceCode() {
            return serviceCode;
        }
    }
}
