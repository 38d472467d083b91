/*
 * Turns a cache key string into its MD5 text, treating null as an empty string. Keys compare by
 * that hash, and a plain String equal to the hash also matches.
 */
package app.cache;

import app.util.security.HashUtils;

public class CacheKey {
    public String value;

    public CacheKey(String key) {
        value = HashUtils.md5(
                key == null
                        ? ""
                        : key
        );
    }

    /**
     * Joins the parts with a dot before hashing, so ("a", "b.c") and ("a.b", "c") give the same
     * key.
     */
    public static CacheKey of(String group, String key) {
        return new CacheKey(String.format("%s.%s", group, key));
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof CacheKey) {
            return value.equals(((CacheKey) obj).value);
        } else if (obj instanceof String) {
            return value.equals(obj);
        }

        return false;
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public String toString() {
        return value;
    }
}
