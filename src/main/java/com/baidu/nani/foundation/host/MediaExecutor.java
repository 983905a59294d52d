/*
 * Runs submitted tasks on a cached thread pool whose threads this object creates itself, so it
 * acts both as the Executor that callers use and as the ThreadFactory the pool calls back into.
 * getInstance returns one lazily built shared instance.
 */
package com.baidu.nani.foundation.host;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class MediaExecutor implements Executor, ThreadFactory {

    ExecutorService executorService;

    private final AtomicInteger threadCounter = new AtomicInteger(1);

    public static final MediaExecutor getInstance() {
        return InstanceHolder.instance;
    }

    public MediaExecutor() {
        executorService = Executors.newCachedThreadPool(this);
    }

    @Override
    public void execute(Runnable command) {
        executorService.execute(command);
    }

    private static final class InstanceHolder {
        private static final MediaExecutor instance = new MediaExecutor();
    }

    @Override
    public Thread newThread(Runnable r) {
        // The counter starts at 1, so threads are named media-1, media-2 and so on for as long as
        // the pool lives.
        return new Thread(r, "media-" + threadCounter.getAndIncrement());
    }

}
