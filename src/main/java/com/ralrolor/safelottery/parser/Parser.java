/*
 * Decodes a user-account reply from a binary buffer into a UserBean. Reading starts with a
 * two-byte message id, and only id 2111 carries the account fields, which are read in a fixed
 * order. Plain fields are strings with a one-byte length prefix, while name, real name, id card,
 * phone and mobile are decrypted through one DefaultEncryption built per call. The position after
 * the last field is stored in endFlag so a caller can continue reading past the record.
 */
package com.ralrolor.safelottery.parser;

import com.ralrolor.safelottery.bean.UserBean;
import com.ralrolor.safelottery.setttings.Settings;
import com.ralrolor.safelottery.util.DefaultEncryption;
import com.ralrolor.safelottery.util.GetString;
import com.ralrolor.safelottery.util.LotteryUtil;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class Parser {

    public static UserBean parseUser(byte data[], int valueOffset) throws UnsupportedEncodingException,
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Built once per call and shared by all five encrypted reads; any checked crypto exception
        // is passed to the caller rather than handled here.
        DefaultEncryption defaultEncryption = new DefaultEncryption(GetString.terminalCode,
                "aaaaaaaaaaaaaaaa",
                "xxx@xxx.com");
        LotteryUtil lotteryUtil = new LotteryUtil();

        UserBean userBean = new UserBean();

        // msgId is stored before the check, so a caller can tell which reply arrived even when
        // nothing else is parsed.
        int msgId = lotteryUtil.readShort(data,valueOffset);
        userBean.msgId = msgId;
        valueOffset += 2;
        // Any other id returns a bean that holds only msgId, with endFlag left at its default.
        if(msgId == 2111){
            String systemTime = lotteryUtil.readStringWithByteLength(data,valueOffset);
            userBean.systemTime = systemTime;
            int tempLen = 1 + systemTime.getBytes().length;
            valueOffset += tempLen;

            String userID = lotteryUtil.readStringWithByteLength(data,valueOffset);
            userBean.userId = userID;
            tempLen = 1 + userID.getBytes().length;
            valueOffset += tempLen;

            // Encrypted fields are prefixed by a one-byte length
            String userNameTag = lotteryUtil.readEncryptedString(data, valueOffset,defaultEncryption);
            userBean.userName = userNameTag;
            // The position advances by the raw prefix byte rather than by the decrypted string,
            // because the decrypted text's length need not equal the encrypted byte count. Masking
            // with 0xFF reads prefixes 128 to 255 as positive, so a prefix of 0xA0 advances 1 +
            // 160 = 161 bytes.
            tempLen = 1 + (data[valueOffset] & 0xFF);
            valueOffset += tempLen;

            String realNameTag = lotteryUtil.readEncryptedString(data, valueOffset,defaultEncryption);
            userBean.realName = realNameTag;
            tempLen = 1 + (data[valueOffset] & 0xFF);
            valueOffset += tempLen;

            // Gender is a single raw byte with no length prefix, so the position moves by exactly
            // one.
            int usernameSex = lotteryUtil.readByte(data, valueOffset);
            userBean.gender = usernameSex;
            valueOffset ++;

            String idcardTag = lotteryUtil.readEncryptedString(data, valueOffset,defaultEncryption);
            userBean.idcardNumber = idcardTag;
            tempLen = 1 + (data[valueOffset] & 0xFF);
            valueOffset += tempLen;

            String phoneTag = lotteryUtil.readEncryptedString(data, valueOffset,defaultEncryption);
            userBean.phoneNumber = phoneTag;
            tempLen = 1 + (data[valueOffset] & 0xFF);
            valueOffset += tempLen;

            // Money and count fields stay strings as sent; no numeric parsing or validation
            // happens here.
            String leftMoney = lotteryUtil.readStringWithByteLength(data,valueOffset);
            userBean.remainMoney = leftMoney;
            tempLen = 1 + leftMoney.getBytes().length;
            valueOffset += tempLen;

            String buyTimes = lotteryUtil.readStringWithByteLength(data,valueOffset);
            userBean.cashCount = buyTimes;
            tempLen = 1 + buyTimes.getBytes().length;
            valueOffset += tempLen;

            String wonMoney = lotteryUtil.readStringWithByteLength(data,valueOffset);
            userBean.awardMoney = wonMoney;
            tempLen = 1 + wonMoney.getBytes().length;
            valueOffset += tempLen;

            String	cashedMoney = lotteryUtil.readStringWithByteLength(data,valueOffset);
            userBean.takeCash = cashedMoney;
            tempLen = 1 + cashedMoney.getBytes().length;
            valueOffset += tempLen;

            String holdMoney = lotteryUtil.readStringWithByteLength(data,valueOffset);
            userBean.freezeMoney = holdMoney;
            tempLen = 1 + holdMoney.getBytes().length;
            valueOffset += tempLen;

            String address = lotteryUtil.readStringWithByteLength(data,valueOffset);
            userBean.site = address;
            tempLen = 1 + address.getBytes().length;
            valueOffset += tempLen;

            String zipCode = lotteryUtil.readStringWithByteLength(data,valueOffset);
            userBean.postcode = zipCode;
            tempLen = 1 + zipCode.getBytes().length;
            valueOffset += tempLen;

            String qqNumber = lotteryUtil.readStringWithByteLength(data,valueOffset);
            userBean.qq = qqNumber;
            tempLen = 1 + qqNumber.getBytes().length;
            valueOffset += tempLen;

            // Field order must match the sender exactly, because every position depends on the
            // lengths of all earlier fields.
            String mobileNumber = lotteryUtil.readEncryptedString(data, valueOffset,defaultEncryption);
            userBean.phone = mobileNumber;
            tempLen = 1 + (data[valueOffset] & 0xFF);
            valueOffset += tempLen;
            // endFlag is the offset just past the mobile number, which is the end of this record.
            userBean.endFlag = valueOffset;




            if(Settings.DEBUG){
                userBean.toString();
            }
        }
        return userBean;
    }


}
