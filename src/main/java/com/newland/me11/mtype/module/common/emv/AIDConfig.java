/*
 * Holds one EMV application's terminal settings as public fields, each marked with an
 * EmvTagDefined annotation that carries an int tag number and so ties the field to that tag for
 * any code reading the annotation. Values are kept either as raw byte arrays or as Integer
 * objects. Every field starts as null because the no-argument constructor assigns nothing. Each
 * getter and setter pair only reads and writes the matching public field, so a value written by
 * either route is seen by both. Each tag number appears once in this class.
 */
package com.newland.me11.mtype.module.common.emv;

/**
 * Description: emv应用配置项<br>
 */
public class AIDConfig extends AbstractEmvPackage
{

    /** 缺省DDOL */
    @EmvTagDefined(tag = 57108)
    public byte[] defaultDDOL;

    /** 非接触脱机最低限额 */
    @EmvTagDefined(tag = 57113)
    public byte[] nciccOffLineFloorLimit;

    /** 非接触交易限额 */
    @EmvTagDefined(tag = 57120)
    public byte[] nciccTransLimit;

    /** CVM 上限值 */
    @EmvTagDefined(tag = 57121)
    public byte[] nciccCVMLimit;

    /** 分段选择的最大目标百分比 */
    @EmvTagDefined(tag = 57110)
    public Integer maxTargetPercentageForBiasedRandomSelection;

    /** 联机PIN 支持能力 */
    @EmvTagDefined(tag = 57112)
    public Integer onLinePinCapability;

    /** 分段随机选择阈值 */
    @EmvTagDefined(tag = 57109)
    public byte[] thresholdValueForBiasedRandomSelection;

    /** 分段随机选择的目标百分比 */
    @EmvTagDefined(tag = 57111)
    public Integer targetPercentageForRandomSelection;

    /** 终端行为代码缺省值 */
    @EmvTagDefined(tag = 57105)
    public byte[] tacDefault;

    /** 终端行为代码拒绝值 */
    @EmvTagDefined(tag = 57107)
    public byte[] tacDenial;

    /** 终端行为代码联机值 */
    @EmvTagDefined(tag = 57106)
    public byte[] tacOnLine;

    /** 终端底限 */
    @EmvTagDefined(tag = 40731)
    public byte[] terminalFloorLimit;

    /** 电子现金交易限额 */
    @EmvTagDefined(tag = 40827)
    public byte[] ecTransLimit;

    /** 终端应用版本号 */
    @EmvTagDefined(tag = 40713)
    public byte[] appVersionNumberTerminal;

    /** 应用选择标志 */
    @EmvTagDefined(tag = 57089)
    public Integer appSelectIndicator;

    /** AID */
    @EmvTagDefined(tag = 40710)
    public byte[] aid;

    /** 终端电子现金功能支持 */
    @EmvTagDefined(tag = 57124)
    public Integer ecCapability;

    /** 内核配置类型 */
    @EmvTagDefined(tag = 57125)
    public Integer coreConfigType;
    
    /**
     * Sets nothing, so any setting that is never assigned stays null and its getter hands that
     * null back unchanged.
     */
    public AIDConfig()
    {
    
    }
    
    public byte[] getAid()
    {
        // Returns the stored array itself, not a copy, so changing its bytes changes this
        // configuration too; the other byte[] getters behave the same way.
        return aid;
    }
    
    public Integer getAppSelectIndicator()
    {
        // Returns null when the indicator was never set; unboxing that result to an int would
        // throw NullPointerException, which holds for every Integer getter here.
        return appSelectIndicator;
    }
    
    public byte[] getAppVersionNumberTerminal()
    {
        return appVersionNumberTerminal;
    }
    
    public Integer getCoreConfigType()
    {
        return coreConfigType;
    }
    
    public byte[] getDefaultDDOL()
    {
        return defaultDDOL;
    }
    
    public Integer getEcCapability()
    {
        return ecCapability;
    }
    
    public byte[] getEcTransLimit()
    {
        return ecTransLimit;
    }
    
    public Integer getMaxTargetPercentageForBiasedRandomSelection()
    {
        // No range is enforced, so whatever Integer was stored comes back as is, including null,
        // negative values or values above 100.
        return maxTargetPercentageForBiasedRandomSelection;
    }
    
    public byte[] getNciccCVMLimit()
    {
        return nciccCVMLimit;
    }
    
    public byte[] getNciccOffLineFloorLimit()
    {
        return nciccOffLineFloorLimit;
    }
    
    public byte[] getNciccTransLimit()
    {
        return nciccTransLimit;
    }
    
    public Integer getOnLinePinCapability()
    {
        return onLinePinCapability;
    }
    
    public byte[] getTacDefault()
    {
        // The default, denial and online values are three independent arrays; reading or setting
        // one never touches the other two.
        return tacDefault;
    }
    
    public byte[] getTacDenial()
    {
        return tacDenial;
    }
    
    public byte[] getTacOnLine()
    {
        return tacOnLine;
    }
    
    public Integer getTargetPercentageForRandomSelection()
    {
        return targetPercentageForRandomSelection;
    }
    
    public byte[] getTerminalFloorLimit()
    {
        return terminalFloorLimit;
    }
    
    public byte[] getThresholdValueForBiasedRandomSelection()
    {
        return thresholdValueForBiasedRandomSelection;
    }
    
    public void setAid(byte[] aid)
    {
        // Keeps the caller's array reference, so later edits the caller makes to that array show
        // up in this object.
        this.aid = aid;
    }
    
    public void setAppSelectIndicator(Integer appSelectIndicator)
    {
        // Accepts null, which puts the field back into its unset state.
        this.appSelectIndicator = appSelectIndicator;
    }
    
    public void setAppVersionNumberTerminal(byte[] appVersionNumberTerminal)
    {
        this.appVersionNumberTerminal = appVersionNumberTerminal;
    }
    
    public void setCoreConfigType(Integer coreConfigType)
    {
        // Stores the value without checking it against any list of allowed types.
        this.coreConfigType = coreConfigType;
    }
    
    public void setDefaultDDOL(byte[] defaultDDOL)
    {
        this.defaultDDOL = defaultDDOL;
    }
    
    public void setEcCapability(Integer ecCapability)
    {
        this.ecCapability = ecCapability;
    }
    
    public void setEcTransLimit(byte[] ecTransLimit)
    {
        this.ecTransLimit = ecTransLimit;
    }
    
    public void setMaxTargetPercentageForBiasedRandomSelection(Integer maxTargetPercentageForBiasedRandomSelection)
    {
        // Takes the value as given, with no check that it is not negative or that it is not below
        // the target percentage.
        this.maxTargetPercentageForBiasedRandomSelection = maxTargetPercentageForBiasedRandomSelection;
    }
    
    public void setNciccCVMLimit(byte[] nciccCVMLimit)
    {
        this.nciccCVMLimit = nciccCVMLimit;
    }
    
    public void setNciccOffLineFloorLimit(byte[] nciccOffLineFloorLimit)
    {
        this.nciccOffLineFloorLimit = nciccOffLineFloorLimit;
    }
    
    public void setNciccTransLimit(byte[] nciccTransLimit)
    {
        this.nciccTransLimit = nciccTransLimit;
    }
    
    public void setOnLinePinCapability(Integer onLinePinCapability)
    {
        this.onLinePinCapability = onLinePinCapability;
    }
    
    public void setTacDefault(byte[] tacDefault)
    {
        this.tacDefault = tacDefault;
    }
    
    public void setTacDenial(byte[] tacDenial)
    {
        this.tacDenial = tacDenial;
    }
    
    public void setTacOnLine(byte[] tacOnLine)
    {
        this.tacOnLine = tacOnLine;
    }
    
    public void setTargetPercentageForRandomSelection(Integer targetPercentageForRandomSelection)
    {
        this.targetPercentageForRandomSelection = targetPercentageForRandomSelection;
    }
    
    public void setTerminalFloorLimit(byte[] terminalFloorLimit)
    {
        // No length or format check is made here, so the bytes must already be in the form
        // expected by whatever reads this tag.
        this.terminalFloorLimit = terminalFloorLimit;
    }
    
    public void setThresholdValueForBiasedRandomSelection(byte[] thresholdValueForBiasedRandomSelection)
    {
        // An empty array is stored as is; it is not treated the same as null.
        this.thresholdValueForBiasedRandomSelection = thresholdValueForBiasedRandomSelection;
    }
}
