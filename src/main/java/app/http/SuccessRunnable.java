/*
 * Delivers a parsed result and its response to onSuccess; the raw ParsingCallback type lets one
 * runnable carry any result type without a checked cast.
 */
package app.http;

public class SuccessRunnable implements Runnable
{
	public final ParsingCallback client;
	public final Object result;
	public final HttpResponse response;

	public SuccessRunnable(ParsingCallback client, Object result, HttpResponse response)
	{
		this.client = client;
		this.result = result;
		this.response = response;
	}

	@Override
	public void run()
	{
		client.onSuccess(result, response);
	}
}
