package app.bundle.upgrade2;

import java.io.File;

import app.log.LogHub;

/**
 * Logging and file helpers of the bundle upgrade.
 */
public final class BundleUtils {

    public static void logWarning(String fileName) {
        LogHub.warn("BundleUpgrade", fileName + ": signature check failed");
    }

    public static void logError(String message, String className) {
        LogHub.error(className, String.valueOf(message));
    }

    /**
     * Deletes a file, or a folder with everything in it.
     */
    public static boolean deleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }
}
