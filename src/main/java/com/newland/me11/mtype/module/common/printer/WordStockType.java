package com.newland.me11.mtype.module.common.printer;

/**
 * 字库类型
 */
public enum WordStockType {
    /**24点阵*/
    PIX_24,
    /**16点阵*/
    PIX_16
}
