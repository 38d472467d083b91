/*
 * Holds a download total with its own copies of the success and failure lists, so later changes to
 * the source vectors don't show here.
 */
package app.bundle.upgrade2;

import java.util.Vector;

/**
 * 文件下载结果，封装为一个对象传递出去
 */
public final class DownloadResult {
    public int total;
    public final Vector<Bundle2> successBundles = new Vector<>();
    public final Vector<Bundle2> failureBundles = new Vector<>();

    public DownloadResult(int total, Vector<Bundle2> successBundles, Vector<Bundle2> failureBundles) {
        this.total = total;
        this.successBundles.addAll(successBundles);
        this.failureBundles.addAll(failureBundles);
    }
}
