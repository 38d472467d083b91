// Stand-in for the WeChat open SDK's client signature check, under the obfuscated name the app's
// SNSPlugin uses. The WeChat client's signing certificate can't be known here, so a checked
// signature never matches; an unchecked one passes.
package f.o.a.a.b.c;

import android.content.Context;
import android.content.pm.Signature;

public class d_2 {
    public static boolean a(Context context, Signature[] signatures, boolean checkSignature) {
        return !checkSignature;
    }
}
