/*
 * Marker over MessageCallbacks.Callback, adding no methods of its own.
 */
package com.baidu.nani.message.callback;

public interface CommentMessageListener<ITEM, V> extends MessageCallbacks.Callback<ITEM, V> {

}
