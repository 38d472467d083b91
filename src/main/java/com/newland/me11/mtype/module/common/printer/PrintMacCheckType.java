package com.newland.me11.mtype.module.common.printer;

/**
 * 打印Mac类型
 *
 * 可以选择的打印Mac类型
 * */
public enum PrintMacCheckType {
    /**不校验mac*/
    MAC_NONE,
    /**采用X99算法*/
    MAC_X99;
}
