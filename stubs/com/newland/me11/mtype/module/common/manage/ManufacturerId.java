// Stand-in for the card-reader SDK class of the same name (device SDK, not available here).
package com.newland.me11.mtype.module.common.manage;

/** The maker of a reader, as its device-info answer names it. */
public enum ManufacturerId {
    NEWLAND, LIMAVADY, CENTERM, PAX, XINO, DY, HAIXIN, TAISOL, TIANYU, UNKNOWN
}
