/*
 * Lets UploadManager start a task and ask whether it was canceled.
 */
package com.baidu.nani.corelib.net.upload;

public interface UploadService {
    void start();

    boolean isCanceled();
}
