/*
 * Holds terminal configuration values as tag-annotated public fields on an AbstractEmvPackage,
 * each with a plain getter and setter. Types vary per field (String, Integer, byte[] and one
 * primitive byte). Several tags repeat from QpbocOutput with a different Java type, so values
 * moved between the classes need conversion. Hex tag literals appear in both cases, which Java
 * treats as the same number.
 */
package com.newland.me11.mtype.module.common.emv;

/* 设置终端配置信息
 */
public class TerminalConfig extends AbstractEmvPackage {
    
    /**
     * Same tag and String type as the capital-I serial-number field in QpbocOutput.
     */
    @EmvTagDefined(tag = 0x9F1E)
    public String interfaceDeviceSerialNumber;

    public String getInterfaceDeviceSerialNumber() {
        return interfaceDeviceSerialNumber;
    }

    public void setInterfaceDeviceSerialNumber(String interfaceDeviceSerialNumber) {
        this.interfaceDeviceSerialNumber = interfaceDeviceSerialNumber;
    }

    @EmvTagDefined(tag = 0x9F01)
    public String acquirerIdentifier;

    public String getAcquirerIdentifier() {
        return acquirerIdentifier;
    }

    public void setAcquirerIdentifier(String acquirerIdentifier) {
        this.acquirerIdentifier = acquirerIdentifier;
    }

    @EmvTagDefined(tag = 0x9F1C)
    public String terminalIdentification;

    public String getTerminalIdentification() {
        return terminalIdentification;
    }

    public void setTerminalIdentification(String terminalIdentification) {
        this.terminalIdentification = terminalIdentification;
    }

    @EmvTagDefined(tag = 0x9F16)
    public String merchantIdentifier;

    public String getMerchantIdentifier() {
        return merchantIdentifier;
    }

    public void setMerchantIdentifier(String merchantIdentifier) {
        this.merchantIdentifier = merchantIdentifier;
    }

    @EmvTagDefined(tag = 0x9F15)
    public String merchantCategryCode;

    public String getMerchantCategryCode() {
        return merchantCategryCode;
    }

    public void setMerchantCategryCode(String merchantCategryCode) {
        this.merchantCategryCode = merchantCategryCode;
    }

    /**
     * Lowercase hex is the same int as 0x5F2A, which is 24362 in decimal: 5·4096 + 15·256 + 2·16 +
     * 10.
     */
    @EmvTagDefined(tag = 0x5f2a)
    public String transactionCurrencyCode;

    public String getTransactionCurrencyCode() {
        return transactionCurrencyCode;
    }

    public void setTransactionCurrencyCode(String transactionCurrencyCode) {
        this.transactionCurrencyCode = transactionCurrencyCode;
    }

    @EmvTagDefined(tag = 0x5f36)
    public String transactionCurrencyExp;

    public String getTransactionCurrencyExp() {
        return transactionCurrencyExp;
    }

    public void setTransactionCurrencyExp(String transactionCurrencyExp) {
        this.transactionCurrencyExp = transactionCurrencyExp;
    }

    /**
     * A two-byte tag (0x9F & 0x1F = 0x1F). The field keeps the spelling "transation" shown in its
     * accessors.
     */
    @EmvTagDefined(tag = 0x9F3C)
    public String transationReferenceCurrencyCode;

    public String getTransationReferenceCurrencyCode() {
        return transationReferenceCurrencyCode;
    }

    public void setTransationReferenceCurrencyCode(
            String transationReferenceCurrencyCode) {
        this.transationReferenceCurrencyCode = transationReferenceCurrencyCode;
    }

    @EmvTagDefined(tag = 0x9F3D)
    public String transationReferenceCurrencyExp;

    public String getTransationReferenceCurrencyExp() {
        return transationReferenceCurrencyExp;
    }

    public void setTransationReferenceCurrencyExp(
            String transationReferenceCurrencyExp) {
        this.transationReferenceCurrencyExp = transationReferenceCurrencyExp;
    }

    /**
     * An Integer, so an unconfigured entry mode is null rather than 0.
     */
    @EmvTagDefined(tag = 0x9F39)
    public Integer pointOfServiceEntryMode;

    public Integer getPointOfServiceEntryMode() {
        return pointOfServiceEntryMode;
    }

    public void setPointOfServiceEntryMode(Integer pointOfServiceEntryMode) {
        this.pointOfServiceEntryMode = pointOfServiceEntryMode;
    }

    /**
     * byte[] here but String in QpbocOutput for the same 0x9F1A tag. The setter keeps the caller's
     * array reference.
     */
    @EmvTagDefined(tag = 0x9F1A)
    public byte[] terminalCountryCode;

    public byte[] getTerminalCountryCode() {
        return terminalCountryCode;
    }

    public void setTerminalCountryCode(byte[] terminalCountryCode) {
        this.terminalCountryCode = terminalCountryCode;
    }

    /**
     * Integer here but String in QpbocOutput for the same 0x9F35 tag.
     */
    @EmvTagDefined(tag = 0x9F35)
    public Integer terminalType;

    public Integer getTerminalType() {
        return terminalType;
    }

    public void setTerminalType(Integer terminalType) {
        this.terminalType = terminalType;
    }

    @EmvTagDefined(tag = 0x9F33)
    public byte[] terminalCapabilities;

    public byte[] getTerminalCapabilities() {
        return terminalCapabilities;
    }

    public void setTerminalCapabilities(byte[] terminalCapabilities) {
        this.terminalCapabilities = terminalCapabilities;
    }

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
     * A private-class two-byte tag, since 0xDF & 0xC0 = 0xC0 and 0xDF & 0x1F = 0x1F.
     */
    @EmvTagDefined(tag = 0xDF7A)
    public byte[] trmnlICSConfig;

    public byte[] getTrmnlICSConfig() {
        return trmnlICSConfig;
    }

    public void setTrmnlICSConfig(byte[] trmnlICSConfig) {
        this.trmnlICSConfig = trmnlICSConfig;
    }

    /**
     * A primitive byte, so it defaults to 0 and has no null state; an unset value cannot be told
     * apart from an explicit 0x00.
     */
    @EmvTagDefined(tag = 0xDF01)
    public byte aidPartlyMatchSupported;

    public byte getAidPartlyMatchSupported() {
        return aidPartlyMatchSupported;
    }

    public void setAidPartlyMatchSupported(byte aidPartlyMatchSupported) {
        this.aidPartlyMatchSupported = aidPartlyMatchSupported;
    }

    /**
     * 0xdf45 is the same int as 0xDF45. The setter stores the given array without copying.
     */
    @EmvTagDefined(tag = 0xdf45)
    public byte[] defaultTDOL;

    public byte[] getDefaultTDOL() {
        return defaultTDOL;
    }

    public void setDefaultTDOL(byte[] defaultTDOL) {
        this.defaultTDOL = defaultTDOL;
    }

    /**
     * The last tagged field. It is held as raw bytes and defaults to null until set.
     */
    @EmvTagDefined(tag = 0xDF40)
    public byte[] fallbackPosentry;

    public byte[] getFallbackPosentry() {
        return fallbackPosentry;
    }

    public void setFallbackPosentry(byte[] fallbackPosentry) {
        this.fallbackPosentry = fallbackPosentry;
    }

}
