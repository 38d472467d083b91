/*
 * RxJava consumer that creates the given directory through AppUtils when it does not exist, and
 * does nothing when it already does.
 */
package app.cordova.plugin.task;

import java.io.File;

import app.bill.util.AppUtils;
import io.reactivex.functions.Consumer;

public final class EnsureDirectoryConsumer implements Consumer<File> {

    @Override
    public void accept(File temporaryDir) throws Exception {
        if (!temporaryDir.exists()) {
            AppUtils.ensureDirectoryExists(temporaryDir);
        }
    }
}
