/*
 * Single-method callback reporting a reply action by item position.
 */
package com.baidu.nani.message.listener;

public interface OnReplyListener {
    void onReply(int position);
}
