/*
 * Declares a frame protocol: buildFrame turns a Command into bytes to send, parseFrame maps a
 * received frame back to a Command, and the getters report the error and card fields that parsing
 * left behind.
 */
package card.protocol;

public interface CardProtocol {
    public enum ErrorCode {
        ERROR_SUCCESS,
        ERROR_CHECK,
        ERROR_CMD,
        ERROR_LEN,
        ERROR_FRAME,
        ERROR_DATA,
        ERROR_UNKNOW,
        ERROR_MAX
    }

    public enum Command {
        CMD_TO_RAND,
        CMD_TO_ID,
        CMD_TO_AUTH,
        CMD_TO_AUTHCLEAN,
        CMD_TO_CARD,
        CMD_TO_DATA,
        CMD_TO_FINISH,
        CMD_TO_PASSTHROUGH,
        CMD_FROM_RAND,
        CMD_FROM_ID,
        CMD_FROM_AUTH,
        CMD_FROM_AUTHCLEAN,
        CMD_FROM_CARD,
        CMD_FROM_DATA,
        CMD_FROM_FINISH,
        CMD_FROM_TIMEOUT,
        CMD_FROM_FINISTH,
        CMD_FROM_ABNORMAL,
        CMD_FROM_PASSTHROUGH,
        /**
         * FrameCodec.parseFrame returns CMD_MAX when it recognises no command in a frame.
         */
        CMD_MAX
    }

    byte[] buildFrame(Command cmd);
    Command parseFrame(byte[] frame);
    String getName();
    String getType();
    int getTypeCode();
    String getData();
    ErrorCode getError();
    int getSectorCount();
    String getSerial();
    String getTime();
    int getResultCode();
    String getLabel();
    String getUid();
}
