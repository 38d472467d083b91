/*
 * Builds command 0xB1 0x03, which asks the device to take user input. It sends, in index order 0
 * to 6, a four-byte timeout, a one-byte mode, one-byte minimum and maximum lengths, a display
 * type, a title of up to 20 bytes and further content of up to 512 bytes. The reply InputResponse
 * holds a key byte and the entered bytes; getText decodes those bytes as GBK, and getAmount and
 * getNumber turn them into BigDecimal values. createResponse returns an InputResult, not the reply
 * class named in the tag.
 */
package com.newland.mobjack;

import com.newland.me11.mtype.DeviceRTException;
import com.newland.me11.mtype.module.common.lcd.DispType;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;

@CommandTag(code = {(byte)0xB1, 0x03},
            responseClass = InputRequest.InputResponse.class)
public class InputRequest extends BaseInputCommand
{

    // Named values 1 to 4. The mode field is a plain int, so the constructor accepts any value and
    // does not compare it with these.
    public static final int INPUT_MODE_1 = 0x01;
    public static final int INPUT_MODE_2 = 0x02;
    public static final int INPUT_MODE_3 = 0x03;
    public static final int INPUT_MODE_4 = 0x04;

    @FieldTag(description = "超时时间",
                    index = 0,
                    maxLength = 4,
                    minLength = 4,
                    codec = TimeoutConverter.class)
    public int timeOut;

    @FieldTag(description = "数据输入格式",
                    index = 1,
                    maxLength = 1,
                    minLength = 1,
                    codec = IntCodec.class)
    public int mode;

    @FieldTag(description = "字符输入最小长度",
                    index = 2,
                    maxLength = 1,
                    minLength = 1,
                    codec = IntCodec.class)
    public int minLength;

    @FieldTag(description = "字符输入最大长度",
                    index = 3,
                    maxLength = 1,
                    minLength = 1,
                    codec = IntCodec.class)
    public int maxLen;

    @FieldTag(description = "首行显示内容格式",
                    index = 4,
                    maxLength = 1,
                    minLength = 1,
                    codec = DispTypeConverter.class)
    public DispType dispType;

    @FieldTag(description = "首行显示内容",
                    index = 5,
                    maxLength = 20,
                    codec = ServiceCodeCodec.class)
    public String title;

    @FieldTag(description = "其余显示内容",
                    index = 6,
                    maxLength = 512,
                    codec = ServiceCodeCodec.class)
    public String content;

    // Stores all seven values as given, with no range checks.
    public InputRequest(int timeOut, int mode, int minLength, int maxLen, DispType dispType, String title, String content)
    {
        this.timeOut = timeOut;
        this.mode = mode;
        this.minLength = minLength;
        this.maxLen = maxLen;
        this.dispType = dispType;
        this.title = title;
        this.content = content;
    }

    // Overrides the base response factory and returns a new InputResult on every call.
    @Override
    public Command createResponse()
    {
        return new InputResult();
    }

    @DataTag
    public static class InputResponse extends BaseData
    {

        /**
         * Declared at index 2 with a maximum of 512 bytes, read raw through ByteArrayCodec. The
         * getters below decode these bytes.
         */
        @FieldTag(description = "字符内容",
                         index = 2,
                         maxLength = 512,
                         codec = ByteArrayCodec.class)
        public byte[] data;

        @FieldTag(description = "返回的功能键",
                         index = 0,
                         maxLength = 1,
                         minLength = 1,
                         codec = ByteCodec.class)
        public byte keyCode;

        public byte getKeyCode()
        {
            return keyCode;
        }

        /**
         * @return 获取输入的金额
         */
        public BigDecimal getAmount()
        {
            // Treats the text as a count of cents: "1234" becomes 1234 / 100 = 12.34 at scale 2.
            // Null data gives null, and non-numeric text makes the BigDecimal constructor throw
            // NumberFormatException.
            return getText() == null ? null : new BigDecimal(getText()).divide(new BigDecimal("100")).setScale(2);
        }

        /**
         * @return 获取输入的数字
         */
        public BigDecimal getNumber()
        {
            String text = getText();

            // Parses the whole decoded text as a plain number with no scaling, so "1234" stays
            // 1234.
            return text == null ? null : new BigDecimal(text);
        }

        /**
         * @return 获取输入的字符串
         */
        public String getText()
        {
            if (data == null)
            {
                return null;
            }

            try
            {
                // Decodes with the GBK charset. If that charset is not available, the checked
                // exception is rethrown as DeviceRTException with code -100.
                return new String(data, "gbk");
            }
            catch (UnsupportedEncodingException e)
            {
                throw new DeviceRTException(-100, "encoding failed!", e);
            }
        }
    }
}
