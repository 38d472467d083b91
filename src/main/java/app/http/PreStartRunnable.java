/*
 * Runs a callback's onPreStart; HttpRequest.enqueue schedules it before the call goes to OkHttp.
 */
package app.http;

public class PreStartRunnable implements Runnable
{
	public final ParsingCallback<?> client;

	public PreStartRunnable(ParsingCallback<?> client)
	{
		this.client = client;
	}

	@Override
	public void run()
	{
		client.onPreStart();
	}
}
