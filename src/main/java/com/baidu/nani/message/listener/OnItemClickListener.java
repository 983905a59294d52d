/*
 * Callback reporting a clicked item's position together with its View.
 */
package com.baidu.nani.message.listener;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(int position, View view);
}
