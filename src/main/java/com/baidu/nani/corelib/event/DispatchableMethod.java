/*
 * Runnable that invokes one receiver method with one envelope and then reports one use of that
 * envelope. It skips the call when listener.get() returns null but still calls onUse. Every item
 * that DefaultMailHandler counted through beforeUse therefore reports once, whether or not the
 * receiver ran. IllegalAccessException and InvocationTargetException are printed, not rethrown.
 */
package com.baidu.nani.corelib.event;

import com.baidu.nani.corelib.event.strategy.ThreadModel;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

class DispatchableMethod implements Runnable {

    private Method method;

    private Envelope envelope;

    private ThreadModel threadModel;

    private ListenerWrap listener;

    DispatchableMethod(Method method, Envelope envelope, ThreadModel threadModel, ListenerWrap listener) {
        this.method = method;
        this.envelope = envelope;
        this.threadModel = threadModel;
        this.listener = listener;
    }

    @Override
    public void run() {
        // 执行
        if (method != null && listener != null && listener.get() != null) {
            try {
                method.invoke(listener.get(), envelope);
            } catch (IllegalAccessException e) {
                ThrowableExtension.printStackTrace(e);
            } catch (InvocationTargetException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }

        // 标志envelope被使用了
        envelope.onUse();
    }

    public ThreadModel threadModel() {
        return threadModel;
    }
}
