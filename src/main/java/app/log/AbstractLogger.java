/*
 * log drops messages below minLevel and fills in a default tag. It then joins the message with any
 * stack trace text and writes the result through android.util.Log at the matching priority.
 */
package app.log;

import android.util.Log;

import app.util2.StringUtils2;

import java.io.PrintWriter;
import java.io.StringWriter;

public abstract class AbstractLogger
{
	public int minLevel;
	public String tag;

	public final String stackTraceString(Throwable tr)
	{
		StringWriter sw = new StringWriter(256);
		PrintWriter pw = new PrintWriter(sw, false);

		tr.printStackTrace(pw);
		pw.flush();

		return sw.toString();
	}

	public final void log(String tagOrNull, int priority, Throwable throwable, String message)
	{
		// Priorities are the android.util.Log constants, so with minLevel set to Log.WARN an INFO
		// call is dropped; the default of 0 lets every priority through.
		if (priority < minLevel) return;

		// A null or empty tag falls back to the tag field.
		tagOrNull = StringUtils2.isEmpty(tagOrNull) ? tag : tagOrNull;
		// An empty message counts as none; with no throwable either, nothing is logged.
		message = ((message != null) && (message.length() == 0)) ? null : message;

		if (message == null)
		{
			if (throwable != null)
			{
				message = stackTraceString(throwable);
			}
			else
			{
				return;
			}
		}
		else
		{
			if (throwable != null)
			{
				message = message + "\n" + stackTraceString(throwable);
			}
		}

		// Only ASSERT, ERROR and WARN write output; other priorities pass the checks above but
		// reach no case.
		switch (priority)
		{
		case Log.ASSERT:
		{
			if (throwable == null)
			{
				Log.wtf(tagOrNull, message);
			}
			else
			{
				Log.wtf(tagOrNull, message, throwable);
			}
			break;
		}
		case Log.ERROR:
		{
			if (throwable == null)
			{
				Log.e(tagOrNull, message);
			}
			else
			{
				Log.e(tagOrNull, message, throwable);
			}
			break;
		}
		case Log.WARN:
		{
			if (throwable == null)
			{
				Log.w(tagOrNull, message);
			}
			else
			{
				Log.w(tagOrNull, message, throwable);
			}
			break;
		}
		}
	}
}
