/*
 * Single-method callback asking for one item's refresh, by position.
 */
package com.baidu.nani.message.listener;

public interface OnItemRefreshListener {
    void onItemRefresh(int position);
}
