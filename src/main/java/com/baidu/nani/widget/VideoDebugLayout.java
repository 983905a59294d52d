/*
 * Shows live playback statistics for the pager page on screen and for the pages on either side of
 * it. Players post VideoInfoProvider objects through TbEvent, and onDebugEvent stores each one in
 * a map keyed by page position, then wakes the handler. handleMessage reads the pager's current
 * item, renders the previous, current and next entries into the three right-hand text views, and
 * reposts itself every 500 ms while the view is attached. Event registration lasts from attach to
 * detach; detaching also cancels pending refreshes and clears the stored providers. A second event
 * only re-applies the side-panel visibility taken from GlobalFlags.flag.
 */
package com.baidu.nani.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.Choreographer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.nani.R;

import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.data.VideoItemData;
import com.baidu.nani.corelib.event.Envelope;
import com.baidu.nani.corelib.event.TbEvent;
import com.baidu.nani.corelib.event.annotation.Receiver;
import com.baidu.nani.corelib.event.strategy.Priority;
import com.baidu.nani.corelib.event.strategy.ThreadModel;
import com.baidu.nani.corelib.util.ParseUtils;
import com.baidu.nani.corelib.util.ResourceUtil;
import com.baidu.nani.corelib.util.StringUtils2;
import com.baidu.nani.corelib.util.ToastUtil;
import com.baidu.nani.corelib.util.GlobalFlags;
import com.baidu.nani.corelib.widget.VerticalViewPager;
import com.baidu.nani.foundation.host.MediaUtils;
import com.baidu.nani.videoplay.callback.VideoInfoProvider;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;

public class VideoDebugLayout extends FrameLayout implements Handler.Callback {
    @BindView(R.id.txt_before_left)
    TextView mBeforeLeftTextView;
    @BindView(R.id.txt_current_left)
    TextView mCurrentLeftTextView;
    @BindView(R.id.txt_after_left)
    TextView mAfterLeftTextView;
    @BindView(R.id.txt_before_right)
    TextView mBeforeRightTextView;
    @BindView(R.id.txt_current_right)
    TextView mCurrentRightTextView;
    @BindView(R.id.txt_after_right)
    TextView mAfterRightTextView;
    @BindView(R.id.txt_line)
    TextView mLineTextView;
    @BindView(R.id.txt_debug)
    TextView mDebugTextView;
    /**
     * Supplies the current page index; while it is null, handleMessage returns at once and nothing
     * is rendered.
     */
    private VerticalViewPager viewPager;
    /**
     * Built during construction, so it runs on the looper of the thread that creates the view; all
     * refresh messages use what = 0, so one removeMessages(0) call cancels them all.
     */
    private Handler debugHandler = new Handler(this);
    /**
     * Checked after each refresh so the 500 ms loop stops reposting once the view has left the
     * window.
     */
    private boolean detached;
    /**
     * Latest provider for each pager position; a new event for the same position replaces the
     * earlier entry.
     */
    private HashMap<Integer, VideoInfoProvider> debugInfos = new HashMap<>();

    /**
     * The bound text views must already exist, after onFinishInflate, because updateTextVisibility
     * writes to them straight away.
     */
    public void setViewPager(VerticalViewPager viewPager) {
        this.viewPager = viewPager;
        updateTextVisibility();
    }

    /**
     * Only the six side panels follow GlobalFlags.flag. The line and debug text views keep
     * their visibility.
     */
    private void updateTextVisibility() {
        if (GlobalFlags.flag) {
            mBeforeLeftTextView.setVisibility(VISIBLE);
            mCurrentLeftTextView.setVisibility(VISIBLE);
            mAfterLeftTextView.setVisibility(VISIBLE);
            mBeforeRightTextView.setVisibility(VISIBLE);
            mCurrentRightTextView.setVisibility(VISIBLE);
            mAfterRightTextView.setVisibility(VISIBLE);
        } else {
            mBeforeLeftTextView.setVisibility(GONE);
            mCurrentLeftTextView.setVisibility(GONE);
            mAfterLeftTextView.setVisibility(GONE);
            mBeforeRightTextView.setVisibility(GONE);
            mCurrentRightTextView.setVisibility(GONE);
            mAfterRightTextView.setVisibility(GONE);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        detached = false;
        // Receiver methods only get events while registered, so no data arrives before attach or
        // after detach.
        TbEvent.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        detached = true;
        TbEvent.unRegister(this);
        // Dropping the queued what-0 message ends the refresh loop, and clearing the map makes a
        // reattached view start empty instead of showing old providers.
        debugHandler.removeMessages(0);
        debugInfos.clear();
        removeFrameCallback();
    }

    /**
     * Runs on whichever thread posted the event; payloads that are not a VideoInfoProvider are
     * ignored.
     */
    @Receiver(action = 118, priority = Priority.Normal, thread
            = ThreadModel.Origin)
    public void onDebugEvent(final Envelope envelope) {
        if (envelope.readObject("video_play_debug") instanceof VideoInfoProvider) {
            final VideoInfoProvider debug = (VideoInfoProvider) envelope.readObject("video_play_debug");
            int index = debug.getPosition();
            debugInfos.remove(index);
            debugInfos.put(index, debug);
            // Removing before sending turns a burst of events into one immediate refresh and
            // restarts the 500 ms cycle from now.
            debugHandler.removeMessages(0);
            debugHandler.sendEmptyMessage(0);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (viewPager == null) {
            return false;
        }

        // Example: with current item 5, positions 4, 5 and 6 fill the before, current and after
        // panels; a position with no provider, such as -1 on the first page, renders as empty
        // rows.
        int currentIndex = viewPager.getCurrentItem();
        updateDebugText(debugInfos.get(currentIndex), mCurrentRightTextView, true);
        updateDebugText(debugInfos.get(currentIndex - 1), mBeforeRightTextView, false);
        updateDebugText(debugInfos.get(currentIndex + 1), mAfterRightTextView, false);
        // Keep refreshing every 500 ms until the view is detached
        if (!detached) {
            debugHandler.removeMessages(0);
            debugHandler.sendEmptyMessageDelayed(0, 500);
        }
        // With false returned, Handler.handleMessage also runs, and it does nothing on a plain
        // Handler.
        return false;
    }

    /**
     * Builds one newline-separated block per panel; a null provider still appends every newline,
     * so the three panels keep their rows lined up. With isCenter set, it adds the cache,
     * file-size, stream-length, buffered and duration rows plus the detail link, and it also fills
     * mDebugTextView.
     */
    private void updateDebugText(final VideoInfoProvider callback, TextView right, boolean isCenter) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        sb.append(callback == null ? "" : "" + callback.getPosition()).append("\n");
        sb.append(callback == null ? "" : MediaUtils.getPlayerName(callback.getPlayerType())).append("\n");
        // When stats are missing this row shows "-1%".
        sb.append(callback == null ? "" : (callback.getPlayerStats() == null ? -1 : callback.getPlayerStats()
                .getFeatureId()) + "%").append
                ("\n");
        if (isCenter) {
            // Each cache row reads "duration,bytes"; without stats it becomes "-1 msec,-1 B".
            sb.append(callback == null ? "" : String.format("%s,%s", formatDuration(callback.getPlayerStats() == null
                    ? -1 : callback.getPlayerStats().getAudioCachedDuration()), formatBytes(callback
                    .getPlayerStats() == null ? -1 :
                    callback.getPlayerStats().getAudioCachedBytes())))
                    .append("\n");

            sb.append(callback == null ? "" : String.format("%s,%s", formatDuration(callback.getPlayerStats() == null
                    ? -1 : callback.getPlayerStats().getVideoCachedDuration()), formatBytes(callback
                    .getPlayerStats() == null ? -1 :
                    callback.getPlayerStats().getVideoCachedBytes())))
                    .append("\n");

            // The feature name is used as a file path and the file's length on disk is shown. An
            // empty name or a missing file gives "-1 B", and missing stats give an empty row.
            if (callback == null || callback.getPlayerStats() == null) {
                sb.append("").append("\n");
            } else {
                if (StringUtils2.isEmpty(callback.getPlayerStats().getFeatureName())) {
                    sb.append("-1 B").append("\n");
                } else {
                    File file = new File(callback.getPlayerStats().getFeatureName());
                    if (!file.exists()) {
                        sb.append("-1 B").append("\n");
                    } else {
                        sb.append(String.format("%s", formatBytes(file.length()))).append("\n");
                    }
                }
            }

            // The video length string is parsed as a long; if parsing fails the default of 0 is
            // used and the row shows "0 B".
            sb.append(callback == null ? "" : String.format("%s", formatBytes(ParseUtils.parseLongOrDefault(callback
                    .getVideoLength(),
                    0)))).append
                    ("\n");
        }

        sb.append(callback == null ? "" : "" + callback.isProxyCompleted()).append("\n");

        if (isCenter) {
            // The buffered position is formatted as bytes with "/s" added after it.
            sb.append(callback == null ? "" : String.format("%s", formatBytes(callback.getBufferedPosition()))).append
                    (callback ==
                            null ? "" :
                            "/s")
                    .append("\n");

            sb.append(callback == null ? "" : String.format("%s", formatDuration(callback.getDuration())))
                    .append("\n");
        }

        sb.append(callback == null ? "" : String.format("%s", formatDuration(callback.getCurrentPosition())))
                .append("\n");

        // Only the centre panel ends this row with a newline, because the link row is appended
        // after it.
        sb.append(callback == null ? "" : MediaUtils.getRetryTypeName(callback == null ? -1 : callback.getRetryType()))
                .append
                        (isCenter ? "\n" : "");

        // The centre panel's last row is empty with no provider, "Wait a moment" until debug info
        // exists, and otherwise a clickable span covering exactly "Click me" that toasts the debug
        // info's toString.
        if (isCenter) {
            if (callback == null) {
                sb.append("");
            } else if (callback.getDebugInfo() == null) {
                sb.append("Wait a moment");
            } else {
                int index = sb.length();
                sb.append("Click me");
                sb.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // The debug info is read again when the click happens, since the provider
                        // may have changed after the span was built.
                        if (callback == null || callback.getDebugInfo() == null) {
                            return;
                        }

                        ToastUtil.showShortToast(NaniApplication2.getAppContext(), callback.getDebugInfo().toString
                                ());
                    }
                }, index, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                VideoItemData.DebugInfo debugInfo = callback.getDebugInfo();
                String videoFrom = "";
                // Maps the video_type code to a source label; any code not listed leaves the label
                // empty.
                switch (debugInfo.video_type) {
                    case "1":
                        videoFrom = "贴吧录制";
                        break;
                    case "12":
                        videoFrom = "Nani录制";
                        break;
                    case "13":
                        videoFrom = "Nani上传";
                        break;
                    case "207":
                        videoFrom = "人工抖音分享";
                        break;
                    case "210":
                        videoFrom = "机器抖音抓取";
                        break;
                    default:
                        break;
                }
                // The detail panel is only rewritten when the current page has debug info, so
                // otherwise its earlier text stays on screen.
                mDebugTextView.setText("设备: " + debugInfo.model
                        + "\n版本号: " + debugInfo.client_version
                        + "\n来源: " + videoFrom
                        + "\n打分: " + debugInfo.video_score
                        + "\n清晰度打分: " + debugInfo.sharpness
                        + "\n用户秒开: " + formatDuration(callback.getDuration())
                        + "\n技术秒开: " + formatDuration(callback.getCurrentPosition())
                        + "\n视频大小: " + formatBytes(ParseUtils.parseLongOrDefault(callback.getVideoLength(), 0)));
            }
        }

        right.setText(sb);
    }

    /**
     * Takes milliseconds. From 1000 up it prints seconds with two decimals, for example 1534 gives
     * "1.53 sec"; below that it prints whole milliseconds, for example 250 gives "250 msec" and -1
     * gives "-1 msec". Locale.US keeps the decimal point a dot.
     */
    private static String formatDuration(long duration) {
        if (duration >= 1000) {
            return String.format(Locale.US, "%.2f sec", duration / 1000f);
        } else {
            return String.format(Locale.US, "%d msec", duration);
        }
    }

    /**
     * Uses decimal units. For example 2,500,000 gives "2.50 MB" and 1500 gives "1.5 KB". From 100
     * bytes up the KB form is used, so 500 gives "0.5 KB", while 42 gives "42 B" and -1 gives "-1
     * B".
     */
    private static String formatBytes(long bytes) {
        if (bytes >= 1000 * 1000) {
            return String.format(Locale.US, "%.2f MB", bytes / 1000f / 1000f);
        }

        if (bytes >= 100) {
            return String.format(Locale.US, "%.1f KB", bytes / 1000f);
        }

        return String.format(Locale.US, "%d B", bytes);
    }

    private Choreographer.FrameCallback frameCallback;

    private void removeFrameCallback() {
        // Choreographer needs API 16; this does nothing while frameCallback is null.
        if (ResourceUtil.hasApi16 && frameCallback != null) {
            Choreographer.getInstance().removeFrameCallback(frameCallback);
        }
    }

    /**
     * Removing the overlay from its parent triggers onDetachedFromWindow, which unregisters events
     * and stops the refresh loop.
     */
    @OnClick(R.id.btn_debug_close)
    public void debugClose(View view) {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    /**
     * Delivered on the main thread and re-reads GlobalFlags.flag for the six side panels.
     */
    @Receiver(action = 153, thread = ThreadModel.Main, priority = Priority.Normal)
    public void onDebugChange(final Envelope envelope) {
        updateTextVisibility();
    }

    /**
     * Only the inflation constructor exists, so the view must be built from XML; it has no bound
     * views until onFinishInflate runs.
     */
    public VideoDebugLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Fills the @BindView fields and wires the close button; until this runs, those fields are
        // null.
        ButterKnife.bind(this);
    }
}
