// Stand-in for the bank-card OCR SDK's reader of a version licence file. Its format is not rebuilt:
// no product type is found in any file, so a version licence never applies.
package com.dalbelia.bankcard.lisence;

public class VersionLicenseParser {
    public VersionLicense parse(String path) {
        return new VersionLicense();
    }

    public String getSystemVersion() {
        return android.os.Build.VERSION.RELEASE;
    }
}
