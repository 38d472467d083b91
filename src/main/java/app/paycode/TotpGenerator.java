package app.paycode;

import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Time-based one-time codes: the Base32 secret keys an HMAC-SHA1, the step index of the corrected
 * clock (in seconds) is the counter, and HotpGenerator makes the six-digit code from them.
 */
public class TotpGenerator {
    public String secret;
    public final TimeCorrection timeCorrection;
    public TotpCounter counter = new TotpCounter(30);

    public TotpGenerator(TimeCorrection timeCorrection) {
        this.timeCorrection = timeCorrection;
    }

    public String generate() throws OtpException {
        try {
            final Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(Base32Codec.BASE32.decode(secret), "HmacSHA1"));
            HotpGenerator hotp = new HotpGenerator(new HotpGenerator.MacProvider() {
                @Override
                public byte[] sign(byte[] data) {
                    return mac.doFinal(data);
                }
            }, 6);
            return hotp.generate(counter.counterAt(timeCorrection.currentTime() / 1000));
        } catch (GeneralSecurityException | Base32Codec.DecodingException e) {
            throw new OtpException("Crypto failure", e);
        }
    }
}
