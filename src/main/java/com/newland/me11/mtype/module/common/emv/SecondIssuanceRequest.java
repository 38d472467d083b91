/*
 * Groups five tagged EMV fields as an AbstractEmvPackage: two script templates, an authorisation
 * code, an authorisation response code and issuer authentication data, each with a plain getter
 * and setter. Tags 0x71, 0x72 and 0x91 match the QpbocOutput fields in both number and byte[]
 * type.
 */
package com.newland.me11.mtype.module.common.emv;

/** 交易处理
 */
public class SecondIssuanceRequest extends AbstractEmvPackage {
    
    @EmvTagDefined(tag = 0x71)
    public byte[] issuerScriptTemplate1;

    public byte[] getIssuerScriptTemplate1() {
        return issuerScriptTemplate1;
    }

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
     * 0x89 & 0x1F = 0x09 and 0x8A & 0x1F = 0x0A, so both codes use one-byte tags, and both are
     * held as Strings rather than raw bytes.
     */
    @EmvTagDefined(tag = 0x89)
    public String authorisationCode;

    public String getAuthorisationCode() {
        return authorisationCode;
    }

    public void setAuthorisationCode(String authorisationCode) {
        this.authorisationCode = authorisationCode;
    }

    @EmvTagDefined(tag = 0x8A)
    public String authorisationResponseCode;

    public String getAuthorisationResponseCode() {
        return authorisationResponseCode;
    }

    public void setAuthorisationResponseCode(String authorisationResponseCode) {
        this.authorisationResponseCode = authorisationResponseCode;
    }

    /**
     * Stores the caller's array reference as given, with no copy.
     */
    @EmvTagDefined(tag = 0x91)
    public byte[] issuerAuthenticationData;

    public byte[] getIssuerAuthenticationData() {
        return issuerAuthenticationData;
    }

    public void setIssuerAuthenticationData(byte[] issuerAuthenticationData) {
        this.issuerAuthenticationData = issuerAuthenticationData;
    }


}
