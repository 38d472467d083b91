// Stand-in for the bank-card OCR SDK's check of a device licence's signature against the device key.
// The licence server always refuses and the SDK's signature scheme is not rebuilt, so no licence
// content matches: every check refuses.
package com.dalbelia.bankcard.lisence;

public class LicenseMatcher {
    public boolean matches(String signature, String deviceKey, String content) {
        return false;
    }
}
