/*
 * Pairs a presenter with a listener notified with a shown-or-hidden flag.
 */
package com.baidu.nani.record.edit.contract;

public interface ToggleContract {
    interface TogglePresenter extends com.baidu.nani.corelib.operation.Presenter<ToggleListener> {
    }

    interface ToggleListener {
        void onToggled(boolean showed);
    }
}
