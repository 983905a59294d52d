/*
 * Callback for a header's vertical scroll offset and fling velocity.
 */
package com.baidu.nani.home.listener;

public interface HeaderScrollListener {

    void onHeaderScrolled(float y);

    void onHeaderFlinged(float velocityY);
}
