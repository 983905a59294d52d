/*
 * Single-method callback reporting a like click by item position.
 */
package com.baidu.nani.message.listener;

public interface OnLikeListener {
    void onClick(int position);
}
