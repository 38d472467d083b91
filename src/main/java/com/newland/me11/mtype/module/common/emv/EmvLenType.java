/*
 * Lists three length kinds, FIXED, SCOPE and VAR, with no further data.
 */
package com.newland.me11.mtype.module.common.emv;

public enum EmvLenType
{
    FIXED,
    SCOPE,
    VAR,

}
