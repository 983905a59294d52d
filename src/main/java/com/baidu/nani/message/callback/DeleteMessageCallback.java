/*
 * Raw DataCallback marker; callers implement only onResult.
 */
package com.baidu.nani.message.callback;

public interface DeleteMessageCallback extends MessageCallbacks.DataCallback {
}
