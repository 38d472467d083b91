/*
 * Holds a set of EMV data elements as public fields. Each field carries an @EmvTagDefined
 * annotation that ties it to one tag number, and each has a plain getter and setter and no other
 * logic. A field can be read or written directly or through its accessors, and both routes reach
 * the same storage. An unset reference field stays null, while the one primitive byte field stays
 * 0.
 */
package com.newland.me11.mtype.module.common.emv;

/**
 * Declares no constructor, so the implicit no-arg one leaves every field at its Java default until
 * a setter or direct assignment fills it.
 */
public class QpbocOutput extends AbstractEmvPackage {

    /**
     * A one-byte tag under BER-TLV: 0x71 & 0x1F = 0x11, which is not 0x1F, so no second tag byte
     * follows. 0x71 & 0x20 = 0x20, which marks a constructed value, so the bytes held here are
     * themselves TLV-encoded.
     */
    @EmvTagDefined(tag = 0x71)
    public byte[] issuerScriptTemplate1;

    public byte[] getIssuerScriptTemplate1() {
        return issuerScriptTemplate1;
    }

    /**
     * Stores the caller's array reference without copying it, so later changes to that array show
     * through the getter. The same holds for every byte[] setter in this class.
     */
    public void setIssuerScriptTemplate1(byte[] issuerScriptTemplate1) {
        this.issuerScriptTemplate1 = issuerScriptTemplate1;
    }

    @EmvTagDefined(tag = 0x72)
    public byte[] issuerScriptTemplate2;

    public byte[] getIssuerScriptTemplate2() {
        return issuerScriptTemplate2;
    }

    public void setIssuerScriptTemplate2(byte[] issuerScriptTemplate2) {
        this.issuerScriptTemplate2 = issuerScriptTemplate2;
    }

    /**
     * A two-byte tag packed into one int: 0x9F & 0x1F = 0x1F signals that another tag byte
     * follows, so 0x9F40 reads as 0x9F then 0x40.
     */
    @EmvTagDefined(tag = 0x9F40)
    public byte[] additionalTerminalCapabilities;

    public byte[] getAdditionalTerminalCapabilities() {
        return additionalTerminalCapabilities;
    }

    public void setAdditionalTerminalCapabilities(
            byte[] additionalTerminalCapabilities) {
        this.additionalTerminalCapabilities = additionalTerminalCapabilities;
    }

    /**
     * The Java type is chosen per class, not per tag. This amount is a String here, and 0x9F1A and
     * 0x9F35 below are Strings here but byte[] and Integer in TerminalConfig.
     */
    @EmvTagDefined(tag = 0x9F02)
    public String amountAuthorisedNumeric;

    public String getAmountAuthorisedNumeric() {
        return amountAuthorisedNumeric;
    }

    public void setAmountAuthorisedNumeric(String amountAuthorisedNumeric) {
        this.amountAuthorisedNumeric = amountAuthorisedNumeric;
    }

    @EmvTagDefined(tag = 0x9F03)
    public String amountOtherNumeric;

    public String getAmountOtherNumeric() {
        return amountOtherNumeric;
    }

    public void setAmountOtherNumeric(String amountOtherNumeric) {
        this.amountOtherNumeric = amountOtherNumeric;
    }

    @EmvTagDefined(tag = 0x9F26)
    public byte[] appCryptogram;

    public byte[] getAppCryptogram() {
        return appCryptogram;
    }

    public void setAppCryptogram(byte[] appCryptogram) {
        this.appCryptogram = appCryptogram;
    }

    /**
     * An Integer wrapper rather than an int, so "not set" stays distinguishable as null instead of
     * reading as 0.
     */
    @EmvTagDefined(tag = 0x9F36)
    public Integer appTransactionCounter;

    public Integer getAppTransactionCounter() {
        return appTransactionCounter;
    }

    public void setAppTransactionCounter(Integer appTransactionCounter) {
        this.appTransactionCounter = appTransactionCounter;
    }

    @EmvTagDefined(tag = 0x9F09)
    public Integer appVersionNumberTerminal;

    public Integer getAppVersionNumberTerminal() {
        return appVersionNumberTerminal;
    }

    public void setAppVersionNumberTerminal(Integer appVersionNumberTerminal) {
        this.appVersionNumberTerminal = appVersionNumberTerminal;
    }

    @EmvTagDefined(tag = 0x82)
    public byte[] applicationInterchangeProfile;

    public byte[] getApplicationInterchangeProfile() {
        return applicationInterchangeProfile;
    }

    public void setApplicationInterchangeProfile(
            byte[] applicationInterchangeProfile) {
        this.applicationInterchangeProfile = applicationInterchangeProfile;
    }

    @EmvTagDefined(tag = 0x9F63)
    public byte[] cardProductIdatification;

    public byte[] getCardProductIdatification() {
        return cardProductIdatification;
    }

    public void setCardProductIdatification(byte[] cardProductIdatification) {
        this.cardProductIdatification = cardProductIdatification;
    }

    /**
     * 0xDF & 0xC0 = 0xC0 puts this tag in the BER-TLV private class, and 0xDF & 0x1F = 0x1F makes
     * it two bytes long. The DF33, DF34 and DF75 fields below follow the same rule.
     */
    @EmvTagDefined(tag = 0xDF32)
    public byte[] chipSerialNo;

    public byte[] getChipSerialNo() {
        return chipSerialNo;
    }

    public void setChipSerialNo(byte[] chipSerialNo) {
        this.chipSerialNo = chipSerialNo;
    }

    /**
     * A primitive byte cannot be null, so an unset value reads as 0x00 and cannot be told apart
     * from a received zero byte.
     */
    @EmvTagDefined(tag = 0x9F27)
    public byte cryptogramInformationData;

    public byte getCryptogramInformationData() {
        return cryptogramInformationData;
    }

    public void setCryptogramInformationData(byte cryptogramInformationData) {
        this.cryptogramInformationData = cryptogramInformationData;
    }

    @EmvTagDefined(tag = 0x9F34)
    public byte[] cvmRslt;

    public byte[] getCvmRslt() {
        return cvmRslt;
    }

    public void setCvmRslt(byte[] cvmRslt) {
        this.cvmRslt = cvmRslt;
    }

    @EmvTagDefined(tag = 0x84)
    public byte[] dedicatedFileName;

    public byte[] getDedicatedFileName() {
        return dedicatedFileName;
    }

    public void setDedicatedFileName(byte[] dedicatedFileName) {
        this.dedicatedFileName = dedicatedFileName;
    }

    @EmvTagDefined(tag = 0xDF75)
    public Integer executeRslt;

    public Integer getExecuteRslt() {
        return executeRslt;
    }

    public void setExecuteRslt(Integer executeRslt) {
        this.executeRslt = executeRslt;
    }

    @EmvTagDefined(tag = 0x9F1E)
    public String IntegererfaceDeviceSerialNumber;

    public String getIntegererfaceDeviceSerialNumber() {
        return IntegererfaceDeviceSerialNumber;
    }

    public void setIntegererfaceDeviceSerialNumber(
            String integererfaceDeviceSerialNumber) {
        // The parameter starts with a lowercase i and the field with a capital I, so the
        // unqualified name on the left resolves to the field. Renaming the parameter to match the
        // field would turn this into a self-assignment and leave the field unchanged.
        IntegererfaceDeviceSerialNumber = integererfaceDeviceSerialNumber;
    }

    @EmvTagDefined(tag = 0x9F10)
    public byte[] issuerApplicationData;

    public byte[] getIssuerApplicationData() {
        return issuerApplicationData;
    }

    public void setIssuerApplicationData(byte[] issuerApplicationData) {
        this.issuerApplicationData = issuerApplicationData;
    }

    /**
     * Tag 0x91 also appears in SecondIssuanceRequest with the same byte[] type, so a value can
     * move between the two classes without conversion.
     */
    @EmvTagDefined(tag = 0x91)
    public byte[] issuerAuthenticationData;

    public byte[] getIssuerAuthenticationData() {
        return issuerAuthenticationData;
    }

    public void setIssuerAuthenticationData(byte[] issuerAuthenticationData) {
        this.issuerAuthenticationData = issuerAuthenticationData;
    }

    @EmvTagDefined(tag = 0xDF33)
    public byte[] sessionKeyData;

    public byte[] getSessionKeyData() {
        return sessionKeyData;
    }

    public void setSessionKeyData(byte[] sessionKeyData) {
        this.sessionKeyData = sessionKeyData;
    }

    /**
     * A String here, whereas TerminalConfig declares the same tag 0x9F1A as byte[], so copying the
     * value across needs an explicit conversion.
     */
    @EmvTagDefined(tag = 0x9F1A)
    public String terminalCountryCode;

    public String getTerminalCountryCode() {
        return terminalCountryCode;
    }

    public void setTerminalCountryCode(String terminalCountryCode) {
        this.terminalCountryCode = terminalCountryCode;
    }

    @EmvTagDefined(tag = 0xDF34)
    public String terminalReadingTime;

    public String getTerminalReadingTime() {
        return terminalReadingTime;
    }

    public void setTerminalReadingTime(String terminalReadingTime) {
        this.terminalReadingTime = terminalReadingTime;
    }

    @EmvTagDefined(tag = 0x9F35)
    public String terminalType;

    public String getTerminalType() {
        return terminalType;
    }

    public void setTerminalType(String terminalType) {
        this.terminalType = terminalType;
    }

    /**
     * A single-byte primitive tag: 0x95 & 0x1F = 0x15 and 0x95 & 0x20 = 0, so one tag byte and no
     * nested TLV.
     */
    @EmvTagDefined(tag = 0x95)
    public byte[] terminalVerificationResults;

    public byte[] getTerminalVerificationResults() {
        return terminalVerificationResults;
    }

    public void setTerminalVerificationResults(
            byte[] terminalVerificationResults) {
        this.terminalVerificationResults = terminalVerificationResults;
    }

    @EmvTagDefined(tag = 0x5F2A)
    public String transactionCurrencyCode;

    public String getTransactionCurrencyCode() {
        return transactionCurrencyCode;
    }

    public void setTransactionCurrencyCode(String transactionCurrencyCode) {
        this.transactionCurrencyCode = transactionCurrencyCode;
    }

    @EmvTagDefined(tag = 0x9A)
    public String transactionDate;

    public String getTransactionDate() {
        return transactionDate;
    }

    public void setTransactionDate(String transactionDate) {
        this.transactionDate = transactionDate;
    }

    @EmvTagDefined(tag = 0x9F41)
    public byte[] transactionSequenceCounter;

    public byte[] getTransactionSequenceCounter() {
        return transactionSequenceCounter;
    }

    public void setTransactionSequenceCounter(
            byte[] transactionSequenceCounter) {
        this.transactionSequenceCounter = transactionSequenceCounter;
    }

    /**
     * 0x9C is a single-byte tag held as Integer, so it stays null until set.
     */
    @EmvTagDefined(tag = 0x9C)
    public Integer transactionType;

    public Integer getTransactionType() {
        return transactionType;
    }

    public void setTransactionType(Integer transactionType) {
        this.transactionType = transactionType;
    }

    /**
     * The last tagged field. 0x9F37 is two bytes, by the same 0x9F & 0x1F = 0x1F rule as the other
     * 0x9Fxx tags.
     */
    @EmvTagDefined(tag = 0x9F37)
    public byte[] unpredictableNumber;

    public byte[] getUnpredictableNumber() {
        return unpredictableNumber;
    }

    public void setUnpredictableNumber(byte[] unpredictableNumber) {
        this.unpredictableNumber = unpredictableNumber;
    }

}
