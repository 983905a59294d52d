package com.baidu.nani.videoplay.callback;

/**
 * Callback that receives one plain string message at a time.
 */
public interface MessageListener {

    /**
     * @param msg 传递信息
     */
    void onMessage(String msg);

}
