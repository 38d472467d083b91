package app.http.body;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * A multipart part read from a stream; the stream is read once, when the body is written.
 */
public class StreamBody extends RequestBody {
  public final InputStream stream;
  public final MediaType contentType;

  public StreamBody(InputStream stream, String contentType) {
    this.stream = stream;
    this.contentType = MediaType.parse(contentType == null ? "application/octet-stream" : contentType);
  }

  @Override
  public MediaType contentType() {
    return contentType;
  }

  @Override
  public void writeTo(BufferedSink sink) throws IOException {
    Source source = Okio.source(stream);
    try {
      sink.writeAll(source);
    } finally {
      source.close();
    }
  }
}
