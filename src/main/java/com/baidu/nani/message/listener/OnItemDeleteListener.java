/*
 * Single-method callback reporting an item deletion by its position.
 */
package com.baidu.nani.message.listener;

public interface OnItemDeleteListener {
    void onItemDelete(int position);
}
