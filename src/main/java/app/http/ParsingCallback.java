/*
 * Handles the response half of a request. OkHttp calls onFailure or onResponse on its own thread,
 * and the body is parsed there. Each outcome is wrapped in a runnable and posted to the executor
 * chosen by bind, so the on* hooks run on that executor. A finished call posts StartRunnable, then
 * SuccessRunnable or an error, then FinishRunnable; a cancelled call posts only onCancel.
 */
package app.http;

import android.text.TextUtils;

import net.sydalor.errors.ResponseFailureException;
import net.sydalor.errors.ResponseParseException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.internal.Util;

public abstract class ParsingCallback<Parser_Type> implements Callback
{
	public boolean started;
	public boolean canceled;

	public Executor executor;

	public HttpRequest request;

	/**
	 * A shared cached pool with non-daemon threads from OkHttp's thread factory; enqueue uses it
	 * for BACKGROUND pre-start work.
	 */
	public static final ExecutorService threadPool =
			Executors.newCachedThreadPool(Util.threadFactory("OkHttp", false));

	public String charset = "UTF-8";

	/**
	 * started and canceled are reset, so a callback object bound to another request starts clean.
	 */
	@Override public void bind(HttpRequest request)
	{
		this.started = false;
		this.canceled = false;
		this.request = request;
		this.executor = request.executor;
		if (this.executor == null)
		{
			this.executor = request.threadMode.getExecutor();
		}
	}

	@Override public String getAccept()
	{
		return "";
	}

	public final void postFailure(final HttpResponse response, final Throwable throwable)
	{
		post(new Runnable()
		{
			@Override
			public void run()
			{
				onError(response, throwable);
			}
		});
	}

	/**
	 * canceled only becomes true when the posted runnable runs, together with onCancel.
	 */
	public final synchronized void cancel()
	{
		if (canceled)
		{
			return;
		}

		post(new Runnable()
		{
			@Override
			public void run()
			{
				canceled = true;
				onCancel();
			}
		});
	}

	@Override
	public final void onFailure(Call call, IOException e)
	{
		if (call.isCanceled())
		{
			cancel();
			return;
		}

		post(new StartRunnable(this));

		HttpRequest request = this.request;
		HttpResponse response = null;

		String message = e.getMessage();
		// A null exception message becomes "unknown exception.".
		String messageAsProtocol = message == null ? "unknown exception." : message;

		// A response with code 1000 and the exception message is built so onError and onFinish get
		// an HttpResponse carrying the request even though no server answered.
		Response originalResponse = new Response.Builder()
				.request(request.request)
				.protocol(Protocol.HTTP_1_1)
				.code(1000)
				.message(messageAsProtocol).build();

		response = new HttpResponse(request, originalResponse);

		postFailure(response, e);
		post(new FinishRunnable(this, response));
	}

	@Override
	public final void onResponse(Call call, Response response)
			throws IOException
	{
		if (call.isCanceled())
		{
			response.close();
			cancel();
			return;
		}

		post(new StartRunnable(this));

		HttpRequest request = this.request;
		HttpResponse httpResponse = null;
		// isSuccessful means a 200-299 code; other answers are not parsed, and their body is
		// closed after the failure is posted.
		if (!response.isSuccessful())
		{
			httpResponse = new HttpResponse(request, response);
			postFailure(httpResponse, new ResponseFailureException());
			response.close();
		}
		else
		{
			try
			{
				httpResponse = new HttpResponse(request, response);
				// parse runs on the OkHttp callback thread, so only its result is handed to the
				// executor.
				Parser_Type result = parse(httpResponse);

				post(new SuccessRunnable(this, result, httpResponse));
			}
			catch (Exception e)
			{
				// Any exception from parse is replaced by ResponseParseException; the original is
				// not passed on.
				httpResponse = new HttpResponse(request, response);
				postFailure(httpResponse, new ResponseParseException());
			}
		}

		post(new FinishRunnable(this, httpResponse));
	}

	public abstract Parser_Type parse(HttpResponse response)
			throws Exception;

	public void onPreStart() {}

	public void onStart() {}

	public void onFinish(HttpResponse response) {}

	public void onProgress(int currentByteCount, int totalByteCount) {}

	public void onCancel() {}

	public abstract void onError(HttpResponse response, Throwable throwable);

	public abstract void onSuccess(Parser_Type result, HttpResponse response);

	/**
	 * Returns null for null input or an unsupported charset; an empty charset falls back to UTF-8.
	 */
	public final String decode(byte[] input)
	{
		String output = null;
		try
		{
			if (input != null)
			{
				output = new String(input, TextUtils.isEmpty(charset) ? "UTF-8" : charset);
			}
		}
		catch (UnsupportedEncodingException ignored) {}

		return output;
	}

	/**
	 * A runnable is dropped when no executor is bound or the current thread has been interrupted.
	 */
	public final void post(Runnable runnable)
	{
		if (executor == null) return;

		if (!Thread.currentThread().isInterrupted())
		{
			executor.execute(runnable);
		}
	}
}
