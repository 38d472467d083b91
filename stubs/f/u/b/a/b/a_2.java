// Stand-in for the WeChat open SDK's "launch mini program" request, under the obfuscated name the
// app's SNSPlugin uses: c, the mini program's user name; d, the page path; e, the program type
// (0 release, 1 test, 2 preview). a() checks the request, a(bundle) writes it into a bundle.
package f.u.b.a.b;

import android.os.Bundle;

public class a_2 {
    public String c;
    public String d;
    public int e;

    public boolean a() {
        return c != null && c.length() > 0 && e >= 0 && e <= 2;
    }

    public void a(Bundle bundle) {
        bundle.putString("username", c);
        bundle.putString("path", d);
        bundle.putInt("type", e);
    }
}
