// Stand-in for the card-reader SDK class of the same name (device SDK, not available here).
package com.newland.mobjack;

import com.newland.me11.mtype.module.common.pin.KekUsingType;

/** Loads a main key into the reader; the answer carries its check value. */
@CommandTag(code = {0x1A, 0x02}, responseClass = LoadMainKeyCommand.LoadMainKeyResult.class)
public class LoadMainKeyCommand extends BaseCommand {
    @FieldTag(index = 0, maxLength = 1, minLength = 1, codec = IntCodec.class)
    public int kekUsing;

    @FieldTag(index = 1, maxLength = 1, minLength = 1, codec = IntCodec.class)
    public int keyIndex;

    @FieldTag(index = 2, codec = ByteArrayCodec.class)
    public byte[] keyValue;

    @FieldTag(index = 3, maxLength = 1, minLength = 1, codec = IntCodec.class)
    public int algorithm;

    public LoadMainKeyCommand(KekUsingType kekUsing, int keyIndex, byte[] keyValue, int algorithm) {
        this.kekUsing = CalcMacCommand.ord(kekUsing);
        this.keyIndex = keyIndex;
        this.keyValue = keyValue;
        this.algorithm = algorithm;
    }

    public LoadMainKeyCommand(KekUsingType kekUsing, int keyIndex, byte[] keyValue) {
        this(kekUsing, keyIndex, keyValue, 0);
    }

    @DataTag
    public static class LoadMainKeyResult extends BaseData {
        @FieldTag(index = 0, codec = ServiceCodeCodec.class)
        public String answerCode;

        @FieldTag(index = 1, codec = ByteArrayCodec.class)
        public byte[] data;

        public String getAnswerCode() {
            return answerCode;
        }

        public byte[] getData() {
            return data;
        }
    }
}
