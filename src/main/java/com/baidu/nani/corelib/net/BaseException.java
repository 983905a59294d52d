package com.baidu.nani.corelib.net;

import com.baidu.nani.corelib.entity.result.AntiStat;

/**
 * A failed request or task: the server's error_code with its error_msg as the message, and the
 * anti_stat block that some refusals carry. A local failure has only a message and no code.
 */
public class BaseException extends Exception {
    private String errorCode;
    private AntiStat antiStat;

    public BaseException() {
        super();
    }

    public BaseException(String message) {
        super(message);
    }

    public BaseException(String errorCode, String message, AntiStat antiStat) {
        super(message);
        this.errorCode = errorCode;
        this.antiStat = antiStat;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public AntiStat getAntiStat() {
        return antiStat;
    }
}
