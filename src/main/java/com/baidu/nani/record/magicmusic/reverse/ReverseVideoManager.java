/*
 * Builds, once per source, a reversed video-only MP4 next to the source, at the path
 * MagicMusicPathUtils gives. The first pass over the extractor records every sync sample time and
 * the last sample time. Then the groups are walked from the last to the first: each group is
 * decoded into packed I420 frames, and those frames are fed to an AVC encoder in reverse order
 * with mirrored timestamps. Encoder output goes to a MediaMuxer whose track is added when the
 * encoder first reports its format. The result is written to a temp file that is renamed only
 * after it succeeds.
 */
package com.baidu.nani.record.magicmusic.reverse;

import android.graphics.ImageFormat;
import android.media.Image;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import com.baidu.nani.record.magicmusic.util.MagicMusicPathUtils;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Makes the reversed copy of a video (picture only) that the reverse time effect plays. The video
 * is read one group of pictures at a time from the end: each group is decoded, and its frames are
 * encoded again last to first, so only one group is held in memory.
 */
public final class ReverseVideoManager {
    /**
     * A single shared instance; because prepareReverseVideo is synchronized, only one reversal
     * runs at a time.
     */
    private static final ReverseVideoManager INSTANCE = new ReverseVideoManager();
    /**
     * Each dequeue waits up to 10 ms.
     */
    private static final long TIMEOUT_US = 10000;
    /**
     * With the 10 ms timeout, 300 empty polls after input ends is roughly 3 seconds of waiting for
     * a group's end before giving up.
     */
    private static final int MAX_IDLE_TRIES = 300;

    private ReverseVideoManager() {
    }

    public static ReverseVideoManager getInstance() {
        return INSTANCE;
    }

    /**
     * True when the reversed copy exists or was just made.
     */
    public synchronized boolean prepareReverseVideo(String videoPath) {
        // A missing source gives false without touching the output path.
        if (videoPath == null || !new File(videoPath).exists()) {
            return false;
        }
        File reversed = new File(MagicMusicPathUtils.getReversePath(videoPath));
        // An existing reversed file is reused as it stands and is never rebuilt.
        if (reversed.exists()) {
            return true;
        }
        // The output is written to a temp path first, so a run that fails or stops midway never
        // leaves a partial file where the exists check above would accept it.
        File temp = new File(reversed.getPath() + ".tmp");
        try {
            reverse(videoPath, temp.getPath());
            return temp.renameTo(reversed);
        } catch (IOException | RuntimeException e) {
            // Removes the partial temp file, so the next call starts from scratch.
            temp.delete();
            return false;
        }
    }

    /**
     * One decoded frame: its presentation time in the source and its pixels packed as I420.
     */
    private static class Frame {
        final long timeUs;
        final byte[] i420;

        Frame(long timeUs, byte[] i420) {
            this.timeUs = timeUs;
            this.i420 = i420;
        }
    }

    private void reverse(String srcPath, String dstPath) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        MediaCodec decoder = null;
        MediaCodec encoder = null;
        MediaMuxer muxer = null;
        try {
            extractor.setDataSource(srcPath);
            // The first track with a video MIME type is used, and every other track, audio
            // included, is left out of the output.
            int track = -1;
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("video/")) {
                    track = i;
                    break;
                }
            }
            if (track < 0) {
                throw new IOException("no video in " + srcPath);
            }
            extractor.selectTrack(track);
            MediaFormat inputFormat = extractor.getTrackFormat(track);
            int width = inputFormat.getInteger(MediaFormat.KEY_WIDTH);
            int height = inputFormat.getInteger(MediaFormat.KEY_HEIGHT);

            // Where each group starts, and where the video ends.
            List<Long> syncTimes = new ArrayList<>();
            // Keeps the largest sample time seen rather than the last one read, because samples
            // come in decode order.
            long lastTimeUs = 0;
            while (extractor.getSampleTime() >= 0) {
                if ((extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0) {
                    syncTimes.add(extractor.getSampleTime());
                }
                lastTimeUs = Math.max(lastTimeUs, extractor.getSampleTime());
                extractor.advance();
            }
            if (syncTimes.isEmpty()) {
                throw new IOException("no key frame in " + srcPath);
            }

            // Asks for flexible YUV so that getOutputImage returns YUV_420_888 images that toI420
            // can read.
            inputFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
            decoder = MediaCodec.createDecoderByType(inputFormat.getString(MediaFormat.KEY_MIME));
            decoder.configure(inputFormat, null, null, 0);
            decoder.start();

            MediaFormat outputFormat = MediaFormat.createVideoFormat("video/avc", width, height);
            outputFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
            // About 4 bits per pixel per second: 720x1280 gives 3,686,400 bps.
            outputFormat.setInteger(MediaFormat.KEY_BIT_RATE, width * height * 4);
            outputFormat.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
            // A key frame every second in the reversed output.
            outputFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
            encoder = MediaCodec.createEncoderByType("video/avc");
            encoder.configure(outputFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            encoder.start();
            muxer = new MediaMuxer(dstPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            if (inputFormat.containsKey(MediaFormat.KEY_ROTATION)) {
                muxer.setOrientationHint(inputFormat.getInteger(MediaFormat.KEY_ROTATION));
            }
            // A one-element array so that drainEncoder can record the muxer track; it stays -1
            // until the encoder reports its output format.
            int[] muxerTrack = {-1};

            for (int group = syncTimes.size() - 1; group >= 0; group--) {
                long start = syncTimes.get(group);
                // A group runs up to the next sync time, and the last group has no upper bound.
                long end = group + 1 < syncTimes.size() ? syncTimes.get(group + 1) : Long.MAX_VALUE;
                List<Frame> frames = decodeGroup(extractor, decoder, start, end, width, height);
                for (int i = frames.size() - 1; i >= 0; i--) {
                    Frame frame = frames.get(i);
                    // Timestamps are mirrored around the last frame. With lastTimeUs 10,000,000, a
                    // frame at 9,966,666 becomes 33,334 and a frame at 0 becomes 10,000,000.
                    // Because groups go last to first and the frames inside each group go
                    // backwards, the output times only increase.
                    encodeFrame(encoder, muxer, muxerTrack, frame.i420, width, height, lastTimeUs - frame.timeUs, false);
                    drainEncoder(encoder, muxer, muxerTrack, false);
                }
            }
            // The end-of-stream input is stamped after every frame time.
            encodeFrame(encoder, muxer, muxerTrack, null, width, height, lastTimeUs + 1, true);
            drainEncoder(encoder, muxer, muxerTrack, true);
            // The muxer is started only once a track has been added, so it is stopped only in that
            // case.
            if (muxerTrack[0] >= 0) {
                muxer.stop();
            }
        } finally {
            // Codecs, muxer and extractor are released on every path, including when an exception
            // is thrown.
            if (decoder != null) {
                decoder.release();
            }
            if (encoder != null) {
                encoder.release();
            }
            if (muxer != null) {
                muxer.release();
            }
            extractor.release();
        }
    }

    /**
     * Decodes the frames shown from start up to end, in order, as I420.
     */
    private List<Frame> decodeGroup(MediaExtractor extractor, MediaCodec decoder, long start, long end,
                                    int width, int height) {
        // Flushing drops anything left over from the previous group before the extractor jumps to
        // this group's sync frame.
        decoder.flush();
        extractor.seekTo(start, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
        List<Frame> frames = new ArrayList<>();
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        boolean inputDone = false;
        int idleTries = 0;
        while (true) {
            if (!inputDone) {
                int in = decoder.dequeueInputBuffer(TIMEOUT_US);
                if (in >= 0) {
                    ByteBuffer buffer = decoder.getInputBuffer(in);
                    int size = extractor.readSampleData(buffer, 0);
                    long time = extractor.getSampleTime();
                    // Input stops at the first sample at or past the group's end. End-of-stream
                    // then makes the decoder emit its remaining frames and report the end.
                    if (size < 0 || time >= end) {
                        decoder.queueInputBuffer(in, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        inputDone = true;
                    } else {
                        decoder.queueInputBuffer(in, 0, size, time, 0);
                        extractor.advance();
                    }
                }
            }
            int out = decoder.dequeueOutputBuffer(info, TIMEOUT_US);
            if (out >= 0) {
                // Only frames whose presentation time lies in [start, end) are kept, so each
                // source frame lands in exactly one group.
                if (info.size > 0 && info.presentationTimeUs >= start && info.presentationTimeUs < end) {
                    Image image = decoder.getOutputImage(out);
                    if (image != null) {
                        // The pixels are copied out before the image is closed and the buffer
                        // released, because the decoder reuses that memory.
                        frames.add(new Frame(info.presentationTimeUs, toI420(image, width, height)));
                        image.close();
                    }
                }
                decoder.releaseOutputBuffer(out, false);
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    return frames;
                }
            } else if (out == MediaCodec.INFO_TRY_AGAIN_LATER && inputDone && ++idleTries > MAX_IDLE_TRIES) {
                // The decoder never reported the end of the group: keep what it gave.
                return frames;
            }
        }
    }

    /**
     * Packs a YUV_420_888 image as I420, using each plane's row and pixel strides: Y at full size,
     * then U and V at half width and half height. For 4x2 that is 8 + 2 + 2 = 12 bytes, which
     * equals 4 * 2 * 3 / 2.
     */
    private static byte[] toI420(Image image, int width, int height) {
        byte[] data = new byte[width * height * 3 / 2];
        int offset = 0;
        Image.Plane[] planes = image.getPlanes();
        for (int p = 0; p < 3; p++) {
            int w = p == 0 ? width : width / 2;
            int h = p == 0 ? height : height / 2;
            ByteBuffer buffer = planes[p].getBuffer();
            int rowStride = planes[p].getRowStride();
            int pixelStride = planes[p].getPixelStride();
            for (int row = 0; row < h; row++) {
                for (int col = 0; col < w; col++) {
                    data[offset++] = buffer.get(row * rowStride + col * pixelStride);
                }
            }
        }
        return data;
    }

    private static void encodeFrame(MediaCodec encoder, MediaMuxer muxer, int[] muxerTrack, byte[] i420, int width,
                                    int height, long timeUs, boolean end) {
        int in = encoder.dequeueInputBuffer(TIMEOUT_US);
        // The encoder frees an input buffer only after its output has been taken, so output is
        // drained between tries.
        while (in < 0) {
            // The encoder's output must be taken before it accepts more input.
            drainEncoder(encoder, muxer, muxerTrack, false);
            in = encoder.dequeueInputBuffer(TIMEOUT_US);
        }
        if (end) {
            encoder.queueInputBuffer(in, 0, 0, timeUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            return;
        }
        Image image = encoder.getInputImage(in);
        if (image != null && image.getFormat() == ImageFormat.YUV_420_888) {
            // Writes the packed planes into the encoder's own image using its strides, the reverse
            // of toI420.
            int offset = 0;
            Image.Plane[] planes = image.getPlanes();
            for (int p = 0; p < 3; p++) {
                int w = p == 0 ? width : width / 2;
                int h = p == 0 ? height : height / 2;
                ByteBuffer buffer = planes[p].getBuffer();
                int rowStride = planes[p].getRowStride();
                int pixelStride = planes[p].getPixelStride();
                for (int row = 0; row < h; row++) {
                    for (int col = 0; col < w; col++) {
                        buffer.put(row * rowStride + col * pixelStride, i420[offset++]);
                    }
                }
            }
        }
        encoder.queueInputBuffer(in, 0, i420.length, timeUs, 0);
    }

    private static void drainEncoder(MediaCodec encoder, MediaMuxer muxer, int[] muxerTrack, boolean untilEnd) {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        while (true) {
            int out = encoder.dequeueOutputBuffer(info, TIMEOUT_US);
            // Outside the final drain, an empty poll ends the drain; in the final drain it keeps
            // polling until end-of-stream arrives.
            if (out == MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (!untilEnd) {
                    return;
                }
            } else if (out == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // The track is added and the muxer started on the format-change event, which comes
                // before any encoded sample is written.
                muxerTrack[0] = muxer.addTrack(encoder.getOutputFormat());
                muxer.start();
            } else if (out >= 0) {
                ByteBuffer data = encoder.getOutputBuffer(out);
                boolean config = (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0;
                // Codec config buffers are not written as samples, because the output format
                // passed to addTrack already carries that data.
                if (!config && info.size > 0 && data != null && muxerTrack[0] >= 0) {
                    data.position(info.offset);
                    data.limit(info.offset + info.size);
                    muxer.writeSampleData(muxerTrack[0], data, info);
                }
                encoder.releaseOutputBuffer(out, false);
                // End-of-stream ends the drain, which lets the final drain return.
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    return;
                }
            }
        }
    }
}
