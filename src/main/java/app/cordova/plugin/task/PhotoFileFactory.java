/*
 * RxJava function that maps a directory to a File inside it, named "LKL-" plus the current time in
 * milliseconds plus ".jpg"; a clock of 123456 ms gives LKL-123456.jpg.
 */
package app.cordova.plugin.task;

import java.io.File;

import io.reactivex.functions.Function;

public final class PhotoFileFactory implements Function {

    @Override
    public Object apply(Object o) throws Exception {
        File dir = (File) o;
        final StringBuilder filename = new StringBuilder("LKL-");
        filename.append(System.currentTimeMillis()).append(".jpg");

        return new File(dir, filename.toString());
    }
}
