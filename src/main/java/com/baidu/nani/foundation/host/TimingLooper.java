/*
 * Shares one background Looper: the singleton starts a HandlerThread named TimingLooper on first
 * use, and handlers built on getLooper's result all run in turn on that thread.
 */
package com.baidu.nani.foundation.host;

import android.os.HandlerThread;
import android.os.Looper;

public final class TimingLooper {

    private HandlerThread looperThread;

    public static TimingLooper getInstance() {
        return InstanceHolder.instance;
    }

    private TimingLooper() {
        looperThread = new HandlerThread("TimingLooper");
        looperThread.start();
    }

    public Looper getLooper() {
        return looperThread.getLooper();
    }

    private static final class InstanceHolder {
        private static final TimingLooper instance = new TimingLooper();
    }

}
