package app.support.collection.util;

import java.util.HashMap;
import java.util.Map;

/** Map helpers. */
public class MapUtils {
    /** A new mutable map holding one entry, to which the caller adds more. */
    public static <K, V> Map<K, V> mapOf(K key, V value) {
        Map<K, V> map = new HashMap<>();
        map.put(key, value);
        return map;
    }
}
