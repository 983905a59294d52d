package com.baidu.nani.person.callback;

public interface RetryListener {
    /**
     * Takes no arguments and carries nothing about the failed attempt.
     */
    void onRetry();
}
