// Stand-in for the card-reader SDK class of the same name (device SDK, not available here).
package com.newland.mobjack;

import com.newland.me11.mtype.module.common.pin.EncryptType;
import com.newland.me11.mtype.module.common.pin.WorkingKey;

/** Decrypts data with a working key. */
@CommandTag(code = {0x1A, 0x07}, responseClass = DecryptCommand.DecryptResult.class)
public class DecryptCommand extends BaseCommand {
    @FieldTag(index = 0, maxLength = 1, minLength = 1, codec = IntCodec.class)
    public int keyIndex;

    @FieldTag(index = 1, codec = ByteArrayCodec.class)
    public byte[] key;

    @FieldTag(index = 2, maxLength = 1, minLength = 1, codec = IntCodec.class)
    public int encryptType;

    @FieldTag(index = 3, codec = ByteArrayCodec.class)
    public byte[] data;

    @FieldTag(index = 4, codec = ByteArrayCodec.class)
    public byte[] iv;

    public DecryptCommand(WorkingKey key, EncryptType encryptType, byte[] data, byte[] iv) {
        this.keyIndex = CalcMacCommand.keyIndex(key);
        this.key = CalcMacCommand.keyBytes(key);
        this.encryptType = CalcMacCommand.ord(encryptType);
        this.data = data;
        this.iv = iv == null ? new byte[0] : iv;
    }

    @DataTag
    public static class DecryptResult extends BaseData {
        @FieldTag(index = 0, codec = ByteArrayCodec.class)
        public byte[] data;

        public byte[] getData() {
            return data;
        }
    }
}
