package app.upgrade2;

import h.b.f_2;
import h.b.i_2;
import h.b.q.b_2;

import java.util.List;

public class UnzipCallback implements i_2 {
    public final f_2 listener;
    public final List files;

    public UnzipCallback(SessionHelper helper, f_2 listener, List files) {
        this.listener = listener;
        this.files = files;
    }

    // Completion hands the files on
    @Override
    public void a() {
        listener.b(files);
    }

    // Any emitted result is reported as an unzip failure
    @Override
    public void b(Object result) {
        listener.onError(new Throwable("解压失败"));
    }

    @Override
    public void onError(Throwable e) {
        listener.onError(e);
    }

    @Override
    public void a(b_2 disposable) {

    }

}
