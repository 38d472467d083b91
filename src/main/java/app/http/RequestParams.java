/*
 * Holds request data in three maps (plain values, input streams and files), plus the charset and
 * content type that HttpRequest uses to choose a body. Values come in through the put methods,
 * which skip empty keys and nulls. They go out as JSON text, a URL query, or key/value pairs. The
 * maps are ConcurrentHashMaps, so a repeated key replaces the earlier value, and field order in
 * JSON, query and form output does not follow insertion order.
 */
package app.http;

import android.text.TextUtils;
import android.util.Pair;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.HttpUrl;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestParams {

  static {
    Charset.forName("utf-8");
  }

  public final ConcurrentHashMap<String, Object> params;
  public final ConcurrentHashMap<String, StreamPart> streams;
  public final ConcurrentHashMap<String, FilePart> files;
  public  String charset = "utf-8";
  public  String contentType = "application/json";

  /**
   * Null or empty restores the JSON default.
   */
  public RequestParams setContentType(String contentType) {
    this.contentType = (contentType == null || contentType.isEmpty()) ? "application/json" : contentType;
    return this;
  }

  public static class StreamPart
  {
    public final InputStream stream;
    public final String fileName;
    public final String contentType;

    public StreamPart(InputStream stream, String fileName, String contentType)
    {
      this.stream = stream;
      this.fileName = fileName;
      this.contentType = contentType;
    }
  }

  public static class FilePart
  {
    public final File file;
    public final String contentType;

    public FilePart(File file, String contentType)
    {
      this.file = file;
      this.contentType = contentType;
    }
  }

  /**
   * Each entry goes through putString, so entries with an empty key or value are dropped.
   */
  public RequestParams(Map<String, String> source)
  {
    params = new ConcurrentHashMap<String, Object>();
    streams = new ConcurrentHashMap<String, StreamPart>();
    files = new ConcurrentHashMap<String, FilePart>();

    if (source == null)
    {
      return;
    }

    for (Map.Entry<String, String> key : source.entrySet())
    {
      putString(key.getKey(), key.getValue());
    }
  }

  /**
   * A null source gives empty maps with the utf-8 and JSON defaults. Otherwise the entries are
   * copied into new maps, so the copy can change without affecting the source, though the stream
   * and file objects are shared.
   */
  public RequestParams(RequestParams parameters)
  {
    params = new ConcurrentHashMap<String, Object>();
    streams = new ConcurrentHashMap<String, StreamPart>();
    files = new ConcurrentHashMap<String, FilePart>();
    charset = "utf-8";
    contentType = "application/json";

    if (parameters == null)
    {
      return;
    }

    params.putAll(parameters.params);
    streams.putAll(parameters.streams);
    files.putAll(parameters.files);

    charset = parameters.charset;
    contentType = parameters.contentType;
  }

  /**
   * Gives the same empty state as the copy constructor given null.
   */
  public RequestParams() {
    this((RequestParams) null);
  }

  /** A String, number, JSON value or existing File, as putValue takes it. */
  public void put(String key, Object value) {
    putValue(key, value);
  }

  public void put(String key, InputStream stream, String fileName) {
    putStream(key, stream, fileName);
  }

  /**
   * Entries with an empty key or a null value are skipped, and a value JSONObject rejects, such as
   * a NaN double, is dropped without notice.
   */
  public String toJson() {
    JSONObject json = new JSONObject();
    for(Map.Entry<String, Object> p : params.entrySet()) {
      String key= p.getKey();
      Object value = p.getValue();
      if (!key.isEmpty() && value != null) {
        try {
          json.put(key, value);
        } catch (JSONException ignore) {}
      }
    }
    return json.toString();
  }

  /**
   * An empty value is dropped rather than stored as "".
   */
  public void putString(String key, String value)
  {
    if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value))
    {
      return;
    }

    params.put(key, value);
  }

  /**
   * An empty key or null stream is ignored; a later put under the same key replaces the earlier
   * part.
   */
  public void putStream(String key, InputStream stream, String fileName)
  {
    if (TextUtils.isEmpty(key) || stream == null)
    {
      return;
    }

    if (TextUtils.isEmpty(null))
    {
      streams.put(key, new StreamPart(stream, fileName, "application/octet-stream"));
    }
    else
    {
      streams.put(key, new StreamPart(stream, fileName, null));
    }
  }

  /**
   * A File goes to files only if it exists, and a missing file is dropped without notice; any
   * other value goes to params as it is.
   */
  public void putValue(String key, Object value)
  {
    if (TextUtils.isEmpty(key) || value == null)
    {
      return;
    }

    if (value instanceof File) {
      try
      {
        File fileAsFile = (File)value;
        if (fileAsFile.exists()) {
          if (!TextUtils.isEmpty(key))
          {
            files.put(key, new FilePart(fileAsFile, null));
          }
        } else {
          throw new FileNotFoundException();
        }
      } catch (FileNotFoundException e) {

      }
    } else {
      params.put(key, value);
    }

  }

  /**
   * Keys and values are URL-encoded in charset and added as already-encoded query parts; for
   * example key "a b" with value "x&y" becomes a+b=x%26y. An entry whose charset URLEncoder does
   * not support is skipped.
   */
  public HttpUrl applyTo(HttpUrl url)
  {
    HttpUrl.Builder builder = url.newBuilder();
    if (params.size() != 0) {
      for(Map.Entry<String, Object> param : this.params.entrySet()) {
        try {
          builder.addEncodedQueryParameter(
              URLEncoder.encode(param.getKey(), charset),
              URLEncoder.encode(String.valueOf(param.getValue()), charset)
          );
        } catch (UnsupportedEncodingException ignore) {
        }
      }
    }
    return builder.build();
  }

  /**
   * Values go through String.valueOf, and streams and files are not included.
   */
  public List<Pair<String, String>> toPairs()
  {
    List<Pair<String, String>> toPairs = new LinkedList<Pair<String, String>>();

    for (Map.Entry<String, Object> entry : params.entrySet())
    {
      toPairs.add(new Pair<String, String>(entry.getKey(), String.valueOf(entry.getValue())));
    }

    return toPairs;
  }
}
