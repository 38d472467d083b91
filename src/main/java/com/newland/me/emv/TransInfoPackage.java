/*
 * Holds the request parameters for starting an EMV flow; DefaultEmvModule.startTransaction passes
 * it to StartTransactionCommand. Each public field is bound to an EMV tag number by its
 * EmvTagDefined annotation. Amounts are held as strings, and the remaining fields are ints. The
 * accessors only read or assign fields, with no checks.
 */
package com.newland.me.emv;

import com.newland.me11.mtype.module.common.emv.AbstractEmvPackage;
import com.newland.me11.mtype.module.common.emv.EmvTagDefined;

/**
 * @description: emv流程请求参数包
 */
public class TransInfoPackage extends AbstractEmvPackage{

    /**交易金额*/
    @EmvTagDefined(tag=0x9F02)
    public String amountAuthorized;

    /**交易类型*/
    @EmvTagDefined(tag=0x9C)
    public int transactionType;
    /**
     * extraD uses tag 0xDF7C, the same tag TransRequestPackage uses for extraC.
     */
    @EmvTagDefined(tag=0xDF7C)
    public int extraD;
    @EmvTagDefined(tag=0xDF70)
    public int extraE;
    @EmvTagDefined(tag=0xDF71)
    public int extraF;
    @EmvTagDefined(tag=0xDF72)
    public int extraG;

    @EmvTagDefined(tag=0xDF73)
    public int extraH;
    @EmvTagDefined(tag=0xDF74)
    public int extraI;
    /**
     * Tag 0xDF35 is an int here, while TransRequestPackage binds the same tag to a byte array of
     * tag numbers.
     */
    @EmvTagDefined(tag=0xDF35)
    public int extraJ;
    /**其他金额*/
    @EmvTagDefined(tag=0x9F03)
    public String amountOther;
    public String getAmountAuthorized() {
        return amountAuthorized;
    }
    public void setTransactionType(int transactionType) {
        this.transactionType = transactionType;
    }


    /**
     * The string is stored as given; DefaultQpbocModule's formatAmount shows the minor-unit digit
     * form used for tag 0x9F02 in its own package.
     */
    public void setAmountAuthorized(String amountAuthorized) {
        this.amountAuthorized = amountAuthorized;
    }
    public String getAmountOther() {
        return amountOther;
    }

    public void setExtraF(int extraF) {
        this.extraF = extraF;
    }

    /**
     * Stored unchecked, like the authorized amount; bound to tag 0x9F03.
     */
    public void setAmountOther(String amountOther) {
        this.amountOther = amountOther;
    }

    public int getTransactionType() {
        return transactionType;
    }

    public void setExtraG(int extraG) {
        this.extraG = extraG;
    }


    public int getExtraF() {
        return extraF;
    }

    public void setExtraH(int extraH) {
        this.extraH = extraH;
    }

    public int getExtraG() {
        return extraG;
    }

    public void setExtraD(int extraD) {
        this.extraD = extraD;
    }

    public int getExtraH() {
        return extraH;
    }

    public void setExtraE(int extraE) {
        this.extraE = extraE;
    }

    public int getExtraD() {
        return extraD;
    }



    public void setExtraI(int extraI) {
        this.extraI = extraI;
    }

    public int getExtraE() {
        return extraE;
    }

    public void setExtraJ(int extraJ) {
        this.extraJ = extraJ;
    }

    public int getExtraI() {
        return extraI;
    }

    public int getExtraJ() {
        return extraJ;
    }


}
