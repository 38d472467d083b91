package com.newland.me11.mtype.module.common.printer;

/**
 * 走纸模式
 */
public enum ThrowType {
    /**按行作为单位*/
    BY_LINE,
    /**按点作为单位*/
    BY_STEP
}
