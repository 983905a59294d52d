/*
 * Checks for a non-empty file, hashes it, and numbers its 512 KB chunks from 1. The chunk numbers
 * are sent through a fresh ChunkUploader each round under one upload id. After a round, the chunks
 * the uploader reports accepted leave the waiting list. A round whose result carries a video URL
 * ends the loop at once. The last ChunkResult is wrapped in VideoFinishResult, with the locally
 * computed MD5 filling in when the server sent none.
 */
package com.baidu.nani.corelib.net.upload.video;

import com.baidu.nani.corelib.net.BaseException;
import com.baidu.nani.corelib.net.upload.MultipartUpload;
import com.baidu.nani.corelib.net.upload.UploadManager;
import com.baidu.nani.corelib.net.upload.UploadResult;
import com.baidu.nani.corelib.net.upload.video.chunk.ChunkUploader;
import com.baidu.nani.corelib.net.upload.video.chunk.ConcurrentChunkUploader;
import com.baidu.nani.corelib.net.upload.video.chunk.SequentialChunkUploader;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;

import io.reactivex.ObservableEmitter;

/**
 * Uploads a video in chunks of 512 KB to c/c/video/uploadVideoData (three at a time when there are
 * more than three) and hands on a VideoFinishResult. Chunks the server did not take are sent again,
 * in up to three rounds under the same upload id. Progress runs 10 while the MD5 is read, then 30 to
 * 80 with the chunks of each round, then 100.
 */
public class VideoUploadTask extends MultipartUpload {
    private static final int CHUNK_SIZE = 512 * 1024;
    private static final int MAX_ROUNDS = 3;
    private final int duration;

    public VideoUploadTask(boolean inSameThread, String filePath, int duration,
                           UploadManager.UploadListener listener, UploadManager.UploadProgressListener progressListener) {
        super(inSameThread, filePath, listener, progressListener);
        this.duration = duration;
    }

    @Override
    protected Object upload(ObservableEmitter<UploadResult> emitter) throws Exception {
        File file = filePath == null ? null : new File(filePath);
        // An empty file is rejected too, since it would give zero chunks and no round would run.
        if (file == null || !file.exists() || file.length() == 0) {
            throw new BaseException("file not exist");
        }
        emitter.onNext(new UploadResult(30000, 10));
        String md5 = md5(file);
        long length = file.length();
        // Ceiling division: a 1200000-byte file gives (1200000 + 524287) / 524288 = 3 chunks, the
        // last holding 151424 bytes.
        int chunkCount = (int) ((length + CHUNK_SIZE - 1) / CHUNK_SIZE);
        ArrayList<Integer> waitUploadList = new ArrayList<>();
        for (int i = 1; i <= chunkCount; i++) {
            waitUploadList.add(i);
        }
        // Hash plus current milliseconds: the id stays the same across all rounds of this call but
        // differs between calls on the same file.
        String uploadId = md5 + "_" + System.currentTimeMillis();
        ChunkResult result = null;
        for (int round = 0; round < MAX_ROUNDS && !waitUploadList.isEmpty(); round++) {
            // The total chunk count picks the uploader, not how many chunks still wait, so a retry
            // round keeps the same kind.
            ChunkUploader uploader = chunkCount > 3
                    ? new ConcurrentChunkUploader(filePath, CHUNK_SIZE, chunkCount, length, md5, emitter)
                    : new SequentialChunkUploader(filePath, CHUNK_SIZE, chunkCount, length, md5, emitter);
            result = uploader.upload(waitUploadList, uploadId, duration);
            if (result != null && result.videoUrl != null && !result.videoUrl.isEmpty()) {
                break;
            }
            // Only accepted chunks are dropped, so rejected or failed ones are sent again in the
            // next round.
            waitUploadList.removeAll(uploader.getAcceptedChunks());
        }
        // Null only when the last round run returned null. Three rounds without a URL still return
        // a result, and VideoFinishResult.isSuccess then reports failure.
        if (result == null) {
            throw new BaseException("upload fail");
        }
        if (result.videoMd5 == null || result.videoMd5.isEmpty()) {
            result.videoMd5 = md5;
        }
        emitter.onNext(new UploadResult(30000, 100));
        return new VideoFinishResult(result);
    }

    /**
     * Streams the file in 64 KB reads, so a long video is never held whole in memory. The 16-byte
     * digest becomes 32 lower-case hex chars.
     */
    private static String md5(File file) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[64 * 1024];
            for (int n; (n = in.read(buffer)) > 0; ) {
                digest.update(buffer, 0, n);
            }
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : digest.digest()) {
            // Masking with 0xff keeps a negative byte such as -1 printing as "ff".
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
