// Stand-in for the bank-card OCR SDK's check of a licence's dates. The SDK signs the dates it checks;
// that is not rebuilt, so no date is trusted: every licence counts as expired beyond the grace period.
package com.dalbelia.bankcard.lisence;

public class LicenseDates {
    /** Days left before the date (negative: days since); here always past the 90-day grace. */
    public static final int EXPIRED = -91;

    public static int checkDate(String date) {
        return EXPIRED;
    }

    /** 0 when the product's licence dates hold; here never. */
    public static int checkLicenseDate(String productType, String[] types, String[] dueDates, String[] sums) {
        return EXPIRED;
    }
}
