/*
 * Receives the Disposable first, so the caller can cancel, then the resulting list.
 */
package com.baidu.nani.corelib.util;

import io.reactivex.disposables.Disposable;

import java.util.List;

public interface ListLoadCallback<T> {

    void onSubscribe(Disposable d);

    void onResult(List<T> list);
}
