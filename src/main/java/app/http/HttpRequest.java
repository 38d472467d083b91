/*
 * Builds one OkHttp request from RequestParams and sends it on the shared client from
 * HttpClient.getInstance. RequestBuilder.build sets the Accept header and then acts by method: GET
 * puts the params in the query, HEAD sends none, and any other method gets a JSON, form or
 * multipart body. The HttpRequest then creates its Call lazily. execute runs it synchronously;
 * enqueue runs it asynchronously, binding the callback first and, for a ParsingCallback,
 * scheduling onPreStart.
 */
package app.http;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import app.http.body.FileBody;
import app.http.body.JsonBody;
import app.http.body.StreamBody;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.Executor;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public final class HttpRequest
{
	public final Request request;
	public Call call;
	public final int timeout;
	public final RequestParams params;
	public final Callback callback;
	/**
	 * When this is null, ParsingCallback.bind falls back to the executor of threadMode.
	 */
	public final Executor executor;
	public final RequestState threadMode;

	public static class RequestBuilder {
		public String method;
		public int timeoutSeconds;
		public RequestParams params;
		public Callback callback;
		public Executor executor;
		public RequestState threadMode;
		public Request.Builder requestBuilder;
		public Request request;

		/**
		 * Defaults: GET, empty params, a 30-second timeout, the NO_OP callback and the MAIN thread
		 * mode.
		 */
		public RequestBuilder() {
			method = "GET";
			requestBuilder = new Request.Builder();
			params = new RequestParams((Map<String, String>) null);
			timeoutSeconds = 30;
			callback = Callback.NO_OP;
			executor = null;
			threadMode = RequestState.MAIN;
		}

		/**
		 * A null argument is ignored, keeping the current params.
		 */
		public RequestBuilder setParams(RequestParams params)
		{
			if (params != null)
			{
				this.params = params;
			}
			return this;
		}

		public RequestBuilder setTag(Object tag) {
			requestBuilder.tag(tag);
			return this;
		}

		public HttpRequest build() {
			// Timeouts live on the shared client, so building one request changes them for every
			// later call made on it.
			HttpClient.getInstance().setTimeoutSeconds(timeoutSeconds);

			// An empty accept value from the callback selects the JSON default.
			if (!"".equals(callback.getAccept())) {
				String accept = callback.getAccept();
				requestBuilder.addHeader("Accept", accept);
			} else {
				requestBuilder.addHeader("Accept", "application/json;charset=utf-8");
			}

			switch(method) {
				case "GET":
					requestBuilder
							.method(method, null);
					// The request is built once only to read its url, so the query can be added
					// and the request rebuilt.
					this.request = requestBuilder.build();
					requestBuilder.url(params.applyTo(this.request.url()));
					this.request = requestBuilder.build();
					break;
				case "HEAD":
					requestBuilder
							.method(method, null);
					this.request = requestBuilder.build();
					break;
				default:
					Headers headers = requestBuilder.build().headers();
					RequestBody requestBody = null;
					// With no params, streams or files, requestBody stays null.
					if (!(this.params.params.isEmpty() &&
							this.params.streams.isEmpty() &&
							this.params.files.isEmpty())) {

						boolean json = false;

						// A Content-Type header containing application/json selects a JSON body,
						// and toJson covers only the plain params.
						for(String v : headers.values("Content-Type")) {
							if (v.contains("application/json")) {
								json = true;
								break;
							}
						}

						// Otherwise JSON needs contentType to contain application/json and no
						// streams or files; for example, the default contentType with only
						// a=String "1" gives the body {"a":"1"}.
						if (!json) {
							json = this.params.contentType.contains("application/json") &&
									this.params.streams.size() == 0 &&
									this.params.files.size() == 0;
						}

						if (json) {
							requestBody = new JsonBody(this.params.toJson(), this.params.charset);
						} else {
							// Both form checks use exact matches, so a value with a charset suffix
							// does not count as form-urlencoded here and the body becomes
							// multipart.
							boolean urlencoded = headers.values("Content-Type")
									.contains("application/x-www-form-urlencoded");
							if (!urlencoded) {
								urlencoded = this.params.contentType
										.equals("application/x-www-form-urlencoded") &&
										this.params.streams.size() == 0 &&
										this.params.files.size() == 0;
							}

							if (urlencoded) {
								FormBody.Builder formBodyBuilder = new FormBody.Builder();
								for (Map.Entry<String, Object> entry : this.params.params.entrySet())
								{
									formBodyBuilder.add(entry.getKey(), String.valueOf(entry.getValue()));
								}
								requestBody = formBodyBuilder.build();
							} else {
								// Plain params become text fields; each stream and each file
								// becomes a binary part named after its key, with the stream's
								// fileName or the file's own name as the filename.
								MultipartBody.Builder multipartBodyBuilder = new MultipartBody.Builder();
								multipartBodyBuilder.setType(MultipartBody.FORM);

								for(Map.Entry<String, Object> param : this.params.params.entrySet()){
									multipartBodyBuilder.addFormDataPart(param.getKey(), String.valueOf(param.getValue()));
								}

								for(Map.Entry<String, RequestParams.StreamPart> stream : this.params.streams.entrySet()){
									multipartBodyBuilder.addPart(MultipartBody.Part.create(Headers.of(
											"Content-Disposition",
											String.format("form-data;name=\"%s\";filename=\"%s\"", stream.getKey(),
													stream.getValue().fileName), "Content-Transfer-Encoding", "binary"),
											new StreamBody(stream.getValue().stream, stream.getValue().contentType)));
								}

								for(Map.Entry<String, RequestParams.FilePart> file : this.params.files.entrySet()){
									multipartBodyBuilder.addPart(MultipartBody.Part.create(Headers.of(
											"Content-Disposition",
											String.format("form-data;name=\"%s\";filename=\"%s\"", file.getKey(),
													file.getValue().file.getName()), "Content-Transfer-Encoding", "binary"),
											new FileBody(file.getValue().file, file.getValue().contentType)));
								}

								requestBody = multipartBodyBuilder.build();
							}
						}
					}
					requestBuilder
							.method(method, requestBody);
					this.request = requestBuilder.build();
					break;
			}

			return new HttpRequest(this);
		}
	}

	/**
	 * Copies builder.request, which stays null until build sets it, so an HttpRequest is only
	 * complete when made through build.
	 */
	public HttpRequest(RequestBuilder builder) {
		this.request = builder.request;
		this.params = builder.params;
		this.callback = builder.callback;
		this.timeout = builder.timeoutSeconds;
		this.executor = builder.executor;
		this.threadMode = builder.threadMode;
	}

	/**
	 * getCall creates the Call if needed, so cancelling before enqueue marks the same Call that
	 * would later be sent.
	 */
	public HttpRequest cancel() {
		if (getCall().isCanceled()) {
			return this;
		}
		getCall().cancel();
		return this;
	}

	public HttpRequest enqueue()
	{
		// Timeouts are set before getCall, so a Call created here picks up this request's timeout.
		HttpClient.getInstance().setTimeoutSeconds(timeout);
		Callback callback = this.callback;
		// bind runs before enqueue so that a ParsingCallback already has its request and executor
		// when OkHttp calls back.
		callback.bind(this);
		if (callback instanceof ParsingCallback) {
			ParsingCallback<?> c = ((ParsingCallback<?>)callback);
			PreStartRunnable r = new PreStartRunnable(c);
			// BACKGROUND sends onPreStart to the shared thread pool; other modes post it through
			// the callback's own executor.
			if (c.request.threadMode == RequestState.BACKGROUND)
			{
				ParsingCallback.threadPool.execute(r);
			}
			else
			{
				c.post(r);
			}
		}
		// Firebase Performance's wrapper enqueues the call and records its network timing.
		FirebasePerfOkHttpClient.enqueue(getCall(), callback);
		return this;
	}

	/**
	 * Blocks the calling thread; the callback is neither bound nor used on this path.
	 */
	public HttpResponse execute()
			throws IOException {
		HttpClient.getInstance().setTimeoutSeconds(timeout);
		Response response = FirebasePerfOkHttpClient.execute(getCall());
		return new HttpResponse(this, response);
	}

	/**
	 * The Call is made once and cached, so cancel, enqueue and execute all act on the same one;
	 * the exception is thrown when the singleton has no client.
	 */
	public final Call getCall() {
		if (call == null) {
			OkHttpClient client = HttpClient.getInstance().client;
			if (client == null) {
				throw new IllegalArgumentException("OkHttpClient cannot be null, please call the MHttp#client(OkHttpClient client) method first.");
			}
			call = client.newCall(request);
		}
		return call;
	}

	@Override
	public String toString()
	{
		return request.toString();
	}
}
