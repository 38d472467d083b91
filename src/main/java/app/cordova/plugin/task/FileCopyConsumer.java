/*
 * RxJava consumer that copies its fixed source file onto each File it receives, using
 * AppUtils.copyFile. Each received item must be a File.
 */
package app.cordova.plugin.task;

import io.reactivex.functions.Consumer;

import java.io.File;

import app.bill.util.AppUtils;

public final class FileCopyConsumer implements Consumer {

    public final File file;

    public FileCopyConsumer(File file) {
        this.file = file;
    }

    @Override public void accept(Object nextFile) throws Exception {
        AppUtils.copyFile(file, (File)nextFile);
    }
}
