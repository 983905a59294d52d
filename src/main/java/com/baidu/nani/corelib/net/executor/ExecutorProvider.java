/*
 * Holds one shared ThreadPoolExecutor, created lazily by the Holder class the first time
 * getExecutor or getInstance is called. Its threads are named nani-task-1, nani-task-2 and so on.
 */
package com.baidu.nani.corelib.net.executor;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app's one background pool: requests, disk and decoding work run on it (RxJava through
 * Schedulers.from(getExecutor())).
 */
public class ExecutorProvider {
    /**
     * At least two core threads; for example, four processors give four core and eight maximum,
     * and one processor gives two and four.
     */
    private static final int CORE = Math.max(2, Runtime.getRuntime().availableProcessors());

    private static class Holder {
        private static final TaskExecutor EXECUTOR = new PoolExecutor();
    }

    public static TaskExecutor getExecutor() {
        return Holder.EXECUTOR;
    }

    public static TaskExecutor getInstance() {
        return getExecutor();
    }

    private static class PoolExecutor extends ThreadPoolExecutor implements TaskExecutor {
        PoolExecutor() {
            super(CORE, CORE * 2, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
                private final AtomicInteger count = new AtomicInteger();

                @Override
                public Thread newThread(Runnable r) {
                    Thread thread = new Thread(r, "nani-task-" + count.incrementAndGet());
                    // Daemon threads never keep the JVM from exiting.
                    thread.setDaemon(true);
                    return thread;
                }
            });
            // Core threads also end after 30 seconds idle, so an unused pool holds no threads.
            allowCoreThreadTimeOut(true);
        }
    }
}
