package com.baidu.nani.record.editvideo.export;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;

import com.baidu.nani.record.editvideo.clip.processor.ClipOutputSurface;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The GPU path of VideoFrameExtractor: decodes the video with MediaCodec into an offscreen GL
 * surface and reads the frames back as bitmaps. Times are in microseconds. Any failure of the
 * codec or of GL gives a null frame, so the caller can fall back to the platform retriever.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class FrameCallbacks {
    private static final long TIMEOUT_US = 10000;
    /** Gives up on a frame after this many codec rounds without output. */
    private static final int MAX_IDLE_ROUNDS = 500;

    public interface FrameCallback {
        void onFrameExtracted(long time, Bitmap bitmap);
    }

    public interface FrameRangeCallback {
        void onFrameExtracted(long time, Bitmap bitmap);

        void onRangeFinished();
    }

    private FrameCallback callback;
    private volatile boolean released;

    public void setCallback(FrameCallback callback) {
        this.callback = callback;
    }

    /**
     * The frame at or after time; null when it cannot be decoded.
     */
    public Bitmap extractFrame(String path, int time, boolean exact) {
        List<Long> times = new ArrayList<>();
        times.add((long) time);
        List<Bitmap> frames = decode(path, times, exact);
        return frames.isEmpty() ? null : frames.get(0);
    }

    /**
     * The key frame nearest before time, which decodes fastest.
     */
    public Bitmap extractFrame(String path, int time) {
        return extractFrame(path, time, false);
    }

    /**
     * Calls back once per time, in ascending order, with null for a frame that failed.
     */
    public void extractFrames(String path, List<Long> times, FrameCallback frameCallback) {
        setCallback(frameCallback);
        List<Long> sorted = new ArrayList<>(times);
        Collections.sort(sorted);
        List<Bitmap> frames = decode(path, sorted, true);
        for (int i = 0; i < sorted.size() && !released; i++) {
            FrameCallback target = callback;
            if (target != null) {
                target.onFrameExtracted(sorted.get(i), i < frames.size() ? frames.get(i) : null);
            }
        }
    }

    /**
     * perSecondFrame frames a second from start over duration (microseconds), then
     * onRangeFinished.
     */
    public void extractFramesInRange(String path, long start, long duration, int perSecondFrame, FrameRangeCallback rangeCallback) {
        List<Long> times = new ArrayList<>();
        long step = 1000000L / Math.max(1, perSecondFrame);
        for (long time = start; time <= start + duration; time += step) {
            times.add(time);
        }
        List<Bitmap> frames = decode(path, times, true);
        for (int i = 0; i < times.size() && !released; i++) {
            rangeCallback.onFrameExtracted(times.get(i), i < frames.size() ? frames.get(i) : null);
        }
        rangeCallback.onRangeFinished();
    }

    public void release() {
        released = true;
        callback = null;
    }

    private static int selectVideoTrack(MediaExtractor extractor) {
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith("video/")) {
                extractor.selectTrack(i);
                return i;
            }
        }
        return -1;
    }

    /**
     * One bitmap per time (sorted ascending), null where decoding failed; an empty list when the
     * decoder could not be set up at all.
     */
    private List<Bitmap> decode(String path, List<Long> times, boolean exact) {
        List<Bitmap> frames = new ArrayList<>();
        HandlerThread frameThread = new HandlerThread("FrameCallbacks");
        MediaExtractor extractor = null;
        MediaCodec decoder = null;
        ClipOutputSurface surface = null;
        try {
            frameThread.start();
            extractor = new MediaExtractor();
            extractor.setDataSource(path);
            int track = selectVideoTrack(extractor);
            if (track < 0) {
                return frames;
            }
            MediaFormat format = extractor.getTrackFormat(track);
            int width = format.getInteger(MediaFormat.KEY_WIDTH);
            int height = format.getInteger(MediaFormat.KEY_HEIGHT);
            surface = new ClipOutputSurface(width, height, true, new Handler(frameThread.getLooper()));
            decoder = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
            decoder.configure(format, surface.getSurface(), null, 0);
            decoder.start();
            for (long time : times) {
                if (released) {
                    break;
                }
                frames.add(decodeFrame(extractor, decoder, surface, time, exact));
            }
        } catch (Throwable t) {
            // no codec, no GL, or an unreadable file: the caller falls back
            t.printStackTrace();
        } finally {
            if (decoder != null) {
                try {
                    decoder.stop();
                    decoder.release();
                } catch (Throwable ignored) {
                    // already stopped by the failure
                }
            }
            if (surface != null) {
                try {
                    surface.release();
                } catch (Throwable ignored) {
                    // GL already gone
                }
            }
            if (extractor != null) {
                extractor.release();
            }
            frameThread.quit();
        }
        return frames;
    }

    private Bitmap decodeFrame(MediaExtractor extractor, MediaCodec decoder, ClipOutputSurface surface,
                               long time, boolean exact) {
        decoder.flush();
        extractor.seekTo(time, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        boolean inputDone = false;
        long lastTime = -1;
        for (int idle = 0; idle < MAX_IDLE_ROUNDS && !released; idle++) {
            if (!inputDone) {
                int inputIndex = decoder.dequeueInputBuffer(TIMEOUT_US);
                if (inputIndex >= 0) {
                    ByteBuffer buffer = decoder.getInputBuffer(inputIndex);
                    int size = extractor.readSampleData(buffer, 0);
                    if (size < 0) {
                        decoder.queueInputBuffer(inputIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        inputDone = true;
                    } else {
                        decoder.queueInputBuffer(inputIndex, 0, size, extractor.getSampleTime(), 0);
                        extractor.advance();
                    }
                }
            }
            int outputIndex = decoder.dequeueOutputBuffer(info, TIMEOUT_US);
            if (outputIndex < 0) {
                continue;
            }
            boolean endOfStream = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
            // Without exact, the first frame after the seek (the key frame) is taken; at the end
            // of the stream the last frame is taken.
            boolean wanted = info.size > 0 && (!exact || info.presentationTimeUs >= time || endOfStream);
            if (info.size > 0) {
                lastTime = info.presentationTimeUs;
            }
            decoder.releaseOutputBuffer(outputIndex, wanted);
            if (wanted) {
                surface.awaitFrame();
                surface.latchFrame((int) (info.presentationTimeUs / 1000));
                // Offscreen, ClipOutputSurface draws the frame flipped, so the rows GL reads back
                // bottom-up come out upright.
                return surface.readPixels();
            }
            if (endOfStream) {
                // Every frame lay before time and went by unrendered: the last one is decoded
                // again and taken.
                return lastTime >= 0 ? decodeFrame(extractor, decoder, surface, lastTime, exact) : null;
            }
        }
        return null;
    }
}
