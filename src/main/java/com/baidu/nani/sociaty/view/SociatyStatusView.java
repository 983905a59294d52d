/*
 * Callbacks a union status screen implements to show an error message and hide loading, in
 * addition to the shared view-state callbacks.
 */
package com.baidu.nani.sociaty.view;

import com.baidu.nani.corelib.widget.ViewStateListener;

public interface SociatyStatusView extends ViewStateListener {
    void showError(String msg);

    void dismissLoading();
}
