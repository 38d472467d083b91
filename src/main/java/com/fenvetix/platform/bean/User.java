/*
 * Carries a user's account data and keys as public fields and fills them from a JSON object whose
 * keys are the capitalized field names. fillFromJson writes only the fields whose key is present.
 * Calling it on an existing User therefore merges a partial response over earlier values. The JSON
 * constructor applies it after the field defaults. A nested Wallet holds balance data that this
 * parser never sets.
 */
package com.fenvetix.platform.bean;

import org.json.JSONObject;

public class User {

    public String mobile = "";
    public String accessToken;
    public String refreshToken;
    public String workKey = "";
    public String macKey = "";
    public String pinKey = "";
    public String extraInfo;
    public String terminalId = "";
    public String extraData = "";
    public String lineNo = "";
    public String userId = "";
    public String customerType = "";
    public String customerName = "";
    public String customerLevel = "";
    public String riskLevel = "";
    public boolean authFlag;
    public String authState;
    public boolean walletFlag;
    public boolean deviceFlag;
    public boolean noPwdFlag;
    public double noPwdAmount;
    public boolean questionFlag;
    public boolean trsPasswordFlag;
    public String questionId = "";
    public String questionContent = "";
    public String questionType = "";
    public String identifier = "";

    /**
     * Inner rather than static, so each Wallet belongs to one User instance; package-private, so
     * code outside the bean package cannot reach it.
     */
    Wallet wallet = new Wallet();


    public User() {
    }

    /**
     * Field initializers run before this body, so absent keys leave the defaults ("", null, false
     * or 0). json must not be null, since the first json.has call would throw.
     */
    public User(JSONObject jsonObject) {
        fillFromJson(jsonObject);
    }


    /**
     * Keys must match exactly, including case. extraInfo, extraData and wallet are never set here.
     */
    public final void fillFromJson(JSONObject json) {

        if (json.has("Mobile")) {
            mobile = json.optString("Mobile");
        }

        if (json.has("AccessToken")) {
            accessToken = json.optString("AccessToken");
        }

        if (json.has("RefreshToken")) {
            refreshToken = json.optString("RefreshToken");
        }

        if (json.has("WorkKey")) {
            workKey = json.optString("WorkKey");
        }

        if (json.has("MacKey")) {
            macKey = json.optString("MacKey");
        }

        if (json.has("PinKey")) {
            pinKey = json.optString("PinKey");
        }

        if (json.has("TerminalId")) {
            terminalId = json.optString("TerminalId");
        }

        if (json.has("LineNo")) {
            lineNo = json.optString("LineNo");
        }

        if (json.has("UserId")) {
            userId = json.optString("UserId");
        }

        if (json.has("CustomerType")) {
            customerType = json.optString("CustomerType");
        }

        if (json.has("CustomerName")) {
            customerName = json.optString("CustomerName");
        }

        if (json.has("CustomerLevel")) {
            customerLevel = json.optString("CustomerLevel");
        }

        if (json.has("RiskLevel")) {
            riskLevel = json.optString("RiskLevel");
        }

        // Only the exact string "1" sets the flag true; "0", "true" or "" all give false. The same
        // rule holds for every other flag key below.
        if (json.has("AuthFlag")) {
            authFlag = "1".equals(json.optString("AuthFlag"));
        }

        if (json.has("AuthState")) {
            authState = json.optString("AuthState");
        }

        if (json.has("WalletFlag")) {
            walletFlag = "1".equals(json.optString("WalletFlag"));
        }

        if (json.has("DeviceFlag")) {
            deviceFlag = "1".equals(json.optString("DeviceFlag"));
        }

        if (json.has("NoPwdFlag")) {
            noPwdFlag = "1".equals(json.optString("NoPwdFlag"));
        }

        // Parsed from its string form: "12.50" gives 12.5. If parsing fails, as for "" or "abc",
        // the exception is swallowed and noPwdAmount keeps its earlier value.
        if (json.has("NoPwdAmount")) {
            String no_pw = json.optString("NoPwdAmount");
            try {
                noPwdAmount = Double.parseDouble(no_pw);
            } catch (Exception ignore) {

            }
        }

        if (json.has("QuestionFlag")) {
            questionFlag = "1".equals(json.optString("QuestionFlag"));
        }

        if (json.has("TrsPasswordFlag")) {
            trsPasswordFlag = "1".equals(json.optString("TrsPasswordFlag"));
        }

        if (json.has("QuestionId")) {
            questionId = json.optString("QuestionId");
        }
        if (json.has("QuestionType")) {
            questionType = json.optString("QuestionType");
        }
        if (json.has("QuestionContent")) {
            questionContent = json.optString("QuestionContent");
        }
        if (json.has("Identifier")) {
            identifier = json.optString("Identifier");
        }
    }

    /**
     * Every field starts at zero, false or "", which are the values Session.reset writes back.
     */
    public class Wallet {
        boolean activated;
        double balance;
        double availableBalance;
        double limitAmount;
        String cardNo = "";
        int walletState;

        public Wallet() {
        }
    }
}
