// Stand-in for the bank-card OCR SDK's version licence (a file naming the device code, product types,
// system versions and whether it is enabled), as VersionLicenseParser reads it.
package com.dalbelia.bankcard.lisence;

public class VersionLicense {
    public String devCode = "";
    public String enabled = "";
    public String[] types = {};
    public String[] systemVersions = {};
    public String[] productTypes = {};
}
