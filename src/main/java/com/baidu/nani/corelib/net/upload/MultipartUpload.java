/*
 * Subclasses implement upload to send their file, and upload can use post. start wraps upload in
 * an Observable that emits start and then the result, and deliver routes each event by its status.
 * Any thrown error goes to the listener with the file path. post adds the form params and tbs and
 * runs the multipart call synchronously. It turns HTTP failures, unparsable bodies and a non-zero
 * error_code into a BaseException.
 */
package com.baidu.nani.corelib.net.upload;

import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.net.BaseException;
import com.baidu.nani.corelib.net.NetManager;
import com.baidu.nani.corelib.net.RequestParams;
import com.baidu.nani.corelib.net.executor.ExecutorProvider;
import com.baidu.nani.corelib.net.executor.SchedulerProvider;
import com.baidu.nani.corelib.util.LogUtil;

import org.json.JSONObject;

import java.io.IOException;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MultipartBody;
import retrofit2.Call;
import retrofit2.Response;

/**
 * The common course of the file uploads: the work runs on the background pool (or on the calling
 * thread), start (10000), progress (30000) and the result (20000) reach the listeners on the main
 * thread, and a refused answer (error_code not 0) becomes a BaseException whose message is
 * {"code":..,"msg":..}.
 */
public abstract class MultipartUpload implements UploadService {
    protected final String filePath;
    /**
     * When true, start runs the upload and every listener call on the calling thread, because no
     * scheduler is applied.
     */
    private final boolean inSameThread;
    private final UploadManager.UploadListener listener;
    private final UploadManager.UploadProgressListener progressListener;
    /**
     * Set by post on the worker thread and read by isCanceled, possibly from another thread;
     * volatile makes the latest call visible there.
     */
    private volatile Call<String> call;
    private Disposable disposable;

    protected MultipartUpload(boolean inSameThread, String filePath, UploadManager.UploadListener listener,
                              UploadManager.UploadProgressListener progressListener) {
        this.inSameThread = inSameThread;
        this.filePath = filePath;
        this.listener = listener;
        this.progressListener = progressListener;
    }

    /**
     * Sends the file and gives what onSuccess hands on.
     */
    protected abstract Object upload(ObservableEmitter<UploadResult> emitter) throws Exception;

    @Override
    public void start() {
        Observable<UploadResult> work = Observable.create(emitter -> {
            // Status 10000 goes out before the upload, so onStart comes before progress and
            // success.
            emitter.onNext(new UploadResult(10000));
            // If upload throws, the exception goes to onError, so no 20000 is emitted and the
            // listener gets onError(filePath, error) instead.
            Object result = upload(emitter);
            emitter.onNext(new UploadResult(20000, result));
            emitter.onComplete();
        });
        if (!inSameThread) {
            work = work.subscribeOn(Schedulers.from(ExecutorProvider.getExecutor()))
                    .observeOn(SchedulerProvider.getInstance().getScheduler());
        }
        disposable = work.subscribe(this::deliver, error -> {
            LogUtil.logException(error);
            if (listener != null) {
                listener.onError(filePath, error);
            }
        });
    }

    private void deliver(UploadResult result) {
        // Progress goes only to progressListener and expects an Integer in result; start and
        // success go only to listener.
        if (result.status == 30000) {
            if (progressListener != null) {
                progressListener.onProgress((int) result.result);
            }
        } else if (listener != null) {
            if (result.status == 10000) {
                listener.onStart();
            } else if (result.status == 20000) {
                listener.onSuccess(result.result);
            }
        }
    }

    @Override
    public boolean isCanceled() {
        return call != null && call.isCanceled();
    }

    /**
     * Posts the parts with the given form params (and the account's tbs) and returns the answer's
     * body; an HTTP failure or a refusal is thrown.
     */
    protected String post(String url, RequestParams.RequestParamsBuilder params, MultipartBody.Builder parts,
                          ObservableEmitter<UploadResult> emitter) throws IOException, BaseException {
        // tbs is added only while an account is set.
        if (NaniApplication2.getAccountData() != null) {
            params.addParam("tbs", NaniApplication2.getTbs());
        }
        parts.setType(MultipartBody.FORM);
        call = NetManager.getInstance().postCall(url, new ProgressRequestBody(params.build(), parts, emitter));
        Response<String> response = call.execute();
        // A non-2xx status or an empty body becomes a BaseException coded with the HTTP status;
        // for example, 404 Not Found gives code "404" and message {"code":"404","msg":"Not
        // Found"}.
        if (!response.isSuccessful() || response.body() == null) {
            throw new BaseException(String.valueOf(response.code()), error(response.code(), response.message()), null);
        }
        String body = response.body();
        JSONObject json;
        try {
            json = new JSONObject(body);
        } catch (Exception e) {
            // A body that is not a JSON object is coded -10000.
            throw new BaseException("-10000", error(-10000, "bad answer"), null);
        }
        // A missing error_code counts as "0", so an answer without it is taken as success.
        String code = json.optString("error_code", "0");
        if (!"0".equals(code)) {
            throw new BaseException(code, error(code, json.optString("error_msg")), null);
        }
        return body;
    }

    private static String error(Object code, String msg) {
        try {
            // String.valueOf turns int and String codes alike into text; if building the JSON
            // fails, the bare message is used.
            return new JSONObject().put("code", String.valueOf(code)).put("msg", msg).toString();
        } catch (Exception e) {
            return String.valueOf(msg);
        }
    }
}
