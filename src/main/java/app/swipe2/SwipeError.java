/*
 * Error value pairing an integer code with a message. It has predefined negative codes for audio,
 * communication and timeout failures, plus a table mapping device status codes to messages.
 * fromCode builds an error from a status byte and falls back to a generic message for codes
 * missing from the table.
 */
package app.swipe2;

import java.util.HashMap;

/**
 * 程序内部定义的错误
 *
 */
public final class SwipeError {

    public int code = 0;
    public String message = null;

    public SwipeError(int code, String message) {

        this.code = code;
        this.message = message;
    }

    /**
     * 音频系统错误
     */
    public static final SwipeError AUDIO_TRACK_INIT = new SwipeError(-1, "AudioTrack初始化错误");
    public static final SwipeError AUDIO_TRACK = new SwipeError(-2, "AudioTrack错误");
    public static final SwipeError AUDIO_RECORD_INIT = new SwipeError(-3, "AudioRecord初始化错误");
    public static final SwipeError AUDIO_RECORD = new SwipeError(-4, "AudioRecord化错误");

    static {
        new SwipeError(-5, "队列溢出");
        new SwipeError(-6, "响应超时");
    }

    public static final SwipeError COMM_ERROR = new SwipeError(-7, "通讯错误");
    public static final SwipeError TIMEOUT = new SwipeError(-8, "超时");

    /**
     * 错误码与描述的对照表
     */
    public static final HashMap MESSAGES = new HashMap();

    static {
        MESSAGES.put(0, "命令执行成功");
        MESSAGES.put(2, "命令CRC校验错误");
        MESSAGES.put(3, "命令参数错误");
        MESSAGES.put(4, "命令长度错误");

        MESSAGES.put(33, "卡数据解码错误");
        MESSAGES.put(49, "KSN/密钥尚未设置");
        MESSAGES.put(50, "KSN/密钥设置已达到允许的最大次数");
        MESSAGES.put(51, "内部密钥校验错误");

        MESSAGES.put(64, "手机认证失败");
        MESSAGES.put(65, "未进行双向认证");
    }

    /**
     * 通过错误码构建内部错误
     */
    public static SwipeError fromCode(byte errorCode) {

        // The byte is widened to int to match the Integer keys, so a status of 33 finds the
        // card-decode message. A negative byte such as (byte) 0x81 becomes -127, which is not in
        // the table.
        String message = (String) (MESSAGES.get((int) errorCode));

        if (message == null) {
            message = "Unkown error";
        }

        // code keeps the byte's signed value.
        return new SwipeError(errorCode, message);
    }
}
