package com.baidu.nani.record.meida;

/**
 * Outcome of a media job: code 0 is success, anything else failure, with a message for the log.
 */
public class MediaResult {
    public final int code;
    public final String msg;

    public MediaResult(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
