package com.baidu.nani.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.baidu.nani.R;
import com.baidu.nani.corelib.util.NumberUtils;

/**
 * The panel for clipping a music track: the track's wave scrolls under a window as long as the
 * video (or the longest recording), and where the window starts is where the music starts. All
 * positions are in ms.
 */
public class ClipDragHelper {
    private static final long DRAG_SETTLE_DELAY = 100;

    public interface ClipDragListener {
        void onConfirm(long startPosition);

        void onDrag(long startPosition);

        void onCancel();
    }

    private View mView;
    private HorizontalScrollView mScrollView;
    private MusicWaveView mWaveView;
    private TextView mStartTime;
    private ClipDragListener listener;

    private long duration;
    private long maxDuration;
    private long startPosition;
    private int mode;
    private int lastScrollX;

    /**
     * Once the finger is up, waits for the wave to rest (a fling keeps it moving), then tells the
     * listener where the music now starts.
     */
    private final Runnable dragSettled = new Runnable() {
        @Override
        public void run() {
            int scrollX = mScrollView.getScrollX();
            showStartAt(scrollX);
            if (scrollX != lastScrollX) {
                lastScrollX = scrollX;
                mScrollView.postDelayed(this, DRAG_SETTLE_DELAY);
                return;
            }
            if (listener != null) {
                listener.onDrag(startPosition);
            }
        }
    };

    public ClipDragHelper(Context context, long duration, long maxDuration) {
        this.duration = duration;
        this.maxDuration = maxDuration;
        mView = LayoutInflater.from(context).inflate(R.layout.layout_music_clip, null);
        mScrollView = (HorizontalScrollView) mView.findViewById(R.id.clip_scroll_view);
        mWaveView = (MusicWaveView) mView.findViewById(R.id.clip_wave_view);
        mStartTime = (TextView) mView.findViewById(R.id.clip_start_time);
        mView.findViewById(R.id.clip_confirm).setOnClickListener(v -> {
            if (listener != null) {
                listener.onConfirm(startPosition);
            }
        });
        mView.findViewById(R.id.clip_cancel).setOnClickListener(v -> {
            if (listener != null) {
                listener.onCancel();
            }
        });
        mScrollView.setOnTouchListener((v, event) -> {
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_MOVE) {
                showStartAt(mScrollView.getScrollX());
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                lastScrollX = -1;
                mScrollView.removeCallbacks(dragSettled);
                mScrollView.postDelayed(dragSettled, DRAG_SETTLE_DELAY);
            }
            return false;
        });
        mScrollView.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            if (right - left != oldRight - oldLeft) {
                layoutWave();
            }
        });
        showStartTime();
    }

    public void setListener(ClipDragListener listener) {
        this.listener = listener;
    }

    public View getView() {
        return mView;
    }

    /**
     * The music's length.
     */
    public void setDuration(long duration) {
        this.duration = duration;
        layoutWave();
    }

    /**
     * The length of the window: the video's, or the longest recording's.
     */
    public void setVideoDuration(long videoDuration) {
        this.maxDuration = videoDuration;
        layoutWave();
    }

    public void setStartPosition(long position) {
        mScrollView.removeCallbacks(dragSettled);
        startPosition = Math.max(0, Math.min(position, maxStart()));
        showStartTime();
        mScrollView.post(() -> mScrollView.scrollTo(scrollXOf(startPosition), 0));
    }

    public long getStartPosition() {
        return startPosition;
    }

    /**
     * Mode 1 shows the progress against the video's length (the video is longer than the
     * music), mode 0 against the music's.
     */
    public void setMode(int mode) {
        this.mode = mode;
        mWaveView.setProgressType(mode);
    }

    public int getState() {
        return mode;
    }

    /**
     * Called from a timer thread with the playing position; the wave redraws on its own thread.
     */
    public void updatePosition(long position) {
        mWaveView.setProgress(position);
    }

    /**
     * The wave is as wide as the window times the music's length over the window's, so that the
     * window shows one window's worth of music.
     */
    private void layoutWave() {
        int window = mScrollView.getWidth();
        if (window == 0) {
            return;
        }
        // A scroll view lets its child be as wide as it likes, so the wave asks for its width as
        // its least.
        mWaveView.setMinimumWidth(duration > maxDuration && maxDuration > 0 ? (int) (window * duration / maxDuration) : window);
        mWaveView.requestLayout();
        mWaveView.setDuration(duration, maxDuration);
        mScrollView.post(() -> mScrollView.scrollTo(scrollXOf(startPosition), 0));
    }

    private long maxStart() {
        return Math.max(0, duration - maxDuration);
    }

    private long positionAt(int scrollX) {
        int width = mWaveView.getMinimumWidth();
        if (width <= 0 || duration <= 0) {
            return 0;
        }
        return Math.max(0, Math.min(scrollX * duration / width, maxStart()));
    }

    private int scrollXOf(long position) {
        int width = mWaveView.getMinimumWidth();
        return duration <= 0 || width <= 0 ? 0 : (int) (position * width / duration);
    }

    private void showStartAt(int scrollX) {
        startPosition = positionAt(scrollX);
        showStartTime();
    }

    private void showStartTime() {
        mStartTime.setText(NumberUtils.formatDuration((int) startPosition));
    }
}
