/*
 * Uploads a byte array, or the file at filePath when bytes is null, as a multipart "file" part and
 * reports the outcome through UploadManager listeners. start wraps upload in an RxJava Observable
 * that runs on the ExecutorProvider executor and delivers events on the SchedulerProvider
 * scheduler. upload emits status 10000 first, then progress events from ProgressRequestBody, and
 * finally 20000 with the body or an error. uploadSync sends the same kind of request on the
 * calling thread under the field name "stat" and reports success only through its return value.
 */
package com.baidu.nani.corelib.net.upload.bytes;

import com.baidu.nani.corelib.net.BaseException;
import com.baidu.nani.corelib.net.RequestParams;
import com.baidu.nani.corelib.net.NetManager;
import com.baidu.nani.corelib.net.executor.ExecutorProvider;
import com.baidu.nani.corelib.net.executor.SchedulerProvider;
import com.baidu.nani.corelib.net.upload.ProgressRequestBody;
import com.baidu.nani.corelib.net.upload.UploadManager;
import com.baidu.nani.corelib.net.upload.UploadResult;
import com.baidu.nani.corelib.net.upload.UploadService;
import com.baidu.nani.corelib.util.LogUtil;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class ByteUploadTask implements UploadService {

    /**
     * Assigned only once upload or uploadSync builds the request, and read by isCanceled.
     */
    private Call<String> call;
    private UploadManager.UploadListener listener;
    private UploadManager.UploadProgressListener progressListener;
    /**
     * Read as the file to send when bytes is null and passed as the path in onError.
     */
    private String filePath;
    private byte[] bytes;
    private String url;


    public ByteUploadTask(String url, byte[] bytes,
                          UploadManager.UploadListener uploadListener,
                          UploadManager.UploadProgressListener progressListener) {
        this.url = url;
        this.bytes = bytes;
        this.listener = uploadListener;
        this.progressListener = progressListener;
    }

    @Override
    public void start() {
        try {

            // Nothing runs until subscribe; upload then blocks a thread of the executor, not the
            // caller.
            Observable.create(new ObservableOnSubscribe<UploadResult>() {
                @Override
                public void subscribe(ObservableEmitter<UploadResult> emitter) throws Exception {
                    upload(emitter);
                }
            }).subscribeOn(Schedulers.from(ExecutorProvider.getExecutor()))
                    .observeOn(SchedulerProvider.getInstance().getScheduler())
                    .subscribe(new Consumer<UploadResult>() {
                        @Override
                        public void accept(UploadResult uploadResult) throws Exception {
                            // 10000: started, 20000: succeeded, 30000: progress
                            if (listener != null) {
                                if (uploadResult.status == 10000) {
                                    listener.onStart();
                                } else if (uploadResult.status == 20000) {
                                    listener.onSuccess(uploadResult.result);
                                }
                            }
                            if (progressListener != null && uploadResult.status == 30000) {
                                progressListener.onProgress((int) uploadResult.result);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // Receives emitter.onError from upload as well as exceptions thrown
                            // inside it or in the success consumer.
                            if (listener != null) {
                                listener.onError(filePath, throwable);
                            }
                        }
                    });
        } catch (Exception e) {
            // Catches only exceptions thrown while the chain is assembled and subscribed; failures
            // during the upload itself arrive in the error consumer.
            LogUtil.logException(e);
            if (listener != null) {
                listener.onError(filePath, new BaseException("unknown error"));
            }
        }
    }

    @Override
    public boolean isCanceled() {
        // Reports false until upload has created the call, which happens on the executor thread
        // after start returns.
        if (call != null) {
            return call.isCanceled();
        }
        return false;
    }

    private void upload(ObservableEmitter<UploadResult> emitter) {

        // Sent before anything is built, so onStart fires even when the upload later fails.
        emitter.onNext(new UploadResult(10000));

        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);

        // Bytes take priority; the file path is read only when bytes is null, and a missing file
        // ends the stream with "file not exist".
        if (bytes != null) {
            builder.addFormDataPart("file", "file", RequestBody.create(MediaType.parse("application/octet-stream; charset=utf-8"), bytes));
        } else {
            File file = new File(filePath);
            if (!file.exists()) {
                emitter.onError(new BaseException("file not exist"));
                return;
            }
            builder.addFormDataPart("file", "file", RequestBody.create(MediaType.parse("text/x-markdown; charset=utf-8"), file));
        }
        // The request carries empty RequestParams, so the body holds only the "file" part, and
        // progress goes to this same emitter.
        call = NetManager.getInstance().postCall(url, new ProgressRequestBody(new RequestParams.RequestParamsBuilder().build(),
                builder, emitter));

        try {
            // execute blocks this thread until the server answers or an IOException is thrown.
            Response<String> response = call.execute();
            if (response.isSuccessful()) {
                String result = response.body();
                //TODO 判断 result 对不对
                emitter.onNext(new UploadResult(20000, result));
                emitter.onComplete();
            } else {
                // A non-2xx response ends the stream with a generic "upload fail" error and no
                // response details.
                emitter.onError(new BaseException("upload fail"));
            }
        } catch (IOException e) {
            emitter.onError(e);
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Runs entirely on the calling thread and passes a null emitter, so no progress is reported.
     */
    public String uploadSync() {
        String s = null;

        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);


        if (bytes != null) {
            // When bytes is null no part is added, so the request holds only the parts the builder
            // already has.
            builder.addFormDataPart("stat", "file", RequestBody.create(MediaType.parse("application/octet-stream; charset=utf-8"), bytes));
        }
        call = NetManager.getInstance().postCall(url, new ProgressRequestBody(new RequestParams.RequestParamsBuilder().build(),
                builder, null));
        try {
            Response<String> response = call.execute();
            if (response.isSuccessful()) {
                String result = response.body();
                JSONObject object = new JSONObject(result);
                // A body without error_code reads as -1, so only an explicit 0 counts as success;
                // for example {"error_code":1} returns null.
                int errorCode = object.optInt("error_code", -1);

                if (errorCode == 0) {
                    s = "success";
                }
            }
        } catch (IOException e) {
            // IO and JSON failures are printed and yield the null result, the same as a rejected
            // upload.
            ThrowableExtension.printStackTrace(e);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }

        return s;
    }

}
