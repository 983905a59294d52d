/*
 * Builds an H.264 video from two input clips: both are decoded, their frames are drawn through an
 * effect pipeline onto an encoder's input surface, and the encoded result goes to a muxer. With no
 * effects, the second path is handed alone to MediaProcessor instead. start runs the work on a
 * background executor and takes the result on the observe scheduler, where finishIfReady stops the
 * muxer and notifyResult reports to the listener. Inside the worker, transcodeVideos sets up
 * extractors, decoders, encoder and surfaces, runs runTranscodeLoop, then releases everything. The
 * flags running, transcodeDone and stopped ensure the muxer is stopped once and a second start is
 * refused while a job runs.
 */
package com.baidu.nani.record.editvideo.export;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.text.TextUtils;
import android.view.Surface;

import com.baidu.nani.corelib.monitor.MonitorUtils;
import com.baidu.nani.corelib.monitor.post.PostSessionImpl;
import com.baidu.nani.corelib.net.BaseException;
import com.baidu.nani.corelib.net.executor.ExecutorProvider;
import com.baidu.nani.corelib.net.executor.SchedulerProvider;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.util.LogUtil;
import com.baidu.nani.corelib.util.ParseUtils;
import com.baidu.nani.corelib.util.StringUtils2;
import com.baidu.nani.record.magicmusic.effect.BaseEffect;
import com.baidu.nani.record.meida.MediaProcessor;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class VideoTranscoder {

    /**
     * Secondary clip. Inside runTranscodeLoop it is read through the extractor2 and decoder2
     * parameters, and it is decoded ahead of the primary.
     */
    private String sourcePath1;
    /**
     * Primary clip. Its displayed size becomes the output size, its duration drives progress and
     * its frames pace the encoder. It is the only input when there are no effects.
     */
    private String sourcePath2;
    private String outputPath;
    private List<BaseEffect> effects;
    /**
     * True from start until notifyResult or an error callback. start checks it to refuse a second
     * job, and isBusy exposes it.
     */
    private boolean running = false;
    /**
     * Set when the worker emits success. finishIfReady acts only when this is true and stopped is
     * false.
     */
    private volatile boolean transcodeDone;
    /**
     * Guards the muxer so the success path and the error path never both stop it.
     */
    private volatile boolean stopped;
    private TranscodeListener listener;

    /**
     * Handle of the background job created in start; cancel disposes it.
     */
    private Disposable subscription;
    /**
     * Holds the primary clip's METADATA_KEY_DURATION value, which the retriever reports in
     * milliseconds. The progress formula in runTranscodeLoop relies on that unit.
     */
    private long durationUs;
    /**
     * Highest percentage reported so far, so progress only moves forward.
     */
    private int lastPercent = 0;
    /**
     * Timestamp of the last encoded sample written to the muxer. It starts at -1 so a first sample
     * at 0 us still passes the strictly-greater check.
     */
    private long lastPresentTimeUs = -1L;

    private Muxer muxer;
    /**
     * Built only for a non-empty effect list, so it is null exactly when start takes the
     * MediaProcessor path.
     */
    private EffectPipeline effectPipeline;

    public VideoTranscoder(String sourcePath1, String sourcePath2, String outputPath, List<BaseEffect> effectList) {
        this.effects = effectList;
        if (!ListUtils.isListEmpty(effectList)) {
            effectPipeline = new EffectPipeline(effects);
        }
        this.sourcePath1 = sourcePath1;
        this.sourcePath2 = sourcePath2;
        this.outputPath = outputPath;
    }

    /**
     * Only one job may run at a time; a call while running only sends an error to the listener.
     * Otherwise the flags are reset, the output directory is created if needed, a Muxer is opened
     * with hasAudio set to false, and the work is scheduled on the executor.
     */
    public void start() {
        if (running) {
            if (listener != null) {
                listener.onError(-1, "filter job is running!");
            }
        } else {
            running = true;
            transcodeDone = false;
            stopped = false;

            try {
                // A failure here is logged and recorded but does not stop the job. For example,
                // new File(null) throws when outputPath has no parent.
                File file = new File(outputPath);
                String dir = file.getParent();
                File dirFile = new File(dir);
                if (!dirFile.exists()) {
                    dirFile.mkdirs();
                }
            } catch (Exception e) {
                LogUtil.printStackTrace(e);
                PostSessionImpl.getInstance().recordEdit(222, MonitorUtils.getStackTraceText(e));
            }

            try {
                muxer = new Muxer(outputPath);
                muxer.setHasAudio(false);

                // The worker thread does all decoding and encoding. Any exception there is
                // replaced by a BaseException with a fixed message, so the error callback sees no
                // detail of the cause.
                subscription = Observable.create(emitter -> {
                    try {
                        if (ListUtils.isListEmpty(effects)) {
                            MediaProcessor.getInstance().processVideo(sourcePath2, outputPath);
                        } else {
                            transcodeVideos();
                        }
                        emitter.onNext(true);
                        emitter.onComplete();
                    } catch (Exception e) {
                        emitter.onError(new BaseException("gen_trans_video_fail"));
                    }
                }).subscribeOn(Schedulers.from(ExecutorProvider.getExecutor()))
                        .observeOn(SchedulerProvider.getInstance().getObserveScheduler())
                        .subscribe(o -> {
                            // 结束编码
                            transcodeDone = true;
                            finishIfReady();
                        }, r -> {
                            //失败
                            running = false;
                            // The stopped flag keeps the muxer from being stopped a second time if
                            // finishIfReady already did so.
                            if (!stopped) {
                                stopped = true;
                                muxer.stop();
                            }
                            if (listener != null) {
                                listener.onError(-1, "error");
                            }
                        });
            } catch (Exception e) {
                // Reached when the Muxer cannot be created or the subscription cannot be set up.
                // The job is marked idle so start can be called again, and the listener hears of
                // it on the caller's thread.
                running = false;
                if (listener != null) {
                    listener.onError(-1, "error");
                }
            }
        }
    }

    /**
     * Runs on the worker thread, and only when the effect list is non-empty, so effectPipeline is
     * set. Resources are created in the try block and released in the finally block in a fixed
     * order. The first exception, whether from setup, the loop or a release, is kept and rethrown
     * once everything has been released.
     */
    private void transcodeVideos() throws Exception {
        Exception exception = null;

        // Without an AVC encoder the method returns without error, so the job completes and
        // notifyResult judges it by the output file.
        MediaCodecInfo videoCodecInfo = FilterVideoThread.findEncoderForMime("video/avc");
        if (videoCodecInfo == null) {
            return;
        }

        // Setup video extractor and decoder.
        MediaExtractor videoExtractor2 = null;
        MediaExtractor videoExtractor = null;

        MediaCodec videoDecoder2 = null;
        MediaCodec videoDecoder = null;

        MediaCodec videoEncoder = null;
        InputSurface inputSurface = null;

        try {
            videoExtractor2 = createExtractor(sourcePath2);
            videoExtractor = createExtractor(sourcePath1);

            // Each call returns -1 when the file has no video track, and that index goes straight
            // to getTrackFormat.
            int videoInputTrack2 = selectVideoTrack(videoExtractor2);
            int videoInputTrack = selectVideoTrack(videoExtractor);

            MediaFormat inputVideoFormat2 = videoExtractor2.getTrackFormat(videoInputTrack2);
            MediaFormat inputVideoFormat;

            int width2 = inputVideoFormat2.getInteger(MediaFormat.KEY_WIDTH);
            int height2 = inputVideoFormat2.getInteger(MediaFormat.KEY_HEIGHT);
            int frameRate2 = inputVideoFormat2.getInteger(MediaFormat.KEY_FRAME_RATE);

            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            mmr.setDataSource(sourcePath2);
            String rotation = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            // Rotated clips store their frames sideways, so width and height are swapped to get
            // the displayed size. A 1920x1080 track with rotation 90 becomes 1080x1920.
            if (TextUtils.equals(rotation, "90") || TextUtils.equals(rotation, "270")) {
                int temp = width2;
                width2 = height2;
                height2 = temp;
            }
            String duration2 = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            mmr.release();
            // An unparseable duration becomes 0, which turns progress reporting off in
            // runTranscodeLoop.
            if (!StringUtils2.isEmpty(duration2)) {
                durationUs = ParseUtils.parseLongOrDefault(duration2, 0L);
            }
            // Reset for each transcode so an earlier run's progress does not hold back new values.
            lastPercent = 0;

            int width;
            int height;
            int frameRate;
            inputVideoFormat = videoExtractor.getTrackFormat(videoInputTrack);
            width = inputVideoFormat.getInteger(MediaFormat.KEY_WIDTH);
            height = inputVideoFormat.getInteger(MediaFormat.KEY_HEIGHT);
            frameRate = inputVideoFormat.getInteger(MediaFormat.KEY_FRAME_RATE);

            MediaMetadataRetriever mmr1 = new MediaMetadataRetriever();
            mmr1.setDataSource(sourcePath1);
            String rotation1 = mmr1.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            mmr1.release();
            if (TextUtils.equals(rotation1, "90") || TextUtils.equals(rotation1, "270")) {
                int temp = width;
                width = height;
                height = temp;
            }

            // The output takes the primary clip's displayed size, not the secondary's.
            MediaFormat outputVideoFormat =
                    MediaFormat.createVideoFormat("video/avc", width2, height2);
            // COLOR_FormatSurface makes the encoder take frames from an input surface instead of
            // byte buffers.
            outputVideoFormat.setInteger(
                    MediaFormat.KEY_COLOR_FORMAT,
                    MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);

            // Bit rate, frame rate and key-frame interval are carried over from the primary clip's
            // track format through copyIntFormatKey, which is given a separate number for each
            // key.
            FilterVideoThread.copyIntFormatKey(inputVideoFormat2, outputVideoFormat,
                    MediaFormat.KEY_BIT_RATE, 16777216);
            FilterVideoThread.copyIntFormatKey(inputVideoFormat2, outputVideoFormat,
                    MediaFormat.KEY_FRAME_RATE, 20);
            FilterVideoThread.copyIntFormatKey(inputVideoFormat2, outputVideoFormat,
                    MediaFormat.KEY_I_FRAME_INTERVAL, 5);

            // createEncoder returns the codec itself, so it hands back the encoder's input surface
            // through this reference.
            AtomicReference<Surface> inputSurfaceReference = new AtomicReference<>();
            videoEncoder = createEncoder(videoCodecInfo, outputVideoFormat, inputSurfaceReference);
            inputSurface = new InputSurface(inputSurfaceReference.get());
            // The surface is made current before the pipeline is sized and the decoders are
            // created, so those steps happen with it current on this thread.
            inputSurface.makeCurrent();
            if (effectPipeline != null) {
                effectPipeline.setVideoSize(width, height, width2, height2);
            }
            // Each decoder renders into its own pipeline surface: the primary into getSurface2,
            // the secondary into getSurface1.
            videoDecoder2 = createDecoder(inputVideoFormat2, effectPipeline.getSurface2());
            // In the loop call below, the primary extractor and decoder fill the first two
            // parameters, named videoExtractor and videoDecoder there. The secondary ones fill
            // extractor2 and decoder2.
            videoDecoder = createDecoder(inputVideoFormat, effectPipeline.getSurface1());

            // Perform the transcoding.
            runTranscodeLoop(videoExtractor2, videoDecoder2, videoExtractor, videoDecoder, videoEncoder, inputSurface, effectPipeline, frameRate2, frameRate);
        } catch (Exception e) {
            // The cause is kept so it wins over any later release failure.
            exception = e;
            e.printStackTrace();
            PostSessionImpl.getInstance().recordEdit(224, MonitorUtils.getStackTraceText(e));
        } finally {
            // Release order is extractors, decoders, effect pipeline, encoder, then the input
            // surface. Each step has its own try, so one failure does not skip the rest, and each
            // reports its own monitor code.
            if (videoExtractor2 != null) {
                try {
                    videoExtractor2.release();
                } catch (Exception e2) {
                    if (exception == null) {
                        exception = e2;
                    }
                    PostSessionImpl.getInstance().recordEdit(225, MonitorUtils.getStackTraceText(e2));
                }

            }
            if (videoExtractor != null) {
                try {
                    videoExtractor.release();
                } catch (Exception e2) {
                    if (exception == null) {
                        exception = e2;
                    }
                    PostSessionImpl.getInstance().recordEdit(225, MonitorUtils.getStackTraceText(e2));
                }

            }
            if (videoDecoder2 != null) {
                try {
                    videoDecoder2.stop();
                    videoDecoder2.release();
                } catch (Exception e2) {
                    if (exception == null) {
                        exception = e2;
                    }
                    PostSessionImpl.getInstance().recordEdit(226, MonitorUtils.getStackTraceText(e2));
                }

            }
            if (videoDecoder != null) {
                try {
                    videoDecoder.stop();
                    videoDecoder.release();
                } catch (Exception e2) {
                    if (exception == null) {
                        exception = e2;
                    }
                    PostSessionImpl.getInstance().recordEdit(226, MonitorUtils.getStackTraceText(e2));
                }

            }
            try {
                if (effectPipeline != null) {
                    effectPipeline.release();
                }
            } catch (Exception e2) {
                if (exception == null) {
                    exception = e2;
                }
                PostSessionImpl.getInstance().recordEdit(227, MonitorUtils.getStackTraceText(e2));
            }
            if (videoEncoder != null) {
                try {
                    videoEncoder.stop();
                    videoEncoder.release();
                } catch (Exception e2) {
                    if (exception == null) {
                        exception = e2;
                    }
                    PostSessionImpl.getInstance().recordEdit(228, MonitorUtils.getStackTraceText(e2));
                }

            }
            if (inputSurface != null) {
                try {
                    inputSurface.release();
                } catch (Exception e2) {
                    if (exception == null) {
                        exception = e2;
                    }
                    PostSessionImpl.getInstance().recordEdit(229, MonitorUtils.getStackTraceText(e2));
                }

            }
        }
        // A release failure is thrown only when setup and the loop both succeeded.
        if (exception != null) {
            throw exception;
        }


    }

    /**
     * Checked before every step of the transcode loop. An interrupt of the worker thread ends the
     * loop early, after which transcodeVideos releases its resources and returns normally.
     */
    private boolean isNotInterrupted() {
        return !Thread.currentThread().isInterrupted();
    }

    /**
     * 视频编码进度，可以回调给其他线程
     */
    public void reportProgress(int progress) {
    }

    /**
     * Decodes both videos, renders their frames through the effect pipeline into the encoder's
     * input surface and writes the encoded output to the muxer.
     */
    private void runTranscodeLoop(MediaExtractor videoExtractor,
                                  MediaCodec videoDecoder,
                                  MediaExtractor extractor2,
                                  MediaCodec decoder2,
                                  MediaCodec encoder,
                                  InputSurface inputSurface,
                                  FrameRenderer outputSurface,
                                  int filterOriginFrameRate,
                                  int filterFrameRate) {
        // Set once the encoder reports its format. From then on every step also requires
        // muxer.isStarted(), so nothing is fed or drained between that report and the muxer start
        // at the end of the same pass.
        MediaFormat outputFormat = null;

        // Muxer track index, -1 until the track is added.
        int videoOutputIndex = -1;
        // Buffer arrays are fetched once and refreshed on INFO_OUTPUT_BUFFERS_CHANGED, as the
        // array-based MediaCodec buffer API requires.
        ByteBuffer[] decoderInputBuffers = videoDecoder.getInputBuffers();
        ByteBuffer[] decoderOutputBuffers = videoDecoder.getOutputBuffers();

        ByteBuffer[] decoderInputBuffers2 = decoder2.getInputBuffers();
        ByteBuffer[] decoderOutputBuffers2 = decoder2.getOutputBuffers();

        ByteBuffer[] encoderOutputBuffers = encoder.getOutputBuffers();
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        // info2 holds the secondary decoder's last dequeued output buffer. It is read again when
        // deciding whether a primary frame is rendered.
        MediaCodec.BufferInfo info2 = new MediaCodec.BufferInfo();
        MediaCodec.BufferInfo encoderOutputInfo = new MediaCodec.BufferInfo();

        boolean samplesDone = false;
        boolean decoderDone = false;
        boolean samplesDone2 = false;
        boolean decoderDone2 = false;
        boolean videoEncoderDone = false;
        boolean isMuxerAddedTrack = false;

        // Sample times of the last input handed to each decoder. The inner loop compares them to
        // keep the secondary ahead of the primary.
        long sampleVideoPresentTime = 0;
        long sampleVideoPresentTime2 = 0;

        // Each pass decodes the secondary up to the primary's time, feeds and drains the primary,
        // and drains the encoder into the muxer. Once the format is known, it then adds the track
        // and starts the muxer. The loop ends on encoder end of stream, on an interrupt, or on a
        // second encoder format change.
        while (!videoEncoderDone && isNotInterrupted()) {
            // video
            while (sampleVideoPresentTime >= sampleVideoPresentTime2 && !decoderDone2 && (outputFormat == null || muxer.isStarted()) && (isNotInterrupted())) {
                if (!samplesDone2 && (outputFormat == null || muxer.isStarted()) && (isNotInterrupted())) {
                    boolean eof = false;
                    // Waits up to 10,000 us; when no input buffer is free, the pass moves on to
                    // draining output.
                    int index = decoder2.dequeueInputBuffer(10000L);
                    if (index != MediaCodec.INFO_TRY_AGAIN_LATER) {
                        ByteBuffer buffer = decoderInputBuffers2[index];
                        int sampleSize = extractor2.readSampleData(buffer, 0);
                        // Read before advance, so this is the time of the sample just queued, or
                        // -1 at end of input.
                        sampleVideoPresentTime2 = extractor2.getSampleTime();

                        if (sampleSize >= 0) {
                            decoder2.queueInputBuffer(index, 0, sampleSize, sampleVideoPresentTime2, extractor2.getSampleFlags());
                            extractor2.advance();
                        }
                        eof = sampleSize < 0;
                        samplesDone2 = eof;

                        // samplesDone2 stops further input, so the end-of-stream buffer is queued
                        // only once.
                        if (samplesDone2) {
                            decoder2.queueInputBuffer(index, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        }
                    }
                }

                if (!decoderDone2 && (outputFormat == null || muxer.isStarted()) && (isNotInterrupted())) {
                    int index = decoder2.dequeueOutputBuffer(info2, 10000L);

                    if (index == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                        decoderOutputBuffers2 = decoder2.getOutputBuffers();
                    } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        // The new format is not used: frames go to a surface, so no buffer layout
                        // has to be read.
                        decoder2.getOutputFormat();
                    } else if (index != MediaCodec.INFO_TRY_AGAIN_LATER) {
                        ByteBuffer buffer = decoderOutputBuffers2[index];
                        // Config buffers carry no picture. continue re-checks the inner loop
                        // condition.
                        if ((info2.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                            decoder2.releaseOutputBuffer(index, false);
                            continue;
                        }

                        // Empty buffers, such as a bare end-of-stream buffer, are released without
                        // drawing to the pipeline surface.
                        boolean render = info2.size != 0;
                        decoder2.releaseOutputBuffer(index, render);

                        if ((info2.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                            decoderDone2 = true;
                        }
                    }
                }
            }


            // video
            if (!samplesDone && (outputFormat == null || muxer.isStarted()) && (isNotInterrupted())) {
                boolean eof = false;
                int index = videoDecoder.dequeueInputBuffer(10000L);
                if (index != MediaCodec.INFO_TRY_AGAIN_LATER) {
                    ByteBuffer buffer = decoderInputBuffers[index];
                    int sampleSize = videoExtractor.readSampleData(buffer, 0);
                    // Read before advance, so this is the primary time the inner loop compares
                    // against on the next pass.
                    sampleVideoPresentTime = videoExtractor.getSampleTime();

                    // durationUs holds milliseconds, so dividing by duration times 10 gives a
                    // percentage. A 15,000 ms clip at 7,500,000 us gives 7,500,000 / 150,000 = 50.
                    // At end of input the sample time is -1 and the result is not positive, so
                    // nothing is reported.
                    int current = durationUs > 0 ? (int) (sampleVideoPresentTime / (durationUs * 10L)) : 0;

                    // Only values from 1 to 99 that exceed the last reported one pass; 0 and 100
                    // are never reported.
                    if (current > 0 && current < 100 && lastPercent < current) {
                        reportProgress(current);
                        lastPercent = current;
                    }

                    if (sampleSize >= 0) {
                        videoDecoder.queueInputBuffer(index, 0, sampleSize, sampleVideoPresentTime, videoExtractor.getSampleFlags());
                        videoExtractor.advance();
                    }
                    eof = sampleSize < 0;
                    samplesDone = eof;


                    if (samplesDone) {
                        // End of input is signalled with an empty buffer flagged END_OF_STREAM
                        // once readSampleData finds no more samples.
                        videoDecoder.queueInputBuffer(index, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    }
                }
            }

            if (!decoderDone && (outputFormat == null || muxer.isStarted()) && (isNotInterrupted())) {
                int index = videoDecoder.dequeueOutputBuffer(info, 10000L);

                if (index == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    decoderOutputBuffers = videoDecoder.getOutputBuffers();
                } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    videoDecoder.getOutputFormat();
                } else if (index != MediaCodec.INFO_TRY_AGAIN_LATER) {
                    ByteBuffer buffer = decoderOutputBuffers[index];
                    if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                        videoDecoder.releaseOutputBuffer(index, false);
                    } else {
                        // A primary frame is drawn only if both it and the secondary's last
                        // dequeued buffer carry data. Otherwise it is dropped and no encoder frame
                        // is made for it.
                        boolean render = info.size != 0 && info2.size != 0;
                        videoDecoder.releaseOutputBuffer(index, render);

                        if (render) {
                            // The pipeline is waited on and given the frame time before the
                            // encoder surface is stamped and swapped, so each swap carries the
                            // primary frame's timestamp.
                            outputSurface.awaitFrame();
                            // latchFrame takes milliseconds and the encoder surface takes
                            // nanoseconds. For example, 33,366 us becomes 33 ms and 33,366,000 ns.
                            outputSurface.latchFrame((int) (info.presentationTimeUs / 1000L));
                            inputSurface.setPresentationTime(info.presentationTimeUs * 1000L);
                            inputSurface.swapBuffers();
                        }

                        // The primary's end of stream ends the encoder's input, wherever the
                        // secondary happens to be.
                        if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                            decoderDone = true;
                            encoder.signalEndOfInputStream();
                        }
                    }
                }
            }

            // video
            if (!videoEncoderDone && (outputFormat == null || muxer.isStarted()) && (isNotInterrupted())) {
                int encoderOutputBufferIndex = encoder.dequeueOutputBuffer(encoderOutputInfo, 10000L);

                if (encoderOutputBufferIndex != MediaCodec.INFO_TRY_AGAIN_LATER) {
                    if (encoderOutputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                        encoderOutputBuffers = encoder.getOutputBuffers();
                    } else if (encoderOutputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        // A second format change after the track was added ends the loop at once.
                        // transcodeVideos then releases everything, and the result is judged from
                        // the output file.
                        if (videoOutputIndex >= 0) {
                            return;
                        }
                        outputFormat = encoder.getOutputFormat();
                    } else {
                        ByteBuffer encoderOutputBuffer = encoderOutputBuffers[encoderOutputBufferIndex];
                        // Codec config data is not written as a sample; the muxer track is built
                        // from outputFormat instead.
                        if ((encoderOutputInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                            encoder.releaseOutputBuffer(encoderOutputBufferIndex, false);
                        } else {
                            if (encoderOutputInfo.size != 0) {
                                // Samples whose timestamp is not strictly after the last written
                                // one are dropped, so duplicates and backward steps never reach
                                // the muxer.
                                boolean compareTime = encoderOutputInfo.presentationTimeUs > lastPresentTimeUs;
                                if (compareTime) {
                                    lastPresentTimeUs = encoderOutputInfo.presentationTimeUs;
                                    muxer.writeSampleData(videoOutputIndex, encoderOutputBuffer, encoderOutputInfo);
                                }
                            }
                            // Any data in the end-of-stream buffer was already written above; the
                            // flag only ends the loop.
                            if ((encoderOutputInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                                videoEncoderDone = true;
                            }
                            encoder.releaseOutputBuffer(encoderOutputBufferIndex, false);
                        }
                    }
                }
            }

            // The track is added once, in the same pass that first sees the output format. TAG is
            // only passed to logMessage, which ignores it.
            if (outputFormat != null && !isMuxerAddedTrack) {
                String TAG = "TransVideoGenerator";
                logMessage(TAG, "muxer: adding video track.");
                videoOutputIndex = muxer.addTrack(outputFormat);
                isMuxerAddedTrack = true;
            }

            // If allTracksAdded is false after start, the worker waits on the muxer's monitor in
            // 100 ms steps until isStarted reports true. An interrupt during the wait is printed
            // and the wait goes on.
            if (!muxer.isStarted() && isMuxerAddedTrack) {
                muxer.start();

                // wait until the muxer has been started
                if (!muxer.allTracksAdded()) {
                    synchronized (muxer) {
                        while (!muxer.isStarted()) {
                            try {
                                muxer.wait(100L);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

            }
        }
    }

    /**
     * Logs non-empty messages; filterTag is not used.
     */
    private static void logMessage(String filterTag, String msg) {
        if (!TextUtils.isEmpty(msg)) {
            LogUtil.log(msg);
        }
    }


    /**
     * Configuring with a surface makes a decoded frame go to that surface when its output buffer
     * is released with render true. This is how both clips reach the effect pipeline.
     */
    private MediaCodec createDecoder(MediaFormat format, Surface surface) throws IOException {
        MediaCodec decoder = MediaCodec.createDecoderByType(getMimeType(format));
        decoder.configure(format, surface, null, /* flags= */ 0);
        decoder.start();
        return decoder;
    }

    /**
     * createInputSurface is called after configure and before start, the only point at which
     * MediaCodec allows it.
     */
    private MediaCodec createEncoder(
            MediaCodecInfo encoderInfo,
            MediaFormat format,
            AtomicReference<Surface> inputSurfaceReference)
            throws IOException {
        MediaCodec encoder = MediaCodec.createByCodecName(encoderInfo.getName());
        encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        inputSurfaceReference.set(encoder.createInputSurface());
        encoder.start();
        return encoder;
    }

    private MediaExtractor createExtractor(String path) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        extractor.setDataSource(path);
        return extractor;
    }

    /**
     * Selects the first video track only, so readSampleData returns only that track's samples.
     */
    private int selectVideoTrack(MediaExtractor extractor) {
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            if (isVideoFormat(extractor.getTrackFormat(i))) {
                extractor.selectTrack(i);
                return i;
            }
        }
        return -1;
    }

    private static boolean isVideoFormat(MediaFormat format) {
        return getMimeType(format).startsWith("video/");
    }

    private static String getMimeType(MediaFormat format) {
        return format.getString(MediaFormat.KEY_MIME);
    }

    /**
     * Runs on the observe scheduler after the worker succeeds. It stops the muxer before
     * notifyResult inspects the output file.
     */
    private void finishIfReady() {
        if (transcodeDone && !stopped) {
            muxer.stop();
            stopped = true;
            notifyResult();
        }
    }

    private void notifyResult() {
        if (listener != null) {
            File file = new File(outputPath);
            // A missing or zero-length file counts as failure even though the worker finished
            // without error.
            if (file.exists() && file.length() > 0L) {
                listener.onSuccess(outputPath);
            } else {
                listener.onError(-1, "output file failed");
                PostSessionImpl.getInstance().recordEdit(223, "Err empty outputFile");

            }
        }
        // Cleared whatever the outcome, so start can run again.
        running = false;
    }

    public boolean isBusy() {
        return running;
    }

    /**
     * Disposes the job scheduled by start; does nothing before the first start.
     */
    public void cancel() {
        if (subscription != null) {
            subscription.dispose();
        }
    }

    public void setListener(TranscodeListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks from the job arrive on the observe scheduler. Errors raised inside start itself
     * arrive on the caller's thread.
     */
    public interface TranscodeListener {
        void onSuccess(String outputPath);

        void onError(int errorCode, String message);
    }
}
