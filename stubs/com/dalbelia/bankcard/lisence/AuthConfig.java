// Stand-in for the bank-card OCR SDK's licence settings read from authmode.lsc (trial, app-bound and
// device-bound modes per product type). The SDK's file format is not rebuilt: no product type is
// found in it, so no mode applies and every check answers with a refusal.
package com.dalbelia.bankcard.lisence;

public class AuthConfig {
    /** The answer of a check that found no licence for the product type. */
    public static final int NOT_LICENSED = -10600;

    public final String text;
    /** Per product, the date the licence was first used on this device (none found here). */
    public String[] expireDates = {};
    /** Per product: its type, trial switch, device binding and SIM check (none found here). */
    public String[] types = {};
    public String[] trialFlags = {};
    public String[] deviceBindFlags = {};
    public String[] simCheckFlags = {};
    public String dateMessage = "";

    public AuthConfig() {
        this(null);
    }

    public AuthConfig(String text) {
        this.text = text;
    }

    /** Whether the settings hold the product type. */
    public boolean hasKey(String productType) {
        return false;
    }

    /** Whether the product type is licensed to one app (package, name and company). */
    public boolean isBound(String productType) {
        return false;
    }

    /** Checks the app's licence mode for the product type; 0 means granted. */
    public int checkKey(String productType, String mode) {
        return NOT_LICENSED;
    }

    /** Checks the device code and the app's package, name and company for the product type; 0 means granted. */
    public int verify(String productType, String devCode, String packageName, String appName, String company) {
        return NOT_LICENSED;
    }
}
