/*
 * Supplies cover bitmaps to the CoverImageHandler base. Construction loads a loading-state
 * drawable as the default bitmap, and loadCover later draws a video cover. loadCover checks on a
 * background executor whether a cover file for the original video URL already exists in the cover
 * directory. It then, on the main thread, loads either that file or the remote cover URL and
 * passes the bitmap to drawBitmap.
 */
package com.baidu.nani.videoplay.player;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.baidu.nani.R;
import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.net.executor.ExecutorProvider;
import com.baidu.nani.corelib.net.executor.SchedulerProvider;
import com.baidu.nani.corelib.util.DateUtils2;
import com.baidu.nani.corelib.util.FileUtils;
import com.baidu.nani.corelib.util.LogUtil;
import com.baidu.nani.corelib.util.StringUtils2;
import com.baidu.nani.corelib.widget.ImageLoader;
import com.baidu.nani.foundation.event.plugin.CoverImageHandler;
import com.baidu.nani.foundation.host.MediaUtilsProxyDelegate;
import com.baidu.nani.widget.VideoPlaySharedElementView;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

public class VideoCoverLoader extends CoverImageHandler {

    public VideoCoverLoader(CoverImageHandler.CoverImageCallback coverImageListener) {
        super(coverImageListener);
        loadLoadingCover();
    }

    public void loadCover(String originUrl, String coverUrl, int width, int height) {
        VideoPlaySharedElementView.VideoUrlEntity urlEntity =
                new VideoPlaySharedElementView.VideoUrlEntity(originUrl, coverUrl, width, height);
        Observable.just(urlEntity)
                .map(entity -> {
                    String fileName = DateUtils2.toFileName(entity.originalVideoUrl);
                    String coverPath = FileUtils.getCoverDir() + fileName;
                    if (new File(coverPath).exists()) {
                        entity.coverPath = coverPath;
                    }
                    return entity;
                })
                .subscribeOn(Schedulers.from(ExecutorProvider.getExecutor()))
                .observeOn(SchedulerProvider.getInstance().mainThread())
                .subscribe(entity -> {
                    showCover(entity);
                }, throwable -> {
                    // Failures are only logged, and no cover is drawn.
                    LogUtil.error(throwable);
                });
    }

    private void showCover(VideoPlaySharedElementView.VideoUrlEntity entity) {
        String coverUrl;
        // A local cached file wins over the remote URL; with neither, nothing is loaded.
        if (!StringUtils2.isEmpty(entity.coverPath)) {
            coverUrl = entity.coverPath;
        } else {
            coverUrl = entity.coverUrl;
        }
        if (TextUtils.isEmpty(coverUrl)) {
            return;
        }
        // Uses the host context from MediaUtilsProxyDelegate, while the loading cover uses the
        // application context.
        ImageLoader.with(MediaUtilsProxyDelegate.getInstance().getContext())
                .asBitmap()
                .load(coverUrl)
                .into(new SimpleTarget<Bitmap>() {

                    @Override
                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                        drawBitmap(bitmap);
                    }
                });
    }

    /**
     * 加载loading状态时的蒙层
     */
    private void loadLoadingCover() {
        ImageLoader.with(NaniApplication2.getAppContext())
                .asBitmap()
                .load(Integer.valueOf(R.drawable.bg_play_video_loading))
                .into(new SimpleTarget<Bitmap>() {

                    @Override
                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                        setDefaultBitmap(bitmap);
                    }
                });
    }
}
