/*
 * Uploads the waiting chunks one at a time on the calling thread, in list order. It stops at the
 * first chunk that returns null, a nonzero code or a video URL, and returns that chunk's result;
 * otherwise it returns the last chunk's result. If the file cannot be opened, or the list is
 * empty, a fresh ChunkResult comes back.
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

public class SequentialChunkUploader extends ChunkUploader {
    private boolean stopped;

    public SequentialChunkUploader(String fileName, int chunkSize, int chunkCount, long fileLength, String fileMd5, ObservableEmitter<UploadResult> emitter) {
        super(fileName, chunkSize, chunkCount, fileLength, fileMd5, emitter);
    }

    @Override
    public ChunkResult upload(ArrayList<Integer> waitUploadList, String uploadId, int videoDuration) {
        ChunkResult chunkResult = new ChunkResult();
        RandomAccessFile accessFile;
        try {
            accessFile = new RandomAccessFile(new File(fileName), "r");
        } catch (FileNotFoundException e) {
            return chunkResult;
        }
        int count = 0;
        int waitLength = waitUploadList.size();
        for (int index : waitUploadList) {
            count++;
            chunkResult = uploadChunk(accessFile, index, videoDuration, uploadId);
            // Null means uploadChunk was stopped or the server sent an empty body; the loop ends
            // and null is returned.
            if (chunkResult == null) {
                chunkResult = null;
                break;
            }
            // chunk uploads cover the progress range 30..80
            publishProgress((int) (30.0F + 50.0F * count / waitLength));
            // A video URL ends the loop before any remaining chunks are sent.
            if (!StringUtils2.isEmpty(chunkResult.videoUrl)) {
                break;
            } else if (chunkResult.code != 0) {
                break;
            }
        }
        try {
            accessFile.close();
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return chunkResult;
    }

    @Override
    public boolean isStopped() {
        return stopped;
    }
}
