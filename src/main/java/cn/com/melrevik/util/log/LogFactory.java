/*
 * Lazily creates one shared LogFactory on the first getInstance call and returns that instance
 * afterwards.
 */
package cn.com.melrevik.util.log;

import android.util.Log;

public class LogFactory 
{
	
	private static LogFactory logfactory;
	public Log log;

	private LogFactory()
	{
	}
	
	public static LogFactory getInstance()
	{
		if(logfactory == null)
		{
			logfactory = new LogFactory();
		}
		return logfactory;
	}
}
