package app.http.body;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * A multipart part holding a file's bytes.
 */
public class FileBody extends RequestBody {
  public final File file;
  public final MediaType contentType;

  public FileBody(File file, String contentType) {
    this.file = file;
    this.contentType = MediaType.parse(contentType == null ? "application/octet-stream" : contentType);
  }

  @Override
  public MediaType contentType() {
    return contentType;
  }

  @Override
  public long contentLength() {
    return file.length();
  }

  @Override
  public void writeTo(BufferedSink sink) throws IOException {
    Source source = Okio.source(file);
    try {
      sink.writeAll(source);
    } finally {
      source.close();
    }
  }
}
