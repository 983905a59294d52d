package com.baidu.nani.discover.callback;

/**
 * Reports the result of a club activity operation.
 */
public interface ClubActivityListener {
    void onResult(boolean status, String msg, int errorCode);

    void onComplete();

    void onError(String error);
}
