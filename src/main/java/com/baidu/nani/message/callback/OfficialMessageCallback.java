package com.baidu.nani.message.callback;

/**
 * DataCallback for the page's own result type.
 */
public interface OfficialMessageCallback<DATA> extends MessageCallbacks.DataCallback<DATA> {
}
