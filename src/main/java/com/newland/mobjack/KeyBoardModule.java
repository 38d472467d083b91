package com.newland.mobjack;

import com.newland.me11.mtype.ModuleType;
import com.newland.me11.mtype.event.DeviceEvent;
import com.newland.me11.mtype.event.DeviceEventListener;
import com.newland.me11.mtype.log.DeviceLogger;
import com.newland.me11.mtype.log.DeviceLoggerFactory;
import com.newland.me11.mtype.module.common.keyboard.KeyBoard;
import com.newland.me11.mtype.module.common.keyboard.KeyBoardReadingEvent;
import com.newland.me11.mtype.module.common.lcd.DispType;

import java.io.InputStream;
import java.math.BigDecimal;
import java.util.concurrent.TimeUnit;

/**
 * 键盘输入模块.
 */
public class KeyBoardModule extends BaseModule implements KeyBoard {

	public InputRequest request;
	public DeviceLogger logger = DeviceLoggerFactory
			.getLogger(KeyBoardModule.class);
	/**
	 * This key code in an input response means the user cancelled. Every reading callback turns it
	 * into an empty event, the same as a null response.
	 */
	public static final int CANCEL_CODE = 6;

	/**
	 * 构造块应用层构造.
	 * 
	 * @param deviceContext
	 *            设备运行时上下文对象.
	 */
	public KeyBoardModule(DeviceContext deviceContext) {
		super(deviceContext);
	}

	/**
	 * 取消当前的开放键盘操作.
	 * 
	 */
	@Override
	public void cancelLastReading() {
		// The field is read once and cleared before cancelling, so a second call finds null and
		// the same request is never cancelled twice. Nothing happens when no reading is pending.
		if (request != null) {
			InputRequest req = request;
			request = null;
			req.cancel();
		}
	}

	/**
	 * .
	 * 
	 * @return null.
	 * @see com.newland.me11.mtype.DeviceModule#getExModuleType()
	 */
	@Override
	public String getExModuleType() {
		return null;
	}

	/**
	 * 获取读取输入的InputStream.
	 * me系列不支持该方法，调用时抛出UnsupportedOperationException.
	 * 
	 * @param timeout
	 *            超时时间.
	 * 
	 * @return 获取读取输入的InputStream.
	 */
	@Override
	public InputStream getInputStream(long timeout) {
		throw new UnsupportedOperationException(
				"me series not support this method yet!");
	}

	/**
	 * @return 获取当前模块可用的标准模块类型.
	 * @see com.newland.me11.mtype.DeviceModule#getStandardModuleType()
	 */
	@Override
	public ModuleType getStandardModuleType() {
		return ModuleType.COMMON_KEYBOARD;
	}

	/**
	 * @return 是否标准模块.
	 * @see com.newland.me11.mtype.DeviceModule#isStandardModule()
	 */
	@Override
	public boolean isStandardModule() {
		return true;
	}

	/**
	 * 读取单个按键值.
	 * me系列不支持该方法，调用时抛出UnsupportedOperationException.
	 * 
	 * @return 读到的按键值.
	 */
	@Override
	public byte read() {
		throw new UnsupportedOperationException(
				"me series not supported this method yet!");
	}

	/**
	 * 阻塞读取单个按键值.
	 * 
	 * @param time
	 *            超时时间.
	 * @param timeunit
	 *            超时时间单位.
	 * @return 输入的按键值.
	 */
	@Override
	public byte read(long time, TimeUnit timeunit) {
		// The device receives the timeout in milliseconds as an int, while the caller waits one
		// second longer so the device times out first. For example, 5 s sends 5000 and waits 6000
		// ms.
		long timeout = timeunit.toMillis(time);
		KeyWaitRequest cmd = new KeyWaitRequest((int) timeout);
		KeyWaitRequest.KeyWaitResponse resp = (KeyWaitRequest.KeyWaitResponse) execute(cmd,
				timeout + 1000, TimeUnit.MILLISECONDS);
		// Only the low eight bits of the key code are kept.
		return (byte) (resp.getKeyCode() & 0xff);
	}

	/**
	 * 字符金额输入异步实现.
	 * 
	 * @param dispType
	 *            显示类型.
	 * @param inputType
	 *            输入参数说明.
	 * @param inputFmt
	 *            输入格式.
	 * @param minLength
	 *            最小数字长度.
	 * @param maxLength
	 *            最大数字长度.
	 * @param timeout
	 *            超时时间.
	 * @param unit
	 *            超时时间单位.
	 * @param listener
	 *            监听器.
	 */
	@Override
	public void readAmt(DispType dispType, String inputType, String inputFmt,
			int minLength, int maxLength, long timeout, TimeUnit unit,
			DeviceEventListener<KeyBoardReadingEvent<BigDecimal>> listener) {
		// The timeout is cut to whole seconds before being sent, so 2500 ms becomes 2 s and 2000
		// ms, and anything under one second becomes 0. The caller waits 3 s beyond that so the
		// device reports its own timeout first.
		int timeoutSeconds = (int) unit.toSeconds(timeout);
		int timeoutMilli = (int) TimeUnit.SECONDS.toMillis(timeoutSeconds);
		// 输入类型 1: 金额
		InputRequest req = new InputRequest(timeoutMilli, 1,
				minLength, maxLength, dispType, inputType, inputFmt);
		executeAsync(req, timeoutSeconds + 3, TimeUnit.SECONDS, listener,
				new AmountReadingCallback());
		// The request is stored only after executeAsync returns. From then on cancelLastReading
		// targets it, and a new reading replaces the reference without cancelling the old one.
		request = req;
	}

	/**
	 * 数字输入异步实现.
	 * 
	 * @param dispType
	 *            显示类型.
	 * @param inputType
	 *            输入参数说明.
	 * @param inputFmt
	 *            输入数字格式.
	 * @param minLength
	 *            最小数字长度.
	 * @param maxLength
	 *            最大数字长度.
	 * @param timeout
	 *            超时时间.
	 * @param unit
	 *            超时时间单位.
	 * @param listener
	 *            监听器.
	 */
	@Override
	public void readNumber(DispType dispType, String inputType, String inputFmt,
			int minLength, int maxLength, long timeout, TimeUnit unit,
			DeviceEventListener<KeyBoardReadingEvent<BigDecimal>> listener) {
		// Uses the same whole-second truncation and 3 s margin as readAmt.
		int timeoutSeconds = (int) unit.toSeconds(timeout);
		int timeoutMilli = (int) TimeUnit.SECONDS.toMillis(timeoutSeconds);
		// 输入类型 2: 数字
		InputRequest req = new InputRequest(timeoutMilli, 2,
				minLength, maxLength, dispType, inputType, inputFmt);
		executeAsync(req, timeoutSeconds + 3, TimeUnit.SECONDS, listener,
				new NumberReadingCallback());
		request = req;
	}

	/**
	 * 密码输入异步实现.
	 * 
	 * @param dispType
	 *            显示类型.
	 * @param inputType
	 *            输入参数说明.
	 * @param inputFmt
	 *            输入格式.
	 * @param minLength
	 *            最小数字长度.
	 * @param maxLength
	 *            最大数字长度.
	 * @param timeout
	 *            超时时间.
	 * @param unit
	 *            超时时间单位.
	 * @param listener
	 *            监听器.
	 */
	@Override
	public void readPwd(DispType dispType, String inputType, String inputFmt,
			int minLength, int maxLength, long timeout, TimeUnit unit,
			DeviceEventListener<KeyBoardReadingEvent<String>> listener) {
		// Uses the same whole-second truncation and 3 s margin as readAmt.
		int timeoutSeconds = (int) unit.toSeconds(timeout);
		int timeoutMilli = (int) TimeUnit.SECONDS.toMillis(timeoutSeconds);
		// 输入类型 4: 密码
		InputRequest req = new InputRequest(timeoutMilli, 4,
				minLength, maxLength, dispType, inputType, inputFmt);
		executeAsync(req, timeoutSeconds + 3, TimeUnit.SECONDS, listener,
				new PasswordReadingCallback());
		request = req;
	}

	/**
	 * 字符串输入异步实现.
	 * 
	 * @param dispType
	 *            显示类型.
	 * @param inputType
	 *            输入参数说明.
	 * @param inputFmt
	 *            输入格式.
	 * @param minLength
	 *            最小数字长度.
	 * @param maxLength
	 *            最大数字长度.
	 * @param timeout
	 *            超时时间.
	 * @param unit
	 *            超时时间单位.
	 * @param listener
	 *            监听器.
	 */
	@Override
	public void readString(DispType dispType, String inputType,
			String inputFmt, int minLength, int maxLength, long timeout,
			TimeUnit unit,
			DeviceEventListener<KeyBoardReadingEvent<String>> listener) {
		int timeoutSeconds = (int) unit.toSeconds(timeout);
		int timeoutMilli = (int) TimeUnit.SECONDS.toMillis(timeoutSeconds);

		// 输入类型 3: 字符串
		InputRequest req = new InputRequest(timeoutMilli, 3,
				minLength, maxLength, dispType, inputType, inputFmt);

		logger.debug("CmdInputData cmdInputData = new CmdInputData");
		// Strings share the password callback because both results are read with getText.
		executeAsync(req, timeoutSeconds + 3, TimeUnit.SECONDS, listener,
				new PasswordReadingCallback());
		request = req;
	}

	/**
	 * 数字输入异步回调实现.
	 *
	 */
	public class NumberReadingCallback implements
			CallbackRegistry.ResponseCallback {

		/**
		 * 异步回调处理.
		 * 
		 * @param resp
		 *            返回数据.
		 * @return 返回事件数据.
		 */
		@Override
		public DeviceEvent onResponse(DeviceData resp) {
			KeyBoardReadingEvent<BigDecimal> event;
			try {
				DeviceData data = processResponse(resp);
				// A null processed response and the cancel key both give an empty event. Any
				// exception, including a failed cast, is delivered as an error event instead of
				// being thrown.
				if (data == null) {
					event = new KeyBoardReadingEvent<BigDecimal>();
				} else {
					InputRequest.InputResponse rData = (InputRequest.InputResponse) data;
					if (rData.getKeyCode() == CANCEL_CODE) {
						event = new KeyBoardReadingEvent<BigDecimal>();
					} else {
						// Numbers are read with getNumber, while the amount callback uses
						// getAmount.
						BigDecimal amount = rData.getNumber();
						event = new KeyBoardReadingEvent<BigDecimal>(amount);
					}
				}
			} catch (Exception e) {
				event = new KeyBoardReadingEvent<BigDecimal>(e);
			}
			return event;
		}
	}

	/**
	 * 字符金额输入异步回调实现.
	 *
	 */
	public class AmountReadingCallback implements
			CallbackRegistry.ResponseCallback {

		/**
		 * 异步回调处理.
		 * 
		 * @param resp
		 *            查询返回结果.
		 * 
		 * @return 处理完成后数据.
		 */
		@Override
		public DeviceEvent onResponse(DeviceData resp) {
			KeyBoardReadingEvent<BigDecimal> event;
			try {
				DeviceData data = processResponse(resp);
				if (data == null) {
					event = new KeyBoardReadingEvent<BigDecimal>();
				} else {
					InputRequest.InputResponse rData = (InputRequest.InputResponse) data;
					if (rData.getKeyCode() == CANCEL_CODE) {
						event = new KeyBoardReadingEvent<BigDecimal>();
					} else {
						BigDecimal amount = rData.getAmount();
						event = new KeyBoardReadingEvent<BigDecimal>(amount);
					}
				}
			} catch (Exception e) {
				event = new KeyBoardReadingEvent<BigDecimal>(e);
			}
			return event;
		}
	}

	/**
	 * 密码及字符串输入异步回调实现.
	 *
	 */
	public class PasswordReadingCallback implements
			CallbackRegistry.ResponseCallback {

		/**
		 * 异步回调处理.
		 * 
		 * @param resp
		 *            查询返回结果.
		 * 
		 * @return 处理完成后数据.
		 */
		@Override
		public DeviceEvent onResponse(DeviceData resp) {
			KeyBoardReadingEvent<String> event;
			try {
				DeviceData data = processResponse(resp);
				if (data == null) {
					event = new KeyBoardReadingEvent<String>();
				} else {
					InputRequest.InputResponse rData = (InputRequest.InputResponse) data;
					if (rData.getKeyCode() == CANCEL_CODE) {
						event = new KeyBoardReadingEvent<String>();
					} else {
						String text = rData.getText();
						event = new KeyBoardReadingEvent<String>(text);
					}
				}
			} catch (Exception e) {
				event = new KeyBoardReadingEvent<String>(e);
			}
			return event;
		}
	}

}
