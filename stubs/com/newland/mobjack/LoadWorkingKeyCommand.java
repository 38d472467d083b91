// Stand-in for the card-reader SDK class of the same name (device SDK, not available here).
package com.newland.mobjack;

import com.newland.me11.mtype.module.common.pin.WorkingKeyType;

/** Loads a working key under a main key; the answer carries its check value. */
@CommandTag(code = {0x1A, 0x03}, responseClass = LoadWorkingKeyCommand.LoadWorkingKeyResult.class)
public class LoadWorkingKeyCommand extends BaseCommand {
    @FieldTag(index = 0, maxLength = 1, minLength = 1, codec = IntCodec.class)
    public int keyType;

    @FieldTag(index = 1, maxLength = 1, minLength = 1, codec = IntCodec.class)
    public int mainKeyIndex;

    @FieldTag(index = 2, maxLength = 1, minLength = 1, codec = IntCodec.class)
    public int workingKeyIndex;

    @FieldTag(index = 3, codec = ByteArrayCodec.class)
    public byte[] keyValue;

    public LoadWorkingKeyCommand(WorkingKeyType keyType, int mainKeyIndex, int workingKeyIndex, byte[] keyValue) {
        this.keyType = CalcMacCommand.ord(keyType);
        this.mainKeyIndex = mainKeyIndex;
        this.workingKeyIndex = workingKeyIndex;
        this.keyValue = keyValue;
    }

    @DataTag
    public static class LoadWorkingKeyResult extends BaseData {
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
