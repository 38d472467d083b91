/*
 * Sends each static log call to every registered logger. addLogger appends under a lock and
 * replaces a volatile array snapshot. The log methods loop over that snapshot without locking, so
 * a logger added during a call is seen only by later calls.
 */
package app.log;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class LogHub
{
	public static final List<AbstractLogger> loggers = new ArrayList<AbstractLogger>();
	public static final LogConfig config = new LogConfig();
	public static final AbstractLogger[] EMPTY = new AbstractLogger[0];
	public static volatile AbstractLogger[] snapshot = EMPTY;
	/**
	 * NO_OP overrides nothing, so with the default minLevel of 0 and a null tag it still writes
	 * ERROR and WARN messages; the static block registers it before any other logger.
	 */
	public static AbstractLogger NO_OP = new AbstractLogger() {};

	static
	{
		addLogger(NO_OP);
	}

	public static void addLogger(AbstractLogger logger)
	{
		synchronized (loggers)
		{
			loggers.add(logger);
			snapshot = loggers.toArray(new AbstractLogger[loggers.size()]);
		}
	}

	public static void error(String tag, String message)
	{
		for (AbstractLogger logger : snapshot)
		{
			logger.log(tag, Log.ERROR, null, message);
		}
	}

	public static void errorWithCause(String tag, Throwable throwable, String message)
	{
		for (AbstractLogger logger : snapshot)
		{
			logger.log(tag, Log.ERROR, throwable, message);
		}
	}

	public static void warn(String tag, String message)
	{
		for (AbstractLogger logger : snapshot)
		{
			logger.log(tag, Log.WARN, null, message);
		}
	}

	public static void info(String tag, String message)
	{
		for (AbstractLogger logger : snapshot)
		{
			logger.log(tag, Log.INFO, null, message);
		}
	}

	public static void debug(String tag, String message)
	{
		for (AbstractLogger logger : snapshot)
		{
			logger.log(tag, Log.DEBUG, null, message);
		}
	}

	public static void verbose(String tag, String message)
	{
		for (AbstractLogger logger : snapshot)
		{
			logger.log(tag, Log.VERBOSE, null, message);
		}
	}
}
