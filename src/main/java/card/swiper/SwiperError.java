/*
 * Pairs an error code with a message. The static block builds TIMEOUT (-8), which the watcher
 * reports, and MESSAGES, which maps device status bytes to texts.
 */
package card.swiper;

import java.util.HashMap;

/**
 * 错误定义
 */
public final class SwiperError {

	public static final SwiperError TIMEOUT;

	/**
	 * handleError looks a code up here; a missing entry gives null, and it then uses a fallback
	 * text.
	 */
	public static final HashMap<Integer, String> MESSAGES;
	/**
	 * 错误码
	 */
	public int code;
	/**
	 * 错误信息
	 */
	public String message;

	static {
		new SwiperError(-1, "AudioTrack初始化错误");
		new SwiperError(-2, "AudioTrack错误");
		new SwiperError(-3, "AudioRecord初始化错误");
		new SwiperError(-4, "AudioRecord化错误");
		new SwiperError(-5, "队列溢出");
		new SwiperError(-6, "响应超时");
		new SwiperError(-7, "通讯错误");
		TIMEOUT = new SwiperError(-8, "超时");
		MESSAGES = new HashMap<Integer, String>();
		MESSAGES.put(0x00, "命令执行成功");
		MESSAGES.put(0x02, "命令CRC校验错误");
		MESSAGES.put(0x03, "命令参数错误");
		MESSAGES.put(0x04, "命令长度错误");
		MESSAGES.put(0x21, "卡数据解码错误");
		// handleError compares its lookup against this exact text to pick code -3.
		MESSAGES.put(0x31, "KSN/密钥尚未设置");
		MESSAGES.put(0x32, "KSN/密钥设置已达到允许的最大次数");
		MESSAGES.put(0x33, "内部密钥校验错误");
		MESSAGES.put(0x40, "手机认证失败");
		MESSAGES.put(0x41, "未进行双向认证");
	}

	public SwiperError(int errorCode, String errorMessage) {
		code = errorCode;
		message = errorMessage;
	}
}
