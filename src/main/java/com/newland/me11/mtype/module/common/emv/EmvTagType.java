/*
 * Two tag kinds: PRIMITIVE has ordinal 0 and CONSTRUCTED has ordinal 1.
 */
package com.newland.me11.mtype.module.common.emv;

public enum EmvTagType
{
    PRIMITIVE,
    CONSTRUCTED
}
