/*
 * Callback forwarding RecyclerView scroll events with their horizontal and vertical deltas.
 */
package com.baidu.nani.person.callback;

import android.support.v7.widget.RecyclerView;

public interface ScrollListener {
    void onScrolled(RecyclerView recyclerView, int dx, int dy);
}
