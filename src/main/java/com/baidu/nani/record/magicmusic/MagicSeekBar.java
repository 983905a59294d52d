/*
 * Builds a video timeline strip from four stacked children: a row of thumbnail frames, a
 * half-transparent effect bar, a range selector for time-repeat effects and a draggable playhead.
 * loadThumbnails fills every slot at once with the first clip's first frame. A background thread
 * then pulls one frame per slot across the joined clips and hands each bitmap to frameHandler,
 * which sets it on the view's thread. Dragging the playhead turns its translation into a 0 to 1
 * progress for ProgressListener, and setProgress moves it back unless a drag is under way.
 * Selector positions become start and end times of the current TIME_REPEAT effect through
 * videoLength, which setVideoLength must supply.
 */
package com.baidu.nani.record.magicmusic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.nani.R;
import com.baidu.nani.corelib.util.DeviceModelUtil;
import com.baidu.nani.corelib.util.DeviceUtil;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.util.LogUtil;
import com.baidu.nani.corelib.util.ScreenUtils;
import com.baidu.nani.record.editvideo.export.VideoFrameExtractor;
import com.baidu.nani.record.editvideo.view.SelectTimeEffectView;
import com.baidu.nani.record.magicmusic.effect.BaseEffect;
import com.baidu.nani.record.player.VideoPlayData;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MagicSeekBar extends FrameLayout implements SelectTimeEffectView.TimeEffectListener {
    private ProgressListener listener;

    /**
     * Playhead position from 0 to 1 along the seek bar width less the playhead width.
     */
    private float progress;
    private VideoEffectData effectData;

    private EffectBarView effectBar;
    private EffectSelectRangeView selectRangeView;

    private int thumbWidth;
    private int thumbHeight;
    /**
     * Number of thumbnail slots, fixed in initView; every slot index the worker sends is below it.
     */
    private int thumbCount = 0;

    /**
     * Total length of the edited video, in the same unit as the effect start and end times; every
     * position-to-time conversion divides by it.
     */
    private int videoLength;

    private LinearLayout thumbContainer;

    /**
     * True from ACTION_DOWN until UP or CANCEL on the playhead; setProgress ignores calls while it
     * is set, so playback updates do not fight the finger.
     */
    private boolean dragging;
    private View thumbView;
    private LinearLayout thumbLayout;
    private int thumbLayoutWidth;
    private int thumbCenterOffset;
    /**
     * Raw screen X of the last playhead event; it is reset after each move, so the drag adds up
     * incrementally.
     */
    private float touchStartX;

    private EffectSelectRangeView.RangeChangeListener rangeChangeListener;

    /**
     * Created without a Looper argument, so it is bound to the thread that builds the view, and
     * the extraction thread's bitmaps are applied on that thread. arg1 carries the slot index and
     * obj carries the bitmap.
     */
    private Handler frameHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int index = msg.arg1;
            Bitmap bitmap = (Bitmap) msg.obj;
            setThumbBitmap(index, bitmap);
        }
    };

    public MagicSeekBar(Context context) {
        super(context);

        initView();
    }

    public MagicSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    public MagicSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    private void initView() {
        thumbWidth = DeviceUtil.getDimenPixelSize(R.dimen.ds48);
        thumbHeight = DeviceUtil.getDimenPixelSize(R.dimen.ds64);

        int height = DeviceUtil.getDimenPixelSize(R.dimen.ds64);

        // One more slot than fit into the screen width less ds60. For example, a 1080 px screen,
        // 90 px for ds60 and 72 px thumbs give 990 / 72 = 13, plus 1 = 14 slots.
        thumbCount = (ScreenUtils.getScreenWidth(getContext()) -
                DeviceUtil.getDimenPixelSize(R.dimen.ds60)) / thumbWidth + 1;

        // Children are added back to front: thumbnails, effect bar, range selector, then playhead.
        // Each later child draws above the earlier ones and gets touches first.
        thumbContainer = new LinearLayout(getContext());
        thumbContainer.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams containerLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, height);
        containerLayoutParams.gravity = Gravity.CENTER;
        containerLayoutParams.leftMargin = DeviceUtil.getDimenPixelSize(R.dimen.ds30);
        containerLayoutParams.rightMargin = DeviceUtil.getDimenPixelSize(R.dimen.ds30);
        addView(thumbContainer, containerLayoutParams);

        effectBar = new EffectBarView(getContext());
        effectBar.setAlpha(0.5f);
        LayoutParams barLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, height);
        barLayoutParams.gravity = Gravity.CENTER;
        barLayoutParams.leftMargin = DeviceUtil.getDimenPixelSize(R.dimen.ds30);
        barLayoutParams.rightMargin = DeviceUtil.getDimenPixelSize(R.dimen.ds30);
        addView(effectBar, barLayoutParams);

        // The ds14 side margins plus one ds16 block on each side span about the same width as the
        // ds30 margins of the strip and bar, which lines the selector's bar width up with the
        // thumbnail row.
        selectRangeView = new EffectSelectRangeView(getContext());
        LayoutParams selectRangeViewParams = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, height);
        selectRangeViewParams.gravity = Gravity.CENTER;
        selectRangeViewParams.leftMargin = DeviceUtil.getDimenPixelSize(R.dimen.ds14);
        selectRangeViewParams.rightMargin = DeviceUtil.getDimenPixelSize(R.dimen.ds14);
        addView(selectRangeView, selectRangeViewParams);
        selectRangeView.setRangeChangeListener(new EffectSelectRangeView.RangeChangeListener() {
            @Override
            public void onRangeChanged(int startBlockPosition, int endBlockPosition) {
                // Converts block pixels to time as position / bar width * videoLength. For
                // example, a 648 px bar, videoLength 10000 and end 259 give 3996. Only a
                // TIME_REPEAT effect is updated, but the outer listener is told in every case.
                BaseEffect timeEffect = null;
                if (effectData != null) {
                    timeEffect = effectData.getTimeEffect();
                }
                if (timeEffect != null && timeEffect.effectType == EffectType.TIME_REPEAT) {
                    timeEffect.startTime = (int) (startBlockPosition * 1.0f /
                            selectRangeView.getVideoBarWidth() * videoLength);
                    timeEffect.endTime = (int) (endBlockPosition * 1.0f /
                            selectRangeView.getVideoBarWidth() * videoLength);
                }

                if (rangeChangeListener != null) {
                    rangeChangeListener.onRangeChanged(startBlockPosition, endBlockPosition);
                }
            }

            @Override
            public void onRangeReleased() {
                if (rangeChangeListener != null) {
                    rangeChangeListener.onRangeReleased();
                }
            }
        });
        // Stays hidden until onEffectSelected receives a TIME_REPEAT effect.
        selectRangeView.setVisibility(INVISIBLE);

        thumbLayout = new LinearLayout(getContext());
        thumbLayout.setOrientation(LinearLayout.HORIZONTAL);

        // The touch target is the wider ds70 layout; the ds8 visible bar is centred inside it by
        // the gravity set below.
        thumbLayoutWidth = DeviceUtil.getDimenPixelSize(R.dimen.ds70);
        LayoutParams layoutParams = new LayoutParams(thumbLayoutWidth, LayoutParams.MATCH_PARENT);
        addView(thumbLayout, layoutParams);

        thumbView = new View(getContext());
        thumbView.setBackgroundResource(R.drawable.bg_corner_seekbar);

        int thumbViewWidth = DeviceUtil.getDimenPixelSize(R.dimen.ds8);
        LinearLayout.LayoutParams thumbViewLp = new LinearLayout.LayoutParams(thumbViewWidth,
                LayoutParams.MATCH_PARENT);
        thumbLayout.addView(thumbView, thumbViewLp);

        thumbLayout.setGravity(Gravity.CENTER);

        thumbCenterOffset = (thumbLayoutWidth - thumbCenterOffset) / 2;
        thumbLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        dragging = true;

                        touchStartX = event.getRawX();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // New translation is the current translation plus the finger movement
                        // since the last event, clamped so the whole layout stays inside the seek
                        // bar.
                        float tranX = event.getRawX() - touchStartX + thumbLayout.getTranslationX();
                        if (tranX < 0) {
                            tranX = 0;
                        }
                        if (tranX > getWidth() - thumbLayoutWidth) {
                            tranX = getWidth() - thumbLayoutWidth;
                        }
                        thumbLayout.setTranslationX(tranX);

                        // Example: width 1000 and thumbLayoutWidth 100 give a 900 px track, so
                        // tranX 450 yields progress 0.5. The listener hears only actual changes.
                        float progress = tranX / (getWidth() - thumbLayoutWidth);

                        if (listener != null && MagicSeekBar.this.progress != progress) {
                            listener.onProgressChanged(progress);
                        }

                        MagicSeekBar.this.progress = progress;

                        touchStartX = event.getRawX();
                        break;
                    case MotionEvent.ACTION_UP:
                    // CANCEL also ends the drag, so setProgress is not left blocked.
                    case MotionEvent.ACTION_CANCEL:
                        dragging = false;
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
    }

    public void setOnRangeChangeListener(EffectSelectRangeView.RangeChangeListener onRangeChangeListener) {
        rangeChangeListener = onRangeChangeListener;
    }

    /**
     * Does nothing for an empty list or when the first clip has no path. The first frame of the
     * first clip goes into every slot at once, creating the ImageViews on the first call and
     * reusing them afterwards. The per-slot frames arrive later from the background thread.
     */
    public void loadThumbnails(List<VideoPlayData> videoPlayList) {
        if (!ListUtils.isListEmpty(videoPlayList)) {

            VideoPlayData firstVideoPlayData = videoPlayList.get(0);
            if (firstVideoPlayData != null && !TextUtils.isEmpty(firstVideoPlayData.videoPath)) {
                try {
                    boolean hasInit = false;
                    if (thumbContainer.getChildCount() > 0) {
                        hasInit = true;
                    }

                    MediaMetadataRetriever mediaMetadataRetriever = new VideoFrameExtractor();
                    mediaMetadataRetriever.setDataSource(firstVideoPlayData.videoPath);
                    Bitmap bitmap = mediaMetadataRetriever.getFrameAtTime();
                    // OPTIONS_RECYCLE_INPUT lets ThumbnailUtils recycle the full-size frame once
                    // the scaled copy exists.
                    Bitmap resultBitmap = ThumbnailUtils.extractThumbnail(bitmap, thumbWidth, thumbHeight, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
                    for (int i = 0; i < thumbCount; i++) {
                        if (hasInit) {
                            ImageView imageView = (ImageView) thumbContainer.getChildAt(i);
                            if (resultBitmap != null) {
                                imageView.setBackgroundDrawable(new BitmapDrawable(resultBitmap));
                            }
                        } else {
                            ImageView imageView = new ImageView(getContext());
                            if (resultBitmap != null) {
                                imageView.setBackgroundDrawable(new BitmapDrawable(resultBitmap));
                            }
                            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            thumbContainer.addView(imageView, new LinearLayout.LayoutParams(thumbWidth, thumbHeight));
                        }
                    }
                    mediaMetadataRetriever.release();
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }


                // Copies are handed on because the worker writes offset into each item, which
                // leaves the caller's objects untouched.
                List<VideoPlayData> videoPlayDataList = new ArrayList<>();
                for (VideoPlayData videoPlayData : videoPlayList) {
                    VideoPlayData copyVideoPlayData = new VideoPlayData(videoPlayData.videoPath, videoPlayData.start,
                            videoPlayData.end, videoPlayData.isOriginal);
                    videoPlayDataList.add(copyVideoPlayData);
                }
                extractThumbnails(videoPlayDataList);
            }
        }
    }

    /**
     * Ignores null bitmaps and calls made before any ImageView exists; index must be below the
     * child count.
     */
    public void setThumbBitmap(int index, Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }

        boolean hasInit = false;
        if (thumbContainer.getChildCount() > 0) {
            hasInit = true;
        }
        if (hasInit) {
            ImageView imageView = (ImageView) thumbContainer.getChildAt(index);
            imageView.setBackgroundDrawable(new BitmapDrawable(bitmap));
        }
    }

    /**
     * Starts a new thread on each call; all retriever work and frame decoding happen off the
     * view's thread.
     */
    private void extractThumbnails(final List<VideoPlayData> videoPlayDataList) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // First pass: one retriever per distinct path, plus each clip's offset on the
                    // joined timeline. For example, clips 0–3000 and 1000–5000 get offsets 0 and
                    // 3000 and a total of 7000.
                    int totalDuration = 0;

                    Map<String, MediaMetadataRetriever> metadataRetrieverMap = new HashMap<>();

                    int duration = 0;
                    for (int i = 0; i < videoPlayDataList.size(); i++) {
                        VideoPlayData videoPlayData = videoPlayDataList.get(i);
                        if (!metadataRetrieverMap.containsKey(videoPlayData.videoPath)) {
                            MediaMetadataRetriever mediaMetadataRetriever = new VideoFrameExtractor();
                            mediaMetadataRetriever.setDataSource(videoPlayData.videoPath);
                            metadataRetrieverMap.put(videoPlayData.videoPath, mediaMetadataRetriever);
                        }

                        videoPlayData.offset = duration;
                        totalDuration += videoPlayData.end - videoPlayData.start;
                        duration = totalDuration;
                    }

                    // Starts from a device-model check. It is switched on below when any single
                    // frame takes over a second, and after that enableGpu is called before each
                    // later fetch.
                    boolean forceUseMediaCodec = DeviceModelUtil.isOppoR9sk();

                    for (int i = 0; i < thumbCount; i++) {
                        try {
                            // Slots are spread evenly from 0 to totalDuration inclusive: with 14
                            // slots and a total of 7000, slot 13 asks for 7000.
                            long time = (long) (i * 1.0f / (thumbCount - 1) * totalDuration);

                            VideoPlayData findVideoPlayData = null;
                            for (VideoPlayData videoPlayData : videoPlayDataList) {
                                // Both bounds are inclusive, so a time on a boundary such as 3000
                                // goes to the earlier clip, and the last slot still finds the
                                // final clip.
                                if (time >= videoPlayData.offset && time <= videoPlayData.offset + (videoPlayData.end - videoPlayData.start)) {
                                    findVideoPlayData = videoPlayData;
                                    break;
                                }
                            }

                            if (findVideoPlayData != null) {
                                // Maps timeline time back into the source file: 4000 on the
                                // example timeline is 4000 - 3000 + 1000 = 2000 in the second
                                // clip. getFrameAtTime takes microseconds, hence the
                                // multiplication by 1000.
                                int seekTime = (int) (time - findVideoPlayData.offset + findVideoPlayData.start);
                                long startTime = System.currentTimeMillis();

                                MediaMetadataRetriever mediaMetadataRetriever = metadataRetrieverMap.get(findVideoPlayData.videoPath);
                                if (forceUseMediaCodec && mediaMetadataRetriever instanceof VideoFrameExtractor) {
                                    ((VideoFrameExtractor) mediaMetadataRetriever).enableGpu();
                                }
                                // 获取失败返回null时，再尝试获取一次
                                Bitmap bitmap = mediaMetadataRetriever.getFrameAtTime(seekTime * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);

                                final long endTime = System.currentTimeMillis();
                                if (endTime - startTime > 1000) {
                                    forceUseMediaCodec = true;
                                }

                                if (bitmap == null) {
                                    bitmap = mediaMetadataRetriever.getFrameAtTime();
                                }

                                if (bitmap != null) {
                                    // Scaling runs on the worker thread; only the finished
                                    // thumbnail crosses to the handler, together with its slot
                                    // index.
                                    final Bitmap resultBitmap = ThumbnailUtils.extractThumbnail(bitmap, thumbWidth, thumbHeight, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
                                    Message message = Message.obtain();
                                    message.what = 1;
                                    message.arg1 = i;
                                    message.obj = resultBitmap;
                                    frameHandler.sendMessage(message);
                                }
                            }
                        } catch (Exception e) {
                            // Failures are caught per slot, so one bad frame leaves that slot with
                            // its placeholder and the loop carries on.
                            LogUtil.printException(e);
                        }
                    }

                    // Retrievers are released only after every slot has been tried, because slots
                    // from the same path share one retriever.
                    for (Map.Entry<String, MediaMetadataRetriever> entry : metadataRetrieverMap.entrySet()) {
                        MediaMetadataRetriever mediaMetadataRetriever = entry.getValue();
                        mediaMetadataRetriever.release();
                    }
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        });
        thread.start();
    }

    public float getProgress() {
        return progress;
    }

    /**
     * Maps progress back to a translation over the same track width used while dragging; the call
     * is skipped during a drag.
     */
    public void setProgress(float progress) {
        if (dragging) {
            return;
        }

        this.progress = progress;
        thumbLayout.setTranslationX((getWidth() - thumbLayoutWidth) * this.progress);
    }

    /**
     * The post defers the work to the selector's queue, so it runs after this call rather than
     * while the bar width may still be 0. The blocks are positioned and the selector is then
     * hidden anyway. A later onEffectSelected with a TIME_REPEAT effect shows it.
     */
    public void setEffectData(final VideoEffectData effectData) {
        this.effectData = effectData;
        effectBar.setEffectData(effectData);

        selectRangeView.post(new Runnable() {
            @Override
            public void run() {
                if (MagicSeekBar.this.effectData != null) {
                    MagicSeekBar.this.onEffectSelected(MagicSeekBar.this.effectData.getTimeEffect());
                }

                selectRangeView.setVisibility(INVISIBLE);
            }
        });
    }

    /**
     * Same as setEffectData, but it leaves the selector's blocks and visibility untouched.
     */
    public void setEffectDataForParticle(VideoEffectData effectData) {
        this.effectData = effectData;
        effectBar.setEffectData(effectData);
    }

    public void setEffectBaseType(int baseType) {
        effectBar.setEffectBaseType(baseType);
        // Type 2 re-applies the stored time effect, which shows the selector only for TIME_REPEAT;
        // any other type hides the selector.
        if (baseType == 2) {
            if (effectData != null) {
                onEffectSelected(effectData.getTimeEffect());
            }
        } else {
            selectRangeView.setVisibility(INVISIBLE);
        }
    }

    public void setVideoLength(int videoLength) {
        this.videoLength = videoLength;
        effectBar.setVideoLength(videoLength);

        selectRangeView.post(new Runnable() {
            @Override
            public void run() {
                // Example: a bar width of 648 and videoLength 10000 give minRange 64, maxRange 194
                // and a right padding of 6 px, so the selected span stays between 1000 and 3000
                // units of video time.
                int minRange = (int) (1000.0f / MagicSeekBar.this.videoLength * selectRangeView.getVideoBarWidth());
                int maxRange = (int) (3000.0f / MagicSeekBar.this.videoLength * selectRangeView.getVideoBarWidth());
                selectRangeView.setRange(minRange, maxRange);
                selectRangeView.setRightPadding((int) (100.0f / MagicSeekBar.this.videoLength * selectRangeView.getVideoBarWidth()));
            }
        });
    }

    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }

    public interface ProgressListener {
        void onProgressChanged(float progress);
    }

    @Override
    public void onEffectSelected(BaseEffect baseEffect) {
        if (baseEffect != null) {
            if (baseEffect.effectType == EffectType.TIME_REPEAT) {
                selectRangeView.setVisibility(VISIBLE);

                int startBlockPosition = (int) (baseEffect.startTime * 1.0f / videoLength * selectRangeView.getVideoBarWidth());
                int endBlockPosition = (int) (baseEffect.endTime * 1.0f / videoLength * selectRangeView.getVideoBarWidth()
                        + selectRangeView.getBlockWidth());

                selectRangeView.setBlockPositions(startBlockPosition, endBlockPosition);
            } else {
                selectRangeView.setVisibility(INVISIBLE);
            }
        }
    }
}
