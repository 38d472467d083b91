// Stand-in for the bank-card OCR SDK's reader of authmode.lsc: it hands the text to AuthConfig, which
// finds no product type in it.
package com.dalbelia.bankcard.lisence;

public class LicenseParser {
    public AuthConfig parse(String text) {
        return new AuthConfig(text);
    }
}
