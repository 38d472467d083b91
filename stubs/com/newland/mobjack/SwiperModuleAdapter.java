// Stand-in for the card-reader SDK class of the same name (device SDK, not available here).
package com.newland.mobjack;

import com.newland.me11.mtype.ModuleType;
import com.newland.me11.mtype.module.common.swiper.ReadSwiperResult;
import com.newland.me11.mtype.module.common.swiper.SwipRespCode;
import com.newland.me11.mtype.module.common.swiper.Swiper;
import com.newland.me11.mtype.module.common.swiper.SwiperReadModel;

/** The reader's magnetic-stripe module: reads the tracks asked for, the account masked by the label. */
public class SwiperModuleAdapter extends BaseModule implements Swiper {
    public SwiperModuleAdapter(DeviceContext owner) {
        super(owner);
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

    @Override
    public ReadSwiperResult readTrack(SwiperReadModel[] models, byte[] label) {
        return ((ReadTrackRequest.Answer) execute(new ReadTrackRequest(models, label))).toResult();
    }

    /** Reads the tracks (a bit per track model) with the account mask; the answer is the result. */
    @CommandTag(code = {0x1E, 0x07}, responseClass = ReadTrackRequest.Answer.class)
    public static class ReadTrackRequest extends BaseCommand {
        @FieldTag(description = "tracks", index = 0, maxLength = 1, minLength = 1, codec = IntCodec.class)
        public int tracks;
        @FieldTag(description = "account mask", index = 1, maxLength = 10, codec = ByteArrayCodec.class)
        public byte[] label;

        public ReadTrackRequest(SwiperReadModel[] models, byte[] label) {
            for (SwiperReadModel m : models) {
                tracks |= 1 << m.ordinal();
            }
            this.label = label == null ? new byte[0] : label;
        }

        /** The reader's answer: result code, masked account, expiry, second/third track, service code, random. */
        public static class Answer extends BaseData {
            @FieldTag(description = "result", index = 0, maxLength = 1, minLength = 1, codec = IntCodec.class)
            public int resultCode;
            @FieldTag(description = "account", index = 1, maxLength = 19, codec = StringCodec.class)
            public String pan;
            @FieldTag(description = "expiry", index = 2, maxLength = 4, codec = StringCodec.class)
            public String expiryDate;
            @FieldTag(description = "second/third track", index = 3, maxLength = 256, codec = ByteArrayCodec.class)
            public byte[] trackData;
            @FieldTag(description = "service code", index = 4, maxLength = 3, codec = StringCodec.class)
            public String serviceCode;
            @FieldTag(description = "random", index = 5, maxLength = 8, codec = ByteArrayCodec.class)
            public byte[] random;

            ReadSwiperResult toResult() {
                SwipRespCode code = SwipRespCode.values()[resultCode];
                if (code != SwipRespCode.SUCCESS) {
                    return new ReadSwiperResult(code);
                }
                return new ReadSwiperResult(code, 0, null, random == null ? new byte[0] : random, pan, expiryDate, 0, trackData.length, 0,
                        trackData, null, serviceCode, expiryDate);
            }
        }
    }
}
