/*
 * Gives one Android main-thread scheduler under several names. Every getter returns getScheduler's
 * value, so any of them can be used in its place.
 */
package com.baidu.nani.corelib.net.executor;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Where results are observed: the main (UI) thread.
 */
public class SchedulerProvider {
    private static final SchedulerProvider INSTANCE = new SchedulerProvider();

    public static SchedulerProvider getInstance() {
        return INSTANCE;
    }

    /**
     * AndroidSchedulers.mainThread is used with observeOn, so results run on the UI thread after
     * background work.
     */
    public Scheduler getScheduler() {
        return AndroidSchedulers.mainThread();
    }

    public Scheduler mainThread() {
        return getScheduler();
    }

    public Scheduler getMainThread() {
        return getScheduler();
    }

    public Scheduler uiScheduler() {
        return getScheduler();
    }

    public Scheduler getObserveScheduler() {
        return getScheduler();
    }

    public Scheduler observeScheduler() {
        return getScheduler();
    }

    public Scheduler getObserveOnScheduler() {
        return getScheduler();
    }
}
