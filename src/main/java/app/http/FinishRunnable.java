/*
 * ParsingCallback posts this last, after success or error, and it hands the response to onFinish
 * on whichever executor runs it.
 */
package app.http;

public class FinishRunnable implements Runnable
{
	public final ParsingCallback<?> client;
	public final HttpResponse response;

	public FinishRunnable(ParsingCallback<?> client, HttpResponse response)
	{
		this.client = client;
		this.response = response;
	}

	@Override
	public void run()
	{
		client.onFinish(response);
	}
}
