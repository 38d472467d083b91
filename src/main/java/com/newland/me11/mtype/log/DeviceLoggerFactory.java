/*
 * Hands out loggers for device code. Until init installs a custom factory, getLogger returns
 * Logcat loggers that write only warnings and errors. After init, it wraps the custom factory's
 * logger in a delegate that drops debug output and forwards info, warn and error. A logger already
 * handed out keeps the kind it got, so init must run before classes fetch their loggers.
 */
package com.newland.me11.mtype.log;

import android.util.Log;

/**
 * 设备日志代理工厂类
 * 
*/
public class DeviceLoggerFactory {

	public static IDeviceLoggerFactory instance;

	public static Object syncObj = new Object();

	public static final DeviceLogger getLogger(Class<?> pClass) {
		return getLogger(pClass.getName());
	}

	/*
	 * @param pName 日志记录名称，建议使用使用完整类名
	 */
	public static final DeviceLogger getLogger(String pName) {
		// Reads the shared field once, so the null check and the call use the same factory.
		IDeviceLoggerFactory factory = instance;
		if (factory == null) {
			return new LogcatDeviceLogger(pName);
		} else {
			return new DelegatingDeviceLogger(factory.getLogger(pName));
		}

	}

	/**
	 * 初始化，只允许设置一次
	 * 
	 * @param pInstance 扩展的logger工厂类
	 */
	public static void init(IDeviceLoggerFactory pInstance) {
		// Synchronized on syncObj so that only a call made while no factory is set takes effect;
		// any later call leaves the first factory in place and logs a warning.
		synchronized (syncObj) {
			if (instance == null) {
				instance = pInstance;
			} else {
				Log.w(DeviceLoggerFactory.class.getName(),
						"IDeviceLoggerFactory has been set!");
			}
		}
	}

	public static void init(String pName) {
	}

	/**
	 * 日志代理，不输出调试日志
	 * 
	 */
	public static class DelegatingDeviceLogger implements DeviceLogger{

		/**
		 * 代理
		 */
		public DeviceLogger delegate;

		public DelegatingDeviceLogger(DeviceLogger pDelegate) {
			this.delegate = pDelegate;
		}

		@Override
		public void debug(String pMessage) {
		}

		@Override
		public void debug(String pMessage, Throwable pThrowable) {
		}

		@Override
		public void error(String pMessage) {
			// Forwarded unchanged; the debug calls above never reach the delegate.
			delegate.error(pMessage);
		}

		@Override
		public void error(String pMessage, Throwable pThrowable) {
			delegate.error(pMessage, pThrowable);
		}

		@Override
		public void info(String pMessage) {
			delegate.info(pMessage);
		}

		@Override
		public void info(String pMessage, Throwable pThrowable) {
			delegate.info(pMessage, pThrowable);
		}

		@Override
		public void warn(String pMessage) {
			delegate.warn(pMessage);
		}

		@Override
		public void warn(String pMessage, Throwable pThrowable) {
			delegate.warn(pMessage, pThrowable);
		}

	}

	/**
	 * logcat实现，只输出警告和错误日志
	 * 
	 */
	public static class LogcatDeviceLogger implements DeviceLogger {

		public String tag;

		public LogcatDeviceLogger(String pTag) {
			this.tag = pTag;
		}

		/**
		 * Debug and info calls do nothing here, so only warn and error reach Logcat under the tag.
		 */
		@Override
		public void debug(String pMessage) {
		}

		@Override
		public void debug(String pMessage, Throwable pThrowable) {
		}

		@Override
		public void error(String pMessage) {
			Log.e(this.tag, pMessage);
		}

		@Override
		public void error(String pMessage, Throwable pThrowable) {
			Log.e(this.tag, pMessage, pThrowable);
		}

		@Override
		public void info(String pMessage) {
		}

		@Override
		public void info(String pMessage, Throwable pThrowable) {
		}

		@Override
		public void warn(String pMessage) {
			Log.w(this.tag, pMessage);
		}

		@Override
		public void warn(String pMessage, Throwable pThrowable) {
			Log.w(this.tag, pMessage, pThrowable);
		}

	}
}
