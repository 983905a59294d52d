/*
 * Re-encodes the video track of a source file to H.264 on its own thread. Each decoded frame is
 * drawn through a renderer that can apply a filter, a watermark and timed effects, and the encoded
 * samples go to a shared Muxer. transcode reads the size, rotation and duration, then builds an
 * encoder with an input surface, a renderer, and a decoder that outputs into the renderer's
 * surface. processFrames is a pump: on each pass it moves at most one buffer from extractor to
 * decoder, from decoder through renderer to encoder, and from encoder to muxer. A TIME_REPEAT
 * effect is handled twice: prepareMagicEffects rewrites effect times for the repeated segment, and
 * the pump seeks the extractor back while offsetting timestamps.
 */
package com.baidu.nani.record.editvideo.export;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.text.TextUtils;
import android.view.Surface;

import com.baidu.nani.corelib.monitor.MonitorUtils;
import com.baidu.nani.corelib.monitor.post.PostSessionImpl;
import com.baidu.nani.corelib.util.LogUtil;
import com.baidu.nani.corelib.util.MainHandler;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.util.ParseUtils;
import com.baidu.nani.corelib.util.StringUtils2;
import com.baidu.nani.record.filter.FilterValue;
import com.baidu.nani.record.magicmusic.VideoEffectData;
import com.baidu.nani.record.magicmusic.MagicEffectUtil;
import com.baidu.nani.record.magicmusic.effect.BaseEffect;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The setters are read only once run starts, so configure the thread before start(). Subclasses
 * override the hooks. onProgress is invoked on this worker thread, while onFinished and onFailed
 * are posted to the main thread.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
class FilterVideoThread extends Thread {
    private Context appContext;
    private String srcPath;
    /**
     * Source duration in milliseconds, taken from the retriever metadata. It stays 0 when the
     * value is absent, which turns progress reporting off.
     */
    private long durationMs;
    private Muxer muxer;
    private VideoExporter.Listener listener;
    /**
     * Timestamp of the last sample written to the muxer. It starts at -1 so that a first sample at
     * 0 us is accepted; every later sample must be strictly greater.
     */
    private long lastPresentationTimeUs = -1;
    /**
     * Renderer between decoder and encoder. When left null, transcode builds a FilterOutputSurface
     * from the filter, watermark and effect settings. A renderer given through the setter is only
     * set up with the output size.
     */
    private FrameRenderer outputSurface;
    private FilterValue filterValue;
    private boolean watermarkEnabled = false;
    /**
     * Highest percent already reported, so onProgress only ever sees increasing values.
     */
    private int lastProgress = 0;
    /**
     * Effect settings. prepareMagicEffects replaces the magic effect list on this object, so the
     * caller's instance is changed.
     */
    private VideoEffectData effectData;

    public FilterVideoThread(Context appContext, final String srcPath, Muxer muxer, VideoExporter.Listener listener) {
        super("FilterVideoThread");
        this.appContext = appContext;
        this.srcPath = srcPath;
        this.muxer = muxer;
        this.listener = listener;
    }

    public void setFilterValue(FilterValue value) {
        filterValue = value;
    }

    public void setOutputSurface(FrameRenderer outputSurface) {
        this.outputSurface = outputSurface;
    }

    public void setEffectData(VideoEffectData videoEffectData) {
        this.effectData = videoEffectData;
    }

    public void setWatermarkEnabled(boolean enabled) {
        watermarkEnabled = enabled;
    }

    /**
     * Rebuilds the magic effect list by passing each entry through MagicEffectUtil.appendEffect
     * into a fresh list, then applies the repeat segment. Does nothing when no effect data is set.
     */
    private void prepareMagicEffects() {
        if (null == effectData) {
            return;
        }
        if (!ListUtils.isListEmpty(effectData.getMagicEffectList())) {
            List<BaseEffect> magicEffectTempList = new ArrayList<>();
            for (BaseEffect baseEffect : effectData.getMagicEffectList()) {
                MagicEffectUtil.appendEffect(baseEffect, magicEffectTempList);
            }
            effectData.setMagicEffectList(magicEffectTempList);
        }
        applyTimeEffect();
    }

    /**
     * For TIME_REPEAT, the segment from startTime to endTime (in milliseconds, since processFrames
     * seeks to startTime*1000 us) plays three times in all. Effect times are therefore moved onto
     * the longer timeline; for a segment of 2000-3000, repeatTime is 1000.
     */
    public void applyTimeEffect() {
        // Expects effectData to be set, as prepareMagicEffects ensures. Leaves the list as it is
        // when there are no magic effects or no time effect.
        if (!ListUtils.isListEmpty(effectData.getMagicEffectList()) && null != effectData.getTimeEffect()) {
            BaseEffect tempEffect = effectData.getTimeEffect();
            switch (tempEffect.effectType) {
                case TIME_REPEAT:
                    List<BaseEffect> magicEffectTempList = new ArrayList<>();
                    int repeatTime = tempEffect.endTime - tempEffect.startTime;
                    for (BaseEffect magicEffect : effectData.getMagicEffectList()) {
                        if (null != magicEffect) {
                            // An effect wholly inside the segment yields three clones shifted by
                            // 0, 1 and 2 repeat lengths. For example, 2200-2500 becomes 2200-2500,
                            // 3200-3500 and 4200-4500.
                            if (magicEffect.startTime >= tempEffect.startTime && magicEffect.endTime <= tempEffect.endTime) {
                                for (int i = 0; i < 3; i++) {
                                    BaseEffect tempMagicEffect = (BaseEffect) magicEffect.clone();
                                    int deltaTime = repeatTime * i;
                                    tempMagicEffect.startTime += deltaTime;
                                    tempMagicEffect.endTime += deltaTime;
                                    magicEffectTempList.add(tempMagicEffect);
                                }
                            } else if (magicEffect.startTime < tempEffect.startTime && magicEffect.endTime > tempEffect.startTime && magicEffect.endTime < tempEffect.endTime) {
                                // An effect starting before the segment and ending inside it keeps
                                // its own start in the first copy, while the repeats start where
                                // the repeated segment starts. For example, 1500-2500 becomes
                                // 1500-2500, 3000-3500 and 4000-4500.
                                for (int i = 0; i < 3; i++) {
                                    BaseEffect tempMagicEffect = (BaseEffect) magicEffect.clone();
                                    int deltaTime = repeatTime * i;
                                    if (0 == i) {
                                        tempMagicEffect.startTime += deltaTime;
                                    } else {
                                        tempMagicEffect.startTime = tempEffect.startTime + deltaTime;
                                    }
                                    tempMagicEffect.endTime += deltaTime;
                                    magicEffectTempList.add(tempMagicEffect);
                                }
                            } else if (magicEffect.startTime > tempEffect.startTime && magicEffect.startTime < tempEffect.endTime && magicEffect.endTime > tempEffect.endTime) {
                                // An effect starting inside the segment and ending after it has
                                // its first two copies cut at the end of their pass; the last copy
                                // runs on. For example, 2500-3500 becomes 2500-3000, 3500-4000 and
                                // 4500-5500.
                                for (int i = 0; i < 3; i++) {
                                    BaseEffect tempMagicEffect = (BaseEffect) magicEffect.clone();
                                    int deltaTime = repeatTime * i;
                                    tempMagicEffect.startTime += deltaTime;
                                    if (i < 2) {
                                        tempMagicEffect.endTime = tempEffect.endTime + deltaTime;
                                    } else {
                                        tempMagicEffect.endTime += deltaTime;
                                    }
                                    magicEffectTempList.add(tempMagicEffect);
                                }
                            } else if (magicEffect.startTime >= tempEffect.endTime) {
                                // An effect starting at or after the segment end moves by two
                                // repeat lengths, so 3500-4000 becomes 5500-6000. This changes the
                                // original object rather than a clone.
                                int deltaTime = repeatTime * 2;
                                magicEffect.startTime += deltaTime;
                                magicEffect.endTime += deltaTime;
                                magicEffectTempList.add(magicEffect);
                            } else {
                                // Everything else keeps its times: effects wholly before the
                                // segment, ones covering it on both sides, and ones starting
                                // exactly at the segment start and ending after it.
                                magicEffectTempList.add(magicEffect);
                            }
                        }
                    }
                    // Null entries are not carried into the rebuilt list.
                    effectData.setMagicEffectList(magicEffectTempList);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void run() {
        try {
            // If transcode() returns normally, onFinished is posted even when no encoder was found.
            // It is skipped when the thread was interrupted. A failure in the body or in a release
            // step posts onFailed instead.
            transcode();
            if (isRunning()) {
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        onFinished();
                    }
                });
            }
        } catch (final Exception e) {
            MainHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    onFailed(e);
                }
            });
        }
    }

    /**
     * Empty hook, run on the main thread after a successful export. Override it to react to
     * completion.
     */
    public void onFinished() {

    }

    /**
     * This hook runs on the main thread through MainHandler, in place of onFinished.
     */
    public void onFailed(Exception e) {
    }

    /**
     * Called directly on this worker thread from processFrames with values from 1 to 99 that only
     * increase. Any UI work must be posted to the main thread.
     */
    public void onProgress(int progress) {
    }

    /**
     * Performs the whole export. It returns quietly when no encoder supports video/avc; otherwise
     * it builds and runs the pipeline, releases everything, and rethrows the first failure.
     */
    private void transcode() throws Exception {
        // Effect times must be final before the renderer receives the list further down.
        prepareMagicEffects();
        MediaFormat inputVideoFormat;
        MediaCodecInfo videoCodecInfo;
        videoCodecInfo = findEncoderForMime("video/avc");
        if (videoCodecInfo == null) {
            return; // no H.264 encoder available
        }

        MediaExtractor videoExtractor = null;
        MediaCodec videoDecoder = null;
        MediaCodec videoEncoder = null;
        InputSurface inputSurface = null;

        Exception caught = null;
        try {
            videoExtractor = createExtractor();
            int videoInputTrack = selectVideoTrack(videoExtractor);
            inputVideoFormat = videoExtractor.getTrackFormat(videoInputTrack);
            // Width and height come from the track. A rotation of 90 or 270 swaps them, so a
            // 1920x1080 track tagged 90 is encoded as 1080x1920.
            int originWidth = inputVideoFormat.getInteger(MediaFormat.KEY_WIDTH);
            int originHeight = inputVideoFormat.getInteger(MediaFormat.KEY_HEIGHT);
            int w = originWidth;
            int h = originHeight;
            MediaMetadataRetriever retr = new MediaMetadataRetriever();
            retr.setDataSource(srcPath);
            String rotation = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            if (TextUtils.equals(rotation, "90") || TextUtils.equals(rotation, "270")) {
                w = originHeight;
                h = originWidth;
            }
            // The duration string is in milliseconds. A missing value leaves durationMs unchanged,
            // and an unparsable one sets it to 0.
            String durationStr = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (!StringUtils2.isEmpty(durationStr)) {
                durationMs = ParseUtils.parseLongOrDefault(durationStr, 0L);
            }
            retr.release();
            lastProgress = 0;
            MediaFormat outputVideoFormat = MediaFormat.createVideoFormat("video/avc", w, h);

            // COLOR_FormatSurface is required because frames reach the encoder through its input
            // surface rather than through byte buffers.
            outputVideoFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                    MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
            // Bit rate, frame rate and I-frame interval follow the source whenever it gives a
            // positive value. Otherwise they default to 16,777,216 bps, 20 fps and 5 seconds.
            copyIntFormatKey(inputVideoFormat, outputVideoFormat, MediaFormat.KEY_BIT_RATE, 16 * 1024 * 1024);
            copyIntFormatKey(inputVideoFormat, outputVideoFormat, MediaFormat.KEY_FRAME_RATE, 20);
            copyIntFormatKey(inputVideoFormat, outputVideoFormat, MediaFormat.KEY_I_FRAME_INTERVAL, 5);

            // The encoder creates its input surface inside createEncoder, and this reference
            // carries it back out.
            AtomicReference<Surface> inputSurfaceReference = new AtomicReference<Surface>();
            videoEncoder = createEncoder(videoCodecInfo, outputVideoFormat, inputSurfaceReference);

            // The encoder's surface is made current here, before the renderer is created or set up
            // and before any frame is drawn.
            inputSurface = new InputSurface(inputSurfaceReference.get());
            inputSurface.makeCurrent();

            // Only a renderer built here receives the magic and particle effects.
            if (null == outputSurface) {
                FilterOutputSurface filterOutputSurface = new FilterOutputSurface(appContext, filterValue, watermarkEnabled, w, h);
                if (null != effectData) {
                    filterOutputSurface.setMagicEffectList(effectData.getMagicEffectList());
                    if (null != effectData.getParticleEffect()) {
                        filterOutputSurface.setParticleEffect(effectData.getParticleEffect());
                    }
                }
                outputSurface = filterOutputSurface;
            } else {
                outputSurface.setup(w, h);
            }
            // The decoder renders straight into the renderer's surface, so decoded frames go to
            // the renderer instead of into readable buffers.
            videoDecoder = createDecoder(inputVideoFormat, outputSurface.getSurface());

            processFrames(videoExtractor, videoDecoder, videoEncoder,
                    inputSurface, outputSurface);
        } catch (Exception e) {
            e.printStackTrace();
            // Failures in the main body are reported and kept, and rethrown below once everything
            // is released.
            PostSessionImpl.getInstance().recordEdit(224, MonitorUtils.getStackTraceText(e));
            caught = e;
        } finally {
            // Each resource is released in its own try, so one failure does not skip the rest.
            // Only the first failure is kept.
            if (null != videoExtractor) {
                try {
                    videoExtractor.release();
                } catch (Exception e) {
                    if (null == caught) {
                        caught = e;
                    }
                    PostSessionImpl.getInstance().recordEdit(225, MonitorUtils.getStackTraceText(e));
                }
            }
            if (null != videoDecoder) {
                try {
                    videoDecoder.stop();
                    videoDecoder.release();
                } catch (Exception e) {
                    if (null == caught) {
                        caught = e;
                    }
                    PostSessionImpl.getInstance().recordEdit(226, MonitorUtils.getStackTraceText(e));
                }
            }
            // The renderer is released here even when it came from setOutputSurface.
            try {
                if (null != outputSurface) {
                    outputSurface.release();
                }
            } catch (Exception e) {
                if (null == caught) {
                    caught = e;
                }
                PostSessionImpl.getInstance().recordEdit(227, MonitorUtils.getStackTraceText(e));
            }
            if (null != videoEncoder) {
                try {
                    videoEncoder.stop();
                    videoEncoder.release();
                } catch (Exception e) {
                    if (null == caught) {
                        caught = e;
                    }
                    PostSessionImpl.getInstance().recordEdit(228, MonitorUtils.getStackTraceText(e));
                }
            }
            if (null != inputSurface) {
                try {
                    inputSurface.release();
                } catch (Exception e) {
                    if (null == caught) {
                        caught = e;
                    }
                    PostSessionImpl.getInstance().recordEdit(229, MonitorUtils.getStackTraceText(e));
                }
            }

        }
        // A failure from the main body takes precedence over any release failure, because caught
        // is set first.
        if (null != caught) {
            throw caught;
        }
    }

    private MediaExtractor createExtractor() throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        extractor.setDataSource(srcPath);
        return extractor;
    }

    /**
     * The decoder type comes from the track's mime. Passing a Surface to configure makes
     * releaseOutputBuffer(index, true) draw the frame onto that surface.
     */
    private MediaCodec createDecoder(MediaFormat inputFormat, Surface surface) throws IOException {
        MediaCodec decoder = MediaCodec.createDecoderByType(getMimeType(inputFormat));
        decoder.configure(inputFormat, surface, null, 0);
        decoder.start();
        return decoder;
    }

    /**
     * createInputSurface is only valid after configure and before start, which fixes the order of
     * these calls.
     */
    private MediaCodec createEncoder(MediaCodecInfo codecInfo, MediaFormat format, AtomicReference<Surface> surfaceReference) throws IOException {
        MediaCodec encoder = MediaCodec.createByCodecName(codecInfo.getName());
        encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        surfaceReference.set(encoder.createInputSurface());
        encoder.start();
        return encoder;
    }

    /**
     * Selects the first track whose mime starts with video/ and returns its index, or -1 when
     * there is none. Later tracks, including other video tracks, stay unselected.
     */
    private int selectVideoTrack(MediaExtractor extractor) {
        final int numTracks = extractor.getTrackCount();
        int res = -1;
        for (int i = 0; i < numTracks; i++) {
            logDebug("InnerVideoProcessor", "format for track " + i + " is "
                    + getMimeType(extractor.getTrackFormat(i)));
            if (isVideoFormat(extractor.getTrackFormat(i))) {
                extractor.selectTrack(i);
                res = i;
                break;
            }
        }
        return res;
    }

    /**
     * Runs until the encoder reports end of stream or the thread is interrupted. Each inner loop
     * handles at most one buffer and then breaks, so the three stages take turns. The 10 ms
     * dequeue timeout keeps one stalled stage from holding up the others for long.
     */
    private void processFrames(MediaExtractor videoExtractor,
                               MediaCodec videoDecoder, MediaCodec videoEncoder,
                               InputSurface inputSurface,
                               FrameRenderer outputSurface) {
        ByteBuffer[] videoDecoderInputBuffers = videoDecoder.getInputBuffers();
        ByteBuffer[] videoDecoderOutputBuffers = videoDecoder.getOutputBuffers();
        ByteBuffer[] videoEncoderOutputBuffers = videoEncoder.getOutputBuffers();
        MediaCodec.BufferInfo videoDecoderOutputBufferInfo = new MediaCodec.BufferInfo();
        MediaCodec.BufferInfo videoEncoderOutputBufferInfo = new MediaCodec.BufferInfo();

        int outputVideoTrack = -1;

        MediaFormat videoActualOutputFormat = null;

        boolean videoExtractorDone = false;
        boolean videoDecoderDone = false;
        boolean videoEncoderDone = false;
        boolean addTrack = false;
        //for time repeat effect
        int mRepeatCount = 0;
        // Microseconds added to every sample time after a repeat seek, so timestamps keep rising
        // while the extractor replays the segment.
        long totalRepeatTime = 0;
        while (!videoEncoderDone && isRunning()) {

            // Extract video from file and feed to decoder.
            // Do not extract video if we have determined the output format but we are not yet
            // ready to mux the frames.
            while (!videoExtractorDone
                    && (videoActualOutputFormat == null || muxer.isStarted()) && isRunning()) {
                int decoderInputBufferIndex = videoDecoder.dequeueInputBuffer(10000);
                if (decoderInputBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    logDebug("InnerVideoProcessor", "no video decoder input buffer");
                    break;
                }
                logDebug("InnerVideoProcessor", "video decoder: returned input buffer: "
                        + decoderInputBufferIndex);

                ByteBuffer decoderInputBuffer
                        = videoDecoderInputBuffers[decoderInputBufferIndex];
                final int size = videoExtractor.readSampleData(decoderInputBuffer, 0);
                final long presentationTime = videoExtractor.getSampleTime();
                // presentationTime is in microseconds and durationMs in milliseconds, so dividing
                // by durationMs*10 gives a percent: 5,000,000 us of a 10,000 ms clip gives 50. The
                // -1 sample time at the end of the stream gives 0, so nothing is reported then.
                final int percent = durationMs > 0 ? (int) (presentationTime / (durationMs * 10)) : 0;
                if (percent > 0 && percent < 100 && lastProgress < percent) {
                    onProgress(percent);
                    lastProgress = percent;
                }

                logDebug("InnerVideoProcessor", "video extractor: returned buffer of size "
                        + size);
                logDebug("InnerVideoProcessor", "video extractor: returned buffer for time "
                        + presentationTime);

                logDebug("InnerVideoProcessor", "video extractor: returned buffer for repeatTime "
                        + totalRepeatTime);
                logDebug("InnerVideoProcessor", "video extractor: returned total duration time "
                        + durationMs);
                logDebug("InnerVideoProcessor", "video extractor: returned percent "
                        + percent);
                // Only real samples are queued, each shifted by totalRepeatTime. At the end of the
                // stream, the same input buffer is used below to carry the end-of-stream flag
                // instead.
                if (size >= 0) {
                    videoDecoder.queueInputBuffer(
                            decoderInputBufferIndex,
                            0,
                            size,
                            presentationTime + totalRepeatTime,
                            videoExtractor.getSampleFlags());
                }

                videoExtractor.advance();
                videoExtractorDone = size < 0;
                if (videoExtractorDone) {
                    logDebug("InnerVideoProcessor", "video extractor: EOS");
                    videoDecoder.queueInputBuffer(
                            decoderInputBufferIndex,
                            0,
                            0,
                            0,
                            MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                }
                // The repeat check runs after the sample is queued, so the sample just sent keeps
                // the old offset.
                if (null != effectData && null != effectData.getTimeEffect()) {
                    BaseEffect tempEffect = effectData.getTimeEffect();
                    switch (tempEffect.effectType) {
                        case TIME_REPEAT:
                            // The check passes when the sample lies within 100 ms of the effect
                            // end (sample time in microseconds divided by 1000) and fewer than two
                            // repeats have happened. The extractor then jumps to the sync frame
                            // closest to the segment start, so the segment plays three times,
                            // matching the three copies from applyTimeEffect.
                            if (Math.abs(tempEffect.endTime - (presentationTime / 1000)) < 100 && mRepeatCount < 2) {
                                videoExtractor.seekTo(tempEffect.startTime * 1000, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
                                long seekToTime = videoExtractor.getSampleTime();
                                logDebug("InnerVideoProcessor", "video extractor: seek time "
                                        + tempEffect.startTime * 1000);
                                logDebug("InnerVideoProcessor", "video extractor: seek buffer for time "
                                        + seekToTime);

                                // The offset grows by the jump back plus 50,000 us. With an end of
                                // 3000 ms, a sample at 2,980,000 us and a landing point of
                                // 1,960,000 us, it grows by 1,070,000. The replayed sample is then
                                // queued at 3,030,000 us, after the previous one.
                                mRepeatCount++;
                                //加一个帧率时间
                                totalRepeatTime += presentationTime - videoExtractor.getSampleTime() + 50000;
                            }
                            break;
                    }
                }
                // One sample is fed per pass, then the decoder and encoder get their turn.
                break;
            }

            // Poll output frames from the video decoder and feed the encoder.
            // Do not poll if we have determined the output format but we are not yet
            // ready to mux the frames.
            while (!videoDecoderDone
                    && (videoActualOutputFormat == null || muxer.isStarted()) && isRunning()) {
                int decoderOutputBufferIndex
                        = videoDecoder.dequeueOutputBuffer(videoDecoderOutputBufferInfo, 10000);
                if (decoderOutputBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    logDebug("InnerVideoProcessor", "no video decoder output buffer");
                    break;
                }
                if (decoderOutputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    logDebug("InnerVideoProcessor", "video decoder: output buffers changed");
                    // The buffer array must be refreshed, otherwise later indexes would point into
                    // the stale array.
                    videoDecoderOutputBuffers = videoDecoder.getOutputBuffers();
                    break;
                }
                // The decoder's new format is only logged; frames travel through the surface, so
                // nothing here depends on it.
                if (decoderOutputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    MediaFormat newFormat = videoDecoder.getOutputFormat();
                    logDebug("InnerVideoProcessor", "video decoder: output format changed: "
                            + newFormat);
                    break;
                }
                logDebug("InnerVideoProcessor", "video decoder: returned output buffer: "
                        + decoderOutputBufferIndex);
                logDebug("InnerVideoProcessor", "video decoder: returned buffer of size "
                        + videoDecoderOutputBufferInfo.size);

                ByteBuffer decoderOutputBuffer
                        = videoDecoderOutputBuffers[decoderOutputBufferIndex];
                if ((videoDecoderOutputBufferInfo.flags
                        & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    logDebug("InnerVideoProcessor", "video decoder: codec config buffer");
                    // Config buffers hold no frame, so they are returned without rendering.
                    videoDecoder.releaseOutputBuffer(decoderOutputBufferIndex, false);
                    break;
                }

                logDebug("InnerVideoProcessor", "video decoder: returned buffer for time "
                        + videoDecoderOutputBufferInfo.presentationTimeUs);

                // Empty buffers, such as a bare end-of-stream buffer, are released without
                // drawing.
                boolean render = videoDecoderOutputBufferInfo.size != 0;
                videoDecoder.releaseOutputBuffer(decoderOutputBufferIndex, render);

                if (render) {

                    logDebug("InnerVideoProcessor", "output surface: await new image");
                    // Releasing with render set to true sends the frame to the renderer's surface.
                    // awaitFrame blocks until it arrives, and latchFrame then draws it with its
                    // time in milliseconds, including any repeat offset.
                    outputSurface.awaitFrame();

                    logDebug("InnerVideoProcessor", "output surface: draw image");
                    outputSurface.latchFrame((int) (videoDecoderOutputBufferInfo.presentationTimeUs / 1000));

                    // The timestamp is passed in nanoseconds (microseconds times 1000).
                    // swapBuffers then submits the drawn frame to the encoder.
                    inputSurface.setPresentationTime(videoDecoderOutputBufferInfo.presentationTimeUs * 1000);
                    logDebug("InnerVideoProcessor", "input surface: swap buffers");
                    inputSurface.swapBuffers();
                    logDebug("InnerVideoProcessor", "video encoder: notified of new frame");
                }

                if ((videoDecoderOutputBufferInfo.flags
                        & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    logDebug("InnerVideoProcessor", "video decoder: EOS");
                    videoDecoderDone = true;
                    // The encoder's input is a surface, so end of stream is signalled on the
                    // encoder itself rather than by queueing a flagged buffer.
                    videoEncoder.signalEndOfInputStream();
                }
                break;
            }

            // Poll frames from the video encoder and send them to the muxer.
            while (!videoEncoderDone
                    && (videoActualOutputFormat == null || muxer.isStarted()) && isRunning()) {
                int encoderOutputBufferIndex = videoEncoder.dequeueOutputBuffer(
                        videoEncoderOutputBufferInfo, 10000);
                if (encoderOutputBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    logDebug("InnerVideoProcessor", "no video encoder output buffer");
                    break;
                }
                if (encoderOutputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    logDebug("InnerVideoProcessor", "video encoder: output buffers changed");
                    videoEncoderOutputBuffers = videoEncoder.getOutputBuffers();
                    break;
                }
                if (encoderOutputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    logDebug("InnerVideoProcessor", "video encoder: output format changed");
                    // A second format change after the track has been added returns from
                    // processFrames at once.
                    if (outputVideoTrack >= 0) {
                        return;
                    }

                    // The format is only stored here; the track is added to the muxer after the
                    // inner loops.
                    videoActualOutputFormat = videoEncoder.getOutputFormat();
                    break;
                }
                logDebug("InnerVideoProcessor", "video encoder: returned output buffer: "
                        + encoderOutputBufferIndex);
                logDebug("InnerVideoProcessor", "video encoder: returned buffer of size "
                        + videoEncoderOutputBufferInfo.size);

                ByteBuffer encoderOutputBuffer
                        = videoEncoderOutputBuffers[encoderOutputBufferIndex];
                if ((videoEncoderOutputBufferInfo.flags
                        & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    logDebug("InnerVideoProcessor", "video encoder: codec config buffer");
                    // Simply ignore codec config buffers.
                    videoEncoder.releaseOutputBuffer(encoderOutputBufferIndex, false);
                    break;
                }

                logDebug("InnerVideoProcessor", "video encoder: returned buffer for time "
                        + videoEncoderOutputBufferInfo.presentationTimeUs);

                // Only non-empty samples with a timestamp strictly after the last written one
                // reach the muxer. Equal or earlier samples are dropped, and their buffer is still
                // released below.
                if (videoEncoderOutputBufferInfo.size != 0 && videoEncoderOutputBufferInfo.presentationTimeUs > lastPresentationTimeUs) {
                    lastPresentationTimeUs = videoEncoderOutputBufferInfo.presentationTimeUs;
                    muxer.writeSampleData(
                            outputVideoTrack, encoderOutputBuffer, videoEncoderOutputBufferInfo);
                }

                if ((videoEncoderOutputBufferInfo.flags
                        & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    logDebug("InnerVideoProcessor", "video encoder: EOS");
                    videoEncoderDone = true;
                }

                // The buffer is released only after writing, because the muxer reads from it.
                videoEncoder.releaseOutputBuffer(encoderOutputBufferIndex, false);
                break;
            }

            // Add the video track to the muxer once the encoder output format is known.
            if (videoActualOutputFormat != null && !addTrack) {
                logDebug("InnerVideoProcessor", "muxer: adding video track.");
                // addTrack limits this to a single call, and the returned index is the one
                // writeSampleData uses.
                outputVideoTrack = muxer.addTrack(videoActualOutputFormat);
                addTrack = true;
            }

            // Start muxer when all tracks have been added.
            if (!muxer.isStarted() && addTrack) {
                // tryStart may leave the muxer stopped while other tracks are still missing. In
                // that case this thread waits on the muxer's monitor in 100 ms steps until the
                // muxer is started elsewhere or the thread is interrupted.
                muxer.tryStart();
                if (!muxer.allTracksAdded()) {
                    synchronized (muxer) {
                        while (!muxer.isStarted() && isRunning()) {
                            try {
                                muxer.wait(100);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                                // Restoring the interrupt flag makes isRunning false, which ends
                                // this wait and the outer loops.
                                Thread.currentThread().interrupt();
                            }
                        }
                    }
                }

            }
        }
    }

    /**
     * Cancellation works by interrupting this thread. Every loop checks this method, and run skips
     * onFinished when it returns false.
     */
    private boolean isRunning() {
        return !Thread.currentThread().isInterrupted();
    }

    private static boolean isVideoFormat(MediaFormat format) {
        return getMimeType(format).startsWith("video/");
    }

    private static String getMimeType(MediaFormat format) {
        return format.getString(MediaFormat.KEY_MIME);
    }

    /**
     * Copies an integer key from the input format to the output format when the input holds a
     * positive value, and writes the default otherwise; a missing or zero frame rate gives 20. A
     * null input uses the default, and a null output writes nothing.
     */
    public static void copyIntFormatKey(MediaFormat inputFormat, MediaFormat outFormat, String key, int defaultVaule) {
        if (inputFormat != null && inputFormat.containsKey(key)) {
            int bitrate = inputFormat.getInteger(key);
            if (bitrate > 0) {
                defaultVaule = bitrate;
            }
        }
        if (outFormat != null) {
            outFormat.setInteger(key, defaultVaule);
        }
    }

    /**
     * Returns the first encoder in MediaCodecList order whose supported types match mime ignoring
     * case, or null when none does.
     */
    public static MediaCodecInfo findEncoderForMime(String mime) {
        final int numCodecs = MediaCodecList.getCodecCount();
        for (int i = 0; i < numCodecs; i++) {
            final MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
            if (!codecInfo.isEncoder()) {
                continue;
            }
            final String[] types = codecInfo.getSupportedTypes();
            for (int j = 0; j < types.length; j++) {
                if (types[j].equalsIgnoreCase(mime)) return codecInfo;
            }
        }
        return null;
    }

    /**
     * The tag argument is not used, and empty messages are skipped.
     */
    private static void logDebug(String inner, String msg) {
        if (!TextUtils.isEmpty(msg)) {
            LogUtil.log(msg);
        }
    }
}
