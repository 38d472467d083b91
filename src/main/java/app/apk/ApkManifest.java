package app.apk;

/**
 * What is read from an APK's manifest: the channel the build was published to.
 */
public class ApkManifest {
    public String channel;
}
