/*
 * Draws a video timeline for splicing clips. A bottom row of frame thumbnails shows the main
 * video, an overlaid container holds one SpliceThumbnailBar segment per inserted clip, and a
 * draggable thumb carries an insert button. applyVideoPathList builds the first state: it fills
 * every cell with one placeholder frame on the calling thread, then loads real frames and
 * inserted-clip thumbnails on a background executor and delivers them to the main thread. Segment
 * widths and offsets are fractions of trackWidth taken from clip durations and positions, and
 * addMaterial and removeLastMaterial re-lay out the segments kept in materialLayouts. The progress
 * field (0..1) is shared by touch dragging, setProgress and the listener, while reverse mirrors
 * segment placement and switches the main video source.
 */
package com.baidu.nani.record.splice;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.nani.R;
import com.baidu.nani.corelib.util.DeviceModelUtil;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.util.LogUtil;
import com.baidu.nani.corelib.util.ScreenUtils;
import com.baidu.nani.corelib.widget.TbVImageView;
import com.baidu.nani.corelib.net.executor.ExecutorProvider;
import com.baidu.nani.corelib.net.executor.SchedulerProvider;
import com.baidu.nani.record.editvideo.export.FrameCallbacks;
import com.baidu.nani.record.editvideo.export.VideoFrameExtractor;
import com.baidu.nani.record.magicmusic.util.MagicMusicPathUtils;
import com.baidu.nani.record.player.VideoPlayData;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class SpliceSeekBar extends FrameLayout {
    /**
     * Pixel size of one thumbnail cell, set once in initViews and used for every cell and every
     * extracted bitmap.
     */
    private int frameWidth;
    private int frameHeight;
    private int bottomMargin;
    private int sidePadding;

    /**
     * Serves two roles: a message from the extraction pipelines and the layout record kept on each
     * segment. index is the frame cell, insertIndex is the key in materialLayouts, position and
     * duration are in the timeline's time unit, and ratio is the segment's share of trackWidth.
     */
    public class SeekImageData {
        public int index;
        public Bitmap bitmap;
        public int frameCount;
        public float ratio;
        public int duration;
        public int position;
        public int insertIndex;
    }
    /**
     * The default is replaced in initViews by the number of cells needed to cover the track.
     */
    private int frameCount = 14;
    private LinearLayout containerLayout;
    private FrameLayout materialContainer;
    /**
     * Keys are assigned as the current size, so they stay 0..size-1 as long as removals take the
     * highest key, which is what removeLastMaterial does.
     */
    private SparseArray<SpliceThumbnailBar> materialLayouts = new SparseArray<>();
    private OnProgressChangedListener progressListener;
    private FrameLayout thumbContainer;
    private View thumbView;
    private View insertButton;

    private int thumbExtraWidth;
    /**
     * Fraction of the thumb's travel, 0 at the left end and 1 at the right end.
     */
    private float progress;
    private int trackWidth;
    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL, so setProgress cannot move the thumb
     * while a finger is dragging it.
     */
    private boolean touching;

    private boolean reverse;

    /**
     * Set on the main thread and read by emitSeekImages on the executor thread, hence volatile. -1
     * means that no segment's extraction should stop.
     */
    private volatile int pendingRemoveIndex = -1;

    public SpliceSeekBar(Context context) {
        this(context, null);
    }

    public SpliceSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpliceSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        Drawable thumb = getResources().getDrawable(R.drawable.icon_record_key);
        int mThumbWidth = thumb.getIntrinsicWidth();
        int mThumbHeight = thumb.getIntrinsicHeight();
        bottomMargin = getResources().getDimensionPixelSize(R.dimen.ds4);
        sidePadding = getResources().getDimensionPixelSize(R.dimen.ds40);

        // Example: a thumb 100 px tall with ds32 = 32 px and ds4 = 4 px gives frameHeight 64 and
        // frameWidth 48, a 3:4 cell.
        frameHeight = mThumbHeight - getResources().getDimensionPixelSize(R.dimen.ds32) - bottomMargin;
        frameWidth = (int) (0.75f * frameHeight);

        // 设定轨道宽度
        trackWidth = ScreenUtils.getScreenWidth(getContext()) - sidePadding * 2;
        // Example: screen width 1080 and sidePadding 40 give trackWidth 1000, so ceil(1000 / 48) =
        // 21 cells; the last cell extends past the track.
        frameCount = (int) Math.ceil(((trackWidth) * 1.0f / frameWidth));

        containerLayout = new LinearLayout(getContext());
        containerLayout.setOrientation(LinearLayout.HORIZONTAL);
        containerLayout.setPadding(sidePadding, 0, sidePadding, 0);
        LayoutParams containerParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, frameHeight);
        containerParams.gravity = Gravity.BOTTOM;
        containerParams.bottomMargin = bottomMargin;
        // Added first, so the frame row is drawn beneath everything added later.
        addView(containerLayout, containerParams);

        thumbExtraWidth = getResources().getDimensionPixelOffset(R.dimen.ds48);
        thumbContainer = new FrameLayout(getContext());
        // The container is wider than the thumb drawable, and the touch listener sits on the
        // container, so the draggable area is larger than the visible thumb.
        int thumbContainerWidth = mThumbWidth + thumbExtraWidth;
        LayoutParams thumbContainerParams = new LayoutParams(thumbContainerWidth,
                mThumbHeight);
        addView(thumbContainer, thumbContainerParams);

        thumbView = new View(getContext());
        thumbView.setBackgroundDrawable(thumb);
        LayoutParams thumbParams = new LayoutParams(mThumbWidth,
                mThumbHeight);
        thumbParams.gravity = Gravity.CENTER;
        thumbContainer.addView(thumbView, thumbParams);

        Drawable thumbAdd = getResources().getDrawable(R.drawable.icon_record_keyplus);
        insertButton = new View(getContext());
        insertButton.setBackgroundDrawable(thumbAdd);
        LayoutParams thumbAddParams = new LayoutParams(thumbAdd.getIntrinsicWidth(),
                thumbAdd.getIntrinsicHeight());
        thumbAddParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        thumbContainer.addView(insertButton, thumbAddParams);

        thumbContainer.setTranslationX(0);
        // Returning true for every action consumes the whole gesture. Only ACTION_MOVE changes
        // progress and thumb position.
        thumbContainer.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touching = true;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        updateProgressFromTouch(event);
                        setThumbPos(getThumbTranX());
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        touching = false;
                        break;
                    default:
                        break;
                }
                return true;
            }
        });

    }

    private void setThumbPos(float tranX) {
        thumbContainer.setTranslationX(tranX);
    }

    private float getThumbTranX() {
        // The thumb can travel only the row width minus its own container width. Example: 1080 -
        // 120 = 960 px, so progress 0.25 gives a translation of 240.
        int available = containerLayout.getWidth() - thumbContainer.getWidth();
        float tranX = 0;
        if (!reverse) {
            tranX = available * progress;
        } else {
            tranX = available * progress;
        }
        // Clamping keeps the thumb inside the row even if progress is set outside 0..1.
        if (tranX < 0)
            tranX = 0;
        if (tranX > available)
            tranX = available;
        return tranX;
    }

    /**
     * Turns the finger's raw screen X into progress. Half a thumb width at each end pins the value
     * to 0 or 1. Example: with width 1080 and thumb 120, x = 60 gives 0, and x = 540 gives (540 -
     * 60) / 960 = 0.5. The listener is notified on every move, even when the value does not
     * change.
     */
    private void updateProgressFromTouch(MotionEvent event) {
        int width = containerLayout.getWidth();
        int available = width
                - thumbContainer.getWidth();
        int x = (int) event.getRawX();

        if (x < thumbContainer.getWidth() / 2) {
            progress = 0;
        } else if (x > width - thumbContainer.getWidth() / 2) {
            progress = 1;
        } else {
            progress = (float) (x - thumbContainer.getWidth() / 2)
                    / available;
        }
        if (null != progressListener) {
            progressListener.onProgressChanged(progress);
        }

    }

    /**
     * Entry point for the initial state. It returns with no change when the list is empty.
     * countDuration is the total timeline length including the inserted clips; the loop reduces it
     * to the main video's share.
     */
    public void applyVideoPathList(List<VideoPlayData> videoPathList,
                                   int countDuration) {
        if (ListUtils.isListEmpty(videoPathList)) {
            return;
        }

        // 1.先初始化后台播放视频的 缩略图
        initOriginalThumbnails(videoPathList);
        final int originDuration = countDuration;

        // 2.处理其他插入片段 缩略图
        final SparseArray<VideoPlayData> insertArray = new SparseArray<>();
        boolean hasInit = false; // 判断主视频是否已经处理过 如果处理过在后台线程拿图时不再添加主视频 缩略图layout
        for (final VideoPlayData path : videoPathList) {
            if (path.isOriginal) {
                if (!hasInit) {
                    loadOriginalSeekImages(path.videoPath);
                    hasInit = true;
                }
            } else {
                // Keyed by insertIndex, so a duplicate key replaces the earlier entry, yet the
                // duration of both entries is still subtracted.
                insertArray.put(path.insertIndex, path);
                // Example: a total of 30000 with inserted spans of 5000 and 3000 leaves 22000 for
                // the main video.
                countDuration = countDuration - (path.end - path.start);
            }
        }

        if (insertArray.size() > 0) {
            loadInsertedSeekImages(insertArray, originDuration, countDuration);
        }

        // 默认进度条设置
        this.post(new Runnable() {
            @Override
            public void run() {
                // 后台逆序时 确定进度条的位置(开始往回走的那个位置)
                setProgress(reverse ? 1F : 0F);
            }
        });
    }

    /**
     * 主视频添加
     */
    private void initOriginalThumbnails(List<VideoPlayData> videoPathList) {
        // Only the first entry flagged isOriginal is handled, because the loop breaks after it.
        // That entry's first frame is used as a placeholder for every cell until
        // loadOriginalSeekImages delivers real frames.
        if (ListUtils.isListEmpty(videoPathList)) {
            return;
        }
        // A device-model check forces the extractor onto GPU decoding.
        final boolean isForceUseMediaCodec = DeviceModelUtil.isOppoR9sk();
        // 第一个缩放截图
        for (VideoPlayData playData : videoPathList) {
            if (!playData.isOriginal) {
                continue;
            }
            VideoFrameExtractor mediaMetadataRetriever = new VideoFrameExtractor();
            try {
                // Checked before any view is added. On a later call the existing frameCount cells
                // are reused instead of a second set being appended.
                boolean hasInit = containerLayout.getChildCount() > 0;
                if (reverse) {
                    // In reverse mode the frames come from the path that MagicMusicPathUtils
                    // derives from the clip, not from the clip itself, so setIsReverse must be
                    // called before applyVideoPathList.
                    mediaMetadataRetriever.setDataSource(MagicMusicPathUtils.getMagicMusicPath(playData.videoPath));
                } else {
                    mediaMetadataRetriever.setDataSource(playData.videoPath);
                }
                if (isForceUseMediaCodec) {
                    mediaMetadataRetriever.enableGpu();
                }

                Bitmap bitmap = mediaMetadataRetriever.getFrameAtTime();
                // OPTIONS_RECYCLE_INPUT recycles the full-size frame. The result can be null, and
                // then cells are created or kept without an image.
                Bitmap bit = ThumbnailUtils.extractThumbnail(bitmap, frameWidth,
                        frameHeight, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
                // 添加主视频的 缩略图layout
                for (int a = 0; a < frameCount; a++) {
                    if (hasInit) {
                        TbVImageView iv = (TbVImageView) containerLayout.getChildAt(a);
                        if (bit != null) {
                            iv.setImageBitmap(bit);
                        }
                    } else {
                        TbVImageView iv = new TbVImageView(getContext());
                        if (bit != null) {
                            iv.setImageBitmap(bit);
                        }
                        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        containerLayout.addView(iv, new LinearLayout.LayoutParams(
                                frameWidth, frameHeight));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Released in finally, so the extractor is freed on both success and failure.
                mediaMetadataRetriever.release();
            }
            break;
        }
    }

    private void loadOriginalSeekImages(final String videoPath) {
        // Runs on the executor thread. It requests all frameCount frames in one batch and emits
        // each frame as it arrives; the consumer below places it on the main thread.
        Observable.create(new ObservableOnSubscribe<SeekImageData>() {
            @Override
            public void subscribe(ObservableEmitter<SeekImageData> e) throws Exception {
                final VideoFrameExtractor mediaMetadataRetriever = new VideoFrameExtractor();
                try {
                    if (reverse) {
                        mediaMetadataRetriever.setDataSource(MagicMusicPathUtils.getMagicMusicPath(videoPath));
                    } else {
                        mediaMetadataRetriever.setDataSource(videoPath);
                    }

                    int duration = Integer.parseInt(mediaMetadataRetriever.
                            extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                    final boolean isForceUseMediaCodec = DeviceModelUtil.isOppoR9sk();
                    List<Long> timeList = new ArrayList<>();
                    final int[] extractedCount = {0};
                    for (int i = 0; i < frameCount; i++) {
                        // Times are spaced evenly from 0 to the full duration, inclusive. Example:
                        // 21 cells over 10000 ms put cell 10 at 5000 ms, which is requested as
                        // 5,000,000 µs. With a single cell, 0/0 gives NaN, which casts to time 0.
                        long time = (long) (((i * 1.0F) / (frameCount - 1)) * duration);
                        // 单位转成微秒 frame
                        timeList.add((time) * 1000);
                    }
                    if (isForceUseMediaCodec) {
                        mediaMetadataRetriever.enableGpu();
                    }
                    mediaMetadataRetriever.getFramesAtTimes(timeList, new FrameCallbacks
                            .FrameCallback() {
                        @Override
                        public void onFrameExtracted(long time, Bitmap bitmap) {
                            // Maps the callback's timestamp back to its cell. Equal requested
                            // times, as with a zero duration, all map to the first matching index.
                            int index = timeList.indexOf(time);
                            Bitmap bit = ThumbnailUtils.extractThumbnail(bitmap, frameWidth,
                                    frameHeight, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
                            SeekImageData seekImageData = new SeekImageData();
                            seekImageData.index = index;
                            seekImageData.bitmap = bit;
                            e.onNext(seekImageData);
                            // Completion and release wait until every requested frame has arrived.
                            if (++extractedCount[0] == timeList.size()) {
                                e.onComplete();
                                mediaMetadataRetriever.release();
                            }
                        }
                    });
                } catch (Exception exception) {
                    exception.printStackTrace();
                    mediaMetadataRetriever.release();
                    // The extractor is released here because the completion path inside the
                    // callback will not run.
                    e.onError(exception);
                }
            }
        }).subscribeOn(Schedulers.from(ExecutorProvider.getExecutor()))
                .observeOn(SchedulerProvider.getInstance().getMainThread())
                .subscribe(new Consumer<SeekImageData>() {
                    @Override
                    public void accept(SeekImageData seekImageData) throws Exception {
                        onSeekImage(seekImageData);
                    }

                    public void onSeekImage(SeekImageData seekImageData) throws Exception {
                        // Null bitmaps are skipped, so a cell keeps its placeholder.
                        if (seekImageData == null || seekImageData.bitmap == null) {
                            return;
                        }
                        // Cells exist only after initOriginalThumbnails has populated the row;
                        // until then, delivered frames are dropped.
                        boolean hasInit = containerLayout.getChildCount() > 0;
                        if (hasInit) {
                            TbVImageView iv = (TbVImageView) containerLayout
                                    .getChildAt(seekImageData.index);
                            iv.setImageBitmap(seekImageData.bitmap);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        onError(throwable);
                    }

                    public void onError(Throwable throwable) throws Exception {
                        LogUtil.logError(throwable);
                    }
                });
    }

    /**
     * Works in two phases. First it creates an empty segment per inserted clip on the calling
     * thread; with isInitInsert true, each one is sized against originDuration as the full total.
     * Then it extracts frames for the clips in order on the executor and routes them to the
     * segments through updateSeekImage.
     */
    private void loadInsertedSeekImages(final SparseArray<VideoPlayData> insertArray,
                                        final int originDuration, final int countDuration) {
        // 插入的片段列表 先生成空缩略图 添加到ui展示
        int currentDuration = originDuration;
        for (int a = 0; a < insertArray.size(); a++) {
            VideoPlayData videoPlayData = insertArray.valueAt(a);
            int currentPosition = videoPlayData.offset;
            addMaterialLayout(videoPlayData.videoPath, currentPosition, currentDuration, true);
        }

        //　遍历插入点列表　截缩略图
        Observable.create(new ObservableOnSubscribe<SeekImageData>() {
            @Override
            public void subscribe(ObservableEmitter<SeekImageData> e) throws Exception {
                int currentDuration = countDuration;
                final VideoFrameExtractor mediaMetadataRetriever = new VideoFrameExtractor();
                try {
                    for (int a = 0; a < insertArray.size(); a++) {
                        final VideoPlayData videoPlayData = insertArray.get(a);
                        final String videoPath = videoPlayData.videoPath;
                        // One extractor is reused for every clip by switching its data source in
                        // turn.
                        mediaMetadataRetriever.setDataSource(videoPath);
                        int duration = Integer.parseInt(mediaMetadataRetriever
                                .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)); // 插入片段的时长

                        int currentPosition = videoPlayData.offset; // 本次添加插入点的开始时间

                        // 减去位于本插入点之前的片段时长
                        for (int i = a; i < insertArray.size(); i++) {
                            if (insertArray.get(i).offset < videoPlayData.offset) {
                                currentPosition -= insertArray.get(i).end - insertArray.get(i).start;
                            }
                        }

                        emitSeekImages(e, mediaMetadataRetriever, currentPosition,
                                currentDuration, duration, a);
                        // Example: starting from 22000, a first clip of 5000 has ratio 5000 /
                        // 27000, and the next clip of 3000 is divided by 27000 + 3000.
                        currentDuration = currentDuration + duration; // 后一个插入点生成缩略图时 需要加上之前插入的一个时长后再除
                    }
                } catch (Exception exception) {
                    mediaMetadataRetriever.release();
                    // An exception thrown from subscribe is passed by RxJava to the error
                    // consumer, which logs it.
                    throw exception;
                }
                e.onComplete();
                mediaMetadataRetriever.release();
            }
        }).subscribeOn(Schedulers.from(ExecutorProvider.getExecutor()))
                .observeOn(SchedulerProvider.getInstance().getMainThread())
                .subscribe(new Consumer<SeekImageData>() {
                    @Override
                    public void accept(SeekImageData seekImageData) throws Exception {
                        onSeekImage(seekImageData);
                    }

                    public void onSeekImage(SeekImageData seekImageData) throws Exception {
                        updateSeekImage(seekImageData);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        onError(throwable);
                    }

                    public void onError(Throwable throwable) throws Exception {
                        LogUtil.logError(throwable);
                    }
                });
    }

    /**
     * 获取缩略图
     */
    private void emitSeekImages(ObservableEmitter<SeekImageData> e,
                                VideoFrameExtractor mediaMetadataRetriever,
                                int currentPosition, int currentDuration, int duration,
                                int insertIndex) {
        try {
            float ratio = duration * 1.0f / (currentDuration + duration);
            int containerWidth = (int) (trackWidth * ratio);
            int layoutFrameCount = (int) Math.ceil(((containerWidth) * 1.0f / frameWidth));

            int layoutIndex = insertIndex;
            boolean isForceUseMediaCodec = DeviceModelUtil.isOppoR9sk();
            for (int i = 0; i < layoutFrameCount; i++) {

                // Checked before each frame so that a segment removed by removeLastMaterial stops
                // costing decode time. The mark is cleared so that a later segment reusing the
                // same index is not cancelled.
                if (pendingRemoveIndex == layoutIndex) {
                    pendingRemoveIndex = -1;
                    return;
                }

                long time = (long) (((i * 1.0F) / (layoutFrameCount - 1)) * duration);

                long startTime = System.currentTimeMillis();
                if (isForceUseMediaCodec) {
                    mediaMetadataRetriever.enableGpu();
                }
                // Milliseconds are converted to microseconds. OPTION_CLOSEST_SYNC returns the sync
                // frame nearest the requested time.
                Bitmap bitmap = mediaMetadataRetriever.getFrameAtTime(time * 1000,
                        MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                long endTime = System.currentTimeMillis();
                // 截帧超过1秒则后续改用强制解码
                if (endTime - startTime > 1000L) {
                    // The flag is local, so the switch to forced decoding lasts only for the rest
                    // of this clip's frames.
                    isForceUseMediaCodec = true;
                }
                Bitmap bit = ThumbnailUtils.extractThumbnail(bitmap, frameWidth,
                        frameHeight, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
                SeekImageData seekImageData = new SeekImageData();
                seekImageData.index = i;
                seekImageData.bitmap = bit;
                seekImageData.frameCount = layoutFrameCount;
                seekImageData.ratio = ratio;
                seekImageData.duration = duration;
                seekImageData.position = currentPosition;
                seekImageData.insertIndex = layoutIndex;
                e.onNext(seekImageData);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            // After this, the caller's onComplete has no effect, because the emitter has already
            // terminated.
            e.onError(exception);
        }
    }

    /**
     * 进度条添加视频片段
     */
    public void addMaterial(final String materialPath, final int currentPosition, final int currentDuration) {
        // Clears any leftover cancellation so it cannot match the index this new segment receives.
        pendingRemoveIndex = -1;
        // The segment is created and laid out on the calling thread, which also reads the clip's
        // duration there. Only the frame thumbnails are filled in later from the background
        // thread.
        final int insertIndex = addMaterialLayout(materialPath, currentPosition, currentDuration, false);

        Observable.create(new ObservableOnSubscribe<SeekImageData>() {
            @Override
            public void subscribe(ObservableEmitter<SeekImageData> e) throws Exception {
                VideoFrameExtractor mediaMetadataRetriever = new VideoFrameExtractor();
                try {
                    mediaMetadataRetriever.setDataSource(materialPath);
                    int duration = Integer.parseInt(mediaMetadataRetriever
                            .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)); // 插入片段的时长

                    emitSeekImages(e, mediaMetadataRetriever, currentPosition,
                            currentDuration, duration, insertIndex);

                    e.onComplete();
                    mediaMetadataRetriever.release();
                } catch (Exception exception) {
                    exception.printStackTrace();
                    mediaMetadataRetriever.release();
                    e.onError(exception);
                }
            }
        }).subscribeOn(Schedulers.from(ExecutorProvider.getExecutor()))
                .observeOn(SchedulerProvider.getInstance().getMainThread())
                .subscribe(new Consumer<SeekImageData>() {
                    @Override
                    public void accept(SeekImageData seekImageData) throws Exception {
                        onSeekImage(seekImageData);
                    }

                    public void onSeekImage(SeekImageData seekImageData) throws Exception {
                        updateSeekImage(seekImageData);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        onError(throwable);
                    }

                    public void onError(Throwable throwable) throws Exception {
                        LogUtil.logError(throwable);
                    }
                });
    }

    /**
     * 添加视频缩略图layout
     */
    private int addMaterialLayout(String materialPath, int currentPosition, int currentDuration, boolean isInitInsert) {
        // The extractor is released in finally. A missing or non-numeric duration throws out of
        // this method to its caller.
        VideoFrameExtractor mediaMetadataRetriever = new VideoFrameExtractor();
        int duration;
        try {
            mediaMetadataRetriever.setDataSource(materialPath);
            duration = Integer.parseInt(mediaMetadataRetriever.extractMetadata(
                    MediaMetadataRetriever.METADATA_KEY_DURATION));
        } finally {
            mediaMetadataRetriever.release();
        }

        // For the initial inserts, currentDuration already contains every clip. For an interactive
        // insert, the new clip is added to the total. Example: total 20000, clip 5000 and position
        // 10000 give total 25000, ratio 0.2 and newProgress 0.4.
        final int totalDuration = isInitInsert ? currentDuration : currentDuration + duration;
        final float ratio = duration * 1.0f / totalDuration;
        final float newProgress = currentPosition * 1.0f / totalDuration;
        int containerWidth = (int) (trackWidth * ratio);

        // The container is created once. It is inserted just below the last child, the thumb
        // container, so segments draw above the frame row and beneath the thumb.
        if (null == materialContainer) {
            materialContainer = new FrameLayout(getContext());
            materialContainer.setPadding(sidePadding, 0, sidePadding, 0);
            LayoutParams containerParams = new LayoutParams(
                    LayoutParams.MATCH_PARENT, frameHeight);
            containerParams.gravity = Gravity.BOTTOM;
            containerParams.bottomMargin = bottomMargin;
            addView(materialContainer, getChildCount() - 1, containerParams);
        }

        // The new segment's key is the current count, which gives keys in insertion order.
        int insertIndex = materialLayouts.size();
        if (!isInitInsert) {
            for (int i = 0; i < materialLayouts.size(); i++) {
                SpliceThumbnailBar materialLayout = materialLayouts.get(i);
                SeekImageData seekImageData = materialLayout.getSeekImageData();
                // Segments at or after the insertion point shift later by the new clip's length.
                if (currentPosition <= seekImageData.position) {
                    seekImageData.position += duration;
                }

                // duration / ratio reconstructs the new timeline total. Example: 5000 / 0.2 =
                // 25000, so every existing segment's width and offset are rescaled to that total.
                int containerWidth2 = (int) (duration * 1.0f / ratio);
                float progress2 = seekImageData.position * 1.0f / containerWidth2;
                seekImageData.ratio = seekImageData.duration * 1.0f / containerWidth2;
                int layoutWidth = (int) (seekImageData.ratio * trackWidth);
                LayoutParams currentLayoutParams
                        = (LayoutParams) materialLayout.getLayoutParams();
                currentLayoutParams.width = layoutWidth;

                // In reverse mode the offset is mirrored, and the segment's right edge sits at the
                // mirrored point. The clamps keep the whole segment inside the track.
                float tranx2 = trackWidth * (reverse ? (1f - progress2) : progress2);
                if (reverse) {
                    tranx2 = tranx2 - layoutWidth;
                }
                if (tranx2 < 0) {
                    tranx2 = 0;
                }
                if (tranx2 >= trackWidth - layoutWidth) {
                    tranx2 = trackWidth - layoutWidth;
                }
                materialLayout.setTranslationX(tranx2);
            }
        }

        SpliceThumbnailBar currentMaterialLayout = new SpliceThumbnailBar(getContext());
        currentMaterialLayout.setupFrames(frameWidth, frameHeight);
        LayoutParams currentLayoutParams = new LayoutParams(
                containerWidth, frameHeight);
        materialContainer.addView(currentMaterialLayout, currentLayoutParams);

        // Example: with trackWidth 1000, progress 0.4 and width 200, the forward offset is 400,
        // and the reverse offset is 1000 * 0.6 - 200 = 400.
        float tranx = trackWidth * (reverse ? (1f - newProgress) : newProgress);
        if (reverse) {
            tranx = tranx - containerWidth;
        }
        if (tranx < 0) {
            tranx = 0;
        }
        if (tranx > trackWidth - containerWidth) {
            tranx = trackWidth - containerWidth;
        }
        currentMaterialLayout.setTranslationX(tranx);

        // Only an interactive insert moves the thumb, placing it at the insertion point.
        if (!isInitInsert) {
            setProgress(reverse ? (1f - newProgress) : newProgress);
        }

        // This record is what later re-layouts and removeLastMaterial read. It is replaced by the
        // first emitted frame's data in updateSeekImage.
        SeekImageData seekImageData = new SeekImageData();
        seekImageData.ratio = ratio;
        seekImageData.duration = duration;
        seekImageData.position = currentPosition;
        seekImageData.insertIndex = insertIndex;
        currentMaterialLayout.setSeekImageData(seekImageData);

        materialLayouts.put(insertIndex, currentMaterialLayout);
        return insertIndex;
    }

    /**
     * Frame 0 replaces the segment's record with the emitted one, which also carries frameCount.
     * Later frames only set their bitmaps. Messages for a key that is no longer registered are
     * ignored.
     */
    private void updateSeekImage(SeekImageData seekImageData) {
        SpliceThumbnailBar currentMaterialLayout = materialLayouts
                .get(seekImageData.insertIndex);

        if (currentMaterialLayout != null) {
            if (seekImageData.index == 0) {
                currentMaterialLayout.setSeekImageData(seekImageData);
            }

            currentMaterialLayout.setFrameBitmap(seekImageData.index, seekImageData.bitmap);
        }
    }

    /**
     * Removes the segment with the highest key together with the last child of materialContainer,
     * then rescales the rest against currentDuration, the total after removal. It returns -1 when
     * there is nothing to remove, 0 when no segments remain, and otherwise the last remaining
     * segment's position + 1.
     */
    public int removeLastMaterial(int currentDuration) {
        if (materialLayouts.size() == 0) {
            return -1;
        }
        if (null == materialContainer) {
            return -1;
        }

        int newProgress = -1;

        SeekImageData seekImageData = materialLayouts.get(materialLayouts.size() - 1)
                .getSeekImageData();
        if (null == seekImageData) {
            return -1;
        }

        // Marked before removal so that an extraction still running for this index stops at its
        // next frame check.
        pendingRemoveIndex = materialLayouts.size() - 1;
        materialLayouts.remove(materialLayouts.size() - 1);
        materialContainer.removeViewAt(materialContainer.getChildCount() - 1);

        for (int i = 0; i < materialLayouts.size(); i++) {
            SpliceThumbnailBar materialLayout = materialLayouts.get(i);
            SeekImageData seekImageData2 = materialLayout.getSeekImageData();

            if (seekImageData2 == null) {
                continue;
            }

            seekImageData2.ratio = seekImageData2.duration * 1.0f / currentDuration;
            int layoutWidth = (int) (seekImageData2.ratio * trackWidth);
            LayoutParams currentLayoutParams
                    = (LayoutParams) materialLayout.getLayoutParams();
            currentLayoutParams.width = layoutWidth;

            // Segments that lay after the removed one move earlier by its duration.
            if (seekImageData2.position > seekImageData.position) {
                seekImageData2.position -= seekImageData.duration;
            }

            int currentPosition = seekImageData2.position;
            float progress = currentPosition * 1.0f / currentDuration;
            float tranx = trackWidth * (reverse ? (1f - progress) : progress);
            if (reverse) {
                tranx = tranx - layoutWidth;
            }
            if (tranx < 0) {
                tranx = 0;
            }
            if (tranx >= trackWidth - layoutWidth) {
                tranx = trackWidth - layoutWidth;
            }
            materialLayout.setTranslationX(tranx);

            if (i == materialLayouts.size() - 1) {
                // Example: a last remaining position of 6000 returns 6001, and with
                // currentDuration 20000 the thumb moves to 0.30005, or 0.69995 in reverse.
                newProgress = currentPosition + 1;
            }
        }

        if (materialLayouts.size() == 0) {
            newProgress = 0;
        }

        setProgress(reverse ? (1 - (newProgress * 1.0f) / currentDuration) :
                (1.0f * newProgress) / currentDuration);

        return newProgress;
    }

    /**
     * Ignored while a finger is dragging the thumb. It does not notify the listener.
     */
    public void setProgress(float progress) {
        if (!touching) {
            this.progress = progress;
            setThumbPos(getThumbTranX());
        }
    }

    /**
     * Moves the thumb toward the right end in reverse mode, or to the left end otherwise. Segments
     * already placed are not re-laid out here.
     */
    public void setIsReverse(boolean reverse) {
        this.reverse = reverse;
        if (this.reverse) {
            thumbContainer.setTranslationX(ScreenUtils.getScreenWidth());
        } else {
            thumbContainer.setTranslationX(0);
        }
    }

    public float getProgress() {
        return progress;
    }

    public void setOnProgressChanged(OnProgressChangedListener onProgressChanged) {
        this.progressListener = onProgressChanged;
    }

    /**
     * The insert button rides on the thumb, so the click happens at the thumb's current position.
     */
    public void setOnInsertMaterialClickListener(OnClickListener listener) {
        insertButton.setOnClickListener(listener);
    }

    /**
     * Called only from touch moves, on the main thread, with the new progress in 0..1.
     */
    public interface OnProgressChangedListener {

        void onProgressChanged(float progress);

    }

}
