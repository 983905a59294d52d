/*
 * Callback reporting a newly chosen position, given to album list rows.
 */
package com.baidu.nani.album.listener;

public interface OnPositionChangedListener {
    void onPositionChanged(int position);
}
