/*
 * Passes a current and a total byte count to a callback's onProgress. Anything the hook throws is
 * swallowed, so a failing listener cannot break the thread that runs it.
 */
package app.http;

public class ProgressRunnable implements Runnable
{
	public final ParsingCallback<?> client;
	public final int current;
	public final int total;

	public ProgressRunnable(ParsingCallback<?> client, int current, int total)
	{
		this.client = client;
		this.current = current;
		this.total = total;
	}

	@Override
	public void run()
	{
		try
		{
			client.onProgress(current, total);
		}
		catch (Throwable ignored) {}
	}
}
