// Stand-in for the bank-card OCR SDK's date licence (wtdate.lsc): its signed dates are not rebuilt,
// so a date licence file is never accepted. message would carry the licence's end date.
package com.dalbelia.bankcard.lisence;

import java.io.File;

public class FileAuthorizer {
    public String message = "";

    public int authorize(String dateFile, String devCode, String productType, String deviceId) {
        return new File(dateFile).isFile() ? LicenseChecker.NO_LICENCE : -10304;
    }
}
