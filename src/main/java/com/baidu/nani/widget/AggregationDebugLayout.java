/*
 * Shows a debug grid of playback details for up to nine players. The rows hold the groups before,
 * at and after the pager's current item, and the columns hold each group's top, middle and bottom
 * player. Events on a background thread place PlaybackInfo objects into three slot arrays
 * according to the group index. A compute thread (message 1) turns the slots into text, and the
 * main thread (message 0) copies the text into the views and schedules the next compute 500 ms
 * later, so the grid keeps refreshing while attached. Attaching creates the slots, the compute
 * thread and the event registration, and detaching stops them; setViewPager must be called before
 * the first event, since each event reads the pager's current item.
 */
package com.baidu.nani.widget;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Choreographer;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.nani.corelib.event.Envelope;
import com.baidu.nani.corelib.event.TbEvent;
import com.baidu.nani.corelib.event.annotation.Receiver;
import com.baidu.nani.corelib.event.strategy.Priority;
import com.baidu.nani.corelib.event.strategy.ThreadModel;
import com.baidu.nani.corelib.util.StringUtils2;
import com.baidu.nani.corelib.util.ParseUtils;
import com.baidu.nani.corelib.util.ResourceUtil;
import com.baidu.nani.corelib.widget.GroupViewPager;
import com.baidu.nani.videoplay.playback.PlaybackInfo;

import java.io.File;
import java.util.Locale;

public class AggregationDebugLayout extends FrameLayout implements Handler.Callback {

    public interface OnIndexChangedListener {
        void onIndexChanged(int index);
    }

    /**
     * Event payload: a group index and the three players of that group. A null player leaves its
     * cell blank.
     */
    public interface VideoPlayDebugInfo {
        int getGroupIndex();

        PlaybackInfo getTopCallback();

        PlaybackInfo getMiddleCallback();

        PlaybackInfo getBottomCallback();
    }

    @BindView(R.id.txt_debug_top_left)
    TextView mTopLeftTextView;
    @BindView(R.id.txt_debug_top_middle)
    TextView mTopMiddleTextView;
    @BindView(R.id.txt_debug_top_right)
    TextView mTopRightTextView;
    @BindView(R.id.txt_debug_middle_left)
    TextView mMiddleLeftTextView;
    @BindView(R.id.txt_debug_middle_middle)
    TextView mMiddleMiddleTextView;
    @BindView(R.id.txt_debug_middle_right)
    TextView mMiddleRightTextView;
    @BindView(R.id.txt_debug_bottom_left)
    TextView mBottomLeftTextView;
    @BindView(R.id.txt_debug_bottom_middle)
    TextView mBottomMiddleTextView;
    @BindView(R.id.txt_debug_bottom_right)
    TextView mBottomRightTextView;
    @BindView(R.id.txt_debug_line)
    TextView mLineTextView;

    /**
     * Its current item decides which row an event's group lands in.
     */
    private GroupViewPager viewPager;

    /**
     * Set false on attach and true on detach. Each handler checks it before queueing work for the
     * other one.
     */
    private boolean released;

    // Guards the three group slot arrays, which are used by the event, compute and main threads.
    private final Object lock = new Object();

    /**
     * Cell texts for one row, indexed left, middle, right. They are written on the compute thread
     * and read on the main thread.
     */
    private String[] topTexts = new String[3];
    private String[] middleTexts = new String[3];
    private String[] bottomTexts = new String[3];
    /**
     * Slots for the top, middle and bottom players of the previous, current and next group. They
     * are null while detached, which the event and compute code test for.
     */
    private PlaybackInfo[] prevGroupCallbacks;
    private PlaybackInfo[] currentGroupCallbacks;
    private PlaybackInfo[] nextGroupCallbacks;

    // Handles message 1: builds the debug texts
    private Handler computeHandler;
    // Handles message 0: shows the debug texts
    private Handler renderHandler;

    private Choreographer.FrameCallback frameCallback;

    public AggregationDebugLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
    }

    public void setViewPager(GroupViewPager viewPager) {
        this.viewPager = viewPager;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        synchronized (lock) {
            released = false;
            prevGroupCallbacks = new PlaybackInfo[3];
            currentGroupCallbacks = new PlaybackInfo[3];
            nextGroupCallbacks = new PlaybackInfo[3];
            // A fresh thread is created on every attach, since detach quits the previous looper.
            // start must come before getLooper, which waits until the looper exists.
            HandlerThread computeThread = new HandlerThread("AggregationDebugLayout");
            computeThread.start();
            computeHandler = new Handler(computeThread.getLooper(), this);
            // Both handlers use this object as callback, so handleMessage sees message 1 on the
            // compute thread and message 0 on the main thread.
            renderHandler = new Handler(Looper.getMainLooper(), this);
        }
        // Registered last, so the first event finds the slots and handlers already in place.
        TbEvent.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // released is set first so a message that is already running does not re-queue. Then both
        // queues are emptied, the compute thread is stopped and the slots cleared.
        super.onDetachedFromWindow();
        released = true;
        TbEvent.unRegister(this);
        synchronized (lock) {
            clearArray(prevGroupCallbacks);
            renderHandler.removeCallbacksAndMessages(null);
            computeHandler.removeCallbacksAndMessages(null);
            computeHandler.getLooper().quit();
            clearArray(currentGroupCallbacks);
            clearArray(nextGroupCallbacks);
            // With the slots nulled, an event still in flight returns early and a compute still
            // running stops at its null check.
            prevGroupCallbacks = null;
            currentGroupCallbacks = null;
            nextGroupCallbacks = null;
        }
        removeFrameCallback();
    }

    /**
     * Nulls each element in place; a null array is ignored.
     */
    private static void clearArray(Object[] objs) {
        if (objs != null) {
            for (int i = 0; i < objs.length; i++) {
                objs[i] = null;
            }
        }
    }

    private void removeFrameCallback() {
        // Frame callbacks exist only from API 16 on, so removal is skipped below that or when no
        // callback was set.
        if (ResourceUtil.hasApi16 && frameCallback != null) {
            Choreographer.getInstance().removeFrameCallback(frameCallback);
        }
    }

    @Receiver(action = 168, priority = Priority.Normal, thread = ThreadModel.Background)
    public void onDebugEvent(Envelope envelope) {
        // A missing payload or one of another type fails instanceof, and the event is ignored.
        if (envelope.readObject("video_play_debug") instanceof VideoPlayDebugInfo) {
            VideoPlayDebugInfo videoPlayDebugInfo = (VideoPlayDebugInfo) envelope.readObject("video_play_debug");
            int groupIdx = videoPlayDebugInfo.getGroupIndex();
            synchronized (lock) {
                if (currentGroupCallbacks == null) {
                    return;
                }
                // The group's three players are first removed from every slot, compared by
                // identity, so a player that moved to another group is not listed twice.
                clearFromAllArrays(currentGroupCallbacks, prevGroupCallbacks, nextGroupCallbacks,
                        videoPlayDebugInfo.getTopCallback());
                clearFromAllArrays(currentGroupCallbacks, prevGroupCallbacks, nextGroupCallbacks,
                        videoPlayDebugInfo.getMiddleCallback());
                clearFromAllArrays(currentGroupCallbacks, prevGroupCallbacks, nextGroupCallbacks,
                        videoPlayDebugInfo.getBottomCallback());
                // Example: with current item 5, group 5 fills the middle row, 4 the top row and 6
                // the bottom row. Group 8 is only cleared from the slots and shown nowhere. Null
                // players are stored as they are, blanking their cells.
                if (groupIdx == viewPager.getCurrentItem()) {
                    currentGroupCallbacks[0] = videoPlayDebugInfo.getTopCallback();
                    currentGroupCallbacks[1] = videoPlayDebugInfo.getMiddleCallback();
                    currentGroupCallbacks[2] = videoPlayDebugInfo.getBottomCallback();
                } else if (groupIdx == viewPager.getCurrentItem() - 1) {
                    prevGroupCallbacks[0] = videoPlayDebugInfo.getTopCallback();
                    prevGroupCallbacks[1] = videoPlayDebugInfo.getMiddleCallback();
                    prevGroupCallbacks[2] = videoPlayDebugInfo.getBottomCallback();
                } else if (groupIdx == viewPager.getCurrentItem() + 1) {
                    nextGroupCallbacks[0] = videoPlayDebugInfo.getTopCallback();
                    nextGroupCallbacks[1] = videoPlayDebugInfo.getMiddleCallback();
                    nextGroupCallbacks[2] = videoPlayDebugInfo.getBottomCallback();
                }
                // Any pending compute, including the 500 ms refresh, is replaced by an immediate
                // one, so a burst of events leaves at most one compute queued.
                computeHandler.removeMessages(1);
                computeHandler.sendEmptyMessage(1);
            }
        }
    }

    /**
     * Nulls every slot in the three arrays that holds obj itself (by identity, not equals). A null
     * obj changes nothing; the arrays must not be null.
     */
    private static void clearFromAllArrays(
            Object[] arr1,
            Object[] arr2,
            Object[] arr3,
            Object obj) {
        if (obj != null) {
            for (int i = 0; i < arr1.length; i++) {
                if (arr1[i] == obj) {
                    arr1[i] = null;
                }
            }
            for (int i = 0; i < arr2.length; i++) {
                if (arr2[i] == obj) {
                    arr2[i] = null;
                }
            }
            for (int i = 0; i < arr3.length; i++) {
                if (arr3[i] == obj) {
                    arr3[i] = null;
                }
            }
        }
    }

    /**
     * Returning false lets the Handler's own handleMessage run as well, which does nothing here,
     * since both are plain Handlers.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // The top row shows the previous group, the middle row the current group and the
                // bottom row the next, matching how message 1 fills the texts.
                mTopLeftTextView.setText(topTexts[0]);
                mTopMiddleTextView.setText(topTexts[1]);
                mTopRightTextView.setText(topTexts[2]);
                mMiddleLeftTextView.setText(middleTexts[0]);
                mMiddleMiddleTextView.setText(middleTexts[1]);
                mMiddleRightTextView.setText(middleTexts[2]);
                mBottomLeftTextView.setText(bottomTexts[0]);
                mBottomMiddleTextView.setText(bottomTexts[1]);
                mBottomRightTextView.setText(bottomTexts[2]);
                if (!released) {
                    // Removing first keeps a single refresh pending. The 500 ms delay sets the
                    // refresh rate to about twice a second.
                    computeHandler.removeMessages(1);
                    computeHandler.sendEmptyMessageDelayed(1, 500);
                }
                break;
            case 1:
                synchronized (lock) {
                    // Null slots mean the view has detached, so nothing is built or rendered.
                    if (prevGroupCallbacks == null) {
                        break;
                    }
                    topTexts[0] = buildDebugText(prevGroupCallbacks[0]);
                    topTexts[1] = buildDebugText(prevGroupCallbacks[1]);
                    topTexts[2] = buildDebugText(prevGroupCallbacks[2]);
                    middleTexts[0] = buildDebugText(currentGroupCallbacks[0]);
                    middleTexts[1] = buildDebugText(currentGroupCallbacks[1]);
                    middleTexts[2] = buildDebugText(currentGroupCallbacks[2]);
                    bottomTexts[0] = buildDebugText(nextGroupCallbacks[0]);
                    bottomTexts[1] = buildDebugText(nextGroupCallbacks[1]);
                    bottomTexts[2] = buildDebugText(nextGroupCallbacks[2]);
                    if (!released) {
                        renderHandler.removeMessages(0);
                        renderHandler.sendEmptyMessage(0);
                    }
                }
                break;
        }
        return false;
    }

    private String buildDebugText(PlaybackInfo playbackInfo) {
        // An empty slot yields an empty cell.
        if (playbackInfo == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        sb.append("Group: ").append(playbackInfo == null ? "" : playbackInfo.getGroup()).append("\n");
        sb.append("Index: ").append(playbackInfo == null ? "" : playbackInfo.getIndex()).append("\n");
        sb.append("MediaPlayer: ").append(
                playbackInfo == null ? "" : com.baidu.nani.foundation.player.PlayerUtils.getPlayerName(
                        playbackInfo.getPlayerType())).append("\n");
        // When the player is null, each cache figure shows -1, e.g. "-1%" and "-1 msec,-1 B".
        sb.append("Cache Percent: ").append(
                playbackInfo == null ? "" : ((playbackInfo.getPlayer() == null ? -1
                        : playbackInfo.getPlayer().getCachePercent()) + "%")).append("\n");
        sb.append("Cache Audio: ").append(
                playbackInfo == null ? "" : String.format("%s,%s",
                        formatDuration(playbackInfo.getPlayer() == null ? -1
                                : playbackInfo.getPlayer().getAudioCachedDuration()),
                        formatBytes(playbackInfo.getPlayer() == null ? -1
                                : playbackInfo.getPlayer().getAudioCachedBytes()))).append("\n");
        sb.append("Cache Video: ").append(
                playbackInfo == null ? "" : String.format("%s,%s",
                        formatDuration(playbackInfo.getPlayer() == null ? -1
                                : playbackInfo.getPlayer().getVideoCachedDuration()),
                        formatBytes(playbackInfo.getPlayer() == null ? -1
                                : playbackInfo.getPlayer().getVideoCachedBytes()))).append("\n");
        sb.append("File Size: ");
        // Size of the player's cache file on disk. An empty path, or a file that does not exist,
        // shows "-1 B".
        if (playbackInfo == null || playbackInfo.getPlayer() == null) {
            sb.append("").append("\n");
        } else if (StringUtils2.isEmpty(playbackInfo.getPlayer().getCacheFilePath())) {
            sb.append("-1 B").append("\n");
        } else {
            File file = new File(playbackInfo.getPlayer().getCacheFilePath());
            if (!file.exists()) {
                sb.append("-1 B").append("\n");
            } else {
                sb.append(String.format("%s", formatBytes(file.length()))).append("\n");
            }
        }
        sb.append("Total Size: ").append(
                playbackInfo == null ? "" : String.format("%s",
                        formatBytes(ParseUtils.parseLongOrDefault(playbackInfo.getTotalSize(), 0L)))).append("\n");
        sb.append("Segment: ").append(playbackInfo == null ? "" : playbackInfo.getSegment()).append("\n");
        sb.append("用户秒开: ").append(playbackInfo == null ? ""
                : String.format("%s", formatDuration(playbackInfo.getUserStartTime()))).append("\n");
        sb.append("技术秒开: ").append(playbackInfo == null ? ""
                : String.format("%s", formatDuration(playbackInfo.getTechStartTime()))).append("\n");
        return sb.toString();
    }

    /**
     * Input is in milliseconds: 1500 gives "1.50 sec" and 999 gives "999 msec". Locale.US keeps
     * the decimal point a dot on every device.
     */
    private static String formatDuration(long duration) {
        return duration >= 1000 ?
                String.format(Locale.US, "%.2f sec", duration / 1000f) :
                String.format(Locale.US, "%d msec", duration);
    }

    /**
     * Uses decimal units with a factor of 1000: 2,500,000 gives "2.50 MB", 1,500 gives "1.5 KB",
     * 500 gives "0.5 KB" and 99 gives "99 B". Sizes from 100 bytes up are already shown in KB.
     */
    private static String formatBytes(long bytes) {
        return bytes >= 1_000_000 ?
                String.format(Locale.US, "%.2f MB", bytes / 1_000f / 1_000f) :
                bytes >= 100 ?
                        String.format(Locale.US, "%.1f KB", bytes / 1_000f) :
                        String.format(Locale.US, "%d B", bytes);
    }

}
