/*
 * Pulls frames and thumbnails from one video, turns a scaled image into Base64, saves a decoded
 * Base64 mask against that image, and renders the chosen frames into a result video, writing every
 * file under a prefix derived from the video path. Background work runs on an executor through
 * RxJava, and results come back through small listener interfaces, mostly on the main thread. All
 * subscriptions share one CompositeDisposable. requestBase64 records the source path and its full
 * size, and saveMaskFromBase64 reads both, so the first must finish before the second starts.
 * initThumbnailList sizes the list and writes a shared placeholder thumbnail that
 * extractEveryFrame then treats as the finished first one. release() disposes pending work, after
 * which the guarded methods do nothing.
 */
package com.baidu.nani.record.replication.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.util.Base64;

import com.baidu.nani.R;
import com.baidu.nani.corelib.net.executor.ExecutorProvider;
import com.baidu.nani.corelib.net.executor.SchedulerProvider;
import com.baidu.nani.corelib.util.FileUtils;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.util.LogUtil;
import com.baidu.nani.corelib.util.MainHandler;
import com.baidu.nani.corelib.util.ParseUtils;
import com.baidu.nani.corelib.util.ScreenUtils;
import com.baidu.nani.corelib.util.StringUtils2;
import com.baidu.nani.record.editvideo.export.VideoExporter;
import com.baidu.nani.record.editvideo.export.VideoFrameExtractor;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ReplicationFrameExtractor {
    /**
     * Divisor in ms for the frame count. For example, a 3200 ms video gives 3200 / 500 = 6 items;
     * the int division runs before Math.ceil, which leaves 6.0. initThumbnailList and
     * extractEveryFrame both use it, so their counts agree.
     */
    public static int MAX_EDGE = 500;
    public String videoPath;


    /**
     * Holds every Rx subscription. release() clears it and then nulls it, and the guarded methods
     * and the processResultVideo callbacks check that null to stop.
     */
    private CompositeDisposable disposables;
    /**
     * Only extractEveryFrame assigns this field (the other methods use locals), so release() can
     * free a retriever whose batched frame callbacks are still pending.
     */
    private VideoFrameExtractor metadataRetriever;
    /**
     * Target thumbnail size in pixels, read from dimension resources;
     * ThumbnailUtils.extractThumbnail scales and center-crops each frame to it.
     */
    private int thumbWidth;
    private int thumbHeight;

    /**
     * Full size of the last image decoded by decodeScaledBitmap, recorded before scaling. Both
     * stay 0 until a requestBase64 decode has run, and saveMaskFromBase64 scales the mask back to
     * this size.
     */
    public int imageWidth;
    public int imageHeight;
    /**
     * Source image of the last requestBase64 call; saveMaskFromBase64 pairs it with the mask.
     */
    private String imagePath;
    /**
     * Last posted runnables, kept so release() can remove them from the main handler. Each new
     * callback overwrites these fields, so only the latest of each kind can be removed.
     */
    private PathRunnable resultRunnable;
    private ProgressRunnable progressRunnable;

    public ReplicationFrameExtractor(String videoPath) {
        this.videoPath = videoPath;
        disposables = new CompositeDisposable();
        thumbWidth = ScreenUtils.getDimenPixels(R.dimen.ds90);
        thumbHeight = ScreenUtils.getDimenPixels(R.dimen.ds120);
    }

    /**
     * Both callbacks are delivered on the main thread through observeOn. onFailure covers decode
     * and encode errors.
     */
    public interface Base64Listener {
        void onBase64Ready(String base64);

        void onFailure();
    }

    /**
     * 将图片缩放后转换为base64
     */
    public void requestBase64(String firstFramePath, Base64Listener onScaledBase64Listener) {
        // Does nothing for a null listener or an empty path. imagePath is stored at once, but
        // imageWidth and imageHeight are set only when the background decode runs, so
        // saveMaskFromBase64 should wait for onBase64Ready.
        if (onScaledBase64Listener != null && !StringUtils2.isEmpty(firstFramePath)) {
            imagePath = firstFramePath;
            Observable<String> flow = Observable.just(firstFramePath)
                    //缩放图片后编码为base64
                    .map(s -> {
                        // Runs on the executor: decodes and shrinks the image, encodes it as JPEG
                        // at quality 100, then as Base64 with NO_WRAP so the string has no line
                        // breaks.
                        byte[] encode = android.util.Base64.encode(
                                FileUtils.bitmapToJpegBytes(decodeScaledBitmap(s), 100),
                                Base64.NO_WRAP);
                        return new String(encode);
                    });
            disposables.add(flow.subscribeOn(Schedulers.from(ExecutorProvider.getExecutor()))
                    .observeOn(SchedulerProvider.getInstance().mainThread())
                    .subscribe(s -> {
                        if (onScaledBase64Listener != null) {
                            onScaledBase64Listener.onBase64Ready(s);
                        }
                    }, throwable -> {
                        LogUtil.logError(throwable);
                        if (onScaledBase64Listener != null) {
                            onScaledBase64Listener.onFailure();
                        }
                    }));

        }

    }

    /**
     * Shrinks the image so its shorter edge is at most 500, keeping the aspect ratio with int
     * math. For example, 1920x1080 gives newH = 500 and newW = 1920*500/1080 = 888. Square images
     * match neither branch and keep full size. Any error is logged, and the unscaled bitmap, or
     * null if decoding failed, is returned instead.
     */
    private Bitmap decodeScaledBitmap(String firstFramePath) {
        Bitmap scaledBitmap = null;
        Bitmap originalBitmap = null;
        try {
            originalBitmap = BitmapFactory.decodeFile(firstFramePath);
            int w = originalBitmap.getWidth();
            int h = originalBitmap.getHeight();
            imageWidth = w;
            imageHeight = h;
            int newW = w;
            int newH = h;
            //短边超过500时按比例缩放到500
            if (w > h && h > 500) {
                newH = 500;
                newW = w * newH / h;
            } else if (w < h && w > 500) {
                newW = 500;
                newH = h * newW / w;
            }
            scaledBitmap = Bitmap.createScaledBitmap(originalBitmap, newW, newH, true);
        } catch (Throwable e) {
            LogUtil.logError(e);
        }

        if (scaledBitmap != null) {
            return scaledBitmap;
        }
        return originalBitmap;
    }


    /**
     * saveMaskFromBase64 sets no scheduler, so these callbacks run synchronously on the thread
     * that called it, before that method returns.
     */
    public interface CoverBitmapListener {
        /**
         * 当图片准备好后，通过监听返回，可在此更新图片
         *
         * @param path   结果路径
         * @param width  原图宽度
         * @param height 原图高度
         */
        void onCoverReady(String path, int width, int height);

        void onFailure();
    }


    /**
     * Decodes the Base64 image and scales it to imageWidth x imageHeight, which lines it up with
     * imagePath. It then hands both to HumanSegmentUtils.saveSegmentedImage, which writes under a
     * name containing the current time in ms, so each call produces a new .mask file. The saved
     * path goes to onCoverReady. If no decode has run yet, the sizes are 0, bitmap creation throws
     * and onFailure fires.
     */
    public void saveMaskFromBase64(String decodeBase64,
                                   CoverBitmapListener onGenerateCoverBitmapListener) {
        if (onGenerateCoverBitmapListener != null && !StringUtils2.isEmpty(decodeBase64)
                && disposables != null) {
            disposables.add(Observable.just(decodeBase64).map(
                    s -> {
                        byte[] decode = Base64.decode(s.getBytes(), Base64.DEFAULT);
                        Bitmap resultServerBitmap = BitmapFactory.decodeByteArray(decode, 0,
                                decode.length);

                        Bitmap resultBitmap = Bitmap.createScaledBitmap(resultServerBitmap,
                                imageWidth, imageHeight, true);
                        resultServerBitmap.recycle();
                        return resultBitmap;
                    }).map(bitmap -> HumanSegmentUtils.saveSegmentedImage(imagePath,
                    bitmap, getOutputDir() + "." + System.currentTimeMillis() + ".mask", imageWidth,
                    imageHeight, true))
                    .subscribe(
                            s -> {
                                if (onGenerateCoverBitmapListener != null) {
                                    onGenerateCoverBitmapListener.onCoverReady(s, imageWidth,
                                            imageHeight);
                                }
                            }, throwable -> {
                                LogUtil.logError(throwable);
                                if (onGenerateCoverBitmapListener != null) {
                                    onGenerateCoverBitmapListener.onFailure();
                                }
                            }));
        }
    }

    /**
     * onFrameReady receives the same item object that was passed to extractFrame, delivered on the
     * main thread.
     */
    public interface HumanSegFrameListener {
        void onFrameReady(HumanSegFrameItem item);

        void onFailure();
    }


    /**
     * Grabs the frame at frameTimeMs on the executor and saves it as JPEG to originImage<index>.
     * Only a successful save writes timestamp and originalPath into the item. The item is emitted
     * either way, so a failed save shows up as unchanged fields rather than as onFailure.
     */
    public void extractFrame(HumanSegFrameItem item, int index, long frameTimeMs, HumanSegFrameListener onHumanSegFrameAvailableListener) {
        if (onHumanSegFrameAvailableListener != null && item != null && disposables != null) {
            Observable<HumanSegFrameItem> flow = Observable.create(emitter -> {
                try {
                    String outputDir = getOutputDir();
                    String originPath = outputDir + "originImage" + index;
                    // Uses a fresh retriever for each call, released in finally, so concurrent
                    // calls don't share one and release() never sees it.
                    VideoFrameExtractor metadataRetriever = new VideoFrameExtractor();
                    try {
                    metadataRetriever.setDataSource(videoPath);
                    metadataRetriever.enableGpu();
                    // Converts ms to µs: 1500 ms becomes 1500000.
                    Bitmap frameBitmap = metadataRetriever.getFrameGpu(frameTimeMs * 1000, 2);
                    boolean saveSuccessfully = FileUtils.saveBitmapAsJpeg(frameBitmap, originPath);
                    //保存原图成功后记录时间和路径
                    if (saveSuccessfully) {
                        item.timestamp = frameTimeMs;
                        item.originalPath = originPath;
                    }
                    if (!emitter.isDisposed()) {
                        emitter.onNext(item);
                        emitter.onComplete();
                    }
                    } finally {
                        metadataRetriever.release();
                    }
                } catch (Exception e) {
                    LogUtil.logError(e);
                    if (!emitter.isDisposed()) {
                        emitter.onError(e);
                    }
                }
            });

            disposables.add(flow
                    .subscribeOn(Schedulers.from(ExecutorProvider.getExecutor()))
                    .observeOn(SchedulerProvider.getInstance().mainThread())
                    .subscribe(item1 -> {
                        if (onHumanSegFrameAvailableListener != null) {
                            onHumanSegFrameAvailableListener.onFrameReady(item1);
                        }
                    }, throwable -> {
                        LogUtil.logError(throwable);
                        if (onHumanSegFrameAvailableListener != null) {
                            onHumanSegFrameAvailableListener.onFailure();
                        }
                    }));
        }
    }


    /**
     * Runs synchronously on the caller's thread, including the video I/O. It computes n from the
     * duration (0 if the duration can't be read) and writes one shared placeholder thumbnail,
     * image0, from the default frame. Every item points at image0 until extractEveryFrame writes
     * per-index thumbnails.
     */
    public void initThumbnailList(List<HumanSegFrameItem> dataList) {

        String outputDir = getOutputDir();
        String thumbnailPath = outputDir + "image" + 0;

        VideoFrameExtractor metadataRetriever = new VideoFrameExtractor();
        try {
        metadataRetriever.setDataSource(videoPath);
        String duration = metadataRetriever.extractMetadata(MediaMetadataRetriever
                .METADATA_KEY_DURATION);
        int durationLong = ParseUtils.parseIntOrDefault(duration, 0);
        int n = (int) Math.ceil(durationLong / MAX_EDGE);

        //列表大小一致时复用已有的项，缩略图不存在时重新生成
        if (ListUtils.size(dataList) == n) {
            // If the sizes match and image0 still exists, the items are left untouched. Only a
            // missing placeholder triggers regenerating it and resetting size, path and index on
            // every item.
            if (!new File(thumbnailPath).exists()) {
                Bitmap priorBitmap = metadataRetriever.getFrameAtTime();
                int bitmapWidth = 0;
                int bitmapHeight = 0;
                // Width and height are read from the full frame before OPTIONS_RECYCLE_INPUT
                // recycles it, so items record the video frame size, not the thumbnail size. If
                // there is no frame, they stay 0.
                if (priorBitmap != null) {
                    bitmapWidth = priorBitmap.getWidth();
                    bitmapHeight = priorBitmap.getHeight();
                    Bitmap bitmap = ThumbnailUtils.extractThumbnail(priorBitmap, thumbWidth,
                            thumbHeight,
                            ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
                    FileUtils.saveBitmapAsJpeg(bitmap, thumbnailPath);
                }
                for (int i = 0; i < dataList.size(); i++) {
                    HumanSegFrameItem item = dataList.get(i);
                    item.width = bitmapWidth;
                    item.height = bitmapHeight;
                    item.thumbnailPath = thumbnailPath;
                    item.indexInRecyclerList = i;
                }
            }
        } else {//没有加载过或者选择了新原料，都需要新的处理

            // Appends n new items without clearing the list, so any entries already in dataList
            // stay ahead of them.
            Bitmap priorBitmap = metadataRetriever.getFrameAtTime();
            int bitmapWidth = 0;
            int bitmapHeight = 0;
            if (priorBitmap != null) {
                bitmapWidth = priorBitmap.getWidth();
                bitmapHeight = priorBitmap.getHeight();
                Bitmap bitmap = ThumbnailUtils.extractThumbnail(priorBitmap, thumbWidth,
                        thumbHeight,
                        ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
                FileUtils.saveBitmapAsJpeg(bitmap, thumbnailPath);
            }
            for (int i = 0; i < n; i++) {
                HumanSegFrameItem item = new HumanSegFrameItem();
                item.width = bitmapWidth;
                item.height = bitmapHeight;
                item.thumbnailPath = thumbnailPath;
                item.indexInRecyclerList = i;
                dataList.add(item);
            }
        }
        } finally {
            metadataRetriever.release();
        }
    }


    /**
     * onFrameReady may fire once per index, on the main thread. There is no completion callback,
     * and an index whose thumbnail comes back null is never reported.
     */
    public interface EveryFrameListener {
        void onFrameReady(Integer index);

        void onFailure();
    }

    /**
     * 为每一帧生成缩略图，已存在的缩略图直接回调
     */
    public void extractEveryFrame(List<HumanSegFrameItem> dataList, EveryFrameListener onEveryFrameAvailableListener) {

        // Uses the image<i> files as a cache. Indices whose file exists are reported at once, and
        // the rest are batched into one getFramesAtTimes call. After initThumbnailList, image0
        // already exists, so index 0 keeps the placeholder and is reported without decoding.
        // thumbnailPath is updated only for the indices that are generated here.
        if (!ListUtils.isListEmpty(dataList) && onEveryFrameAvailableListener != null
                && disposables != null) {
            Observable<Integer> flow = Observable.<Integer>create(emitter -> {
                try {
                    // Stored in the field rather than a local so release() can free it while frame
                    // callbacks are outstanding; a second call replaces the reference to the
                    // first.
                    metadataRetriever = new VideoFrameExtractor();
                    metadataRetriever.setDataSource(videoPath);
                    String videoDuration = metadataRetriever.extractMetadata
                            (MediaMetadataRetriever.METADATA_KEY_DURATION);
                    // Unlike initThumbnailList, a missing or non-numeric duration throws here and
                    // ends in onFailure.
                    int durationLong = Integer.parseInt(videoDuration);
                    metadataRetriever.enableGpu();

                    int n = (int) Math.ceil(durationLong / MAX_EDGE);
                    HashMap<Long, Integer> hashMap = new HashMap<>();
                    List<Long> timeList = new ArrayList<>();
                    for (int i = 0; i < n; i++) {
                        String outputDir = getOutputDir();
                        String thumbnailPath = outputDir + "image" + i;

                        if (new File(thumbnailPath).exists()) {
                            if (!emitter.isDisposed()) {
                                emitter.onNext(i);
                            }
                        } else {
                            // Spreads the indices evenly from 0 to the full duration. For example,
                            // n = 3 with a 1500 ms duration gives 0, 750 and 1500 ms. With n = 1
                            // the float division is 0/0 = NaN, which casts to 0.
                            long timeMs = (long) ((i / (float) (n - 1)) * durationLong);
                            long timeUS = timeMs * 1000;
                            // The map turns the µs time that each callback reports back into its
                            // list index.
                            hashMap.put(timeUS, i);
                            timeList.add(timeUS);
                        }
                    }

                    if (timeList.size() > 0) {
                        metadataRetriever.getFramesAtTimes(timeList, (timeUs, bitmap) -> {

                            Bitmap bitma1p = ThumbnailUtils.extractThumbnail(bitmap, thumbWidth,
                                    thumbHeight, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);

                            // The index is found from the callback's time. The save and the report
                            // are skipped when the thumbnail is null or the list has shrunk below
                            // that index.
                            int index = hashMap.get(timeUs);
                            if (bitma1p != null && dataList.size() > index) {
                                HumanSegFrameItem item = dataList.get(index);
                                String outputDir = getOutputDir();
                                String thumbnailPath = outputDir + "image" + index;
                                FileUtils.saveBitmapAsJpeg(bitma1p, thumbnailPath);
                                item.thumbnailPath = thumbnailPath;
                                if (!emitter.isDisposed()) {
                                    emitter.onNext(index);
                                }
                            }
                            // Release and completion happen only on the callback for the last
                            // requested index.
                            if (index == hashMap.get(timeList.get(timeList.size() - 1))) {
                                metadataRetriever.release();
                                if (!emitter.isDisposed()) {
                                    emitter.onComplete();
                                }
                            }
                        });
                    } else {
                        // No thumbnails are missing, so the retriever is released and the stream
                        // completes at once.
                        metadataRetriever.release();
                        if (!emitter.isDisposed()) {
                            emitter.onComplete();
                        }
                    }

                } catch (Exception e) {
                    // Nothing is logged inside the emitter; the subscriber logs the error before
                    // calling onFailure.
                    if (!emitter.isDisposed()) {
                        emitter.onError(e);
                    }
                }
            });

            disposables.add(flow
                    .subscribeOn(Schedulers.from(ExecutorProvider.getExecutor()))
                    .observeOn(SchedulerProvider.getInstance().mainThread())
                    .subscribe(item1 -> {
                        if (onEveryFrameAvailableListener != null) {
                            onEveryFrameAvailableListener.onFrameReady(item1);
                        }
                    }, throwable -> {
                        LogUtil.logError(throwable);
                        if (onEveryFrameAvailableListener != null) {
                            onEveryFrameAvailableListener.onFailure();
                        }
                    }));
        }

    }


    /**
     * Both callbacks are posted to the main thread. A render error arrives as onResult with an
     * empty path, because there is no separate failure callback.
     */
    public interface ResultVideoListener {
        void onResult(String videoPath);

        void onProgress(int progress);
    }

    /**
     * Renders the chosen frames into getOutputDir() + ".humanSegResult" through HumanSegmentUtils,
     * passing isPositive through unchanged. Nothing happens after release(), for an empty list or
     * for a null listener.
     */
    public void processResultVideo(boolean isPositive, List<HumanSegFrameItem> chosenFrameList, ResultVideoListener onProcessResultVideoListener) {
        if (disposables != null && onProcessResultVideoListener != null
                && !ListUtils.isListEmpty(chosenFrameList)) {
            HumanSegmentUtils.renderSegmentedVideo(videoPath, getOutputDir() + ".humanSegResult", chosenFrameList, isPositive, new VideoExporter.Listener() {

                @Override
                public void onSuccess(String videoPath) {
                    // Checked on each callback, so results stop reaching the listener once
                    // release() has nulled disposables.
                    if (disposables != null) {
                        resultRunnable = new PathRunnable(videoPath, onProcessResultVideoListener);
                        MainHandler.getInstance().post(resultRunnable);
                    }
                }

                @Override
                public void onError(int requestCode, String msg) {
                    if (disposables != null) {
                        resultRunnable = new PathRunnable("", onProcessResultVideoListener);
                        MainHandler.getInstance().post(resultRunnable);
                    }
                }

                @Override
                public void onProgress(int progress) {
                    if (disposables != null) {
                        progressRunnable = new ProgressRunnable(progress, onProcessResultVideoListener);
                        MainHandler.getInstance().post(progressRunnable);
                    }
                }
            });

        }

    }

    /**
     * Disposes every Rx subscription, removes the last posted result and progress runnables, and
     * frees the retriever held from extractEveryFrame. Afterwards disposables is null, so the
     * extract, save and process methods return without doing any work.
     */
    public void release() {
        disposables.clear();
        disposables = null;
        MainHandler.getInstance().removeCallbacks(resultRunnable);
        MainHandler.getInstance().removeCallbacks(progressRunnable);
        if (this.metadataRetriever != null) {
            this.metadataRetriever.release();
        }
    }

    /**
     * Path prefix for every file this class writes; originImage<i>, image<i>, timestamped .mask
     * names and .humanSegResult are appended to it directly.
     */
    public String getOutputDir() {
        return FileUtils.getHumanSegDir(this.videoPath);
    }

    /**
     * Carries the result path and the listener onto the main handler as one Runnable instance that
     * release() can remove.
     */
    private static class PathRunnable implements Runnable {
        private String path;
        private ResultVideoListener listener;

        public PathRunnable(String videoPath, ResultVideoListener onProcessResultVideoListener) {
            this.path = videoPath;
            listener = onProcessResultVideoListener;
        }

        @Override
        public void run() {
            if (listener != null) {
                listener.onResult(path);
            }
        }
    }

    /**
     * Carries one progress value and the listener onto the main handler as one Runnable instance
     * that release() can remove.
     */
    private static class ProgressRunnable implements Runnable {
        private int progress;
        private ResultVideoListener listener;

        public ProgressRunnable(int progress, ResultVideoListener onProcessResultVideoListener) {
            this.progress = progress;
            listener = onProcessResultVideoListener;
        }

        @Override
        public void run() {
            if (listener != null) {
                listener.onProgress(progress);
            }
        }
    }

}
