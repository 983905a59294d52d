/*
 * Loads an image path as a bitmap through ImageLoader and re-encodes it as JPEG at quality 100. It
 * then passes the bytes and the path to FileUtils.saveImageToCache on the executor and reports the
 * returned integer to an AvatarSaveListener on the main thread. The save subscription lives in a
 * CompositeDisposable that cancel clears and then nulls, so a bitmap that arrives after cancel is
 * not saved.
 */
package com.baidu.nani.setting.task;

import android.graphics.Bitmap;

import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.net.executor.ExecutorProvider;
import com.baidu.nani.corelib.net.executor.SchedulerProvider;
import com.baidu.nani.corelib.util.FileUtils;
import com.baidu.nani.corelib.util.LogUtil;
import com.baidu.nani.corelib.widget.ImageLoader;
import com.baidu.nani.setting.listener.AvatarSaveListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import io.reactivex.Observable;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class AvatarSaver{

    private String filePath;

    /**
     * Becomes null after cancel; onResourceReady checks it to skip the save.
     */
    private CompositeDisposable disposables;

    private AvatarSaveListener listener;

    public AvatarSaver(String filePath, AvatarSaveListener listener) {
        this.filePath = filePath;
        this.listener = listener;

        this.disposables = new CompositeDisposable();
    }

    public void saveAvatar(){


        // The load uses the application context, and cancel only clears the save subscriptions, so
        // the image request itself keeps running after cancel.
        ImageLoader.with(NaniApplication2.getAppContext())
                .asBitmap()
                .load(filePath)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {

                        if(null != disposables){
                            disposables.add(Observable.just(resource)
                                    .map(new Function<Bitmap, Integer>() {
                                        @Override
                                        public Integer apply(@NonNull Bitmap bitmap) throws Exception {

                                            // The original path is passed to saveImageToCache
                                            // together with the JPEG bytes, and its integer return
                                            // value becomes the reported code.
                                            return FileUtils.saveImageToCache(filePath, FileUtils.bitmapToJpegBytes(bitmap, 100));
                                        }
                                    })
                                    .subscribeOn(Schedulers.from(ExecutorProvider.getExecutor()))
                                    .observeOn(SchedulerProvider.getInstance().mainThread())
                                    .subscribe(new Consumer<Integer>() {
                                        @Override
                                        public void accept(@NonNull Integer code) throws Exception {

                                            // A null code or a missing listener means nothing is
                                            // reported.
                                            if(null != code && null != listener){
                                                listener.onAvatarSaved(code);
                                            }
                                        }
                                    }, new Consumer<Throwable>() {
                                        @Override
                                        public void accept(@NonNull Throwable throwable) throws Exception {
                                            LogUtil.printStackTrace(throwable);
                                        }
                                    }));
                        }
                    }
                });
    }

    /**
     * After cancel this saver starts no further saves, because disposables stays null and later
     * bitmaps are ignored.
     */
    public void cancel(){

        if(null != disposables){
            disposables.clear();
        }
        disposables = null;
    }
}
