package app.networklog;

/**
 * Uploads the network log once per process, started by StartupTask. This version keeps no network
 * log of its own (RequestMonitor writes each request to the Android log), so there is nothing to
 * send and the upload only marks itself started.
 */
public class NetworkLogger {

    public static volatile NetworkLogger instance;

    public boolean uploading;

    public static NetworkLogger getInstance() {
        if (instance == null) {
            synchronized (NetworkLogger.class) {
                if (instance == null) {
                    instance = new NetworkLogger();
                }
            }
        }
        return instance;
    }

    public synchronized void startUpload() {
        uploading = true;
    }
}
