package com.baidu.nani.person.callback;

public interface CountListener {
    /**
     * Receives the count value after it has changed.
     */
    void onCountChanged(int count);
}
