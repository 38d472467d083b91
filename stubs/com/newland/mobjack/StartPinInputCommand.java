// Stand-in for the card-reader SDK class of the same name (device SDK, not available here).
package com.newland.mobjack;

import com.newland.me11.mtype.module.common.pin.AccountInputType;
import com.newland.me11.mtype.module.common.pin.PinManageType;
import com.newland.me11.mtype.module.common.pin.WorkingKey;

/** Asks the user for a PIN on the reader; key presses come as notifications, the end as the encrypted PIN. */
@CommandTag(code = {0x1A, 0x01}, responseClass = StartPinInputCommand.PinInputResult2.class)
public class StartPinInputCommand extends BaseInputCommand {
    @FieldTag(index = 0, maxLength = 1, minLength = 1, codec = IntCodec.class)
    public int keyIndex;

    @FieldTag(index = 1, codec = ByteArrayCodec.class)
    public byte[] key;

    @FieldTag(index = 2, maxLength = 1, minLength = 1, codec = IntCodec.class)
    public int manageType;

    @FieldTag(index = 3, maxLength = 1, minLength = 1, codec = IntCodec.class)
    public int accountInputType;

    @FieldTag(index = 4, codec = ServiceCodeCodec.class)
    public String accountNumber;

    @FieldTag(index = 5, maxLength = 1, minLength = 1, codec = IntCodec.class)
    public int maxPinLength;

    @FieldTag(index = 6, codec = ByteArrayCodec.class)
    public byte[] keySequence;

    @FieldTag(index = 7, maxLength = 1, minLength = 1, codec = IntCodec.class)
    public int scatter;

    @FieldTag(index = 8, codec = ServiceCodeCodec.class)
    public String hint;

    @FieldTag(index = 9, maxLength = 1, minLength = 1, codec = IntCodec.class)
    public int timeout;

    public StartPinInputCommand(WorkingKey key, PinManageType manageType, AccountInputType accountInputType, String accountNumber,
            int maxPinLength, byte[] keySequence, boolean scatter, String hint, int timeoutSeconds) {
        this.keyIndex = CalcMacCommand.keyIndex(key);
        this.key = CalcMacCommand.keyBytes(key);
        this.manageType = CalcMacCommand.ord(manageType);
        this.accountInputType = CalcMacCommand.ord(accountInputType);
        this.accountNumber = accountNumber == null ? "" : accountNumber;
        this.maxPinLength = maxPinLength;
        this.keySequence = keySequence == null ? new byte[0] : keySequence;
        this.scatter = scatter ? 1 : 0;
        this.hint = hint == null ? "" : hint;
        this.timeout = timeoutSeconds;
    }

    /** The PIN management scheme as one byte: its position in PinManageType. */
    public static class PinManageTypeEncoder {
        public byte[] encode(PinManageType type) {
            return new byte[]{(byte) CalcMacCommand.ord(type)};
        }
    }

    @DataTag
    public static class PinInputResult2 extends BaseData {
        @FieldTag(index = 0, maxLength = 1, minLength = 1, codec = IntCodec.class)
        public int returnCode;

        @FieldTag(index = 1, maxLength = 1, minLength = 1, codec = IntCodec.class)
        public int pinLength;

        @FieldTag(index = 2, codec = ByteArrayCodec.class)
        public byte[] pinBlock;

        @FieldTag(index = 3, codec = ByteArrayCodec.class)
        public byte[] ksn;

        public int getReturnCode() {
            return returnCode;
        }

        public int getPinLength() {
            return pinLength;
        }

        public byte[] getPinBlock() {
            return pinBlock;
        }

        public byte[] getKsn() {
            return ksn;
        }
    }

    @DataTag
    public static class PinNotificationResult extends BaseData {
        @FieldTag(index = 0, maxLength = 1, minLength = 1, codec = IntCodec.class)
        public int notifyCode;

        public int getNotifyCode() {
            return notifyCode;
        }
    }
}
