/*
 * Checked exception for proxy failures; each constructor appends the fixed version suffix to its
 * message, and the cause-only form uses a fixed message with the same suffix.
 */
package com.baidu.nani.media.proxy;

/**
 * Exception thrown when any problem in proxy occurs.
 */
public class ProxyCacheException extends Exception {

    private static final String LIBRARY_VERSION = ". Version: 1.7.0";

    public ProxyCacheException(String message) {
        super(message + LIBRARY_VERSION);
    }

    public ProxyCacheException(String message, Throwable cause) {
        super(message + LIBRARY_VERSION, cause);
    }

    public ProxyCacheException(Throwable cause) {
        super("No explanation error. Version: 1.7.0", cause);
    }
}
