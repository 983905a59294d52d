/*
 * Shows a video's timeline as a strip of thumbnails, with a small video window that slides over
 * the strip to pick a cover frame. setData first prepares the window's video so that it rests on
 * its first frame. It then fills the strip at once with copies of a single frame, and a background
 * thread replaces each slot through the UI handler. Touches become a progress value from 0 to 1000
 * for the listener. updateCoverPosition takes a progress on the same scale, moves the window to
 * match and seeks its video.
 */
package com.baidu.nani.record.editvideo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.nani.R;
import com.baidu.nani.corelib.stats.StatsEvent;
import com.baidu.nani.corelib.stats.StatsReporter;
import com.baidu.nani.corelib.util.ScreenUtils;
import com.baidu.nani.record.editvideo.export.VideoFrameExtractor;
import com.baidu.nani.record.editvideo.scale.ScalableType;
import com.baidu.nani.record.editvideo.scale.ScalableVideoView;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.IOException;

public class CoverSeekBar extends FrameLayout {
    /**
     * Background thread that extracts the evenly spaced frames; it is kept so release can
     * interrupt it.
     */
    private Thread frameThread;

    /**
     * 这里是图片的数目
     */
    private int frameCount = 10;
    /**
     * One tenth of the screen width, which matches the ten frames so the strip spans about the
     * screen width; it is also the width of the video window.
     */
    private int thumbWidth;
    private int thumbHeight;

    /**
     * Distance in pixels a touch must move from its down point before moves count as a drag.
     */
    private float touchSlop;

    private ProgressListener listener;

    /**
     * Down point of the current gesture, compared against by isTap.
     */
    private float downX;
    private float downY;


    /**
     * Shared by every thumbnail view added to the strip.
     */
    private LinearLayout.LayoutParams thumbParams;

    private LinearLayout imagesContainer;
    private ScalableVideoView videoView;

    /**
     * Bound to the looper of the thread that constructs the view, so thumbnails sent from
     * frameThread are applied on that thread; arg1 is the slot index and obj the bitmap, and what
     * is not checked.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int index = msg.arg1;
            Bitmap bitmap = (Bitmap) msg.obj;
            setFrameBitmap(index, bitmap);
        }

    };

    public CoverSeekBar(Context context) {
        this(context, null);
    }

    public CoverSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CoverSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.layout_cover_progress, this);
        initViews();
    }

    private void initViews() {
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        thumbWidth = ScreenUtils.getScreenWidth(getContext()) / 10;
        thumbHeight = ScreenUtils.getDimensionPixelSize(getContext(), R.dimen.ds112);
        thumbParams = new LinearLayout.LayoutParams(thumbWidth, thumbHeight);

        imagesContainer = (LinearLayout) findViewById(R.id.images_container);
        videoView = (ScalableVideoView) findViewById(R.id.cover_select_image);

        // The video window starts with the size of one thumbnail.
        ViewGroup.LayoutParams imageParams = new LayoutParams(thumbWidth, thumbHeight);
        videoView.setLayoutParams(imageParams);
    }

    /**
     * A null or empty url does nothing. Order matters: loadFrames creates the thumbnail views
     * synchronously before extractFrames starts posting into them, since setFrameBitmap ignores
     * bitmaps while the strip is empty. An IOException in this block skips both frame steps.
     */
    public void setData(String url) {
        if (!TextUtils.isEmpty(url)) {
            try {
                videoView.setDataSource(url);
                videoView.setScalableType(ScalableType.CENTER_CROP);
                videoView.prepare(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // From API 17 the video plays until its first frame renders and then
                        // pauses, which leaves that frame visible; older versions only seek to 0.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            videoView.start();
                            mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                                @Override
                                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                                    if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                                        videoView.pause();
                                    }
                                    return true;
                                }
                            });
                        } else {
                            videoView.seekTo(0);
                        }
                    }
                });
                loadFrames(url);
                extractFrames(url);
            } catch (IOException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    /**
     * Returns 0 when the video view is missing; otherwise returns the window's playback position
     * as the video view reports it.
     */
    public int getCurrentPosition() {
        return videoView == null ? 0 : videoView.getCurrentPosition();
    }

    /**
     * Sets the background of the given slot; null bitmaps and an empty strip are ignored, and
     * index must fall within the strip's children.
     */
    public void setFrameBitmap(int index, Bitmap bitmap) {
        if (bitmap != null && imagesContainer.getChildCount() > 0) {
            ImageView imageView = (ImageView) imagesContainer.getChildAt(index);
            imageView.setBackgroundDrawable(new BitmapDrawable(bitmap));
        }
    }

    private void extractFrames(final String url) {
        // Reads the duration in milliseconds and takes frameCount frames spread evenly from 0 to
        // the end, with both ends included.
        frameThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    VideoFrameExtractor mediaMetadataRetriever = new VideoFrameExtractor();
                    try {
                        mediaMetadataRetriever.setDataSource(url);
                        String duration = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                        // A missing duration makes parseInt throw; the outer catch logs it and no
                        // frames are sent.
                        long d = Integer.parseInt(duration);
                        for (int i = 0; i < frameCount; i++) {
                            // For example, with frameCount 10 and a 9000 ms duration, i = 3 gives
                            // 3/9 × 9000 = 3000, which is then scaled by 1000 for the lookup.
                            long time = (long) ((float) i / (frameCount - 1) * d);
                            Bitmap bitmap = mediaMetadataRetriever.getFrameAtTime(time * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                            // OPTIONS_RECYCLE_INPUT lets the thumbnail call recycle the full-size
                            // frame once it has been scaled.
                            Bitmap thumbBitmap = ThumbnailUtils.extractThumbnail(bitmap, thumbWidth, thumbHeight,
                                    ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
                            Message message = Message.obtain();
                            message.what = 1;
                            message.arg1 = i;
                            message.obj = thumbBitmap;
                            uiHandler.sendMessage(message);
                        }
                    } finally {
                        // Released whether or not extraction finishes.
                        mediaMetadataRetriever.release();
                    }
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        });
        frameThread.start();
    }

    /**
     * Runs on the calling thread. On the first call it creates frameCount image views, each
     * showing the bg_seekbar image over the placeholder frame; later calls reuse the existing
     * children and only reset their backgrounds. A null thumbnail leaves new views without a
     * background and reused views with their old one. Exceptions are logged and swallowed.
     */
    public void loadFrames(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            final boolean hasInit;
            if (imagesContainer.getChildCount() > 0) {
                hasInit = true;
            } else {
                hasInit = false;
            }
            VideoFrameExtractor mediaMetadataRetriever = new VideoFrameExtractor();
            try {
                mediaMetadataRetriever.setDataSource(url);
                // One frame, fetched without a time, fills every slot as a placeholder until
                // extractFrames replaces it.
                Bitmap bitmap = mediaMetadataRetriever.getFrameAtTime();

                Bitmap thumbBitmap = ThumbnailUtils.extractThumbnail(bitmap, thumbWidth, thumbHeight,
                        ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
                for (int i = 0; i < frameCount; i++) {
                    if (hasInit) {
                        ImageView imageView = (ImageView) imagesContainer.getChildAt(i);
                        if (thumbBitmap != null) {
                            imageView.setBackgroundDrawable(new BitmapDrawable(thumbBitmap));
                        }
                    } else {
                        ImageView imageView = new ImageView(getContext());
                        if (thumbBitmap != null) {
                            imageView.setBackgroundDrawable(new BitmapDrawable(thumbBitmap));
                        }
                        imageView.setImageResource(R.drawable.bg_seekbar);
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        imagesContainer.addView(imageView, thumbParams);
                    }
                }
            } finally {
                mediaMetadataRetriever.release();
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Seeks the window's video to currentTime and moves the window along the strip; progress uses
     * the same 0 to 1000 scale as onProgress.
     */
    public void updateCoverPosition(int progress, int currentTime) {
        videoView.seekTo(currentTime);
        ViewGroup.LayoutParams tempParams = videoView.getLayoutParams();
        FrameLayout.LayoutParams newParams = (FrameLayout.LayoutParams) tempParams;

        // Converts progress (0 to 1000) into a left margin over the same track as
        // dispatchProgress, clamped to [0, width − thumbWidth]. halfWidth actually holds the full
        // thumbWidth. For example, with width 1080, no padding, thumbWidth 108 and progress 500,
        // the margin is 0.5 × 972 = 486.
        float ratio = progress / (float) 1000;
        int halfWidth = thumbWidth;

        int left = (int) (getPaddingLeft() + ratio * (getWidth() - getPaddingLeft() - getPaddingRight() - halfWidth));
        if (left <= 0) {
            left = 0;
        } else if (left >= getWidth() - halfWidth) {
            left = getWidth() - halfWidth;
        }
        newParams.setMargins(left, 0, 0, 0);
        videoView.setLayoutParams(newParams);
    }

    public void seekTo(int time) {
        videoView.seekTo(time);
    }

    /**
     * Releases the window's player and interrupts frameThread if one was started.
     */
    public void release() {
        if (videoView != null) {
            videoView.release();
        }
        if (frameThread != null) {
            frameThread.interrupt();
        }
    }

    /**
     * Always returns true so this view keeps receiving the move and up events of each gesture that
     * starts on it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                if (listener != null) {
                    listener.onStart();
                    dispatchProgress(event);
                }
                // The stats event is reported on every down, with or without a listener.
                StatsReporter.report(new StatsEvent("c12770").addParam("obj_locate", 1));
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves that stay within touchSlop of the down point on both axes are ignored, so
                // a tap does not make the progress jitter.
                if (!isTap(event)) {
                    dispatchProgress(event);
                }
                break;
            case MotionEvent.ACTION_UP:
                // The final position reaches the listener before onStop.
                if (listener != null) {
                    dispatchProgress(event);
                    listener.onStop();
                }
                break;
        }
        return true;
    }

    /**
     * Maps the touch x so that the finger sits at the center of the video window. With width 1080,
     * no padding and thumbWidth 108, pixels is 972 and x = 540 gives (540 − 54) / 972 = 0.5, which
     * is progress 500. updateCoverPosition turns that back into margin 486, which centers the
     * 108-wide window on 540.
     */
    private void dispatchProgress(MotionEvent event) {
        final int pixels = getWidth() - getPaddingLeft() - getPaddingRight() - thumbWidth;
        int dx = (int) event.getX();
        float progressRatio = 0f;
        if (dx < getPaddingLeft() - thumbWidth / 2) {
            progressRatio = 0f;
        } else if (dx > getWidth() - getPaddingRight() - thumbWidth / 2) {
            progressRatio = 1f;
        } else {
            progressRatio = (float) (dx - getPaddingLeft() - thumbWidth / 2) / pixels;
        }
        float progress = progressRatio * 1000;
        // Catches the negative ratios from touches less than half a thumb past the left padding.
        if (progress < 0) {
            progress = 0;
        }
        if (progress > 1000) {
            progress = 1000;
        }
        if (listener != null) {
            listener.onProgress((int) progress);
        }
    }

    /**
     * True while the touch stays closer than touchSlop to the down point on both axes.
     */
    private boolean isTap(MotionEvent event) {
        float dx = Math.abs(event.getX() - downX);
        float dy = Math.abs(event.getY() - downY);
        return dx < touchSlop && dy < touchSlop;
    }

    public void setOnProgressChanged(ProgressListener listener) {
        this.listener = listener;
    }


    /**
     * onStart fires on down, onProgress with 0 to 1000 fires on down, on drag moves and on up, and
     * onStop fires on up.
     */
    public interface ProgressListener {

        void onStart();

        void onProgress(int progress);

        void onStop();

    }

}
