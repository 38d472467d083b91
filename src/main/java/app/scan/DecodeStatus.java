package app.scan;

/**
 * Where the scan was started from. The capture screen only starts scans of its own (NONE), and
 * bulk mode applies to those alone.
 */
public enum DecodeStatus {
    NATIVE_APP_INTENT,
    PRODUCT_SEARCH_LINK,
    ZXING_LINK,
    NONE
}
