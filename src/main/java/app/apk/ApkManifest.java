package app.apk;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * The main attributes of an APK's META-INF/MANIFEST.MF. The channel is the "channel" attribute;
 * the integrity check reads its signature from the "integrity" attribute.
 */
public class ApkManifest {
    public final Map<String, String> attributes = new HashMap<>();
    public String channel;

    /** Reads the manifest of the given APK, or returns null when the file has none. */
    public static ApkManifest parse(File apk) {
        try (ZipFile zip = new ZipFile(apk)) {
            ZipEntry entry = zip.getEntry("META-INF/MANIFEST.MF");
            if (entry == null) {
                return null;
            }
            try (InputStream in = zip.getInputStream(entry)) {
                ApkManifest result = new ApkManifest();
                for (Map.Entry<Object, Object> e : new Manifest(in).getMainAttributes().entrySet()) {
                    result.attributes.put(((Attributes.Name) e.getKey()).toString(), String.valueOf(e.getValue()));
                }
                result.channel = result.attributes.get("channel");
                return result;
            }
        } catch (IOException e) {
            return null;
        }
    }
}
