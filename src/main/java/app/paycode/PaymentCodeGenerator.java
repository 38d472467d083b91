/*
 * Singleton that turns a time-based one-time code into a numeric payment code. Each public call
 * overwrites the secret on the one shared TotpGenerator, gets a code and pads it to six digits. It
 * then builds an "822" code (generatePaymentCode) or an "812" code (the server-time variant); the
 * two differ only in that prefix. A build doubles the code into a 12-digit seed and multiplies it
 * by a random digit followed by two check digits. The first 12 product digits are added to the
 * card code digit by digit modulo 10, and a final Luhn digit covers the whole code. Generation
 * failures return null.
 */
package app.paycode;

import android.util.Log;

import app.config2.AppContext;

import java.math.BigDecimal;
import java.text.MessageFormat;
import java.util.Random;

public class PaymentCodeGenerator {
    public static volatile PaymentCodeGenerator INSTANCE;
    public final TotpGenerator generator;
    public boolean debugEnabled;

    public PaymentCodeGenerator() {
        this.generator = new TotpGenerator(new TimeCorrection(AppContext.getInstance().context));
    }

    public static PaymentCodeGenerator getInstance() {
        if (INSTANCE == null) {
            synchronized (PaymentCodeGenerator.class) {
                if (INSTANCE == null) {
                    INSTANCE = new PaymentCodeGenerator();
                }
            }
        }
        return INSTANCE;
    }

    public String generatePaymentCodeWithServerTime(String secretText, String bankCardCode, Long serverTime) {
        generator.secret = secretText;
        // A serverTime of 0 keeps the stored offset. Otherwise serverTime minus now, in
        // milliseconds, is stored, and TimeCorrection.currentTime adds it to the local clock; for
        // example, a server 5000 ms ahead stores 5000.
        if (serverTime.longValue() != 0L) {
            // store the drift between the local clock and the given time
            generator.timeCorrection.setOffsetMinutes(-(int) (System.currentTimeMillis() - serverTime.longValue()));
        }
        try {
            String totp = padToSixDigits(generator.generate());
            log(MessageFormat.format("totp: {0}", totp));
            return buildCode812(bankCardCode, totp);
        } catch (OtpException e) {
            if (debugEnabled) {
                Log.e("f.k.o.b.a.e", "generate totp code error.");
            }
            return null;
        }
    }

    public final String buildCode822(String cardCode, String totpCode) {
        // For example, TOTP 123456 gives seed 123456123456, checksum digit 0 and Luhn digit 2;
        // with random digit 7 the multiplier is 702.
        String seedCode = totpCode.concat(totpCode);
        String random = randomPrefix();
        String checkSeed = weightedChecksum(seedCode);
        String charlum = String.valueOf(luhnCheckDigit(seedCode));
        String seedlum = random.concat(checkSeed).concat(charlum);
        String multiplyCode = new BigDecimal(seedCode).multiply(new BigDecimal(seedlum)).toString();
        // 123456123456 × 702 = 86666198666112, which is truncated to 866661986661. The card code
        // must not be longer than this string, or addDigits throws when it reads past the end.
        if (multiplyCode.length() > 12) {
            multiplyCode = multiplyCode.substring(0, 12);
        }
        String cardnumber = addDigits(cardCode, multiplyCode);
        String paymentCode = "822".concat(cardnumber).concat(random).concat(checkSeed).concat(charlum);
        paymentCode = paymentCode.concat(String.valueOf(luhnCheckDigit(paymentCode)));
        log(MessageFormat.format("Seed:{0}\nRandom:{1}\ncheckSeed:{2}\npaymentCode:{3}", seedCode, random, checkSeed, paymentCode));
        return paymentCode;
    }

    public final String addDigits(String code, String secretCode) {
        String[] codeArr = new String[code.length()];
        int[] sum = new int[code.length()];
        String addCode = "";
        for (int i = 0; i < code.length(); ++i) {
            codeArr[i] = String.valueOf(code.charAt(i));
            // Each card digit is added to the digit at the same index without carry; for example,
            // 1234 plus 8666 gives 9890.
            sum[i] = (Integer.parseInt(codeArr[i]) + Integer.parseInt(String.valueOf(secretCode.charAt(i)))) % 10;
            addCode = addCode.concat(Integer.toString(sum[i]));
        }
        return addCode;
    }

    public static String weightedChecksum(String secretText) {
        int len = secretText.length();
        int sum1 = 0;
        int sum2 = 0;
        // The loop steps in pairs and reads charAt(i + 1), so the input needs an even length; a
        // 12-digit seed meets this.
        for (int i = 0; i < len; i += 2) {
            sum1 += secretText.charAt(i) - 48;
            sum2 += secretText.charAt(i + 1) - 48;
        }
        // Digits at even indexes weigh 1 and digits at odd indexes weigh 3. For seed 123456123456
        // that is 18 + 3 × 24 = 90, giving 0.
        int totalSum = sum1 + 3 * sum2;
        return Integer.toString(totalSum % 10);
    }

    public final String buildCode812(String cardCode, String totpCode) {
        String seedCode = totpCode.concat(totpCode);
        String random = randomPrefix();
        String checkSeed = weightedChecksum(seedCode);
        String charlum = String.valueOf(luhnCheckDigit(seedCode));
        String seedlum = random.concat(checkSeed).concat(charlum);
        String multiplyCode = new BigDecimal(seedCode).multiply(new BigDecimal(seedlum)).toString();
        if (multiplyCode.length() > 12) {
            multiplyCode = multiplyCode.substring(0, 12);
        }
        String cardnumber = addDigits(cardCode, multiplyCode);
        String paymentCode = "812".concat(cardnumber).concat(random).concat(checkSeed).concat(charlum);
        paymentCode = paymentCode.concat(String.valueOf(luhnCheckDigit(paymentCode)));
        log(MessageFormat.format("Seed:{0}\nRandom:{1}\ncheckSeed:{2}\npaymentCode:{3}", seedCode, random, checkSeed, paymentCode));
        return paymentCode;
    }

    public String generatePaymentCode(String secretText, String bankCardCode) {
        generator.secret = secretText;
        try {
            String totp = padToSixDigits(generator.generate());
            log(MessageFormat.format("totp: {0}", totp));
            return buildCode822(bankCardCode, totp);
        } catch (OtpException e) {
            if (debugEnabled) {
                Log.e("f.k.o.b.a.e", "generate totp code error.");
            }
            return null;
        }
    }

    public final void log(String logMessage) {
        if (this.debugEnabled) {
            Log.e("e", logMessage);
        }
    }

    public void setTimeStep(int interval) {
        // TotpCounter rejects steps below 1 with an IllegalArgumentException.
        this.generator.counter = new TotpCounter(interval);
    }

    public final String padToSixDigits(String totp) {
        int len = totp.length();
        if (len != 6) {
            // Codes longer than six digits pass through unchanged.
            for (int i = 0; i < 6 - len; i++) {
                totp = "0".concat(totp);
            }
        }
        return totp;
    }

    public final String randomPrefix() {
        Random rand = new Random();
        String ranStr = "";
        for (int i = 0; i < 1; i++) {
            // Draws one digit from 1 to 9; zero is never drawn.
            ranStr += "123456789".charAt(rand.nextInt(9));
        }
        return ranStr;
    }

    public final char luhnCheckDigit(String code) {
        if (code == null || code.trim().length() == 0 || !code.matches("\\d+")) {
            throw new IllegalArgumentException("Bank card code must be number!");
        }
        code = code.trim();
        char[] charArray = code.toCharArray();
        int sum = 0;
        // the rightmost digit is doubled, then every second one
        boolean isOdd = true;
        // For 123456123456 the digits sum to 48 after doubling, so the check digit is 10 − 8 = 2.
        // A sum ending in 0 gives 0.
        for (int i = charArray.length - 1; i >= 0; --i) {
            int num = charArray[i] - 48;
            if (isOdd) {
                num *= 2;
                num = num / 10 + num % 10;
            }
            isOdd = !isOdd;
            sum += num;
        }
        int ret = sum % 10;
        return (char) ((ret != 0) ? (10 - ret + 48) : 48);
    }
}
