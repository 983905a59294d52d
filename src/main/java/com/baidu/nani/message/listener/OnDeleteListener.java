/*
 * Single-method callback reporting a delete action by item position.
 */
package com.baidu.nani.message.listener;

public interface OnDeleteListener {
    void onDelete(int position);
}
