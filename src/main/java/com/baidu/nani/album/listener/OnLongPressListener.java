/*
 * Callback fired on a long press, carrying no arguments at all.
 */
package com.baidu.nani.album.listener;

public interface OnLongPressListener {

    void onLongPress();

}
