// Stand-in for the card-reader SDK class of the same name (device SDK, not available here).
package com.newland.me11.mtype.module.common.manage;

/** The product line of a reader, as its device-info answer names it. */
public enum ProductID {
    LKL_SKB, LKL_FH, UNKNOWN
}
