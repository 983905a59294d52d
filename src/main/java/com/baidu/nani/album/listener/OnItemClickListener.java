/*
 * Callback for a clicked item view together with its adapter position.
 */
package com.baidu.nani.album.listener;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
