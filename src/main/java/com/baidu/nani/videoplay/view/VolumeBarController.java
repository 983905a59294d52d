/*
 * Animates a volume ProgressBar toward the current music-stream level, then fades it out. It also
 * manages the screen wake lock and audio focus across playback. Volume keys change the stream
 * volume and schedule a runnable on the main handler. The runnable steps the bar one unit every 10
 * ms until it matches the level, then starts a delayed alpha fade. Event 136 is posted when the
 * bar becomes visible and event 137 when a fade ends without being cancelled. onPlay and onPause
 * pair the wake lock and audio focus, and onStop also stops the stepping and the fade.
 */
package com.baidu.nani.videoplay.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.media.AudioManager;
import android.os.PowerManager;
import android.view.View;
import android.widget.ProgressBar;

import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.event.Envelope;
import com.baidu.nani.corelib.event.TbEvent;
import com.baidu.nani.corelib.util.MainHandler;
import com.baidu.nani.corelib.util.LogUtil;
import com.baidu.nani.videoplay.contract.VideoPlayContract;

/**
 * 音量进度条的显示与渐隐
 */
public class VolumeBarController implements VideoPlayContract.VideoPlayControlListener {

    private AudioManager mAudioManager;
    private PowerManager.WakeLock mWakeLock;

    /**
     * Set by the fade's cancel callback and read in its end callback, because a cancelled animator
     * still reports its end.
     */
    private boolean mAnimationCancelled = false;
    private ValueAnimator mFadeAnimator;

    /**
     * Each run moves progress one unit toward currVolume * 10 and reposts itself; going from 40 to
     * 50 takes ten runs, about 100 ms, before the fade starts.
     */
    private Runnable mVolumeRunnable = new Runnable() {
        @Override
        public void run() {
            // Re-shows a bar hidden by an earlier fade and posts event 136 once per appearance.
            if (mProgressBar.getVisibility() != View.VISIBLE) {
                mProgressBar.setVisibility(View.VISIBLE);
                TbEvent.post(Envelope.obtain(136));
            }
            if (mProgressBar.getAlpha() != 1.0f) {
                mProgressBar.setAlpha(1.0f);
            }
            int progress = mProgressBar.getProgress();
            int currVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (progress < currVolume * 10) {
                mProgressBar.setProgress(++progress);
            } else if (progress > currVolume * 10) {
                mProgressBar.setProgress(--progress);
            } else {
                // Listeners are removed before cancelling, so the old animator's end callback
                // cannot hide the bar or post event 137.
                if (mFadeAnimator != null) {
                    mFadeAnimator.removeAllListeners();
                    mFadeAnimator.cancel();
                }
                // The fade waits 800 ms at full opacity, then takes 400 ms to reach transparent,
                // after which the bar is made invisible.
                mFadeAnimator = ObjectAnimator.ofFloat(mProgressBar, "alpha", 1.0f, 0.0f);
                mFadeAnimator.setDuration(400);
                mFadeAnimator.setStartDelay(800);
                mFadeAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        mAnimationCancelled = false;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        super.onAnimationCancel(animation);
                        mAnimationCancelled = true;
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mProgressBar.setVisibility(View.INVISIBLE);
                        if (!mAnimationCancelled) {
                            TbEvent.post(Envelope.obtain(137));
                        }
                    }
                });
                mFadeAnimator.start();
                return;
            }
            // While the bar is still stepping, any pending fade is stopped.
            if (mFadeAnimator != null) {
                mFadeAnimator.cancel();
                mFadeAnimator = null;
            }
            // Removing before posting keeps at most one pending copy of this runnable on the
            // handler.
            MainHandler.getInstance().removeCallbacks(mVolumeRunnable);
            MainHandler.getInstance().postDelayed(mVolumeRunnable, 10);
        }
    };

    private ProgressBar mProgressBar;

    public VolumeBarController(ProgressBar progressBar) {

        this.mProgressBar = progressBar;

        mAudioManager = (AudioManager) NaniApplication2.getAppContext().getSystemService(
                Context.AUDIO_SERVICE);

        int currVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        // Scaling by 10 gives ten steps per volume level; with a maximum of 15 and a current level
        // of 7, the bar gets max 150 and progress 70.
        mProgressBar.setMax(maxVolume * 10);
        mProgressBar.setProgress(currVolume * 10);

        try {
            PowerManager pm = (PowerManager) NaniApplication2.getAppContext().getSystemService(Context.POWER_SERVICE);
            if (null != pm) {
                // Keeps the screen on and bright while held; ON_AFTER_RELEASE resets the
                // user-activity timer on release so the screen does not go dark at once.
                mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                        | PowerManager.ON_AFTER_RELEASE, "QuickVideoView_WakeLock");
                // Not reference counted, so one release() frees the lock however many acquire()
                // calls came before.
                mWakeLock.setReferenceCounted(false);
            }
        } catch (Exception e) {
            LogUtil.logException(e);
        }
    }

    @Override
    public void onPlay() {
        try {
            if (null != mWakeLock && !mWakeLock.isHeld()) {
                mWakeLock.acquire();
            }
        } catch (Exception e) {
            LogUtil.logException(e);
        }

        // A null listener means no focus-change callbacks arrive; abandonAudioFocus(null) in
        // onPause gives up this same request.
        mAudioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);
    }

    @Override
    public void onPause() {
        try {
            if (null != mWakeLock && mWakeLock.isHeld()) {
                mWakeLock.release();
            }
        } catch (Exception e) {
            LogUtil.logException(e);
        }

        mAudioManager.abandonAudioFocus(null);
    }

    @Override
    public void onStop() {
        try {
            if (mWakeLock != null && mWakeLock.isHeld()) {
                mWakeLock.release();
            }
        } catch (Exception e) {
            LogUtil.logException(e);
        }

        // Stops any pending step; cancelling a fade that has started runs its end callback, which
        // hides the bar without posting event 137.
        MainHandler.getInstance().removeCallbacks(mVolumeRunnable);
        if (mFadeAnimator != null) {
            mFadeAnimator.cancel();
        }
    }

    @Override
    public void onVolumeUp() {
        int currVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        // At the maximum the volume is left unchanged, but the bar is still shown so it reflects
        // the full level.
        if (currVolume + 1 <= maxVolume) {
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currVolume + 1,
                    AudioManager.FLAG_PLAY_SOUND);
        }

        // The 10 ms delay lets the runnable read the stream volume after it has been changed.
        MainHandler.getInstance().removeCallbacks(mVolumeRunnable);
        MainHandler.getInstance().postDelayed(mVolumeRunnable, 10);
    }

    @Override
    public void onVolumeDown() {
        int currVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        // At zero nothing changes, yet the bar is still shown at empty.
        if (currVolume - 1 >= 0) {
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currVolume - 1,
                    AudioManager.FLAG_PLAY_SOUND);
        }

        MainHandler.getInstance().removeCallbacks(mVolumeRunnable);
        MainHandler.getInstance().postDelayed(mVolumeRunnable, 10);
    }

}
