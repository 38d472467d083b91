// Stand-in for the hot-patch SDK's installer (Tinker, not served here), under the obfuscated name the
// app calls: a(context, path) receives a downloaded patch. Patching the running code can't be done
// here, so the patch is only logged and never applied.
package com.tencent.tinker.lib.d;

import android.content.Context;

import com.tencent.tinker.lib.e.a_2;

public class c_2 {
    public static void a(Context context, String patchPath) {
        a_2.a("Tinker.PatchInstaller", "patch received, not applied: %s", patchPath);
    }
}
