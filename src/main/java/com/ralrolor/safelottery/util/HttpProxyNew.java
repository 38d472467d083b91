/*
 * Posts a byte payload to the configured address and returns the full response body. A non-200
 * status or any I/O failure becomes a SafeLotteryException built from the context and the last
 * status code. The URL, headers and request fields live in the instance; post is the only public
 * operation and reuses the same header map on each call.
 */
package com.ralrolor.safelottery.util;

import android.content.Context;

import com.ralrolor.safelottery.exception.SafeLotteryException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class HttpProxyNew {

	/**
	 * The address is read from GetString.propertyValue when the object is created.
	 */
	private String url = GetString.propertyValue;

	private HashMap headers = new HashMap();

	private String requestMethod;

	private byte[] requestBody;

	private byte[] responseBody;

	private int responseCode;

	private String contentEncoding;

	private Context context;

	public HttpProxyNew(Context context) {
		this.context = context;
	}

	private void addHeader(String name, String value) {
		this.headers.put(name, value);
	}

	public final byte[] post(byte[] data)
			throws SafeLotteryException {
		addHeader("Content-Length", String.valueOf(data.length));
		addHeader("X-REQ-TYPE", "byte");
		addHeader("charset", "utf-8");
		this.requestBody = data;
		this.requestMethod = "POST";
		InputStream inputStream = null;
		OutputStream outputStream = null;
		ByteArrayOutputStream byteStream = null;
		HttpURLConnection connection = null;
		try {
			try {
				URL url = new URL(this.url);
				connection = (HttpURLConnection) url.openConnection();
				connection.setConnectTimeout(60000);
				connection.setReadTimeout(60000);
				if (this.requestMethod != null)
					connection.setRequestMethod(this.requestMethod);
				for (Map.Entry entry : (Set<Map.Entry>) this.headers.entrySet())
					connection.setRequestProperty((String) entry.getKey(),
							(String) entry.getValue());

				if (this.requestBody != null) {
					connection.setDoOutput(true);
					outputStream = connection.getOutputStream();
					outputStream.write(this.requestBody);
					outputStream.flush();
				}

				this.responseCode = connection.getResponseCode();
				this.contentEncoding = connection.getContentEncoding();
				// Any status except 200 is rejected before the body is read, including other 2xx
				// codes; for example, a 404 throws with code 404.
				if (this.responseCode != 200) {
					this.responseBody = null;
					throw new SafeLotteryException(this.context,
							this.responseCode);
				}

				inputStream = connection.getInputStream();
				// The body is copied in 2048-byte chunks until read returns -1 at the end of the
				// stream.
				byteStream = new ByteArrayOutputStream(2048);
				byte[] buffer = new byte[2048];
				while (true) {
					int read = inputStream.read(buffer);
					if (read == -1)
						break;
					byteStream.write(buffer, 0, read);
				}

				this.responseBody = byteStream.toByteArray();
			} catch (IOException e) {

				e.printStackTrace();
				// Rethrown so that the outer catch converts it; the inner finally still closes the
				// streams first.
				throw e;
			} finally {
				if (byteStream != null)
					byteStream.close();
				if (outputStream != null)
					outputStream.close();
				if (inputStream != null)
					inputStream.close();
				if (connection != null)
					connection.disconnect();
			}
		} catch (IOException e) {
			e.printStackTrace();
			this.responseBody = null;
			// responseCode keeps its last value, so a failure before any status arrives carries 0
			// on the first call, or the previous call's code.
			throw new SafeLotteryException(this.context, this.responseCode);
		}
		return this.responseBody;
	}
}
