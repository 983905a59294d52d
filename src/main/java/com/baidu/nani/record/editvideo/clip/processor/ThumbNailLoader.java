/*
 * The pending list, the 40-entry LRU cache and the frame size are all guarded by the object's
 * lock. load either answers from the cache or queues a request, merging callbacks when a request
 * for that time is already waiting, and wakes a single worker thread that starts on first need.
 * The worker takes the request nearest focusTime, reads the frame with MediaMetadataRetriever,
 * caches it and posts the result through MainHandler. release drops queued work and stops the
 * worker, and after it load does nothing.
 */
package com.baidu.nani.record.editvideo.clip.processor;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.util.LruCache;

import com.baidu.nani.corelib.util.MainHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the clip screen's frame thumbnails of one video on a worker thread, one at a time, and
 * hands each bitmap to its callbacks on the main thread. Frames already loaded come from a cache.
 * Of the waiting requests, the one nearest the time last passed to seekTo goes first, so the
 * thumbnails the user scrolls to appear before those scrolled past.
 */
public class ThumbNailLoader {

    public interface Callback {
        /**
         * time is the requested time in milliseconds; bitmap is null when no frame could be read.
         */
        void onThumbnail(int time, Bitmap bitmap);
    }

    /**
     * This counts bitmaps, not bytes, since LruCache sizes each entry as one by default.
     */
    private static final int CACHE_SIZE = 40;

    private final String videoPath;
    private final LruCache<Integer, Bitmap> cache = new LruCache<>(CACHE_SIZE);
    private final List<Request> pending = new ArrayList<>();
    private int frameWidth;
    private int frameHeight;
    /**
     * Written by seekTo and read when the worker picks its next request. It starts at 0, so before
     * any seek the earliest times go first.
     */
    private int focusTime;
    private Thread worker;
    private boolean released;

    public ThumbNailLoader(String videoPath) {
        this.videoPath = videoPath;
    }

    public synchronized void setFrameSize(int width, int height) {
        this.frameWidth = width;
        this.frameHeight = height;
    }

    /**
     * exact takes the frame nearest to time; otherwise the nearest key frame, which is faster.
     */
    public void load(int time, Callback callback, boolean exact) {
        // Callbacks always run on the main thread, even on a cache hit, and a hit is delivered
        // outside the lock. A load for a time already pending joins that request and keeps the
        // first exact flag. For example, load(500, a, false) followed by load(500, b, true) gives
        // one non-exact read, delivered to both a and b.
        Bitmap cached;
        synchronized (this) {
            if (released) {
                return;
            }
            cached = cache.get(time);
            if (cached == null) {
                for (Request request : pending) {
                    if (request.time == time) {
                        request.callbacks.add(callback);
                        return;
                    }
                }
                pending.add(new Request(time, exact, callback));
                startWorker();
                // Wakes the worker if it is waiting in next().
                notifyAll();
                return;
            }
        }
        deliver(time, cached, callback);
    }

    public synchronized void seekTo(int time) {
        focusTime = time;
    }

    public synchronized void release() {
        released = true;
        pending.clear();
        cache.evictAll();
        notifyAll();
    }

    private void startWorker() {
        // At most one worker runs at a time. worker is cleared only on the failure path, so the
        // next load after a failure starts a fresh thread.
        if (worker == null) {
            worker = new Thread(this::runWorker, "ThumbNailLoader");
            worker.start();
        }
    }

    private synchronized Request next() throws InterruptedException {
        while (!released && pending.isEmpty()) {
            wait();
        }
        if (released) {
            return null;
        }
        // This is a linear scan, and a tie keeps the request queued first, since only a strictly
        // smaller distance replaces it. With focusTime 3000 and pending times 1000, 4000 and 2000,
        // the pick is 4000 (distance 1000), ahead of 2000 at the same distance.
        Request nearest = pending.get(0);
        for (Request request : pending) {
            if (Math.abs(request.time - focusTime) < Math.abs(nearest.time - focusTime)) {
                nearest = request;
            }
        }
        pending.remove(nearest);
        return nearest;
    }

    private void runWorker() {
        // The retriever is opened once per worker thread and used only on that thread.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            Request request;
            while ((request = next()) != null) {
                Bitmap bitmap = null;
                // A failed read is logged and delivered as a null bitmap, and the worker moves on
                // to the next request.
                try {
                    bitmap = readFrame(retriever, request);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                synchronized (this) {
                    // This is checked after the read, so a release during a slow read drops the
                    // result without caching or delivering it.
                    if (released) {
                        break;
                    }
                    // Null results are not cached, so a later load of that time tries the read
                    // again.
                    if (bitmap != null) {
                        cache.put(request.time, bitmap);
                    }
                }
                for (Callback callback : request.callbacks) {
                    deliver(request.time, bitmap, callback);
                }
            }
        } catch (InterruptedException | RuntimeException e) {
            // If setDataSource or the wait fails, the worker ends. Every queued request gets a
            // null bitmap, and worker is cleared so the next load starts a new thread.
            e.printStackTrace();
            List<Request> failed;
            synchronized (this) {
                failed = new ArrayList<>(pending);
                pending.clear();
                worker = null;
            }
            for (Request failedRequest : failed) {
                for (Callback callback : failedRequest.callbacks) {
                    deliver(failedRequest.time, null, callback);
                }
            }
        } finally {
            try {
                // This runs on every exit path, so the retriever is always let go.
                retriever.release();
            } catch (Exception ignored) {
                // nothing left to free
            }
        }
    }

    private Bitmap readFrame(MediaMetadataRetriever retriever, Request request) {
        int option = request.exact ? MediaMetadataRetriever.OPTION_CLOSEST : MediaMetadataRetriever.OPTION_CLOSEST_SYNC;
        // Times arrive in milliseconds but the retriever takes microseconds, so 1500 ms becomes 1
        // 500 000 µs.
        long timeUs = request.time * 1000L;
        int width;
        int height;
        synchronized (this) {
            width = frameWidth;
            height = frameHeight;
        }
        // Until setFrameSize gives both sides as positive, frames come back at their own size.
        if (width > 0 && height > 0) {
            return retriever.getScaledFrameAtTime(timeUs, option, width, height);
        }
        return retriever.getFrameAtTime(timeUs, option);
    }

    private void deliver(final int time, final Bitmap bitmap, final Callback callback) {
        // Posting keeps every callback on the main thread, whichever thread calls deliver.
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                callback.onThumbnail(time, bitmap);
            }
        });
    }

    private static class Request {
        final int time;
        final boolean exact;
        final List<Callback> callbacks = new ArrayList<>();

        Request(int time, boolean exact, Callback callback) {
            this.time = time;
            this.exact = exact;
            callbacks.add(callback);
        }
    }
}
