/*
 * Holds the MAC check settings for one print operation: the check type, the MAC data and the
 * working key, set together by the constructor or by defaultContext.
 */
package com.newland.me11.mtype.module.common.printer;

import com.newland.me11.mtype.module.common.pin.WorkingKey;

/**
 * 打印机操作上下文
 */
public class PrintContext {

    public PrintMacCheckType macType;
    public byte[] macData;
    public WorkingKey workingKey;
    
    public PrintContext(PrintMacCheckType macType, WorkingKey workingKey,byte[] macData) {
        this.workingKey = workingKey;
        this.macType = macType;
        this.macData = macData;
    }

    /**缺省默认上下文，不校验mac*/
    public final static PrintContext defaultContext(){
        // Key and data are both null here, so code reading getWorkingKey or getMacData must handle
        // null when the type is MAC_NONE.
        return new PrintContext(PrintMacCheckType.MAC_NONE,null,null);
    }
    
    /**获取Mac算法*/
    public PrintMacCheckType getAlgorithm() {
        return this.macType;
    }

    /**获取打印mac数据*/
    public byte[] getMacData() {
        return this.macData;
    }

    /**获取打印使用密钥*/
    public WorkingKey getWorkingKey() {
        return this.workingKey;
    }
}
