// Stand-in for the native library libwcdb that WCDB's com.tencent.wcdb.database.SQLiteGlobal loads
// when first used (a Robolectric shadow, registered in robolectric.properties): the library isn't
// loaded, so SQLiteCipherSpec can be made; the databases open through WCDBOpenHelperFactory's
// stand-in (plain SQLite).
package com.fenvetix.shadows;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.tencent.wcdb.database.SQLiteGlobal")
public class ShadowWCDBSQLiteGlobal {
    @Implementation
    protected static void __staticInitializer__() {
    }
}
