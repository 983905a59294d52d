package com.baidu.nani.message.callback;

/**
 * DataCallback for the page's own result type.
 */
public interface FansMessageCallback<DATA> extends MessageCallbacks.DataCallback<DATA> {
}
