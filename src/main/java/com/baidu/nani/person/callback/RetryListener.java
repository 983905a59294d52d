package com.baidu.nani.person.callback;

public interface RetryListener {
    /**
     * Sent by the praise view when its sure button is tapped.
     */
    void onPraiseConfirmed();
}
