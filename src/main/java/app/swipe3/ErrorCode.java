/*
 * Pairs numeric error codes with messages: negative constants cover local audio and communication
 * failures, and fromCode turns a device status byte into an ErrorCode using the MESSAGES table.
 */
package app.swipe3;

import java.util.HashMap;

/**
 * Device error codes.
 */
public final class ErrorCode {
	/**
	 * Audio track error
	 */
	public static final ErrorCode AUDIO_TRACK_INIT_ERROR = new ErrorCode(-1, "AudioTrack初始化错误");
	public static final ErrorCode AUDIO_TRACK_ERROR = new ErrorCode(-2, "AudioTrack错误");
	/**
	 * 音频录制错误
	 */
	public static final ErrorCode RECORDER_INIT_ERROR = new ErrorCode(-3, "AudioRecord初始化错误");
	public static final ErrorCode RECORDER_READ_ERROR = new ErrorCode(-4, "AudioRecord化错误");

	static {
		// 队列溢出
		new ErrorCode(-5, "队列溢出");
		// 响应超时
		new ErrorCode(-6, "响应超时");
	}

	/**
	 * 通讯错误
	 */
	public static final ErrorCode COMM_ERROR = new ErrorCode(-7, "通讯错误");
	/**
	 * 超时
	 */
	public static final ErrorCode TIMEOUT_ERROR = new ErrorCode(-8, "超时");
	/**
	 * 响应状态码对应的说明
	 */
	public static final HashMap MESSAGES = new HashMap();
	
	public int code;
	public String message;
	
	public ErrorCode(int code, String message) {
		this.code = code;
		this.message = message;
	}
	
	/**
	 * 根据响应状态码返回说明
	 * @param status 状态码
	 * @return 相应这个状态码的说明
	 */
	public static ErrorCode fromCode(byte status) {
		// The byte widens with its sign, so statuses 0x80 and above become negative codes with no
		// entry and get the unknown-error message.
		int code = status;
		// Lookup works because the int code autoboxes to Integer, matching the Integer keys stored
		// below.
		String message = (String) MESSAGES.get(code);
		return new ErrorCode(code, message!=null ? message : "Unkown error");
	}
		
	static {
		// MESSAGES is declared above this block, so it already exists when static initialisation
		// reaches here.
		MESSAGES.put(0x00, "命令执行成功");
		MESSAGES.put(0x02, "命令CRC校验错误");
		MESSAGES.put(0x03, "命令参数错误");
		MESSAGES.put(0x04, "命令长度错误");
		MESSAGES.put(0x21, "卡数据解码错误");
		MESSAGES.put(0x31, "KSN/密钥尚未设置");
		MESSAGES.put(0x32, "KSN/密钥设置已达到允许的最大次数");
		MESSAGES.put(0x33, "内部密钥校验错误");
		MESSAGES.put(0x40, "手机认证失败");
		MESSAGES.put(0x41, "未进行双向认证");
	}
}
