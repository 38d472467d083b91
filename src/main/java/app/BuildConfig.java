package app;

/**
 * Build settings of the app module. The build here is a release build.
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
}
