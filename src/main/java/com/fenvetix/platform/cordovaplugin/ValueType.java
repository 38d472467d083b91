package com.fenvetix.platform.cordovaplugin;

/** The kinds of value a page stores through SaveInfoPlugin's getValue and setValue. */
public enum ValueType {
    INT, BOOLEAN, FLOAT, LONG, STRING
}
