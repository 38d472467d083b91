/*
 * Forwards the end of an observed unzip step to an emitter: completion passes the stored file list
 * on, and errors pass through unchanged. The subscription handle and the helper argument are not
 * kept.
 */
package app.upgrade2;

import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class UnzipCallback implements Observer {
    public final ObservableEmitter listener;
    public final List files;

    public UnzipCallback(SessionHelper helper, ObservableEmitter listener, List files) {
        this.listener = listener;
        this.files = files;
    }

    // Completion hands the files on
    @Override
    public void onComplete() {
        listener.onNext(files);
    }

    // Any emitted result is reported as an unzip failure
    @Override
    public void onNext(Object result) {
        listener.onError(new Throwable("解压失败"));
    }

    @Override
    public void onError(Throwable e) {
        listener.onError(e);
    }

    @Override
    public void onSubscribe(Disposable disposable) {

    }

}
