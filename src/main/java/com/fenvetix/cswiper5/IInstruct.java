package com.fenvetix.cswiper5;

/**
 * The reader's frame protocol: builds request frames and parses the reader's responses, keeping
 * the fields of the last response.
 */
public interface IInstruct {

    /** Requests to the reader (TO) and the kinds of response from it (FROM); CMD_MAX is none. */
    enum CMD {
        CMD_TO_ID, CMD_TO_CARD, CMD_TO_DATA, CMD_TO_FINISH, CMD_TO_AUTHCLEAN,
        CMD_FROM_ABNORMAL, CMD_FROM_ID, CMD_FROM_CARD, CMD_FROM_DATA, CMD_FROM_TIMEOUT,
        CMD_FROM_FINISH, CMD_FROM_RAND, CMD_FROM_AUTH, CMD_FROM_AUTHCLEAN, CMD_FROM_PASSTHROUGH,
        CMD_MAX
    }

    /** Outcome of the last parseResponse. */
    enum ERROR {
        ERROR_SUCCESS, ERROR_LEN, ERROR_CHECK, ERROR_FRAME, ERROR_CMD, ERROR_DATA, ERROR_UNKNOW
    }

    CMD parseResponse(byte[] frame);

    byte[] buildFrame(CMD cmd);

    String getIdText();

    String getName();

    String getCardText();

    int getStatusWord1();

    int getStatusWord2();

    int getStatusWord3();

    String getExtraText();

    String getText();

    String getTag();

    String getTail();

    ERROR getLastError();
}
