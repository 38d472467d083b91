/*
 * Holds the values for the trans data request as fields marked with EMV tag numbers through
 * EmvTagDefined, each with a plain getter and setter. The strings sit under 0x9F02 and 0x9F03. The
 * ints sit under 0x9C, DF7C and DF70 to DF73, and the byte arrays under DF74 and DF35.
 * EmvModuleImpl.runDataPackage wraps an instance in a TransDataRequest.
 */
package com.newland.mobjack;

import com.newland.me11.mtype.module.common.emv.AbstractEmvPackage;
import com.newland.me11.mtype.module.common.emv.EmvTagDefined;

/**
 * EMV data package sent with the trans data request.
 **/
public class EmvDataPackage extends AbstractEmvPackage {

    /**
     * The tag number in the annotation, not the field name, ties this value to its EMV tag.
     */
    @EmvTagDefined(tag = 0x9F02)
    public String terminalId;

    public String getTerminalId() {
        return terminalId;
    }

    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }

    @EmvTagDefined(tag = 0x9F03)
    public String terminalName;

    public String getTerminalName() {
        return terminalName;
    }

    public void setTerminalName(String terminalName) {
        this.terminalName = terminalName;
    }

    /**
     * The int fields hold 0 when never set, so an unset int tag still carries a value.
     */
    @EmvTagDefined(tag = 0x9C)
    public int tagC;

    public int getTagC() {
        return tagC;
    }

    public void setTagC(int tagC) {
        this.tagC = tagC;
    }

    @EmvTagDefined(tag = 0xDF7C)
    public int tagD;
    public int getTagD() {
        return tagD;
    }

    public void setTagD(int tagD) {
        this.tagD = tagD;
    }

    @EmvTagDefined(tag = 0xDF70)
    public int tagE;

    public int getTagE() {
        return tagE;
    }

    public void setTagE(int tagE) {
        this.tagE = tagE;
    }

    @EmvTagDefined(tag = 0xDF71)
    public int tagF;
    public int getTagF() {
        return tagF;
    }

    public void setTagF(int tagF) {
        this.tagF = tagF;
    }

    @EmvTagDefined(tag = 0xDF72)
    public int tagG;
    public int getTagG() {
        return tagG;
    }

    public void setTagG(int tagG) {
        this.tagG = tagG;
    }
    @EmvTagDefined(tag = 0xDF73)
    public int tagH;
    public int getTagH() {
        return tagH;
    }

    public void setTagH(int tagH) {
        this.tagH = tagH;
    }

    /**
     * The byte array fields stay null when never set.
     */
    @EmvTagDefined(tag = 0xDF74)
    public byte[] dataI;
    public byte[] getDataI() {
        return dataI;
    }

    public void setDataI(byte[] dataI) {
        this.dataI = dataI;
    }

    @EmvTagDefined(tag = 0xDF35)
    public byte[] dataJ;

    public byte[] getDataJ() {
        return dataJ;
    }

    public void setDataJ(byte[] dataJ) {
        this.dataJ = dataJ;
    }
}
