package app.kit.common.scheme;

import java.util.HashMap;
import java.util.Map;

/**
 * The scheme table read from res/xml/request.xml: each scheme's name maps to its request and url.
 * name, request and url hold the attributes of the tag being parsed.
 */
public class SchemeRegistry {
    public static volatile SchemeRegistry instance;

    public final Map<String, SchemeEntry> schemes = new HashMap<>();
    public String name = "";
    public String request = "";
    public String url = "";

    public static SchemeRegistry getInstance() {
        if (instance == null) {
            synchronized (SchemeRegistry.class) {
                if (instance == null)
                    instance = new SchemeRegistry();
            }
        }
        return instance;
    }
}
