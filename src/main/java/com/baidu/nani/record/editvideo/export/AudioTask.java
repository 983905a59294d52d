package com.baidu.nani.record.editvideo.export;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Build;

import com.baidu.nani.corelib.util.MainHandler;
import com.baidu.nani.record.editvideo.MediaTrackUtils;
import com.baidu.nani.record.magicmusic.EffectType;
import com.baidu.nani.record.magicmusic.effect.BaseEffect;

import java.nio.ByteBuffer;

/**
 * Copies the source's audio track into the shared Muxer unchanged (no re-encoding), beside the
 * video that FilterVideoThread writes. With a TIME_REPEAT effect the segment from startTime to
 * endTime (milliseconds) plays three times, as the video does. onFinished runs on the main thread
 * once the track is written, unless the thread was interrupted.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
class AudioTask extends Thread {
    private static final int MAX_SAMPLE_SIZE = 256 * 1024;

    private final String srcPath;
    private final Muxer muxer;
    private final VideoExporter.Listener listener;
    private BaseEffect timeEffect;

    public AudioTask(Context context, String srcPath, Muxer muxer, VideoExporter.Listener listener) {
        super("AudioTask");
        this.srcPath = srcPath;
        this.muxer = muxer;
        this.listener = listener;
    }

    public void setTimeEffect(BaseEffect timeEffect) {
        this.timeEffect = timeEffect;
    }

    /**
     * Hook for the exporter; runs on the main thread.
     */
    public void onFinished() {
    }

    private boolean isRunning() {
        return !Thread.currentThread().isInterrupted();
    }

    @Override
    public void run() {
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(srcPath);
            int track = -1;
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                if (MediaTrackUtils.isAudioFormat(extractor.getTrackFormat(i))) {
                    track = i;
                    break;
                }
            }
            if (track >= 0) {
                extractor.selectTrack(track);
                copySamples(extractor, extractor.getTrackFormat(track));
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onError(-2, "audio: " + e.getMessage());
            }
            return;
        } finally {
            extractor.release();
        }
        if (isRunning()) {
            MainHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    onFinished();
                }
            });
        }
    }

    private void copySamples(MediaExtractor extractor, MediaFormat format) throws InterruptedException {
        int outputTrack = muxer.addTrack(format);
        muxer.tryStart();
        synchronized (muxer) {
            while (!muxer.isStarted() && isRunning()) {
                muxer.wait(100);
            }
        }
        boolean repeat = timeEffect != null && timeEffect.effectType == EffectType.TIME_REPEAT
                && timeEffect.endTime > timeEffect.startTime;
        ByteBuffer buffer = ByteBuffer.allocate(MAX_SAMPLE_SIZE);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        long offset = 0;
        long lastTime = -1;
        int repeatCount = 0;
        while (isRunning()) {
            buffer.clear();
            int size = extractor.readSampleData(buffer, 0);
            if (size < 0) {
                break;
            }
            long sampleTime = extractor.getSampleTime();
            long outputTime = sampleTime + offset;
            // Timestamps must grow; a sample that would not is dropped.
            if (outputTime > lastTime) {
                info.set(0, size, outputTime, extractor.getSampleFlags() & MediaCodec.BUFFER_FLAG_KEY_FRAME);
                muxer.writeSampleData(outputTrack, buffer, info);
                lastTime = outputTime;
            }
            // At the end of the segment, jump back to its start, twice: three passes in all. The
            // offset grows by the jump plus 50 ms, as the video's does, so the two stay in step.
            if (repeat && repeatCount < 2 && sampleTime / 1000 >= timeEffect.endTime) {
                extractor.seekTo(timeEffect.startTime * 1000L, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
                offset += sampleTime - extractor.getSampleTime() + 50000;
                repeatCount++;
                continue;
            }
            if (!extractor.advance()) {
                break;
            }
        }
    }
}
