/*
 * Carries the contactless start request that DefaultQpbocModule.prepareRequest fills: the amount
 * as a minor-unit digit string, the transaction type, the mode value in extraC, and extraBytes
 * holding concatenated tag numbers under 0xDF35. Each field maps to a tag through EmvTagDefined.
 */
package com.newland.me.emv;

import com.newland.me11.mtype.module.common.emv.AbstractEmvPackage;
import com.newland.me11.mtype.module.common.emv.EmvTagDefined;

public class TransRequestPackage extends AbstractEmvPackage{
    /**交易金额*/
    @EmvTagDefined(tag=0x9F02)
    public String amountAuthorized;
    /**交易类型*/
    @EmvTagDefined(tag=0x9C)
    public int transactionType;
    /**
     * Receives the transMode argument (11 for quick payment) from DefaultQpbocModule.
     */
    @EmvTagDefined(tag=0xDF7C)
    public int extraC;
    /**交易上下文需要返回的tag列表*/
    @EmvTagDefined(tag=0xDF35)
    public byte[] extraBytes;
    public String getAmountAuthorized() {
        return amountAuthorized;
    }
    public void setAmountAuthorized(String amountAuthorized) {
        this.amountAuthorized = amountAuthorized;
    }
    /**
     * Keeps the caller's array reference, so every request built by DefaultQpbocModule points at
     * its shared static transInfoTagBytes array.
     */
    public void setExtraBytes(byte[] extraBytes) {
        this.extraBytes = extraBytes;
    }

    public void setTransactionType(int transactionType) {
        this.transactionType = transactionType;
    }

    public int getTransactionType() {
        return transactionType;
    }

    public void setExtraC(int extraC) {
        this.extraC = extraC;
    }


    public byte[] getExtraBytes() {
        return extraBytes;
    }

    public int getExtraC() {
        return extraC;
    }
}
