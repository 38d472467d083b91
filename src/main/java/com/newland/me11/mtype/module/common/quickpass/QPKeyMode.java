package com.newland.me11.mtype.module.common.quickpass;

/**
 * 读取数据块操作密钥模式
 */
public enum QPKeyMode {
    /**KEYA密钥，0x60模式*/
    KEYA_0X60,
    /**KEYA密钥，0x00模式*/
    KEYA_0X00,
    /**KEYB密钥，0x61模式*/
    KEYB_0X61,
    /**KEYB密钥，0x01模式*/
    KEYB_0X01;
}
