package com.baidu.nani.record.music;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.nani.record.common.ClipEventListener;
import com.baidu.nani.record.record.contract.MusicPlayContract;
import com.baidu.nani.widget.ClipDragHelper;

/**
 * The panel where the chosen music is cut: a ClipDragHelper shows the whole song with a window as
 * long as the longest recording, which the user drags to where the music should start. While the
 * panel shows, it asks its timer listener every 100 ms to keep the music playing inside the
 * window.
 */
public class MusicDragClipLayout extends FrameLayout implements MusicPlayContract.MusicDragClipView {
    private static final long TIMER_INTERVAL_MS = 100;

    private ClipDragHelper clipDragHelper;
    private ClipDragHelper.ClipDragListener dragListener;
    private OnClipMusicTimerScheduleListener timerListener;
    private ClipEventListener clipEventListener;
    private long musicDuration;
    private int maxRecordingDuration = 15000;
    private long clipStartPosition;
    private boolean dragging;

    /**
     * Asked to keep the music inside the window that starts at musicStartPosition.
     */
    public interface OnClipMusicTimerScheduleListener {
        void onMusicProgress(long musicStartPosition);
    }

    private final Runnable timerTask = new Runnable() {
        @Override
        public void run() {
            if (getVisibility() == VISIBLE && timerListener != null) {
                timerListener.onMusicProgress(clipStartPosition);
            }
            postDelayed(this, TIMER_INTERVAL_MS);
        }
    };

    public MusicDragClipLayout(Context context) {
        this(context, null);
    }

    public MusicDragClipLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MusicDragClipLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setClipEventListener(ClipEventListener clipEventListener) {
        this.clipEventListener = clipEventListener;
    }

    @Override
    public boolean isDragging() {
        return dragging;
    }

    @Override
    public void setMusicDragClipViewListener(ClipDragHelper.ClipDragListener listener) {
        // The window's new start is kept for the timer before the listener hears of it.
        dragListener = listener == null ? null : new ClipDragHelper.ClipDragListener() {
            @Override
            public void onConfirm(long startPosition) {
                clipStartPosition = startPosition;
                listener.onConfirm(startPosition);
            }

            @Override
            public void onDrag(long startPosition) {
                clipStartPosition = startPosition;
                listener.onDrag(startPosition);
            }

            @Override
            public void onCancel() {
                listener.onCancel();
            }
        };
        if (clipDragHelper != null) {
            clipDragHelper.setListener(dragListener);
        }
    }

    @Override
    public void setOnClipMusicTimerScheduleListener(OnClipMusicTimerScheduleListener listener) {
        timerListener = listener;
    }

    @Override
    public void setMusicPlayPosition(long currentTime) {
        dragging = currentTime < clipStartPosition || currentTime > clipStartPosition + maxRecordingDuration;
    }

    /**
     * A new song: the window goes back to its start.
     */
    @Override
    public void clearClip() {
        clipStartPosition = 0;
        dragging = false;
        buildClipView();
    }

    @Override
    public void setMusicDuration(long musicDuration) {
        this.musicDuration = musicDuration;
        buildClipView();
    }

    @Override
    public void setMaxRecordingDuration(int maxRecordingDuration) {
        this.maxRecordingDuration = maxRecordingDuration;
        buildClipView();
    }

    private void buildClipView() {
        removeAllViews();
        if (musicDuration <= 0) {
            return;
        }
        clipDragHelper = new ClipDragHelper(getContext(), musicDuration, maxRecordingDuration);
        clipDragHelper.setListener(dragListener);
        View view = clipDragHelper.getView();
        if (view != null) {
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * The panel's close: the same as cancelling the cut.
     */
    public void onCloseClick() {
        dragging = false;
        if (dragListener != null) {
            dragListener.onCancel();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        removeCallbacks(timerTask);
        post(timerTask);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(timerTask);
        super.onDetachedFromWindow();
    }
}
