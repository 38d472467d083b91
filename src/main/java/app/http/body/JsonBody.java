package app.http.body;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;

/**
 * A JSON text sent in the given charset.
 */
public class JsonBody extends RequestBody {
  public final byte[] content;
  public final MediaType contentType;

  public JsonBody(String json, String charset) {
    this.content = json.getBytes(Charset.forName(charset));
    this.contentType = MediaType.parse("application/json;charset=" + charset);
  }

  @Override
  public MediaType contentType() {
    return contentType;
  }

  @Override
  public long contentLength() {
    return content.length;
  }

  @Override
  public void writeTo(BufferedSink sink) throws IOException {
    sink.write(content);
  }
}
