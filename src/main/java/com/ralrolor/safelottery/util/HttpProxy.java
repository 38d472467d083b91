/*
 * Sends one HTTP request and buffers the whole response into responseBody. Callers add headers,
 * set requestMethod and requestBody, and then call execute; post does all of this for a byte
 * payload. Post catches IOException, so a failed call returns null. Headers stay in the instance,
 * so those added by one post remain for the next.
 */
package com.ralrolor.safelottery.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import com.fenvetix.library.util.LogUtil;

public class HttpProxy
{
	private String url;
	private HashMap headers;
	public String requestMethod;
	public byte[] requestBody;
	public byte[] responseBody;
	private int responseCode;
	private String contentEncoding;

	public HttpProxy(String url)
	{
		this.url = url;
		this.headers = new HashMap();
	}

	public HttpProxy()
	{
		// Defaults to the address held in GetString.propertyValue.
		this.url = GetString.propertyValue;
		this.headers = new HashMap();
	}

	public final void addHeader(String name, String value)
	{
		this.headers.put(name, value);
	}


	public final void execute() throws IOException
	{
		OutputStream outputStream = null;
		InputStream inputStream = null;
		ByteArrayOutputStream byteStream = null;

		HttpURLConnection connection = null;
		try
		{
			URL url = new URL(this.url);
			connection = (HttpURLConnection)url.openConnection();
			connection.setConnectTimeout(60000);
			connection.setReadTimeout(60000 );
			// With no method set, HttpURLConnection keeps GET, or switches to POST once output is
			// enabled.
			if (this.requestMethod != null)
				connection.setRequestMethod(this.requestMethod);

			for (Map.Entry entry : (Set<Map.Entry>) this.headers.entrySet())
				connection.setRequestProperty((String)entry.getKey(), (String)entry.getValue());
			if (this.requestBody != null)
			{
				connection.setDoOutput(true);
				outputStream = connection.getOutputStream();
				outputStream.write(this.requestBody);
				outputStream.flush();
			}

			// Reading the status sends the request and waits for the server's reply line.
			responseCode = connection.getResponseCode();
			contentEncoding = connection.getContentEncoding();

			LogUtil.a();
			// getInputStream throws IOException for statuses of 400 and above, so error replies go
			// to the catch block and responseBody is never set from them.
			inputStream = connection.getInputStream();

			byteStream = new ByteArrayOutputStream(2048);
			byte[] buffer = new byte[2048];
			while (true)
			{
				int read = inputStream.read(buffer);
				if (read == -1)
					break;
				byteStream.write(buffer, 0, read);
			}

			responseBody = byteStream.toByteArray();
		}
		catch (IOException e)
		{
			LogUtil.a();
			throw e;
		}
		finally
		{
			// Each stream is closed only if it was opened, and the connection is disconnected
			// whenever it was created.
			if (byteStream != null)

				byteStream.close();
			if (outputStream != null)

				outputStream.close();
			if (inputStream != null)

				inputStream.close();
			if (connection != null)
				connection.disconnect();

		}
	}

	public final byte[] post(byte[] data)
	{
		// The length comes from the payload, so data must not be null.
		addHeader("Content-Length", String.valueOf(data.length));
		addHeader("X-REQ-TYPE", "byte");
		addHeader("charset", "utf-8");
		this.requestBody = data;
		this.requestMethod = "POST";
		// Cleared first so that a failed execute returns null rather than a previous response.
		this.responseBody = null;
		try
		{
			execute();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return this.responseBody;
	}
}
