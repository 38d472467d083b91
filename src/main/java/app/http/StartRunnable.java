/*
 * Marks the callback as started before running its onStart hook, so the hook already sees the flag
 * set.
 */
package app.http;

public class StartRunnable implements Runnable
{
	public final ParsingCallback<?> client;

	public StartRunnable(ParsingCallback<?> client)
	{
		this.client = client;
	}

	@Override
	public void run()
	{
		client.started = true;
		client.onStart();
	}
}
