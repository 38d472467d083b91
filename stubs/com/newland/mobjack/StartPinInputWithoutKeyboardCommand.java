// Stand-in for the card-reader SDK class of the same name (device SDK, not available here).
package com.newland.mobjack;

import com.newland.me11.mtype.module.common.pin.AccountInputType;
import com.newland.me11.mtype.module.common.pin.PinManageType;
import com.newland.me11.mtype.module.common.pin.WorkingKey;

/** Takes a PIN entered on the reader without its own keyboard prompt. */
@CommandTag(code = {0x1A, 0x08}, responseClass = StartPinInputWithoutKeyboardCommand.PinInputWithoutKeyboardResult.class)
public class StartPinInputWithoutKeyboardCommand extends BaseCommand {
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

    @FieldTag(index = 5, codec = ByteArrayCodec.class)
    public byte[] timeout;

    @FieldTag(index = 6, maxLength = 1, minLength = 1, codec = IntCodec.class)
    public int pinLength;

    @FieldTag(index = 7, codec = ByteArrayCodec.class)
    public byte[] welcomeTime;

    @FieldTag(index = 8, codec = ByteArrayCodec.class)
    public byte[] welcomeInfo;

    public StartPinInputWithoutKeyboardCommand(WorkingKey key, PinManageType manageType, AccountInputType accountInputType,
            String accountNumber, byte[] timeout, int pinLength, byte[] welcomeTime, byte[] welcomeInfo) {
        this.keyIndex = CalcMacCommand.keyIndex(key);
        this.key = CalcMacCommand.keyBytes(key);
        this.manageType = CalcMacCommand.ord(manageType);
        this.accountInputType = CalcMacCommand.ord(accountInputType);
        this.accountNumber = accountNumber == null ? "" : accountNumber;
        this.timeout = timeout;
        this.pinLength = pinLength;
        this.welcomeTime = welcomeTime;
        this.welcomeInfo = welcomeInfo;
    }

    @DataTag
    public static class PinInputWithoutKeyboardResult extends BaseData {
        @FieldTag(index = 0, codec = ByteArrayCodec.class)
        public byte[] status;

        @FieldTag(index = 1, codec = ByteArrayCodec.class)
        public byte[] pinBlock;

        @FieldTag(index = 2, codec = ByteArrayCodec.class)
        public byte[] ksn;

        public byte[] getPinBlock() {
            return pinBlock;
        }

        public byte[] getKsn() {
            return ksn;
        }
    }
}
