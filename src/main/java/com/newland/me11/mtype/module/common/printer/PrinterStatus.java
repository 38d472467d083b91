/*
 * Lists printer states, each carrying a Chinese text that toString returns, so printing or
 * concatenating a status shows that text rather than the constant name.
 */
package com.newland.me11.mtype.module.common.printer;

/**
 * 打印机状态
 */
public enum PrinterStatus {
    /**正常*/
    NORMAL("正常"),
    /**缺纸*/
    OUTOF_PAPER("缺纸"),
    /**超温*/
    HEAT_LIMITED("超温"),
    /**闪存读写错误*/
    FLASH_READWRITE_ERROR("闪存读写错误"),
    /**忙*/
    BUSY("打印机忙");

    public String description;

    private PrinterStatus(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return description;
    }
}
