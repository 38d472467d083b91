package com.newland.me11.mtype.module.common.swiper;

/**
 * 加密磁道补位类型
 */
public enum TrackSecurityPaddingType {
    /**不补位*/
    NONE,
    /**标准补位*/
    STANDARD_MODEL
}
