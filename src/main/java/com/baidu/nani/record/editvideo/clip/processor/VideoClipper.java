/*
 * Coordinates clipping one source file into one output file. The constructor probes for an audio
 * track, and start() creates a shared Muxer and launches a ClipCompressThread for video plus, when
 * audio exists, a ClipAudioThread. Each thread's completion hook sets its done flag and calls
 * checkAllDone, which stops the muxer and reports success once both sides are done. cancel()
 * interrupts both threads and stops the muxer if that has not happened yet. start passes the
 * current listener into the threads, so setListener must come before start.
 */
package com.baidu.nani.record.editvideo.clip.processor;

import android.media.MediaExtractor;
import android.media.MediaFormat;

import com.baidu.nani.corelib.util.LogUtil;
import com.baidu.nani.record.editvideo.export.Muxer;

import java.io.File;
import java.io.IOException;

public class VideoClipper {

    private String srcPath;
    private String outputPath;
    private ClipListener listener;

    private ClipCompressThread videoThread;
    private ClipAudioThread audioThread;

    private Muxer muxer;
    private long clipPoint;
    private long clipDuration;
    private float speed;
    private boolean hasAudio;
    /**
     * These flags are volatile because the thread completion hooks write them while start, cancel
     * and checkAllDone read them, possibly from other threads.
     */
    private volatile boolean audioDone;
    private volatile boolean videoDone;
    private volatile boolean finished;
    private long startTime;
    private boolean running = false;
    private final int rotateAngle;

    public VideoClipper(String srcPath, String outPath, long clipPoint, long clipDuration, float speed, int rotateAngle) {
        this.srcPath = srcPath;
        this.outputPath = outPath;
        this.clipPoint = clipPoint;
        this.clipDuration = clipDuration;
        this.speed = speed;
        this.rotateAngle = rotateAngle;

        // Only the presence of an audio track is recorded. If the source cannot be opened,
        // hasAudio stays false and the clip is treated as video-only.
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(srcPath);
            int audioIndex = selectAudioTrack(extractor);
            if (audioIndex >= 0) {
                hasAudio = true;
            } else {
                hasAudio = false;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            extractor.release();
        }
    }

    private static boolean isAudioFormat(MediaFormat format) {
        return getMime(format).startsWith("audio/");
    }

    private static String getMime(MediaFormat format) {
        return format.getString(MediaFormat.KEY_MIME);
    }

    /**
     * Returns the first audio track index, or -1. Selecting the track has no lasting effect
     * because the extractor is released right after.
     */
    private int selectAudioTrack(MediaExtractor extractore) {
        for (int i = 0; i < extractore.getTrackCount(); i++) {
            MediaFormat format = extractore.getTrackFormat(i);
            if (isAudioFormat(format)) {
                extractore.selectTrack(i);
                return i;
            }
        }
        return -1;
    }

    public void start() {
        // Calls are ignored while running. running is cleared by finish(), cancel() or a failed start.
        if (running) {
            return;
        }
        running = true;
        audioDone = false;
        videoDone = false;
        finished = false;

        try {
            // A failure while creating the folder is only logged, and the muxer is still created
            // below.
            File file = new File(outputPath);
            String parentPath = file.getParent();
            File parentFile = new File(parentPath);
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }
        } catch (Exception e) {
            LogUtil.logException(e);
        }

        try {
            startTime = System.currentTimeMillis();
            muxer = new Muxer(outputPath);
            // Tells the muxer whether an audio track will be added.
            muxer.setHasAudio(hasAudio);

            // The anonymous subclasses route each thread's completion into the shared done flags.
            videoThread = new ClipCompressThread(srcPath, muxer, listener, clipPoint, clipDuration, speed, rotateAngle) {
                @Override
                public void onComplete() {
                    videoDone = true;
                    checkAllDone();
                }
            };
            videoThread.start();

            if (hasAudio) {
                audioThread = new ClipAudioThread(srcPath, muxer, listener, clipPoint, clipDuration, speed) {
                    @Override
                    public void onFinished() {
                        audioDone = true;
                        checkAllDone();
                    }
                };
                audioThread.start();
            } else {
                // With no audio track, the audio side counts as done at once, so video completion
                // alone finishes the clip.
                audioDone = true;
            }
        } catch (Exception e) {
            LogUtil.logException(e);
            running = false;
            if (listener != null) {
                listener.onError(e.getMessage());
            }
        }
    }

    public void cancel() {
        if (videoThread != null) {
            videoThread.interrupt();
            videoThread = null;
        }
        if (audioThread != null) {
            audioThread.interrupt();
            audioThread = null;
        }
        // finished guards the muxer so it is stopped at most once across cancel and checkAllDone.
        if (muxer != null && !finished) {
            finished = true;
            muxer.stop();
        }
        running = false;
    }

    /**
     * Runs when either side finishes. Only the call that sees both flags set and finished still
     * false stops the muxer and reports.
     */
    private void checkAllDone() {
        if (audioDone && videoDone && !finished) {
            muxer.stop();
            finished = true;
            finish();
        }
    }

    private void finish() {
        if (listener != null) {
            File file = new File(outputPath);
            // onSuccess fires only for an existing, non-empty output file. Otherwise no callback
            // is sent, yet running is still cleared.
            if (file.exists() && file.length() > 0) {
                listener.onSuccess(outputPath);
            }
        }
        running = false;
    }

    public boolean isRunning() {
        // A thread that fails reports onError and never reaches finish(), so once both threads
        // have ended the clip no longer blocks a new start.
        return running && (videoThread != null && videoThread.isAlive() || audioThread != null && audioThread.isAlive());
    }

    public void setListener(ClipListener listener) {
        this.listener = listener;
    }

    public interface ClipListener {
        void onProgress(int percent);

        void onSuccess(String filePath);

        void onStateChanged(int state);

        void onError(String message);
    }
}
