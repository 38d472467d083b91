// Stand-in for the card-reader SDK class of the same name (device SDK, not available here).
package com.newland.mobjack;

import com.newland.me11.mtype.module.common.pin.MacAlgorithm;
import com.newland.me11.mtype.module.common.pin.PinManageType;
import com.newland.me11.mtype.module.common.pin.WorkingKey;

/** Computes a MAC over data with a working key, in one block or in a chain of blocks. */
@CommandTag(code = {0x1A, 0x05}, responseClass = CalcMacCommand.CalcMacResult.class)
public class CalcMacCommand extends BaseCommand {
    @FieldTag(index = 0, maxLength = 1, minLength = 1, codec = IntCodec.class)
    public int blockType;

    @FieldTag(index = 1, maxLength = 1, minLength = 1, codec = IntCodec.class)
    public int algorithm;

    @FieldTag(index = 2, maxLength = 1, minLength = 1, codec = IntCodec.class)
    public int manageType;

    @FieldTag(index = 3, maxLength = 1, minLength = 1, codec = IntCodec.class)
    public int keyIndex;

    @FieldTag(index = 4, codec = ByteArrayCodec.class)
    public byte[] key;

    @FieldTag(index = 5, codec = ByteArrayCodec.class)
    public byte[] data;

    public enum MacBlockType {
        ONLY_BLOCK, FIRST_BLOCK, NEXT_BLOCK, LAST_BLOCK
    }

    public CalcMacCommand(MacBlockType blockType, MacAlgorithm algorithm, PinManageType manageType, WorkingKey key, byte[] data) {
        this.blockType = ord(blockType);
        this.algorithm = ord(algorithm);
        this.manageType = ord(manageType);
        this.keyIndex = keyIndex(key);
        this.key = keyBytes(key);
        this.data = data == null ? new byte[0] : data;
    }

    public CalcMacCommand(MacAlgorithm algorithm, PinManageType manageType, WorkingKey key, byte[] data) {
        this(MacBlockType.ONLY_BLOCK, algorithm, manageType, key, data);
    }

    public CalcMacCommand(MacAlgorithm algorithm, WorkingKey key, byte[] data) {
        this(MacBlockType.ONLY_BLOCK, algorithm, null, key, data);
    }

    static int ord(Enum<?> e) {
        return e == null ? 0 : e.ordinal();
    }

    static int keyIndex(WorkingKey k) {
        return k == null ? 0 : k.getIndex();
    }

    static byte[] keyBytes(WorkingKey k) {
        return k == null || k.getWk() == null ? new byte[0] : k.getWk();
    }

    @DataTag
    public static class CalcMacResult extends BaseData {
        @FieldTag(index = 0, codec = ByteArrayCodec.class)
        public byte[] mac;

        @FieldTag(index = 1, codec = ByteArrayCodec.class)
        public byte[] ksn;

        public byte[] getMac() {
            return mac;
        }

        public byte[] getKsn() {
            return ksn;
        }
    }
}
