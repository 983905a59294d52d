/*
 * Uploads a video file to the server in chunks, one multipart POST per chunk, while subclasses
 * decide the order and threading of those uploads. A subclass's upload opens the file and calls
 * uploadChunk for each chunk number. uploadChunk reads the bytes through readChunk, posts them
 * with the chunk number, total, size, file md5, duration and upload id, and turns the response
 * into a ChunkResult. isStopped is checked before the request is built and again before it is
 * sent, so a stop takes effect between chunks. Accepted chunk numbers collect in acceptedChunks,
 * and progress goes to the emitter through publishProgress.
 */
package com.baidu.nani.corelib.net.upload.video.chunk;

import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.net.RequestParams;
import com.baidu.nani.corelib.net.NetManager;
import com.baidu.nani.corelib.net.upload.ProgressRequestBody;
import com.baidu.nani.corelib.net.upload.UploadResult;
import com.baidu.nani.corelib.net.upload.video.ChunkResult;
import com.baidu.nani.corelib.net.upload.video.VideoStatus;
import com.baidu.nani.corelib.util.StringUtils2;
import com.baidu.nani.corelib.util.LogUtil;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import io.reactivex.ObservableEmitter;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public abstract class ChunkUploader {
    private ObservableEmitter<UploadResult> emitter;
    /**
     * Each chunk's call is added here from whichever thread uploads it; Vector's synchronized
     * methods let several upload threads add at once.
     */
    private List<Call<String>> pendingCalls = new Vector<>();
    /**
     * The chunks the server took, by the number its answer names; a Vector for the same reason.
     */
    private List<Integer> acceptedChunks = new Vector<>();
    protected final String fileName;
    private final int chunkCount;
    private final long fileLength;
    private final String fileMd5;
    private final int chunkSize;

    public ChunkUploader(String fileName, int chunkSize, int chunkCount, long fileLength, String fileMd5, ObservableEmitter<UploadResult> emitter) {
        this.fileName = fileName;
        this.chunkCount = chunkCount;
        this.fileLength = fileLength;
        this.fileMd5 = fileMd5;
        this.chunkSize = chunkSize;
        this.emitter = emitter;
    }

    /**
     * Uploads the given chunk numbers and returns one combined result; implementations reach the
     * server only through uploadChunk.
     */
    public abstract ChunkResult upload(ArrayList<Integer> waitUploadList, String uploadId, int videoDuration);

    /**
     * Consulted by uploadChunk before each request; once true, the remaining chunks return null
     * without being sent.
     */
    public abstract boolean isStopped();

    public List<Integer> getAcceptedChunks() {
        return acceptedChunks;
    }

    protected void publishProgress(int progress) {
        // Without an emitter, progress is silently dropped.
        if (emitter != null) {
            emitter.onNext(new UploadResult(30000, progress));
        }
    }

    /**
     * Uploads a single chunk. Returns null when the upload was stopped or the server sent an empty body.
     */
    protected ChunkResult uploadChunk(RandomAccessFile file, int chunkIndex, long duration, String uploadId) {
        byte[] cache = readChunk(file, chunkIndex);
        ChunkResult chunkResult = null;
        // A missing or unreadable chunk is reported as an error result rather than null, so
        // callers stop with code -1.
        if (cache == null) {
            chunkResult = new ChunkResult();
            chunkResult.code = -1;
            chunkResult.message = "上传文件不存在";
        } else if (!isStopped()) {
            Map<String, String> params = new TreeMap<>();
            params.put("chunk_no", String.valueOf(chunkIndex));
            params.put("chunk_sum", String.valueOf(chunkCount));
            params.put("chunk_size", String.valueOf(cache.length));
            params.put("video_size", String.valueOf(fileLength));
            params.put("video_md5", fileMd5);
            params.put("video_len", String.valueOf(duration));
            // tbs is only sent while account data exists.
            if (NaniApplication2.getAccountData() != null) {
                params.put("tbs", NaniApplication2.getTbs());
            }
            params.put("upload_id", uploadId);
            RequestParams requestParams = new RequestParams.RequestParamsBuilder().putAllParams(params).build();
            MultipartBody.Builder builder = new MultipartBody.Builder();
            builder.setType(MultipartBody.FORM);
            RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream; charset=utf-8"), cache);
            builder.addFormDataPart("video_chunk", "file", body);
            // No emitter for the body: the whole upload's progress is published by publishProgress,
            // under the uploader's own lock, not per chunk from each upload thread.
            Call<String> call = NetManager.getInstance().postCall("c/c/video/uploadVideoData", new ProgressRequestBody(requestParams, builder, null));
            // Recorded before the second stop check, so it is listed even if it is never executed.
            pendingCalls.add(call);
            // Re-checked because another thread may have stopped the upload while this chunk was
            // being read and built.
            if (!isStopped()) {
                try {
                    Response<String> response = call.execute();
                    chunkResult = new ChunkResult();
                    if (response.isSuccessful()) {
                        String json = response.body();
                        // Parsed before the emptiness check; parseVideoUrl returns null for an
                        // empty body, and that case ends in a null result anyway.
                        chunkResult.videoUrl = parseVideoUrl(json);
                        if (!StringUtils2.isEmpty(json)) {
                            chunkResult.applyResult(json);
                            VideoStatus videoStatus = new VideoStatus();
                            videoStatus.parse(json);
                            // The number added is the chunk number the server reports, not
                            // chunkIndex.
                            if (chunkResult.code == 0) {
                                acceptedChunks.add(videoStatus.chunkNo);
                            }
                        } else {
                            // An empty success body is treated like a stop: the caller receives
                            // null.
                            chunkResult = null;
                        }
                    } else {
                        // HTTP code and message are set first; applyResult on the error body may
                        // then overwrite them, and any failure there is only logged.
                        chunkResult.code = response.code();
                        chunkResult.message = response.message();
                        try {
                            chunkResult.applyResult(response.errorBody().string());
                        } catch (Throwable t) {
                            LogUtil.logError(t);
                        }
                    }
                } catch (IOException e) {
                    ThrowableExtension.printStackTrace(e);
                    chunkResult = new ChunkResult();
                }
            }
        }
        return chunkResult;
    }

    /**
     * Reads the chunk with the given 1-based index; the last chunk holds the remaining bytes.
     */
    protected byte[] readChunk(RandomAccessFile file, int chunkIndex) {
        byte[] cache = null;
        boolean succeed;
        if (file != null && chunkIndex >= 0) {
            int chunkLen;
            if (chunkIndex == chunkCount) {
                // Example: fileLength 2,500,000, chunkSize 1,048,576, chunkCount 3; chunk 3 reads
                // 2,500,000 - 2 × 1,048,576 = 402,848 bytes starting at offset 2,097,152.
                chunkLen = (int) (fileLength - (chunkIndex - 1) * chunkSize);

            } else {
                chunkLen = chunkSize;
            }
            cache = new byte[chunkLen];
            try {
                // seek and read must happen as one step, because the concurrent uploader shares
                // one RandomAccessFile among its threads; another thread's seek in between would
                // read the wrong bytes.
                synchronized (file) {
                    file.seek((chunkIndex - 1) * chunkSize);
                    int bytes = file.read(cache, 0, chunkLen);
                    succeed = bytes != -1;
                }
            } catch (IOException e) {
                succeed = false;
                ThrowableExtension.printStackTrace(e);
            }
            if (!succeed) {
                cache = null;
            }
        }
        return cache;
    }

    /**
     * Returns data.video_url. optString yields an empty string rather than null when the key is
     * absent; invalid JSON is logged and gives null.
     */
    private String parseVideoUrl(String json) {
        String videoUrl = null;
        if (!StringUtils2.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                JSONObject dataJson = jsonObject.optJSONObject("data");
                if (dataJson != null) {
                    videoUrl = dataJson.optString("video_url");
                }
            } catch (JSONException e) {
                LogUtil.logError(e);
            }
        }
        return videoUrl;
    }
}
