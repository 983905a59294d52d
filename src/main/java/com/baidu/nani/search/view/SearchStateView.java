/*
 * Loading, empty and error states for a search screen, on top of the attach and detach calls
 * inherited from ViewStateListener.
 */
package com.baidu.nani.search.view;

import com.baidu.nani.corelib.widget.ViewStateListener;

public interface SearchStateView extends ViewStateListener {

    void showLoading();

    void showEmpty();

    void showError(String msg);
}
