// Stand-in for the bank-card OCR SDK's licence request, handed to its licence service's binder: the
// app's licence server id, device code, date/licence/version file paths and product type.
package com.dalbelia.bankcard.lisence;

public class AuthRequest {
    public String apId;
    public String devCode;
    public String dateFile;
    public String dateFileOld;
    public String authFile;
    public String versionFile;
    public String productType;
}
