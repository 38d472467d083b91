// Stand-in for the bank-card OCR SDK's device fingerprint holder: a, the fingerprint, which the SDK's
// native part would read from the device; it is left unset here, so the licence code takes it from a
// licence whose device id matches, and refuses otherwise.
package com.dalbelia.bankcard.lisence;

public class DeviceFP {
    public String a;
}
