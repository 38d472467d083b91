package base.config;

/**
 * Labels used in the app's analytics events.
 */
public class AppLabels {
    public static final String moduleName = "Weex版本";
}
