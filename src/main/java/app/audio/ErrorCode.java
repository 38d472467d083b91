/*
 * Defines fixed error objects, each pairing a negative code with a message, for reporting failures
 * to the host, plus a shared map from numeric status codes, 0 and above, to their message text.
 * All of it is created during static initialization when the class is first used.
 */
package app.audio;

import java.util.HashMap;

public final class ErrorCode {
  public static final ErrorCode audioTrackInitError = new ErrorCode(-1, "AudioTrack初始化错误");
  public static final ErrorCode audioTrackError = new ErrorCode(-2, "AudioTrack错误");
  public static final ErrorCode audioRecordInitError = new ErrorCode(-3, "AudioRecord初始化错误");
  public static final ErrorCode audioRecordError = new ErrorCode(-4, "AudioRecord化错误");
  public static final ErrorCode timeoutError;
  public static final HashMap messages;
  public int code;
  public String message;

  public ErrorCode(int code, String message) {
    this.code = code;
    this.message = message;
  }

  static {
    new ErrorCode(-5, "队列溢出");
    new ErrorCode(-6, "响应超时");
    new ErrorCode(-7, "通讯错误");
    timeoutError = new ErrorCode(-8, "超时");
    HashMap hashMap = new HashMap();
    messages = hashMap;
    // Keys are autoboxed Integer values, so lookups must use int or Integer keys; a Long or Short
    // key would not match.
    messages.put(0, "命令执行成功");
    messages.put(2, "命令CRC校验错误");
    messages.put(3, "命令参数错误");
    messages.put(4, "命令长度错误");
    messages.put(33, "卡数据解码错误");
    messages.put(49, "KSN/密钥尚未设置");
    messages.put(50, "KSN/密钥设置已达到允许的最大次数");
    messages.put(51, "内部密钥校验错误");
    messages.put(64, "手机认证失败");
    messages.put(65, "未进行双向认证");
  }
}
