/*
 * Two-method callback contract; both methods take no arguments and return nothing.
 */
package com.baidu.nani.corelib.widget;

public interface ViewStateListener {
    public void onViewAttached();
    public void onViewDetached();
}
