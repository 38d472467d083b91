// Stand-in for the WeChat open SDK's API object, under the obfuscated name the app's SNSPlugin uses
// (the SDK is a sign-in and sharing service, not rebuilt): a, the context; b, the app id; c, whether
// the client's signature is checked; d, whether the API has been detached.
package f.u.b.a.c;

import android.content.Context;

public class b_2 {
    public final Context a;
    public final String b;
    public final boolean c;
    public boolean d;

    public b_2(Context context, String appId, boolean checkSignature) {
        this.a = context;
        this.b = appId;
        this.c = checkSignature;
    }
}
