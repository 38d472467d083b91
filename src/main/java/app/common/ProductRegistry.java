package app.common;

import java.util.HashMap;
import java.util.Map;

/**
 * The products the server marks as paused or shut down, keyed by launcher tag. A product with no
 * entry is enabled.
 */
public class ProductRegistry {
    public static volatile ProductRegistry instance;
    public static final Map<String, ProductInfo> products = new HashMap<>();

    public boolean isEnabled(String action) {
        return !products.containsKey(action);
    }

    /**
     * funcState "0" is shut down, any other state paused; message, when set, is shown instead of
     * the default text.
     */
    public static class ProductInfo {
        public String funcState = "";
        public String message = "";
    }
}
