/*
 * Carries the values of one QPBOC request, each field bound to its EMV tag number through
 * @EmvTagDefined; QpbocModuleImpl fills it through the setters and wraps it in a TagDataRequest.
 */
package com.newland.mobjack;

import com.newland.me11.mtype.module.common.emv.AbstractEmvPackage;
import com.newland.me11.mtype.module.common.emv.EmvTagDefined;

/**
 * {@link AbstractEmvPackage} to define the field of QPBOC transfer data.
 */
public class TransRequest extends AbstractEmvPackage {

    /**
     * amount tag(9F02)
     */
    @EmvTagDefined(tag = 0x9f02)
    public String amount;
    /**
     * trans type tag(9C)
     */
    @EmvTagDefined(tag = 0x9c)
    public int transType;
    /**
     * flow type
     */
    @EmvTagDefined(tag = 0xdf7c)
    public int flowType;

    /**
     * trans context
     */
    @EmvTagDefined(tag = 0xdf35)
    public byte[] transContext;

    

    public String getAmount() {
        return amount;
    }

    /**
     * Expects the cents digit string produced by QpbocModuleImpl.formatAmount, at most 12 digits.
     */
    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setTransType(int transType) {
        this.transType = transType;
    }

    /**
     * Stores the array reference itself, so later changes to the caller's array show here;
     * QpbocModuleImpl passes its shared TRANS_CONTEXT.
     */
    public void setTransContext(byte[] transContext) {
        this.transContext = transContext;
    }

    public int getTransType() {
        return transType;
    }

    public void setFlowType(int flowType) {
        this.flowType = flowType;
    }

    public byte[] getTransContext() {
        return transContext;
    }

    public int getFlowType() {
        return flowType;
    }
}
