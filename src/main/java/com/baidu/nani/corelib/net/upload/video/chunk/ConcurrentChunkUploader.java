/*
 * Uploads the waiting chunks on a three-thread pool that shares one open RandomAccessFile, and
 * blocks until every chunk task has finished. Each task merges its chunk's outcome into the shared
 * result: a nonzero code or a video URL is copied in, and either one makes isStopped true, so
 * tasks that have not yet sent their request skip it and get null. A latch counted down once by
 * every task, including skipped ones, lets upload wait for all of them before it shuts the pool
 * and closes the file.
 */
package com.baidu.nani.corelib.net.upload.video.chunk;

import com.baidu.nani.corelib.net.upload.UploadResult;
import com.baidu.nani.corelib.net.upload.video.ChunkResult;
import com.baidu.nani.corelib.util.StringUtils2;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import io.reactivex.ObservableEmitter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ConcurrentChunkUploader extends ChunkUploader {
    private volatile boolean cancelled;
    /**
     * Counts tasks with a non-null result; it is only changed while holding this uploader's lock.
     */
    private int finishedCount;
    /**
     * Shared by all tasks and returned as it stands, including when the file cannot be opened.
     */
    private volatile ChunkResult result = new ChunkResult();

    public ConcurrentChunkUploader(String fileName, int chunkSize, int chunkCount, long fileLength, String fileMd5, ObservableEmitter<UploadResult> emitter) {
        super(fileName, chunkSize, chunkCount, fileLength, fileMd5, emitter);
    }

    @Override
    public ChunkResult upload(final ArrayList<Integer> waitUploadList, final String uploadId, final int videoDuration) {
        final int waitLength = waitUploadList.size();
        // Sized to the number of chunks; with an empty list await returns at once.
        CountDownLatch countDownLatch = new CountDownLatch(waitLength);
        // Three fixed threads; the unbounded deque queues every chunk beyond three until a thread
        // is free.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(3, 3, 2, TimeUnit.SECONDS, new LinkedBlockingDeque<Runnable>(), new ThreadFactory() {
            private int threadIndex = 0;

            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r);
                t.setName("VideoUploadThread@" + threadIndex);
                threadIndex++;
                return t;
            }
        });
        final RandomAccessFile accessFile;
        try {
            accessFile = new RandomAccessFile(new File(fileName), "r");
        } catch (FileNotFoundException e) {
            // No task has been submitted yet, so upload returns the untouched shared result.
            return result;
        }
        for (int i = 0; i < waitLength; i++) {
            final int finalI = i;
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // The list holds chunk numbers, so position finalI maps to the chunk uploaded.
                    ChunkResult chunkResult = uploadChunk(accessFile, waitUploadList.get(finalI), videoDuration, uploadId);
                    if (chunkResult != null) {
                        if (chunkResult.code != 0) {
                            result.code = chunkResult.code;
                            result.message = chunkResult.message;
                        }
                        if (!StringUtils2.isEmpty(chunkResult.videoUrl)) {
                            result.videoUrl = chunkResult.videoUrl;
                        }
                        // Example: with 4 waiting chunks, the second to finish publishes 30 + 50 ×
                        // 2 / 4 = 55.
                        synchronized (ConcurrentChunkUploader.this) {
                            finishedCount++;

                            // chunk uploads cover the progress range 30..80
                            publishProgress((int) (30.0F + 50.0F * finishedCount / waitLength));
                        }
                    }
                    // Reached for every task, whatever the outcome, so await cannot hang on a
                    // skipped or failed chunk.
                    countDownLatch.countDown();
                }
            });
        }
        try {
            countDownLatch.await();
        } catch (InterruptedException e) {
            ThrowableExtension.printStackTrace(e);
        }
        // All tasks have counted down by now, so shutdown only releases the idle threads.
        executor.shutdown();
        try {
            accessFile.close();
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return result;
    }

    @Override
    public boolean isStopped() {
        // A recorded error or a known video URL stops every chunk that has not yet been sent.
        return cancelled || result.code != 0 || !StringUtils2.isEmpty(result.videoUrl);
    }
}
