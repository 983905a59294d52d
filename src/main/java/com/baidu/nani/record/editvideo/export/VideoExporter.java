/*
 * Exports one source file to outputPath through a video task and, when the source has an audio
 * track, an audio task, both writing into the same Muxer. start resets the done flags, prepares
 * the output folder, then builds and starts the tasks. Each task's onFinished sets its flag and
 * calls checkComplete; once both flags are set, the muxer is stopped and finish reports the result
 * and clears running. Renderer, filter, watermark, time effect and listener must be set before
 * start, because start hands them to the tasks.
 */
package com.baidu.nani.record.editvideo.export;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Build;

import com.baidu.nani.corelib.monitor.MonitorUtils;
import com.baidu.nani.corelib.monitor.post.PostSessionImpl;
import com.baidu.nani.corelib.util.LogUtil;
import com.baidu.nani.record.util.LocalMediaUtils;
import com.baidu.nani.record.editvideo.MediaTrackUtils;
import com.baidu.nani.record.filter.FilterValue;
import com.baidu.nani.record.local.data.LocalVideoInfo;
import com.baidu.nani.record.magicmusic.VideoEffectData;
import com.baidu.nani.record.magicmusic.effect.BaseEffect;

import java.io.File;
import java.io.IOException;

/**
 * Video exporter
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class VideoExporter {

    public interface Listener {
        void onProgress(int progress);
        void onSuccess(String filepath);
        void onError(int errCode, String remark);
    }

    private Context context;
    private String sourcePath, outputPath;

    private Muxer muxer;
    private FilterVideoThread videoTask;
    private AudioTask audioTask;

    private Listener listener;

    /**
     * These flags are written from the task threads and read in checkComplete, hence volatile;
     * completed keeps the muxer from being stopped twice.
     */
    private volatile boolean audioDone, videoDone, completed;

    private boolean running = false;
    private FrameRenderer renderer;
    private VideoEffectData effectData;

    private FilterValue filterValue;
    private boolean watermark = false;

    public VideoExporter(Context mAppContext, String srcPath, String outputPath) {
        this.context = mAppContext;
        this.sourcePath = srcPath;
        this.outputPath = outputPath;
    }

    public VideoExporter(Context mAppContext, String srcPath, String outputPath, FrameRenderer outputSurface) {
        this(mAppContext, srcPath, outputPath);
        this.renderer = outputSurface;
    }

    public VideoExporter(Context mAppContext, String srcPath, String outputPath, FilterValue filterValue) {
        this(mAppContext, srcPath, outputPath);
        this.filterValue = filterValue;
    }

    /**
     * Clamps a repeat time effect to the clip: for a clip of length 5000, an endTime of 4950
     * becomes 4900 and a negative startTime becomes 0. Clips of length 100 or less are not
     * clamped. The effect object is changed in place, and if start is not before end afterwards,
     * the time effect is removed.
     */
    public void adjustTimeEffect(final VideoEffectData effectData) {
        this.effectData = effectData;
        if (VideoEffectData.hasRepeatTimeEffect(effectData)) {
            BaseEffect effect = this.effectData.getTimeEffect();
            LocalVideoInfo info = LocalMediaUtils.getVideoInfoByPath(sourcePath);
            if (info != null) {
                int videoDuration = (int) info.getDuration();
                int tempDuration = 100;
                if (videoDuration > tempDuration) {
                    if (effect.startTime < 0) effect.startTime = 0;
                    if (effect.endTime > videoDuration - tempDuration) effect.endTime = videoDuration - tempDuration;
                }
            }
            if (effect.startTime >= effect.endTime) {
                this.effectData.setTimeEffect(null);
            }
        }
    }

    public void start() {

        // Error code -1 covers refused starts, start failures and an empty output; -2 marks a
        // failure reported by the video task.
        if (running) {
            if (listener != null) {
                listener.onError(-1, "filter job is running!");
            }
            return;
        } else{
            running = true;
        }

        audioDone = false;
        videoDone = false;
        completed = false;

        // init output folder first
        try{
            File file = new File(this.outputPath);
            String parent = file.getParent();
            File parentFile = new File(parent);
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }
        }catch (Exception e) {
            LogUtil.logException(e);
            PostSessionImpl.getInstance().recordEdit(222, MonitorUtils.getStackTraceText(e));
        }

        try {
            boolean hasAudio = hasAudioTrack(sourcePath);
            muxer = new Muxer(outputPath);
            // Without audio, the muxer is told so, and the video task's onFinished marks audio
            // done itself so that checkComplete can fire.
            if (!hasAudio) {
                muxer.setHasAudio(false);
            }

            videoTask = new FilterVideoThread(context, sourcePath, muxer, listener) {
                @Override
                public void onFinished() {
                    videoDone = true;
                    if (!hasAudio) {
                        audioDone = true;
                    }
                    checkComplete();
                }

                @Override
                public void onFailed(Exception e) {
                    // Only running is cleared; the done flags stay false, so checkComplete does
                    // not finish this job.
                    running = false;
                    if (listener != null) listener.onError(-2, "video: " + e.getMessage());
                }

                @Override
                public void onProgress(final int percent) {
                    if (listener != null) listener.onProgress(percent);
                }
            };
            videoTask.setOutputSurface(renderer);
            videoTask.setFilterValue(filterValue);
            videoTask.setWatermarkEnabled(watermark);
            videoTask.setEffectData(effectData);
            videoTask.start();

            if (hasAudio) {
                audioTask = new AudioTask(context, sourcePath, muxer, listener) {
                    @Override
                    public void onFinished() {
                        audioDone = true;
                        checkComplete();
                    }
                };
                // The audio task gets the same time effect that the video task receives through
                // effectData.
                if (effectData != null) {
                    audioTask.setTimeEffect(effectData.getTimeEffect());
                }
                audioTask.start();
            }
        }catch (Exception e) {
            LogUtil.logException(e);
            running = false;
            if (listener != null) {
                listener.onError(-1, "export start failed");
            }
        }
    }

    public boolean hasAudioTrack(String filepath) {
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(filepath);
            // Returns at the first audio track; an unreadable file counts as having none, and
            // finally releases the extractor on every path.
            for (int trackId = 0; trackId < extractor.getTrackCount(); trackId++) {
                MediaFormat format = extractor.getTrackFormat(trackId);
                if (MediaTrackUtils.isAudioFormat(format)) {
                    return true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            extractor.release();
        }
        return false;
    }

    public void setWatermark(boolean watermark) {
        this.watermark = watermark;
    }

    private void checkComplete() {
        if (audioDone && videoDone && !completed) {
            muxer.stop();
            completed = true;
            finish();
        }
    }

    private void finish() {
        if (listener != null) {
            File file = new File(outputPath);
            // A missing or zero-length file counts as a failed export, even when both tasks
            // finished.
            if (file.exists() && file.length() > 0) {
                listener.onSuccess(outputPath);
            } else {
                listener.onError(-1, "output file failed");
                PostSessionImpl.getInstance().recordEdit(223, "Err empty outputFile");
            }
        }
        running = false;
    }

    public boolean isRunning() {
        return this.running;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

}
