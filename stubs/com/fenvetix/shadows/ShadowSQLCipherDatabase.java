// Stand-in for SQLCipher's native library libsqlcipher behind net.sqlcipher.database.SQLiteDatabase
// (a Robolectric shadow, registered in robolectric.properties): the library can't be loaded on the
// host JVM, so loadLibs only notes that it was asked for.
package com.fenvetix.shadows;

import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "net.sqlcipher.database.SQLiteDatabase")
public class ShadowSQLCipherDatabase {
    public static volatile boolean libsLoaded;

    @Implementation
    protected static void loadLibs(Context context) {
        libsLoaded = true;
    }
}
