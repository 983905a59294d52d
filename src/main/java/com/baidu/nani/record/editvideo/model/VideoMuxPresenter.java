/*
 * Runs an edited video through an optional filter stage and then an optional music-mixing stage,
 * each decided by VideoMuxerChecker. The stages are chained by callbacks: FilterProcessor reports
 * to onSuccess, which puts the filtered path into muxerData before mixing, and MusicVideoMixer
 * reports to onMixResult. Every path ends in notifyResult, which passes the final video path, or
 * null on failure, to the listener. start must run first because every callback reads muxerData,
 * and both processors are created lazily and then reused.
 */
package com.baidu.nani.record.editvideo.model;

import android.text.TextUtils;

import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.monitor.post.PostSessionImpl;
import com.baidu.nani.corelib.util.FileUtils;
import com.baidu.nani.record.EffectItem;
import com.baidu.nani.record.editvideo.export.FilterProcessor;
import com.baidu.nani.record.editvideo.export.VideoExporter;
import com.baidu.nani.record.editvideo.data.VideoMuxerData;
import com.baidu.nani.record.filter.FilterValue;
import com.baidu.nani.record.magicmusic.VideoEffectData;

import java.io.File;

public class VideoMuxPresenter implements VideoExporter.Listener, MusicVideoMixer.MixCallback {
    private FilterProcessor effectProcessor;
    private MusicVideoMixer musicMixer;
    private VideoMuxerData muxerData;
    private Listener listener;

    public void start(VideoMuxerData muxerVideoData) {
        if (muxerVideoData == null || TextUtils.isEmpty(muxerVideoData.getVideoPath())) {
            notifyResult(null);
            return;
        }
        // Kept because the asynchronous callbacks read it and update its video path.
        muxerData = muxerVideoData;
        // Filtering goes first; its result comes back through onSuccess, which then starts mixing.
        if (VideoMuxerChecker.needsFilterProcessing(muxerData)) {
            applyEffects();
        } else if (VideoMuxerChecker.needsMusicMixing(muxerData)) {
            applyMusic();
        } else {
            notifyResult(muxerVideoData.getVideoPath());
        }
    }

    private void applyEffects() {
        if (!hasVideo()) {
            notifyResult(muxerData.getVideoPath());
            return;
        } else if (!VideoMuxerChecker.needsFilterProcessing(muxerData)) {
            // Goes through onSuccess with the unchanged path so the music check still runs.
            onSuccess(muxerData.getVideoPath());
            return;
        }
        if (effectProcessor == null) {
            effectProcessor = new FilterProcessor(NaniApplication2.getInstance());
            effectProcessor.setListener(this);
        }

        EffectItem<FilterValue> filterValue = muxerData.getFilterValue();
        // The filter is set only when its value string is non-empty; otherwise the processor keeps
        // whatever filter it already holds.
        if (filterValue != null && filterValue.getValue() != null && !TextUtils.isEmpty(filterValue.getValue().getValue())) {
            effectProcessor.setFilter(filterValue.getValue());
        }

        if (muxerData.getVideoEffectData() != null) {
            // The processor gets the result of clone() rather than the stored effect data itself.
            effectProcessor.setEffectData((VideoEffectData) muxerData.getVideoEffectData().clone());
        }

        effectProcessor.addFilter(muxerData.getVideoPath());
    }

    private void applyMusic() {
        if (!hasVideo()) {
            notifyResult(muxerData.getVideoPath());
            return;
        } else if (!VideoMuxerChecker.needsMusicMixing(muxerData)) {
            // Ends through onMixResult with the current path, so an existing file is reported as
            // the result.
            onMixResult(muxerData.getVideoPath(), -4399, "");
            return;
        }

        if (musicMixer == null) {
            musicMixer = new MusicVideoMixer();
            musicMixer.setCallback(this);
        }

        // Without music info the mixer gets a null path and start 0, so it skips clipping.
        String musicPath = null;
        long musicStartTime = 0;
        if (muxerData.getMusicInfo() != null) {
            musicPath = muxerData.getMusicInfo().localPath;
            musicStartTime = muxerData.getMusicInfo().clip_start_time;
        }

        // Output goes to a dot-prefixed, timestamped file beside the current video.
        String outPath = new File(muxerData.getVideoPath()).getParent() + File.separator + ".music_video_" + System.currentTimeMillis();
        musicMixer.mixMusic(muxerData.getVideoPath(), musicPath, outPath, muxerData.isHasOriginMusic(), muxerData.getUnderStoreVolume(), muxerData.getOriginMusicVolume(), musicStartTime);
    }

    @Override
    public void onMixResult(String videoPath, int errorCode, String message) {
        // Success is decided by whether the returned path names an existing file, not by
        // errorCode. On failure the last good path, which is filtered or original, is reported and
        // the error is logged.
        if (!FileUtils.isFileExists(videoPath)) {
            notifyResult(muxerData.getVideoPath());
            PostSessionImpl.getInstance().recordEdit(errorCode, message);
        } else {
            // onStart is signalled only here, just before a successful path.
            notifyStart();
            notifyResult(videoPath);
        }
    }

    @Override
    public void onSuccess(String videoPath) {
        if (VideoMuxerChecker.needsMusicMixing(muxerData)) {
            // Mixing must start from the filtered output, not the original file.
            muxerData.setVideoPath(videoPath);
            applyMusic();
        } else {
            notifyResult(videoPath);
        }
    }

    @Override
    public void onError(int errorCode, String message) {
        // A filter error ends the run with null, and no mixing is attempted.
        notifyResult(null);
    }

    @Override
    public void onProgress(int progress) {
        if (listener != null) {
            listener.onProgress(progress);
        }
    }

    private boolean hasVideo() {
        return muxerData != null && !TextUtils.isEmpty(muxerData.getVideoPath());
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * onPath gets the final path or null, and onStart comes only from a mixing result whose file
     * exists.
     */
    public interface Listener {
        void onProgress(int progress);

        void onPath(String videoPath);

        void onStart();
    }

    private void notifyStart() {
        if (listener != null) {
            listener.onStart();
        }
    }

    private void notifyResult(String videoPath) {
        if (listener != null) {
            listener.onPath(videoPath);
        }
    }
}
