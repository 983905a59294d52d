/*
 * Decodes the video track of one source file, redraws each kept frame through GL into an encoder's
 * input surface, and writes the encoded AVC stream into a shared Muxer, all on its own thread.
 * processVideo builds the extractor, a decoder that renders into a ClipOutputSurface, and an
 * encoder whose input surface is made current through InputSurface. runTranscodeLoop then moves
 * samples from extractor to decoder, from decoder through GL to encoder, and from encoder to
 * muxer. The loop trims to the clip window, drops frames and rescales timestamps for speed-up, and
 * pauses until the muxer has started before writing. Success posts onComplete to the main thread,
 * and any failure goes to listener.onError.
 */
package com.baidu.nani.record.editvideo.clip.processor;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.text.TextUtils;
import android.view.Surface;

import com.baidu.nani.corelib.util.LogUtil;
import com.baidu.nani.corelib.util.MainHandler;
import com.baidu.nani.corelib.util.ParseUtils;
import com.baidu.nani.corelib.util.ResourceUtil;
import com.baidu.nani.record.editvideo.export.InputSurface;
import com.baidu.nani.record.editvideo.export.Muxer;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicReference;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class ClipCompressThread extends Thread {
    private String sourcePath;
    private Muxer muxer;
    private VideoClipper.ClipListener listener;
    /**
     * Start of the clip in microseconds: it is the seek target and is compared directly with
     * sample and buffer presentation times.
     */
    private long clipPoint;
    /**
     * Length of the clip in the same microsecond units; it bounds progress and, with a 100000 us
     * margin, ends decoding.
     */
    private long clipDuration;
    /**
     * Decoder output frames kept per step: 1 keeps all of them, while 2 or 3 keep every second or
     * third frame.
     */
    private int frameStep = 1;
    private float speed = 1f;
    /**
     * Counts every non-config decoder output buffer, including those before clipPoint, so the
     * frameStep pattern is anchored at the first frame decoded after the seek.
     */
    private int frameCounter = 0;
    /**
     * Extra rotation in degrees, added to the rotation tag of the source.
     */
    private final int rotateAngle;

    public ClipCompressThread(String srcPath, Muxer muxer, VideoClipper.ClipListener listener, long clipPoint, long clipDuration, float speed, int rotateAngle) {
        super("ClipAndCompressVideoThread");
        this.sourcePath = srcPath;
        this.muxer = muxer;
        this.listener = listener;
        this.clipPoint = clipPoint;
        this.clipDuration = clipDuration;
        this.speed = speed;
        // Speed is matched within 0.01, so 2.005 still picks step 2. Any other value, such as 1.5,
        // keeps every frame while output timestamps are still divided by 1.5.
        if (Math.abs(this.speed - 2) < 0.01f) {
            frameStep = 2;
        } else if (Math.abs(this.speed - 3) < 0.01f) {
            frameStep = 3;
        } else {
            frameStep = 1;
        }
        this.rotateAngle = rotateAngle;
    }

    @Override
    public void run() {
        try {
            processVideo();
            // A thread interrupted by cancel skips onComplete, so no completion is reported for
            // it.
            if (isNotInterrupted()) {
                // onComplete runs on the main thread through MainHandler, not on this worker.
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        onComplete();
                    }
                });
            }
        } catch (Exception e) {
            // processVideo rethrows the first failure from setup, the transcode loop or releasing.
            if (listener != null) {
                listener.onError(e.getMessage());
            }
        }
    }

    /**
     * Hook for subclasses; VideoClipper overrides it to mark the video side as done.
     */
    public void onComplete() {
    }


    private void processVideo() throws Exception {

        MediaExtractor videoExtractor = null;
        int videoInputTrack = -1;
        MediaCodec videoDecoder = null;
        MediaCodec videoEncoder = null;

        InputSurface inputSurface = null;
        ClipOutputSurface outputSurface = null;

        // Holds the first failure. Later failures during cleanup are dropped, so the earliest
        // cause is the one rethrown.
        Exception exception = null;

        // Without any AVC encoder the method returns before opening the file, and run() then still
        // posts onComplete.
        MediaCodecInfo videoCodecInfo = findEncoderForMime("video/avc");
        if (videoCodecInfo == null) {
            return;
        }

        try {
            videoExtractor = createExtractor();
            videoInputTrack = selectVideoTrack(videoExtractor);
            MediaFormat inputFormat = videoExtractor.getTrackFormat(videoInputTrack);

            int width = inputFormat.getInteger(MediaFormat.KEY_WIDTH);
            int height = inputFormat.getInteger(MediaFormat.KEY_HEIGHT);

            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(sourcePath);
            // A missing or non-numeric rotation tag counts as 0.
            int rotationDegrees = ParseUtils.parseIntOrDefault(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION), 0);
            retriever.release();
            // Example: a tag of 90 plus a rotateAngle of 180 gives 270, so a 1920x1080 source is
            // encoded at 1080x1920.
            rotationDegrees = (rotationDegrees + rotateAngle) % 360;

            if (rotationDegrees == 90 || rotationDegrees == 270) {
                int tempWidth;
                tempWidth = width;
                width = height;
                height = tempWidth;
            }


            MediaFormat outputVideoFormat = OutputFormatFactory.createVideoFormat(width, height);
            // An interval of 0 asks the encoder for key frames only when frames are being dropped;
            // otherwise it requests one key frame per second.
            if (frameStep > 1) {
                outputVideoFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 0);
            } else {
                outputVideoFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
            }

            // The rotation is written into the decoder's input format before the decoder is
            // configured with that format.
            if (ResourceUtil.hasApi23) {
                inputFormat.setInteger(MediaFormat.KEY_ROTATION, rotationDegrees);
            } else {
                inputFormat.setInteger(MediaFormat.KEY_ROTATION, rotationDegrees);
            }


            // The reference carries the encoder's input surface out of createEncoder.
            AtomicReference<Surface> inputSurfaceReference = new AtomicReference<>();
            videoEncoder = createEncoder(videoCodecInfo, outputVideoFormat, inputSurfaceReference);
            inputSurface = new InputSurface(inputSurfaceReference.get());
            // The encoder surface's EGL context is made current before ClipOutputSurface is built
            // and the decoder is configured, and it stays current on this thread for the drawing
            // done in the loop.
            inputSurface.makeCurrent();

            outputSurface = new ClipOutputSurface();

            videoDecoder = createDecoder(inputFormat, outputSurface.getSurface());
            runTranscodeLoop(videoExtractor, videoDecoder,videoEncoder, inputSurface, outputSurface);
        } catch (Exception e) {
            e.printStackTrace();
            exception = e;
        } finally {
            if (videoExtractor != null) {
                try {
                    videoExtractor.release();
                } catch (Exception e) {
                    if (exception == null) {
                        exception = e;
                    }
                }
            }

            if (videoDecoder != null) {
                try {
                    videoDecoder.stop();
                    videoDecoder.release();
                } catch (Exception e) {
                    if (exception == null) {
                        exception = e;
                    }
                }
            }

            if (outputSurface != null) {
                try {
                    outputSurface.release();
                } catch (Exception e) {
                    if (exception == null) {
                        exception = e;
                    }
                }
            }

            if (videoEncoder != null) {
                try {
                    videoEncoder.stop();
                    videoEncoder.release();
                } catch (Exception e) {
                    if (exception == null) {
                        exception = e;
                    }
                }
            }

            if (inputSurface != null) {
                try {
                    inputSurface.release();
                } catch (Exception e) {
                    if (exception == null) {
                        exception = e;
                    }
                }
            }
        }

        // Rethrown to run(), which passes the message to listener.onError.
        if (exception != null) {
            throw exception;
        }
    }

    private MediaExtractor createExtractor() throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        extractor.setDataSource(sourcePath);
        return extractor;
    }

    private MediaCodec createDecoder(MediaFormat inputFormat, Surface surface) throws IOException {
        MediaCodec decoder = MediaCodec.createDecoderByType(getMime(inputFormat));
        decoder.configure(inputFormat, surface, null, 0);
        decoder.start();
        return decoder;
    }

    /**
     * createInputSurface is valid only after configure and before start, which is why the surface
     * is handed back through the reference.
     */
    private MediaCodec createEncoder(MediaCodecInfo codecInfo, MediaFormat format, AtomicReference<Surface> surfaceReference) throws IOException {
        MediaCodec encoder = MediaCodec.createByCodecName(codecInfo.getName());
        encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        surfaceReference.set(encoder.createInputSurface());
        encoder.start();
        return encoder;
    }

    /**
     * Selects and returns the first track whose MIME type starts with video/, or -1 if there is
     * none.
     */
    private int selectVideoTrack(MediaExtractor extractor) {
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            if (isVideoFormat(format)) {
                extractor.selectTrack(i);
                return i;
            }
        }
        return -1;
    }

    /**
     * Each pass does at most one step on each of three stages, each with a 10 ms timeout: feed the
     * decoder, drain the decoder into the encoder through GL, and drain the encoder into the
     * muxer. It then handles muxer setup. The loop runs until the encoder emits end of stream or
     * the thread is interrupted.
     */
    private void runTranscodeLoop(MediaExtractor videoExtractor, MediaCodec videoDecoder, MediaCodec videoEncoder, InputSurface inputSurface, ClipOutputSurface outputSurface) {
        final int VIDEO_DECODE_TIMEOUT_US = 10000;
        final int VIDEO_ENCODE_TIMEOUT_US = 10000;

        ByteBuffer[] videoDecoderInputBuffers = videoDecoder.getInputBuffers();
        ByteBuffer[] videoDecoderOutputBuffers = videoDecoder.getOutputBuffers();
        ByteBuffer[] videoEncoderOutputBuffers = videoEncoder.getOutputBuffers();

        MediaCodec.BufferInfo videoDecoderOutputBufferInfo = new MediaCodec.BufferInfo();
        MediaCodec.BufferInfo videoEncoderOutputBufferInfo = new MediaCodec.BufferInfo();

        MediaFormat encoderOutputVideoFormat = null;
        int outputVideoTrack = -1;
        boolean videoExtractorDone = false;
        boolean videoDecoderDone = false;
        boolean videoEncoderDone = false;

        String tag = "ClipVideoProcessor";
        boolean addTrack = false;

        // Seeking to the previous sync sample means decoding can start before clipPoint; those
        // early frames are decoded but neither rendered nor written.
        videoExtractor.seekTo(clipPoint, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
        while (!videoEncoderDone && isNotInterrupted()) {
            // Once the encoder's output format is known, all three stages stall until the muxer
            // has started.
            if (!videoExtractorDone && (encoderOutputVideoFormat == null || muxer.isStarted()) && isNotInterrupted()) {
                int decoderInputBufferIndex = videoDecoder.dequeueInputBuffer(VIDEO_DECODE_TIMEOUT_US);
                if (decoderInputBufferIndex != MediaCodec.INFO_TRY_AGAIN_LATER) {
                    ByteBuffer decoderInputBuffer = videoDecoderInputBuffers[decoderInputBufferIndex];
                    int size = videoExtractor.readSampleData(decoderInputBuffer, 0);
                    long presentationTime = videoExtractor.getSampleTime();
                    if (size >= 0) {
                        videoDecoder.queueInputBuffer(decoderInputBufferIndex, 0, size, presentationTime, videoExtractor.getSampleFlags());
                    }

                    // A negative size means no samples are left; the same input buffer is then
                    // queued again, empty, with the end-of-stream flag.
                    videoExtractorDone = size < 0;
                    videoExtractor.advance();
                    if (videoExtractorDone) {
                        videoDecoder.queueInputBuffer(decoderInputBufferIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    }
                    // Progress is the share of the clip window reached by the latest sample,
                    // capped at 100. Example: clipPoint 2000000, clipDuration 4000000 and a sample
                    // at 3000000 give 25.
                    if (presentationTime > clipPoint) {
                        if (listener != null) {
                            int progress;
                            if (clipPoint + clipDuration > presentationTime) {
                                progress = (int) (1.0f * (presentationTime - clipPoint) / clipDuration * 100.0f);
                            } else {
                                progress = 100;
                            }
                            listener.onProgress(progress);
                        }
                    }
                }
            }


            if (!videoDecoderDone && (encoderOutputVideoFormat == null || muxer.isStarted()) && isNotInterrupted()) {
                int decoderOutputBufferIndex = videoDecoder.dequeueOutputBuffer(videoDecoderOutputBufferInfo, VIDEO_DECODE_TIMEOUT_US);
                if (decoderOutputBufferIndex != MediaCodec.INFO_TRY_AGAIN_LATER) {
                    if (decoderOutputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                        videoDecoderOutputBuffers = videoDecoder.getOutputBuffers();
                    } else if (decoderOutputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        videoDecoder.getOutputFormat();
                    } else {
                        ByteBuffer decoderOutputBuffer = videoDecoderOutputBuffers[decoderOutputBufferIndex];
                        if ((videoDecoderOutputBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                            videoDecoder.releaseOutputBuffer(decoderOutputBufferIndex, false);
                        } else {
                            boolean render = false;
                            // A frame is drawn only if it has data, lies at or after clipPoint and
                            // falls on the frameStep pattern. With frameStep 2, counter values 0,
                            // 2 and 4 render while 1 and 3 are dropped.
                            if (videoDecoderOutputBufferInfo.size != 0 && videoDecoderOutputBufferInfo.presentationTimeUs >= clipPoint) {
                                // keep only every frameStep-th frame when speeding up
                                if (frameCounter % frameStep == 0) {
                                    render = true;
                                }
                            }
                            // Decoding stops once a frame passes the clip end by more than 100000
                            // us (0.1 s). Overwriting the flags marks this buffer as end of
                            // stream, which then signals the encoder below.
                            if (videoDecoderOutputBufferInfo.presentationTimeUs > clipPoint + clipDuration + 100000) {
                                videoDecoderOutputBufferInfo.flags = MediaCodec.BUFFER_FLAG_END_OF_STREAM;
                            }

                            frameCounter++;


                            // Releasing with render true sends the frame to the ClipOutputSurface.
                            // The frame is then awaited, drawn with a millisecond timestamp,
                            // stamped in nanoseconds (microseconds times 1000) and swapped into
                            // the encoder.
                            videoDecoder.releaseOutputBuffer(decoderOutputBufferIndex, render);
                            if (render) {
                                outputSurface.awaitFrame();
                                outputSurface.latchFrame((int) (videoDecoderOutputBufferInfo.presentationTimeUs / 1000));
                                inputSurface.setPresentationTime(videoDecoderOutputBufferInfo.presentationTimeUs * 1000);
                                inputSurface.swapBuffers();
                            }
                            if ((videoDecoderOutputBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                                videoDecoderDone = true;
                                videoEncoder.signalEndOfInputStream();
                            }
                        }
                    }
                }
            }



            if (!videoEncoderDone && (encoderOutputVideoFormat == null || muxer.isStarted()) && isNotInterrupted()) {
                int encoderOutputBufferIndex = videoEncoder.dequeueOutputBuffer(videoEncoderOutputBufferInfo, VIDEO_ENCODE_TIMEOUT_US);
                if (encoderOutputBufferIndex != MediaCodec.INFO_TRY_AGAIN_LATER) {
                    if (encoderOutputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                        videoEncoderOutputBuffers = videoEncoder.getOutputBuffers();
                    } else if (encoderOutputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        // A second format change after the track has been added ends the loop at
                        // once.
                        if (outputVideoTrack >= 0) {
                            return;
                        }
                        encoderOutputVideoFormat = videoEncoder.getOutputFormat();
                    } else {
                        ByteBuffer encoderOutputBuffer = videoEncoderOutputBuffers[encoderOutputBufferIndex];
                        if ((videoEncoderOutputBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                            videoEncoder.releaseOutputBuffer(encoderOutputBufferIndex, false);
                        } else {
                            // Output timestamps start at zero and shrink by speed. Example:
                            // clipPoint 2000000, a buffer at 3000000 and speed 2 give 500000.
                            if (videoEncoderOutputBufferInfo.size != 0 && videoEncoderOutputBufferInfo.presentationTimeUs >= clipPoint) {
                                videoEncoderOutputBufferInfo.presentationTimeUs = (long) ((videoEncoderOutputBufferInfo.presentationTimeUs - clipPoint) / speed);
                                muxer.writeSampleData(outputVideoTrack, encoderOutputBuffer, videoEncoderOutputBufferInfo);
                            }
                            if ((videoEncoderOutputBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                                videoEncoderDone = true;
                            }
                            // The end-of-stream buffer is also written first if it holds data, and
                            // it is released like any other buffer.
                            videoEncoder.releaseOutputBuffer(encoderOutputBufferIndex, false);
                        }
                    }
                }
            }




            // The track is added once, on the first pass after the encoder reports its output
            // format.
            if (encoderOutputVideoFormat != null && !addTrack) {
                logMessage(tag, "muxer: adding video track.");
                outputVideoTrack = muxer.addTrack(encoderOutputVideoFormat);
                addTrack = true;
            }
            // If tryStart does not start the muxer, this thread blocks on the muxer's monitor in
            // 100 ms waits until it is started elsewhere. An interrupt restores the flag and ends
            // the loop.
            if (!muxer.isStarted() && addTrack) {
                muxer.tryStart();
                if (!muxer.startSucceeded()) {
                    synchronized (muxer) {
                        while (!muxer.isStarted()) {
                            try {
                                muxer.wait(100);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                                Thread.currentThread().interrupt();
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Reads the interrupt flag without clearing it, unlike Thread.interrupted().
     */
    private boolean isNotInterrupted() {
        return !Thread.currentThread().isInterrupted();
    }

    private static boolean isVideoFormat(MediaFormat format) {
        return getMime(format).startsWith("video/");
    }

    private static String getMime(MediaFormat format) {
        return format.getString(MediaFormat.KEY_MIME);
    }

    /**
     * Returns the first encoder in MediaCodecList order that lists the type, matched ignoring
     * case, or null if none does.
     */
    private static MediaCodecInfo findEncoderForMime(String mimeType) {
        for (int i = 0, count = MediaCodecList.getCodecCount(); i < count; i++) {
            MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
            if (info.isEncoder()) {
                String[] types = info.getSupportedTypes();
                for (int j = 0; j < types.length; j++) {
                    if (types[j].equalsIgnoreCase(mimeType)) {
                        return info;
                    }
                }
            }
        }
        return null;
    }

    /**
     * The tag is ignored, and only non-empty messages are logged.
     */
    private static void logMessage(String tag, String message) {
        if (!TextUtils.isEmpty(message)) {
            LogUtil.log(message);
        }
    }
}
