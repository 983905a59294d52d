/*
 * Holds a registered listener through a weak reference, so registering it does not keep it alive.
 * Alongside, it caches the listener's receiving methods keyed by ThreadModel ordinal.
 */
package com.baidu.nani.corelib.event;

import android.util.SparseArray;

import com.baidu.nani.corelib.event.strategy.ThreadModel;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

/**
 * Description: 弱引用包装注册的监听者，并按回调线程缓存其接收方法
 */
class ListenerWrap {
    private WeakReference<Object> mListener;
    private SparseArray<Method> mMethodCache;

    ListenerWrap(Object listener) {
        if (listener != null) {
            mListener = new WeakReference<>(listener);
        }
        ThreadModel[] threadModels = ThreadModel.values();
        // One slot per ThreadModel value, matching the ordinal keys that acceptMethod uses.
        mMethodCache = new SparseArray<>(threadModels.length);
    }

    Object get() {
        return mListener == null ? null : mListener.get();
    }

    SparseArray<Method> getMethods() {
        return mMethodCache;
    }

    void acceptMethod(ThreadModel threadModel, Method method) {
        mMethodCache.put(threadModel.ordinal(), method);
    }

    /**
     * Compares by identity; returns false once the listener has been collected, or if none was
     * given.
     */
    boolean objectEquals(Object obj) {
        return obj != null && mListener != null && mListener.get() != null && mListener.get() == obj;
    }
}
