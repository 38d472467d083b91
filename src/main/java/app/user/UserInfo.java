/*
 * Holds one user's profile, session tokens, device keys and app settings as public fields that
 * callers read and write directly. update merges a Gson JsonObject into those fields, reading
 * strings through readString and flags through readFlag. It then stores coreUserId in preferences
 * under a key built from mobile. The JSONObject constructor turns org.json input into a Gson
 * JsonObject and runs the same merge. clearCachedData blanks only the two tokens and the three
 * keys, and toString prints most fields in a fixed order.
 */
package app.user;

import android.text.TextUtils;

import app.common.PreferenceHelper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import app.util2.StringUtils2;

import org.json.JSONObject;

/**
 * 用户信息
 */
public class UserInfo {
    /**
     * Starts null, unlike most string fields here, which start as "". The same holds for
     * terminalId, customerName, accessToken, refreshToken and currentKsn.
     */
    public String coreUserId; // 核心用户ID
    public String mobile = ""; // 手机号码
    public String workKey = ""; // 工作密钥
    public String macKey = ""; // MAC密钥
    public String pinKey = ""; // Pin密钥
    public String terminalId; // 终端编号
    public String swiperId = ""; // 刷卡器ID
    /**
     * Filled from the "LineNo" key in update.
     */
    public String lineNo= "";
    public String userId = ""; // 用户ID
    public String customerType= ""; // 客户类型
    public String customerName;   // 客户名称
    public String customerLevel= ""; // 用户级别
    public String riskLevel= ""; // 风控级别
    public boolean authFlag; // 是否实名认证
    public String accountNo= ""; // 账户编号
    public String authState= ""; // 认证状态
    public boolean walletFlag; // 是否开通钱包
    public boolean deviceFlag; // 设备标识
    public boolean noPwdFlag; // 是否设置免密
    /**
     * Filled from "NoPwdAmount" as a double; a JsonNull value sets it to 0.
     */
    public double smallAmountLimit; // 小额免密金额
    public boolean questionFlag; // 是否设置了问题
    public String questionId= ""; // 问题id
    public String questionContent= ""; // 问题内容
    public String questionType= ""; // 问题类型
    public boolean trsPasswordFlag; // 是否设置了交易密码
    public String accessToken; // 令牌
    public String refreshToken; // 刷新令牌
    public String gesturePwd= ""; // 用户的手势密码
    public boolean openGesturePwd= true; // 用户的是否开启手势密码，默认开启
    public boolean openTouchPwd= false; // 用户的是否开启指纹密码，默认未开启
    public boolean openTouchPay= false; // 用户的是否开启指纹支付，默认未开启
    public String identifier= ""; // 标识符
    /**
     * No method of this class sets this flag, so it starts false.
     */
    public boolean loggedIn; //用户是否已经登录

    /**
     * update does not fill this field; getRealnameTime returns it unchanged.
     */
    public long realnameTime; // 实名认证的时间戳

    // 当前KSN
    public String currentKsn;

    // 登录会话与资料，登出时清空
    public long loginTime;
    /**
     * update never fills these profile fields, and toString leaves them out.
     */
    public String userName = "";
    public String realName = "";
    public String idCardNo = "";
    public String email = "";
    public String avatarUrl = "";
    public String nickName = "";
    public boolean realNameAuthed;
    public boolean cardBound;
    public double balance;
    public boolean pushEnabled;
    public boolean fingerprintEnabled;

    /**
     * Fields keep their declared defaults: "" for most strings, null for the six strings named
     * above, openGesturePwd true and the other flags false.
     */
    public UserInfo() {
    }

    public void reset(){
    }

    /**
     * Drops the keys and tokens cached for the logged-out user.
     */
    public void clearCachedData() {
        // Sets empty strings rather than null, so these fields read as empty text afterwards.
        // mobile, terminalId, loggedIn and every other field keep their values.
        accessToken = "";
        refreshToken = "";
        workKey = "";
        macKey = "";
        pinKey = "";
    }

    /**
     * True only when the key is present, is not a JsonNull, and its getAsString() text equals "1". Any other text,
     * including "true", gives false.
     */
    public final boolean readFlag(JsonObject section, String key) {
        JsonElement e = section.get(key);
        // A numeric 1 gives "1" and so true, but 1.0 gives "1.0" and so false. An object value
        // makes getAsString throw, and update does not catch this.
        return !(e == null || e instanceof JsonNull) && e.getAsString().equals("1");
    }

    /**
     * An absent key and a JsonNull element both give "", so callers can't tell them apart.
     */
    public final String readString(JsonObject section, String key) {
        JsonElement e = section.get(key);
        // Numbers come back as their text; for example, 42 becomes "42".
        return !(e == null || e instanceof JsonNull) ? e.getAsString() : "";
    }

    public boolean hasGesturePwd() {
        return StringUtils2.isNotEmpty(gesturePwd);
    }

    @Override
    public String toString() {
        // Builds one line from the fields in declaration order, under the labels shown here, which
        // differ from some field names, such as isAuthFlag for authFlag.
        StringBuilder sb = new StringBuilder();
        sb.append("User{");
        sb.append("coreUserId='").append(coreUserId).append('\'');
        sb.append(", mobile='").append(mobile).append('\'');
        sb.append(", workKey='").append(workKey).append('\'');
        sb.append(", macKey='").append(macKey).append('\'');
        sb.append(", pinKey='").append(pinKey).append('\'');
        sb.append(", terminalId='").append(terminalId).append('\'');
        sb.append(", swiperId='").append(swiperId).append('\'');
        sb.append(", lineNo='").append(lineNo).append('\'');
        sb.append(", userId='").append(userId).append('\'');
        sb.append(", customerType='").append(customerType).append('\'');
        sb.append(", customerName='").append(customerName).append('\'');
        sb.append(", customerLevel='").append(customerLevel).append('\'');
        sb.append(", riskLevel='").append(riskLevel).append('\'');
        sb.append(", isAuthFlag=").append(authFlag);
        sb.append(", accountNo='").append(accountNo).append('\'');
        sb.append(", userAuthState='").append(authState).append('\'');
        sb.append(", isActiveWallet=").append(walletFlag);
        sb.append(", isDeviceFlag=").append(deviceFlag);
        sb.append(", isNoPayPwd=").append(noPwdFlag);
        sb.append(", smallAmountLimit=").append(smallAmountLimit);
        sb.append(", questionFlag=").append(questionFlag);
        sb.append(", questionId='").append(questionId).append('\'');
        sb.append(", questionContent='").append(questionContent).append('\'');
        sb.append(", questionType='").append(questionType).append('\'');
        sb.append(", trsPasswordFlag=").append(trsPasswordFlag);
        sb.append(", accessToken='").append(accessToken).append('\'');
        sb.append(", refreshToken='").append(refreshToken).append('\'');
        sb.append(", gesturePwd='").append(gesturePwd).append('\'');
        sb.append(", openGesturePwd=").append(openGesturePwd);
        sb.append(", openTouchPwd=").append(openTouchPwd);
        sb.append(", openTouchPay=").append(openTouchPay);
        sb.append(", identifier='").append(identifier).append('\'');
        sb.append(", isUserLogin=").append(loggedIn);
        sb.append(", realnameTime=").append(realnameTime);
        sb.append(", currentKSN='").append(currentKsn).append('\'');
        // Always appends the literal null; this class has no wallet field.
        sb.append(", wallet=").append((Object) null);
        sb.append('}');
        return sb.toString();
    }

    /**
     * This is a merge. Only keys present in section overwrite fields, and absent keys keep their
     * current values. A key present as a JsonNull still overwrites, with "" for strings, false for flags
     * and 0 for NoPwdAmount.
     */
    public void update(JsonObject section) {
        // A key counts as present when get returns non-null, so a JsonNull value still overwrites
        // the field, with "" through readString.
        if (section.get("CoreUserId") != null) {
            coreUserId = readString(section, "CoreUserId");
        }
        if (section.get("UserId") != null) {
            userId = readString(section, "UserId");
        }
        if (section.get("Mobile") != null) {
            mobile = readString(section, "Mobile");
        }
        if (section.get("LoginName") != null) {
            // This block runs after the Mobile block, so when both keys are present LoginName
            // wins; Mobile "a" and LoginName "b" leave mobile as "b".
            mobile = readString(section, "LoginName");
            StringBuilder sb = new StringBuilder();
            sb.append("update: from json loginname");
            sb.append(mobile);
            sb.toString();
        }

        if (section.get("CustomerName") != null) {
            customerName = readString(section, "CustomerName");
        }
        if (section.get("TerminalId") != null) {
            terminalId = readString(section, "TerminalId");
        }
        if (section.get("Identifier") != null) {
            identifier = readString(section, "Identifier");
        }
        if (section.get("AccessToken") != null) {
            accessToken = readString(section, "AccessToken");
            StringBuilder sb = new StringBuilder();
            sb.append("update: ");
            sb.append(accessToken);
            sb.toString();


        }
        if (section.get("RefreshToken") != null) {
            refreshToken = readString(section, "RefreshToken");
        }
        if (section.get("WorkKey") != null) {
            workKey = readString(section, "WorkKey");
        }
        if (section.get("MacKey") != null) {
            macKey = readString(section, "MacKey");
        }
        if (section.get("LineNo") != null) {
            lineNo = readString(section, "LineNo");
        }
        if (section.get("TerminalId") != null) {
            terminalId = readString(section, "TerminalId");
        }
        if (section.get("CustomerLevel") != null) {
            customerLevel = readString(section, "CustomerLevel");
        }
        if (section.get("AccountNo") != null) {
            accountNo = readString(section, "AccountNo");
        }
        if (section.get("QuestionId") != null) {
            questionId = readString(section, "QuestionId");
        }
        if (section.get("Identifier") != null) {
            identifier = readString(section, "Identifier");
        }
        if (section.get("QuestionContent") != null) {
            questionContent = readString(section, "QuestionContent");
        }
        if (section.get("CustomerType") != null) {
            customerType = readString(section, "CustomerType");
        }
        if (section.get("RefreshToken") != null) {
            refreshToken = readString(section, "RefreshToken");
        }
        if (section.get("UserId") != null) {
            userId = readString(section, "UserId");
        }
        if (section.get("QuestionType") != null) {
            questionType = readString(section, "QuestionType");
        }
        if (section.get("RiskLevel") != null) {
            riskLevel = readString(section, "RiskLevel");
        }
        if (section.get("PinKey") != null) {
            pinKey = readString(section, "PinKey");
        }
        if (section.get("AuthState") != null) {
            authState = readString(section, "AuthState");
        }

        // A flag is assigned only when its key is present. A present value other than "1" clears a
        // flag that was true before.
        if (section.get("TrsPasswordFlag") != null) {
            trsPasswordFlag = readFlag(section, "TrsPasswordFlag");
        }
        if (section.get("AuthFlag") != null) {
            authFlag = readFlag(section, "AuthFlag");
        }
        if (section.get("QuestionFlag") != null) {
            questionFlag = readFlag(section, "QuestionFlag");
        }
        if (section.get("NoPwdFlag") != null) {
            noPwdFlag = readFlag(section, "NoPwdFlag");
        }
        if (section.get("WalletFlag") != null) {
            walletFlag = (readFlag(section, "WalletFlag"));
        }

        if (section.get("DeviceFlag") != null) {
            deviceFlag = (readFlag(section, "DeviceFlag"));
        }

        // The amount comes from element.getAsDouble(); a JsonNull element resets the limit to 0.
        if (section.get("NoPwdAmount") != null) {
            JsonElement element = section.get("NoPwdAmount");
            // A numeric string such as "50.00" parses to 50.0. Non-numeric text throws
            // NumberFormatException out of update.
            smallAmountLimit = element == null || element instanceof JsonNull ? 0D : element.getAsDouble();
        }

        // 把CoreUserId缓存到sp
        if(!TextUtils.isEmpty(coreUserId) && !TextUtils.isEmpty(mobile)){
           // Runs on every update, even when section held neither key, using the current field
           // values. The preference key is "CoreUserId" followed by mobile, so mobile "m1" gives
           // "CoreUserIdm1".
           PreferenceHelper.getInstance().putString("CoreUserId" + mobile, coreUserId);
        }
    }

    /**
     * Fields start from their declared defaults before the merge, so keys absent from behalfUser
     * keep those defaults. The preference write inside update also happens here.
     */
    public UserInfo(JSONObject behalfUser) {
        String js = behalfUser.toString();
        JsonObject section = new Gson().fromJson(js, JsonObject.class);
        update(section);
    }

    /**
     * Returns the stored timestamp as is; nothing in this class converts or checks it.
     */
    public long getRealnameTime() {
        return realnameTime;
    }
}
