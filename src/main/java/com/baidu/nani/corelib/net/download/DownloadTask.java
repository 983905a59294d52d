/*
 * Fetches one URL into a temp file and then copies it to the final path, reporting through a
 * DownloadManager.DownloadListener. start creates the temp file and subscribes an RxJava
 * Observable whose download step runs a blocking Retrofit call on an executor thread, while
 * results are delivered on the SchedulerProvider scheduler. writeResponse streams the body in 4 KB
 * chunks and emits percentage progress; success and each error reported through the Observable
 * both end in cleanup, which deletes the temp file and clears call. The call field is shared
 * between threads: download sets it, while cancel, isCanceled and the stream loop read it.
 */
package com.baidu.nani.corelib.net.download;

import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.R;
import com.baidu.nani.corelib.net.BaseException;
import com.baidu.nani.corelib.net.executor.ExecutorProvider;
import com.baidu.nani.corelib.net.executor.SchedulerProvider;
import com.baidu.nani.corelib.net.NetManager;
import com.baidu.nani.corelib.util.FileUtils;
import com.baidu.nani.corelib.util.LogUtil;
import com.baidu.nani.corelib.util.NetworkUtil;
import com.baidu.nani.corelib.util.Md5Util;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class DownloadTask {
    private String url;
    private String filePath;
    private Call<ResponseBody> call;
    /**
     * Read size per chunk in writeResponse, 4096 bytes.
     */
    private int bufferSize = 1024 * 4;
    private DownloadManager.DownloadListener listener;
    /**
     * Working file under the download temp folder; the file at filePath is written only by copying
     * from it once the body is complete.
     */
    private File tempFile;

    public DownloadTask(String url, String filePath, DownloadManager.DownloadListener onDownloadListener) {
        this.url = url;
        this.filePath = filePath;
        this.listener = onDownloadListener;
    }

    public String getFilePath() {
        return filePath;
    }

    /**
     * For "/x/music/<md5>.mp3" this gives "<md5>". DownloadManager always builds the name as a key
     * plus an extension starting with ".", so the last dot exists.
     */
    private String getFileNameWithoutExtension(){
        String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
        return fileName.substring(0, fileName.lastIndexOf("."));
    }

    public void start() {
        // Hashing the base name together with the current time gives each start its own temp file,
        // so two tasks for the same URL do not write into one file.
        tempFile = new File(FileUtils.getDownloadTempDir() + Md5Util.md5(getFileNameWithoutExtension() + System.currentTimeMillis()));
        if (!tempFile.exists()) {
            try {
                tempFile.createNewFile();
            } catch (IOException e) {
                ThrowableExtension.printStackTrace(e);
                // If the temp file cannot be made, the error is reported at once on the calling
                // thread and no request is sent.
                listener.onError(url, filePath, new BaseException(NaniApplication2.getAppContext().getResources().getString
                        (R.string.download_fail)));
                return;
            }
        }
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                download(emitter);
            }
        }).subscribeOn(Schedulers.from(ExecutorProvider.getExecutor())).observeOn(SchedulerProvider.getInstance().getScheduler()).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer s) throws Exception {
                if (DownloadTask.this.listener != null) {
                    // 10000 marks a finished download, other values are progress percentages
                    if(s == 10000){
                        DownloadTask.this.listener.onSuccess(url, filePath);
                        cleanup();
                    }else{
                        DownloadTask.this.listener.onProgress(url, filePath, s);
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // A cancelled call is reported as onCancel and any other failure as onError.
                // A failure before call is created is reported as onError as well.
                if(DownloadTask.this.call != null){
                    if(DownloadTask.this.call.isCanceled()){
                        if(listener != null){
                            DownloadTask.this.listener.onCancel(url, filePath);
                        }
                    }else{
                        if(listener != null){
                            listener.onError(url, filePath, throwable);
                        }
                    }
                    cleanup();
                }else{
                    if(listener != null){
                        listener.onError(url, filePath, throwable);
                    }
                    cleanup();
                }
            }
        });
    }

    private void cleanup(){
        if (tempFile.exists()) {
            tempFile.delete();
        }
        call = null;
    }

    /**
     * Before download assigns call there is nothing to cancel, and isCanceled stays false.
     */
    public void cancel() {
        if (call != null) {
            call.cancel();
        }
    }

    /**
     * False until a call exists, so DownloadManager treats a task that has not reached its request
     * yet as live.
     */
    public boolean isCanceled(){
        return call != null ? call.isCanceled() : false;
    }

    /**
     * Runs on the executor thread, and execute blocks there. Each path ends either in onError or
     * in onNext(10000) followed by onComplete.
     */
    private void download(ObservableEmitter<Integer> emitter) {
        if(!NetworkUtil.isNetConnected()){
            emitter.onError(new BaseException(NaniApplication2.getAppContext().getResources().getString
                    (R.string.loading_no_net)));
        }else {
            call = NetManager.getInstance().getCall(url);
            try {
                Response<ResponseBody> res = call.execute();
                if (res.isSuccessful()) {
                    boolean isSuccess = writeResponse(emitter, res.body());
                    if(isSuccess){
                        if(tempFile.exists()){
                            File file = new File(filePath);
                            if (!file.exists()) {
                                // Parent folders are created only when the target is missing;
                                // createNewFile then makes the file or keeps the existing one
                                // before the temp contents are copied over.
                                file.getParentFile().mkdirs();
                            }
                            file.createNewFile();
                            FileUtils.copyFile(tempFile, file);
                            emitter.onNext(10000);
                            emitter.onComplete();
                        }else{
                            emitter.onError(new BaseException(NaniApplication2.getAppContext().getResources().getString
                                    (R.string.download_fail)));
                        }
                    }else{
                        emitter.onError(new BaseException(NaniApplication2.getAppContext().getResources().getString
                                (R.string.download_fail)));
                    }
                } else {
                    emitter.onError(new BaseException(NaniApplication2.getAppContext().getResources().getString
                            (R.string.download_fail)));
                }
            }catch (Exception e){
                LogUtil.printException(e);
                emitter.onError(e);
            }
        }
    }

    /**
     * Returns true only when the body was read to its end without the call being cancelled.
     * Progress is sum / contentLength * 100; for example, 2048 of 8192 bytes gives 25, and a value
     * is emitted only when it rises above the previous one. With an unknown length of -1 the ratio
     * is negative, so no progress is emitted.
     */
    private boolean writeResponse(ObservableEmitter<Integer> emitter, ResponseBody value) {
        InputStream inputStream = null;
        OutputStream os = null;
        try {
            if (this.call == null || !this.call.isCanceled()) {
                byte[] buf = new byte[bufferSize];
                int len, progress = 0;
                long sum = 0;
                long fileSize = value.contentLength();
                inputStream = value.byteStream();
                os = new FileOutputStream(tempFile);
                // Cancellation is checked before each chunk, so a cancel seen here stops the copy
                // within one 4 KB read.
                while (this.call == null || !this.call.isCanceled()) {
                    len = inputStream.read(buf);
                    if (len != -1) {
                        os.write(buf, 0, len);
                        sum += len;
                        int temp = (int) (((float) sum / (float) fileSize) * 100);
                        if(temp>progress){
                            emitter.onNext(temp);
                        }
                        progress = temp;
                    } else {
                        break;
                    }
                }
                // A cancel that lands after the last read still makes this return false, so no
                // final file is produced.
                if (this.call == null || !this.call.isCanceled()) {
                    os.flush();
                    return true;
                }
            }
            return false;
        } catch (IOException e) {
            LogUtil.printException(e);
            return false;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                LogUtil.printException(e);
                // A return inside finally replaces any earlier result, so a failure while closing
                // either stream turns a finished copy into false.
                return false;
            }
        }
    }

}
