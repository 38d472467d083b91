package com.fenvetix.android.common.security;

import java.util.ArrayList;
import java.util.List;

/**
 * Packages whose screens may cover the app without HijackWindow warning the user.
 */
public class PackageWhitelist {
    private static PackageWhitelist instance;

    public final List<String> whiteList = new ArrayList<>();

    public static synchronized PackageWhitelist getInstance() {
        if (instance == null) {
            instance = new PackageWhitelist();
        }
        return instance;
    }
}
