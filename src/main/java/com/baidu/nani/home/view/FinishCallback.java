/*
 * Callback interface with a single no-argument notification method, onFinished.
 */
package com.baidu.nani.home.view;

public interface FinishCallback {
    void onFinished();
}
