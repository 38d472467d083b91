package app.http.callback;

import java.io.File;
import java.io.IOException;

import app.http.HttpResponse;
import app.http.ParsingCallback;

import okio.BufferedSink;
import okio.Okio;

/**
 * Saves the answer's body to the file it is given (a File, or a path such as Bundle2's download
 * location) and hands that File to onSuccess; onEnd follows every answer.
 */
public abstract class FileCallback extends ParsingCallback<Object> {
    public final String path;

    public FileCallback(String path) {
        this.path = path;
    }

    public FileCallback(File file) {
        this(file.getPath());
    }

    @Override
    public Object parse(HttpResponse response) throws IOException {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        BufferedSink sink = Okio.buffer(Okio.sink(file));
        try {
            sink.writeAll(response.response.body().source());
        } finally {
            sink.close();
        }
        return file;
    }

    @Override
    public void onFinish(HttpResponse response) {
        onEnd(response);
    }

    public void onEnd(HttpResponse response) {
    }
}
