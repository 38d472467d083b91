/*
 * Builds the swipe-read command with code 0xD1 0x22 and describes the reply it decodes. The
 * constructor folds the requested tracks into a one-byte bit mask, which is sent ahead of a
 * ten-byte PAN mask. The reply is decoded field by field in index order into SwipeResponse, whose
 * getters return the raw values except getMaskedPan, which rewrites the PAN digits.
 */
package com.newland.me.swiper;

import com.newland.me.serializer.BcdStringSerializer;
import com.newland.me.serializer.ByteArraySerializer;
import com.newland.me.serializer.ByteSerializer;
import com.newland.me.serializer.GbkStringSerializer;
import com.newland.me.serializer.IntegerSerializer;
import com.newland.me.command.serializer.SwipRespCodeSerializer;
import com.newland.me11.mtype.module.common.swiper.SwipRespCode;
import com.newland.me11.mtype.module.common.swiper.SwiperReadModel;
import com.newland.mtypex.command.AbstractCommand;
import com.newland.mtypex.protocol.AbstractResponse;
import com.newland.mtypex.protocol.CommandSpec;
import com.newland.mtypex.protocol.FieldSpec;
import com.newland.mtypex.protocol.SectionProvider;

/**
 * Reads the swiped card's tracks; data is 1 byte read mode followed by a 10 byte PAN mask.
 */
@CommandSpec(code = {(byte) 0xD1, (byte) 0x22}, response = SwipeReadRequest.SwipeResponse.class)
public class SwipeReadRequest extends AbstractCommand {


    // Bit values ORed into readType, one per track, so any combination fits in one byte.
    public static final int READ_FIRST_TRACK = 0x01;
    public static final int READ_SECOND_TRACK = 0x02;
    public static final int READ_THIRD_TRACK = 0x04;

    // Starts at zero and the constructor only sets bits, so it holds exactly the tracks requested.
    @FieldSpec(description = "磁道信息读取模式", index = 0, maxLength = 1, minLength = 1, serializer = ByteSerializer.class)
    public byte readType = 0;

    // The field spec requires exactly ten bytes, but the constructor stores the array as given
    // without checking its length.
    @FieldSpec(description = "主帐号屏蔽掩码", index = 1, maxLength = 10, minLength = 10, serializer = ByteArraySerializer.class)
    public byte[] panShieldCode;

    public SwipeReadRequest(SwiperReadModel[] readMode, byte[] panShieldCode) {
        // Each model adds its bit, so {READ_FIRST_TRACK, READ_THIRD_TRACK} gives 0x01 | 0x04 =
        // 0x05. Repeating a model changes nothing, an empty array leaves readType 0, and a null
        // array throws NullPointerException from the loop.
        for (SwiperReadModel model : readMode) {
            if (model == SwiperReadModel.READ_FIRST_TRACK) {
                readType |= READ_FIRST_TRACK;
            } else if (model == SwiperReadModel.READ_SECOND_TRACK) {
                readType |= READ_SECOND_TRACK;
            } else if (model == SwiperReadModel.READ_THIRD_TRACK) {
                readType |= READ_THIRD_TRACK;
            } else {
                // Any other SwiperReadModel value stops construction, so no command is built with
                // an unknown mode.
                throw new IllegalArgumentException("not supported operation!");
            }
        }
        this.panShieldCode = panShieldCode;
    }

    @SectionProvider
    public static class SwipeResponse extends AbstractResponse {

        @FieldSpec(description = "刷卡响应状态", index = 0, maxLength = 1, minLength = 1, serializer = SwipRespCodeSerializer.class)
        public SwipRespCode resultCode;

        @FieldSpec(description = "磁道信息指示位", index = 1, maxLength = 1, minLength = 1, serializer = IntegerSerializer.class)
        public int trackInfoIndex;

        @FieldSpec(description = "KSN", index = 2, maxLength = 8, minLength = 8, serializer = ByteArraySerializer.class)
        public byte[] ksn;

        @FieldSpec(description = "随机数", index = 3, maxLength = 8, minLength = 8, serializer = ByteArraySerializer.class)
        public byte[] random;

        /**
         * Ten BCD bytes give 20 digits, which may include the letters E and F that getMaskedPan
         * rewrites.
         */
        @FieldSpec(description = "主账号", index = 4, maxLength = 10, minLength = 10, serializer = BcdStringSerializer.class)
        public String pan;

        /**
         * Two BCD bytes give four digits.
         */
        @FieldSpec(description = "日期(YYMM)", index = 5, maxLength = 2, minLength = 2, serializer = BcdStringSerializer.class)
        public String date;

        /**
         * The three one-byte lengths are read before the track data fields, each of which allows
         * up to 120 bytes.
         */
        @FieldSpec(description = "一磁长度", index = 6, maxLength = 1, minLength = 1, serializer = IntegerSerializer.class)
        public int fistTrackLen;

        @FieldSpec(description = "二磁长度", index = 7, maxLength = 1, minLength = 1, serializer = IntegerSerializer.class)
        public int secondTrackLen;

        @FieldSpec(description = "三磁长度", index = 8, maxLength = 1, minLength = 1, serializer = IntegerSerializer.class)
        public int thirdTrackLen;

        /**
         * Tracks two and three come in one field, ahead of the field for track one.
         */
        @FieldSpec(description = "二三磁道加密数据", index = 9, maxLength = 120, serializer = ByteArraySerializer.class)
        public byte[] secondThirdTrackData;

        @FieldSpec(description = "一磁道加密数据", index = 10, maxLength = 120, serializer = ByteArraySerializer.class)
        public byte[] firstTrackData;

        /**
         * These two fields are fixed-length GBK text of four and three characters, unlike the BCD
         * pan and date fields.
         */
        @FieldSpec(description = "二磁的有效期", index = 11, maxLength = 4, minLength = 4, serializer = GbkStringSerializer.class)
        public String validDate;

        @FieldSpec(description = "服务码", index = 12, maxLength = 3, minLength = 3, serializer = GbkStringSerializer.class)
        public String serviceCode;

        public SwipRespCode getResultCode() {
            return resultCode;
        }

        public int getTrackInfoIndex() {
            return trackInfoIndex;
        }

        public byte[] getKsn() {
            return ksn;
        }

        /**
         * The PAN with masked digits ('E') shown as '*' and padding ('F') removed.
         */
        public String getMaskedPan() {
            // For example, 1234EEEE5678FFFFFFFF becomes 1234****5678. A null pan is returned as
            // null.
            if (pan != null) {
                return pan.replace("E", "*").replace("F", "");
            }
            return pan;
        }

        public String getDate() {
            return date;
        }

        public byte[] getRandom() {
            return random;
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

        public String getValidDate() {
            return validDate;
        }

        public String getServiceCode() {
            return serviceCode;
        }
    }

}
