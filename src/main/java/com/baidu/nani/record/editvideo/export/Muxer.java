package com.baidu.nani.record.editvideo.export;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Build;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * One MP4 file written by a video thread and, unless setHasAudio(false), an audio thread. Each
 * thread adds its track; the muxer starts once every expected track is in, and wakes the threads
 * that wait on this object's monitor for isStarted. Samples written before the start are dropped.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class Muxer {
    private final MediaMuxer mediaMuxer;
    private boolean hasAudio = true;
    private int videoTrack = -1;
    private int audioTrack = -1;
    private volatile boolean started;
    private boolean stopped;

    public Muxer(String outputPath) throws IOException {
        mediaMuxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
    }

    public synchronized void setHasAudio(boolean hasAudio) {
        this.hasAudio = hasAudio;
    }

    /**
     * Returns the track index for writeSampleData. A second track of the same kind is refused
     * with -1, since the file holds one of each.
     */
    public synchronized int addTrack(MediaFormat format) {
        String mime = format.getString(MediaFormat.KEY_MIME);
        boolean audio = mime != null && mime.startsWith("audio/");
        if (started || (audio ? audioTrack >= 0 : videoTrack >= 0)) {
            return -1;
        }
        int track = mediaMuxer.addTrack(format);
        if (audio) {
            audioTrack = track;
        } else {
            videoTrack = track;
        }
        return track;
    }

    public synchronized boolean allTracksAdded() {
        return videoTrack >= 0 && (!hasAudio || audioTrack >= 0);
    }

    public boolean isReady() {
        return allTracksAdded();
    }

    /**
     * Starts the file once every expected track is added; before that it does nothing.
     */
    public synchronized void start() {
        if (started || stopped || !allTracksAdded()) {
            return;
        }
        mediaMuxer.start();
        started = true;
        notifyAll();
    }

    public void tryStart() {
        start();
    }

    public void requestStart() {
        start();
    }

    public boolean startSucceeded() {
        return started;
    }

    public boolean isStarted() {
        return started;
    }

    public synchronized void writeSampleData(int trackIndex, ByteBuffer buffer, MediaCodec.BufferInfo info) {
        if (started && !stopped && trackIndex >= 0) {
            mediaMuxer.writeSampleData(trackIndex, buffer, info);
        }
    }

    /**
     * Finishes the file. A muxer that never started is only released, leaving no playable file.
     */
    public synchronized void stop() {
        if (stopped) {
            return;
        }
        stopped = true;
        try {
            if (started) {
                mediaMuxer.stop();
            }
        } finally {
            mediaMuxer.release();
            notifyAll();
        }
    }
}
