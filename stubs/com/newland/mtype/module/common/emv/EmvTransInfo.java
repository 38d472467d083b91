// Stand-in for the card-reader SDK class of the same name (the Bluetooth readers' SDK version, not available here).
package com.newland.mtype.module.common.emv;

import com.newland.me11.mtype.util.ISOUtils;

/** The data of an EMV transaction: this SDK's view of the ME11 SDK's record. */
public class EmvTransInfo {
    private final com.newland.me11.mtype.module.common.emv.EmvTransInfo info;

    public EmvTransInfo(com.newland.me11.mtype.module.common.emv.EmvTransInfo info) {
        this.info = info;
    }

    public String getCardNo() {
        return info.getCardNo();
    }

    public String getCardSequenceNumber() {
        return info.getCardSequenceNumber();
    }

    public byte[] getTrack_2_eqv_data() {
        return info.getTrack_2_eqv_data();
    }

    public byte[] getAppCryptogram() {
        return info.getAppCryptogram();
    }

    public byte getCryptogramInformationData() {
        return info.getCryptogramInformationData();
    }

    public byte[] getIssuerApplicationData() {
        return info.getIssuerApplicationData();
    }

    public byte[] getUnpredictableNumber() {
        return info.getUnpredictableNumber();
    }

    public byte[] getAppTransactionCounter() {
        return info.getAppTransactionCounter();
    }

    public byte[] getTerminalVerificationResults() {
        return info.getTerminalVerificationResults();
    }

    public String getTransactionDate() {
        return info.getTransactionDate();
    }

    public Integer getTransactionType() {
        return info.getTransactionType();
    }

    public String getAmountAuthorisedNumeric() {
        return info.getAmountAuthorisedNumeric();
    }

    public String getTransactionCurrencyCode() {
        return info.getTransactionCurrencyCode();
    }

    public byte[] getApplicationInterchangeProfile() {
        return info.getApplicationInterchangeProfile();
    }

    public String getTerminalCountryCode() {
        return info.getTerminalCountryCode();
    }

    public String getAmountOtherNumeric() {
        return info.getAmountOtherNumeric();
    }

    public byte[] getTerminal_capabilities() {
        return info.getTerminal_capabilities();
    }

    public byte[] getCvmRslt() {
        return info.getCvmRslt();
    }

    public String getTerminalType() {
        return info.getTerminalType();
    }

    public String getInterface_device_serial_number() {
        return info.getInterface_device_serial_number();
    }

    public byte[] getDedicatedFileName() {
        return info.getDedicatedFileName();
    }

    public byte[] getTransactionSequenceCounter() {
        return info.getTransactionSequenceCounter();
    }

    /** Tag 9F09 as hex digits (this SDK gives it as text). */
    public String getAppVersionNumberTerminal() {
        byte[] v = info.getAppVersionNumberTerminal();
        return v == null ? null : ISOUtils.hexString(v);
    }

    public byte[] getScriptExecuteRslt() {
        return info.getScriptExecuteRslt();
    }
}
