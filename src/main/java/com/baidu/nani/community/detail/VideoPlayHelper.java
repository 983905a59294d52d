/*
 * Drives autoplay in a scrolling list of videos: after each scroll settles, it plays the first
 * video that is fully on screen and pauses and rewinds every other one. Each visible row is
 * searched for a QuickVideoView with the id given to the constructor, and for a play/pause icon.
 * Starting depends on the network. With no connection nothing starts; on Wi-Fi, or after an
 * earlier consent, playback starts at once; otherwise a confirm dialog asks first and stores
 * consent in a process-wide flag. Start and stop events go to an optional PlaybackListener, keyed
 * by the Integer tag of the video view, with watch time in whole seconds.
 */
package com.baidu.nani.community.detail;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.baidu.nani.R;
import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.util.NetworkUtil;
import com.baidu.nani.corelib.widget.dialog.ConfirmDialog;
import com.baidu.nani.foundation.QuickVideoView;
import com.baidu.nani.foundation.event.PlayerEventListener;
import com.baidu.nani.foundation.event.plugin.PlayDurationTimer;
import com.baidu.nani.foundation.event.plugin.PlayPositionTracker;
import com.baidu.nani.widget.NetAlertView;

public class VideoPlayHelper {
    /**
     * Optional; when it is null, start and stop events are dropped, but playback itself is
     * unaffected.
     */
    private PlaybackListener playbackListener;
    /**
     * The id looked up inside each visible row to find that row's video view.
     */
    private int videoViewId;

    public VideoPlayHelper(int videoViewId) {
        this.videoViewId = videoViewId;
    }

    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        switch (newState) {
            // A video is picked only once scrolling settles, never during a drag or fling.
            case RecyclerView.SCROLL_STATE_IDLE:
                findVideoView(recyclerView);
                return;
            default:
                return;
        }
    }

    // Starts the first fully visible video and pauses the other playing ones.
    public QuickVideoView findVideoView(RecyclerView recyclerView) {
        if (recyclerView == null) {
            return null;
        }
        QuickVideoView result = null;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Only children currently attached to the layout manager are visited, in child order, so
        // the first fully visible one in that order wins.
        for (int i = 0; i < layoutManager.getChildCount(); i++) {
            if (layoutManager.getChildAt(i) != null && layoutManager.getChildAt(i).findViewById(this.videoViewId) instanceof QuickVideoView) {
                QuickVideoView videoView = (QuickVideoView) layoutManager.getChildAt(i).findViewById(this.videoViewId);
                ImageView ivPlayOrPause = (ImageView) layoutManager.getChildAt(i).findViewById(R.id.img_play_or_pause);
                Rect rect = new Rect();
                videoView.getLocalVisibleRect(rect);
                int height = videoView.getHeight();
                // A video counts as fully visible when its local visible rect spans from 0 to its
                // full, non-zero height. For example, a 400 px view clipped to 120..400 fails,
                // while one showing 0..400 passes. Only the first passing view is chosen, because
                // result must still be null.
                if (rect.top == 0 && rect.bottom == height && rect.bottom != 0 && height != 0 && result == null) {
                    // A view in its retry state still becomes the result, so no other video
                    // starts, but it is not started itself.
                    if (!videoView.isInRetryState()) {
                        ivPlayOrPause.setVisibility(View.VISIBLE);
                        ivPlayOrPause.setImageResource(R.drawable.btn_feed_stop);
                        tryStartPlay(videoView, videoView.getContext());
                    }
                    result = videoView;
                } else if (videoView != null) {
                    if (ivPlayOrPause != null) {
                        ivPlayOrPause.setVisibility(View.GONE);
                        ivPlayOrPause.setImageResource(R.drawable.btn_feed_play);
                    }
                    // Every other video, including a second fully visible one, is paused, has its
                    // watch time reported and is rewound to the start. Views that never played
                    // report nothing, because the duration must be above zero.
                    videoView.pause();
                    reportWatchDuration(videoView);
                    videoView.seekTo(0);
                }
            }
        }
        return result;
    }

    private void tryStartPlay(QuickVideoView subject, Context context) {
        // Offline, nothing starts and no dialog appears.
        if (!NetworkUtil.isNetConnected()) {
            return;
        }
        // mobileNetPlayAllowed is a static flag, so one consent given in the dialog covers every
        // later start in the process.
        if (NetworkUtil.isWifiNet() || NaniApplication2.mobileNetPlayAllowed) {
            subject.start();
            reportPlayStart(subject);
            // The position tracker is looked up by class name; if it is absent, playback still
            // runs without it.
            PlayerEventListener tracker = subject.getBusiness(PlayPositionTracker.class.getName());
            if (tracker instanceof PlayPositionTracker) {
                ((PlayPositionTracker) tracker).startRecording();
                return;
            }
            return;
        }
        showNetChangeDialog(subject, context);
    }

    private void showNetChangeDialog(QuickVideoView subject, Context context) {
        // The context must be an Activity, since it is cast here and again in create.
        ConfirmDialog dialog = new ConfirmDialog((Activity) context);
        dialog.setContentView(new NetAlertView(context));
        dialog.setStyle(0);
        // Continuing records consent, then starts and reports the same video.
        dialog.setPositiveButton(R.string.video_continue, shownDialog -> {
            NaniApplication2.mobileNetPlayAllowed = true;
            shownDialog.dismiss();
            subject.start();
            reportPlayStart(subject);
        });
        // Pausing only dismisses the dialog. Consent stays unset, so the dialog appears again on
        // the next start attempt on mobile data.
        dialog.setNegativeButton(R.string.video_pause, shownDialog -> shownDialog.dismiss());
        // Not cancelable, so back presses or outside taps cannot close it without a choice.
        dialog.setCancelable(false);
        dialog.create((Activity) context);
        dialog.show();
    }

    public void setPlaybackListener(PlaybackListener playbackListener) {
        this.playbackListener = playbackListener;
    }

    public void reportPlayStart(QuickVideoView videoView) {
        // The view's tag must be an Integer position; any other tag drops the event.
        if (this.playbackListener != null && (videoView.getTag() instanceof Integer)) {
            this.playbackListener.onPlayStart((Integer) videoView.getTag());
        }
    }

    public void reportWatchDuration(QuickVideoView videoView) {
        long watchDuration = 0;
        PlayerEventListener tracker = videoView.getBusiness(PlayDurationTimer.class.getName());
        if (tracker instanceof PlayDurationTimer) {
            // Whole seconds come from truncating division. For example, 2500 ms is reported as 2,
            // and 800 ms passes the check below and is reported as 0.
            watchDuration = ((PlayDurationTimer) tracker).takeElapsedMillis();
        }
        if (this.playbackListener != null && (videoView.getTag() instanceof Integer) && watchDuration > 0) {
            this.playbackListener.onPlayStop((Integer) videoView.getTag(), watchDuration / 1000);
        }
    }

    /**
     * On mobile data without consent, every video found is paused first, with its icon hidden.
     * Selection then runs again through onScrollStateChanged, which acts only when newState is
     * SCROLL_STATE_IDLE.
     */
    public void resumePlay(RecyclerView recyclerView, int newState) {
        if (recyclerView != null) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            for (int i = 0; i < layoutManager.getChildCount(); i++) {
                if (layoutManager.getChildAt(i) != null && (layoutManager.getChildAt(i).findViewById(this.videoViewId) instanceof QuickVideoView)) {
                    QuickVideoView videoView = (QuickVideoView) layoutManager.getChildAt(i).findViewById(this.videoViewId);
                    ImageView videoControlBtn = (ImageView) layoutManager.getChildAt(i).findViewById(R.id.img_play_or_pause);
                    if (!NetworkUtil.isWifiNet() && !NaniApplication2.mobileNetPlayAllowed) {
                        videoControlBtn.setVisibility(View.GONE);
                        videoControlBtn.setImageResource(R.drawable.btn_feed_play);
                        videoView.pause();
                    }
                }
            }
            onScrollStateChanged(recyclerView, newState);
        }
    }

    public interface PlaybackListener {
        /**
         * position is the Integer tag of the video view that started.
         */
        void onPlayStart(int position);

        /**
         * duration is the watch duration divided by 1000.
         */
        void onPlayStop(int position, long duration);
    }
}
