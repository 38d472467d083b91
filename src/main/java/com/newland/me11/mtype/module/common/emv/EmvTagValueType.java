/*
 * Lists four value formats in the order BINARY, COMPRESSED_NUMBERIC, NUMERIC, TEXT.
 */
package com.newland.me11.mtype.module.common.emv;

public enum EmvTagValueType
{
    /**
     * 二进制
     */
    BINARY,
    /**
     * 压缩数字串
     */
    COMPRESSED_NUMBERIC,
    /**
     * 数字串
     */
    NUMERIC,
    /**
     * 文本
     */
    TEXT;
}
