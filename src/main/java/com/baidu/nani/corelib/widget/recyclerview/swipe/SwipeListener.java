package com.baidu.nani.corelib.widget.recyclerview.swipe;

/**
 * Told which row of a swipe list was tapped.
 */
public interface SwipeListener {

    void onItemClick(int position);
}
