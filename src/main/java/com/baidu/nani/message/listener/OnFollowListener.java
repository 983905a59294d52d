/*
 * Single-method callback reporting a follow action by item position.
 */
package com.baidu.nani.message.listener;

public interface OnFollowListener {
    void onFollow(int position);
}
