/*
 * Four tag classes, with ordinal() running from UNIVERSAL at 0 to PRIVATE at 3.
 */
package com.newland.me11.mtype.module.common.emv;

public enum EmvTagClass
{
    UNIVERSAL,
    APPLICATION,
    CONTEXT_SPECIFIC,
    PRIVATE,
    ;
}
