/*
 * Pairs a status code with an optional result object sent through upload streams.
 */
package com.baidu.nani.corelib.net.upload;

public class UploadResult {
    public int status;
    public Object result;

    public UploadResult(int status) {
        this(status, null);
    }

    public UploadResult(int status, Object result) {
        this.status = status;
        this.result = result;
    }
}
