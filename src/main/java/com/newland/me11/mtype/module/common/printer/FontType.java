package com.newland.me11.mtype.module.common.printer;

/**
 * 字体尺寸
 */
public enum FontType {
    /**普通*/
    NORMAL,
    /**2倍*/
    DOUBLE
}
