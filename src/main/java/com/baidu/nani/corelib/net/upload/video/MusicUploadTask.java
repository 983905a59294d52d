/*
 * Posts an audio file as a multipart "music" part with a long "duration" parameter. The response
 * body comes back as unparsed text.
 */
package com.baidu.nani.corelib.net.upload.video;

import com.baidu.nani.corelib.net.BaseException;
import com.baidu.nani.corelib.net.RequestParams;
import com.baidu.nani.corelib.net.upload.MultipartUpload;
import com.baidu.nani.corelib.net.upload.UploadManager;
import com.baidu.nani.corelib.net.upload.UploadResult;

import java.io.File;

import io.reactivex.ObservableEmitter;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Uploads the sound of a recording as music, with its length; hands on the answer's JSON text
 * (data.music_id names the new music).
 */
public class MusicUploadTask extends MultipartUpload {
    private final String url;
    private final long duration;

    public MusicUploadTask(String url, String filePath, long duration,
                           UploadManager.UploadListener listener, UploadManager.UploadProgressListener progressListener) {
        // inSameThread is fixed to false here, while the image and video tasks take it from their
        // caller.
        super(false, filePath, listener, progressListener);
        this.url = url;
        this.duration = duration;
    }

    @Override
    protected Object upload(ObservableEmitter<UploadResult> emitter) throws Exception {
        File file = filePath == null ? null : new File(filePath);
        // A null path or missing file throws BaseException before the request is built.
        if (file == null || !file.exists()) {
            throw new BaseException("file not exist");
        }
        // The File itself is given to RequestBody, so OkHttp streams it instead of holding the
        // bytes in memory. It is always labelled audio/mpeg.
        MultipartBody.Builder parts = new MultipartBody.Builder()
                .addFormDataPart("music", file.getName(), RequestBody.create(MediaType.parse("audio/mpeg"), file));
        // The String from post is returned as-is, and callers parse it themselves.
        return post(url, new RequestParams.RequestParamsBuilder().addLongParam("duration", duration), parts, emitter);
    }
}
