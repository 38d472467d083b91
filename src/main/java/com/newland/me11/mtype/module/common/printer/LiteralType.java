package com.newland.me11.mtype.module.common.printer;

/**
 * 字库类型
 */
public enum LiteralType {
    /**中文字库*/
    CHINESE,
    /**西文字库*/
    WESTERN
}
