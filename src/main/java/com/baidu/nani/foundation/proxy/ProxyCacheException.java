/*
 * Checked exception for proxy cache failures. Every constructor appends the LIBRARY_VERSION suffix
 * to the message, and the cause-only form uses a fixed generic text instead of the cause's
 * message.
 */
package com.baidu.nani.foundation.proxy;

/**
 * Common exception for all cases of proxy work.
 */
public class ProxyCacheException extends Exception {

    private static final String LIBRARY_VERSION = ". Version: 2.1.1";

    public ProxyCacheException(String message) {
        super(message + LIBRARY_VERSION);
    }

    public ProxyCacheException(String message, Throwable cause) {
        super(message + LIBRARY_VERSION, cause);
    }

    public ProxyCacheException(Throwable cause) {
        super("No explanation error" + LIBRARY_VERSION, cause);
    }
}
