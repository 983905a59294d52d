package com.baidu.nani.foundation.proxy;

/**
 * Thrown to signal that building url connection with proxy has failed
 */
public class ProxyUrlConnectionException extends Exception {


    /**
     * Carries neither message nor cause; the type alone signals the failure.
     */
    public ProxyUrlConnectionException() {
        super();
    }
}
