// Stand-in for the Weex SDK's WXEnvironment: the application the engine was started with.
package com.taobao.weex;

import android.app.Application;

public class WXEnvironment {
    public static Application sApplication;
}
