/*
 * Turns one picture file into a multipart "pic" part and posts it with an is_original flag. Unless
 * the original is wanted, the file is decoded and re-encoded through BitmapUtils under MAX_LENGTH.
 * If that gives nothing, the file's own bytes are sent. The response body is parsed by Gson into a
 * result class chosen from the URL's ending.
 */
package com.baidu.nani.corelib.net.upload.image;

import android.graphics.Bitmap;

import com.baidu.nani.corelib.net.BaseException;
import com.baidu.nani.corelib.net.RequestParams;
import com.baidu.nani.corelib.net.upload.MultipartUpload;
import com.baidu.nani.corelib.net.upload.UploadManager;
import com.baidu.nani.corelib.net.upload.UploadResult;
import com.baidu.nani.corelib.util.BitmapUtils;
import com.google.gson.Gson;

import java.io.File;
import java.nio.file.Files;

import io.reactivex.ObservableEmitter;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Uploads one picture file as the "pic" part; unless the original is asked for, it is first made a
 * JPEG of at most 1 MB. The answer comes as an ImageUploadResult (a PgcImageUploadResult for the
 * society photo upload).
 */
public class ImageUploadTask extends MultipartUpload {
    /**
     * Byte cap handed to compressBitmapToBytes: 1024 * 1024 = 1048576 bytes.
     */
    private static final int MAX_LENGTH = 1024 * 1024;
    private final String url;
    private final boolean isOriginalImg;

    public ImageUploadTask(String url, boolean inSameThread, String filePath, boolean isOriginalImg,
                           UploadManager.UploadListener listener, UploadManager.UploadProgressListener progressListener) {
        super(inSameThread, filePath, listener, progressListener);
        this.url = url;
        this.isOriginalImg = isOriginalImg;
    }

    @Override
    protected Object upload(ObservableEmitter<UploadResult> emitter) throws Exception {
        File file = filePath == null ? null : new File(filePath);
        // A null path and a missing file both throw BaseException before any decoding or network
        // work.
        if (file == null || !file.exists()) {
            throw new BaseException("file not exist");
        }
        byte[] bytes = null;
        if (!isOriginalImg) {
            Bitmap bitmap = BitmapUtils.loadBitmapFromFile(filePath);
            bytes = bitmap != null ? BitmapUtils.compressBitmapToBytes(bitmap, MAX_LENGTH, true) : null;
        }
        // Covers an original upload and any failed decode or compression, so the request still
        // goes out with the unchanged file bytes.
        if (bytes == null) {
            bytes = Files.readAllBytes(file.toPath());
        }
        // The part is declared image/jpeg whichever branch produced the bytes.
        MultipartBody.Builder parts = new MultipartBody.Builder()
                .addFormDataPart("pic", file.getName(), RequestBody.create(MediaType.parse("image/jpeg"), bytes));
        String body = post(url, new RequestParams.RequestParamsBuilder()
                .addParam("is_original", isOriginalImg ? "1" : "0"), parts, emitter);
        // A URL ending in "uploadPhoto" yields PgcImageUploadResult, which also carries
        // data.photo_url. Any other URL yields the base type, so callers cast according to the URL
        // they passed.
        Class<? extends ImageUploadResult> type = url.endsWith("uploadPhoto") ? PgcImageUploadResult.class : ImageUploadResult.class;
        return new Gson().fromJson(body, type);
    }
}
