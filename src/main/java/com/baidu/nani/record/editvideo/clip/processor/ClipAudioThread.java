/*
 * Cuts one audio span out of a source file, changes its tempo and writes it as AAC into a Muxer it
 * shares with other tracks. The thread decodes the first audio track from the sync frame before
 * clipPoint and keeps PCM inside the clip window plus 100 ms. That PCM goes through Sonic at the
 * given speed and is re-encoded; timestamps are rebased to the clip start and divided by speed. It
 * adds its track once the encoder reports an output format, then waits until the muxer starts.
 * Progress goes to the listener on a 0–50 scale and errors go to onError; interrupting the thread
 * stops work.
 */
package com.baidu.nani.record.editvideo.clip.processor;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Build;
import android.text.TextUtils;

import com.baidu.nani.corelib.monitor.MonitorUtils;
import com.baidu.nani.corelib.monitor.post.PostSessionImpl;
import com.baidu.nani.corelib.storage.StoragePaths;
import com.baidu.nani.corelib.util.LogUtil;
import com.baidu.nani.corelib.util.MainHandler;
import com.baidu.nani.record.editvideo.export.Muxer;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

import org.vinuxproject.sonic.Sonic;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
class ClipAudioThread extends Thread {
    /**
     * Both clip values are in microseconds, the unit of the codec presentation times they are
     * compared with.
     */
    private long clipDuration;
    private long clipPoint;
    private VideoClipper.ClipListener listener;
    private Muxer muxer;
    /**
     * Timestamp of the last sample written to the muxer, used to keep written timestamps strictly
     * increasing.
     */
    private long lastOutputTimeUs = 0;
    private float speed = 1.0f;
    private String sourcePath;

    public ClipAudioThread(String srcPath, Muxer muxer, VideoClipper.ClipListener clipListener, long clipPoint, long clipDuration, float speed) {
        super("FilterAudioThread");
        this.sourcePath = srcPath;
        this.muxer = muxer;
        this.listener = clipListener;
        this.clipDuration = clipDuration;
        this.clipPoint = clipPoint;
        this.speed = speed;
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public void run() {
        try {
            processAudio();
            // Completion is posted to the main thread only if the thread was not interrupted, so
            // cancelling suppresses onFinished().
            if (isRunning()) {
                MainHandler.getInstance().post(() -> onFinished());
            }
        } catch (Exception e) {
            // onError is called on this worker thread, not posted, and may receive a null message.
            if (this.listener != null) {
                this.listener.onError(e.getMessage());
            }
        }
    }

    public void onFinished() {
    }

    /**
     * Builds an AAC-LC output format, taking sample rate, channel count and bit rate from the
     * source track where present. It then runs the decode/encode loop and releases all three media
     * objects whatever happens. The first exception seen is rethrown after cleanup, so a transcode
     * failure outranks later release failures. If no AAC encoder exists, nothing is done and no
     * error is raised.
     */
    private void processAudio() throws Exception {
        Exception exc = null;
        MediaCodecInfo encoderInfo = findEncoder("audio/mp4a-latm");
        if (encoderInfo != null) {
            MediaExtractor mediaExtractor = null;
            MediaCodec decoder = null;
            MediaCodec encoder = null;
            try {
                mediaExtractor = createExtractor();
                int audioTrack = selectAudioTrack(mediaExtractor);
                MediaFormat trackFormat = mediaExtractor.getTrackFormat(audioTrack);
                MediaFormat mediaFormat = new MediaFormat();
                mediaFormat.setString(MediaFormat.KEY_MIME, "audio/mp4a-latm");
                mediaFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
                mediaFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 163840);
                copyIntKey(trackFormat, mediaFormat, MediaFormat.KEY_SAMPLE_RATE, StoragePaths.encodeSampleRate);
                // A source without a positive channel count falls back to mono.
                copyIntKey(trackFormat, mediaFormat, MediaFormat.KEY_CHANNEL_COUNT, 1);
                copyIntKey(trackFormat, mediaFormat, MediaFormat.KEY_BIT_RATE, StoragePaths.bitRate);
                encoder = createEncoder(encoderInfo, mediaFormat);
                // The encoder is created and started before the decoder, so a failure to create
                // the decoder still leaves the encoder to be stopped and released in finally.
                decoder = createDecoder(trackFormat);
                transcode(mediaExtractor, decoder, encoder);
            } catch (Exception e) {
                e.printStackTrace();
                exc = e;
                PostSessionImpl.getInstance().recordEdit(230, MonitorUtils.getStackTraceText(e));
            } finally {
                // Release everything; the first release failure is rethrown afterwards.
                if (mediaExtractor != null) {
                    try {
                        mediaExtractor.release();
                    } catch (Exception e) {
                        if (exc == null) {
                            exc = e;
                        }
                        PostSessionImpl.getInstance().recordEdit(231, MonitorUtils.getStackTraceText(e));
                    }
                }
                if (decoder != null) {
                    try {
                        decoder.stop();
                        decoder.release();
                    } catch (Exception e) {
                        if (exc == null) {
                            exc = e;
                        }
                        PostSessionImpl.getInstance().recordEdit(232, MonitorUtils.getStackTraceText(e));
                    }
                }
                if (encoder != null) {
                    try {
                        encoder.stop();
                        encoder.release();
                    } catch (Exception e) {
                        if (exc == null) {
                            exc = e;
                        }
                        PostSessionImpl.getInstance().recordEdit(233, MonitorUtils.getStackTraceText(e));
                    }
                }
            }
            if (exc != null) {
                throw exc;
            }
        }
    }

    private MediaExtractor createExtractor() throws IOException {
        MediaExtractor mediaExtractor = new MediaExtractor();
        mediaExtractor.setDataSource(this.sourcePath);
        return mediaExtractor;
    }

    private MediaCodec createDecoder(MediaFormat mediaFormat) throws IOException {
        MediaCodec decoder = MediaCodec.createDecoderByType(getMimeType(mediaFormat));
        decoder.configure(mediaFormat, null, null, 0);
        decoder.start();
        return decoder;
    }

    private MediaCodec createEncoder(MediaCodecInfo mediaCodecInfo, MediaFormat mediaFormat) throws IOException {
        MediaCodec encoder = MediaCodec.createByCodecName(mediaCodecInfo.getName());
        // The decoder passes 0 instead of CONFIGURE_FLAG_ENCODE.
        encoder.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        encoder.start();
        return encoder;
    }

    /**
     * Picks and selects the first track whose MIME type starts with "audio/"; returns -1 when
     * there is none.
     */
    private int selectAudioTrack(MediaExtractor mediaExtractor) {
        for (int i = 0; i < mediaExtractor.getTrackCount(); i++) {
            if (isAudioFormat(mediaExtractor.getTrackFormat(i))) {
                mediaExtractor.selectTrack(i);
                return i;
            }
        }
        return -1;
    }

    /**
     * Runs a single loop with four stages per pass: extractor to decoder, decoder output to a
     * single pending slot, pending PCM through Sonic to the encoder, then encoder to muxer. Each
     * codec call waits at most 10 ms, and the loop ends when the encoder emits end-of-stream or
     * the thread is interrupted.
     */
    private void transcode(MediaExtractor mediaExtractor, MediaCodec decoder, MediaCodec encoder) {
        // These are the legacy buffer arrays; the output arrays are refreshed when a codec reports
        // INFO_OUTPUT_BUFFERS_CHANGED.
        ByteBuffer[] inputBuffers = decoder.getInputBuffers();
        ByteBuffer[] outputBuffers = decoder.getOutputBuffers();
        ByteBuffer[] encoderInputBuffers = encoder.getInputBuffers();
        ByteBuffer[] encoderOutputBuffers = encoder.getOutputBuffers();
        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        MediaCodec.BufferInfo encoderBufferInfo = new MediaCodec.BufferInfo();
        MediaFormat mediaFormat = null;
        int outputTrack = -1;
        boolean extractorDone = false;
        boolean decoderDone = false;
        boolean encoderDone = false;
        // Index of one decoded buffer waiting for an encoder input slot; -1 means none. The
        // decoder is not drained again until it is consumed.
        int pendingOutputIndex = -1;
        // Sonic is built with the channel count read here, once; later decoder format changes do
        // not update it.
        Sonic sonic = new Sonic(StoragePaths.encodeSampleRate, decoder.getOutputFormat().getInteger(MediaFormat.KEY_CHANNEL_COUNT));
        sonic.setSpeed(this.speed);
        // Ten bytes per sample-rate unit, for example 441000 bytes at 44100 Hz, as staging space
        // for Sonic's output.
        ByteBuffer sonicBuffer = ByteBuffer.allocateDirect(StoragePaths.encodeSampleRate * 10);
        boolean trackAdded = false;
        // Seeking to the previous sync frame means decoding may begin before clipPoint. The range
        // check further down drops those early frames.
        mediaExtractor.seekTo(this.clipPoint, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
        while (!encoderDone && isRunning()) {
            // Once the encoder format is known, input stops until the muxer has started, so no
            // output piles up that could not yet be written.
            if (!extractorDone && (mediaFormat == null || this.muxer.isStarted()) && isRunning()) {
                int decoderInputIndex = decoder.dequeueInputBuffer(10000L);
                if (decoderInputIndex != MediaCodec.INFO_TRY_AGAIN_LATER) {
                    ByteBuffer decoderInputBuffer = inputBuffers[decoderInputIndex];
                    int sampleSize = mediaExtractor.readSampleData(decoderInputBuffer, 0);
                    long sampleTime = mediaExtractor.getSampleTime();
                    int sampleFlags = mediaExtractor.getSampleFlags();
                    // advance() runs right after reading, so a false result means the sample just
                    // read is the last one.
                    if (!mediaExtractor.advance()) {
                        extractorDone = true;
                    } else {
                        extractorDone = false;
                    }
                    // When advance() reports no more samples, the end-of-stream flag is set on
                    // the buffer queued to the decoder.
                    if (sampleSize >= 0) {
                        decoder.queueInputBuffer(decoderInputIndex, 0, sampleSize, sampleTime, extractorDone ? sampleFlags | MediaCodec.BUFFER_FLAG_END_OF_STREAM : sampleFlags);
                    } else {
                        // A negative read size means no data, so an empty end-of-stream buffer is
                        // queued instead.
                        decoder.queueInputBuffer(decoderInputIndex, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    }
                }
            }
            if (!decoderDone && pendingOutputIndex == -1 && (mediaFormat == null || this.muxer.isStarted()) && isRunning()) {
                int decoderOutputIndex = decoder.dequeueOutputBuffer(bufferInfo, 10000L);
                if (decoderOutputIndex != MediaCodec.INFO_TRY_AGAIN_LATER) {
                    // Buffers flagged as codec config carry no PCM and are dropped.
                    if (decoderOutputIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                        outputBuffers = decoder.getOutputBuffers();
                    } else if (decoderOutputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        // The new decoder format is read but not used.
                        decoder.getOutputFormat();
                    } else {
                        ByteBuffer decodedBuffer = outputBuffers[decoderOutputIndex];
                        if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                            decoder.releaseOutputBuffer(decoderOutputIndex, false);
                        } else {
                            pendingOutputIndex = decoderOutputIndex;
                        }
                    }
                }
            }
            if (pendingOutputIndex != -1 && isRunning()) {
                int encoderInputIndex = encoder.dequeueInputBuffer(10000L);
                if (encoderInputIndex != MediaCodec.INFO_TRY_AGAIN_LATER) {
                    ByteBuffer encoderInputBuffer = encoderInputBuffers[encoderInputIndex];
                    int size = bufferInfo.size;
                    long presentationTime = bufferInfo.presentationTimeUs;
                    // Decoded PCM inside the clip range (plus 100 ms) is time-stretched by Sonic before encoding.
                    if (presentationTime >= this.clipPoint && presentationTime <= this.clipPoint + this.clipDuration + 100000) {
                        ByteBuffer decoderOutputBuffer = outputBuffers[pendingOutputIndex];
                        byte[] samples = new byte[bufferInfo.size];
                        ((Buffer) decoderOutputBuffer).position(bufferInfo.offset);
                        decoderOutputBuffer.get(samples, 0, size);
                        sonic.putBytes(samples, bufferInfo.size);
                        int available = sonic.availableBytes();
                        LogUtil.log("tianzhu", "audio available = " + available);
                        if (available >= 0) {
                            byte[] modifiedSamples = new byte[available];
                            sonic.receiveBytes(modifiedSamples, available);
                            ((Buffer) sonicBuffer).clear();
                            sonicBuffer.put(modifiedSamples);
                            ((Buffer) sonicBuffer).position(available);
                            ((Buffer) sonicBuffer).flip();
                            if (size >= 0) {
                                ((Buffer) encoderInputBuffer).clear();
                                ((Buffer) encoderInputBuffer).position(0);
                                encoderInputBuffer.put(sonicBuffer);
                                // The queued length is Sonic's output, not the decoded size. The
                                // timestamp is rebased and scaled: a buffer at 4,000,000 with
                                // clipPoint 2,000,000 and speed 2.0 is stamped 1,000,000.
                                encoder.queueInputBuffer(encoderInputIndex, 0, available, (long) ((presentationTime - this.clipPoint) / this.speed), bufferInfo.flags);
                            }
                        }
                    } else if (presentationTime > this.clipPoint + this.clipDuration + 100000) {
                        ((Buffer) encoderInputBuffer).clear();
                        ((Buffer) encoderInputBuffer).position(0);
                        // The first buffer past the window ends the encoder's stream, even if the
                        // source has more audio.
                        encoder.queueInputBuffer(encoderInputIndex, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    } else {
                        // Buffers before clipPoint are skipped with an empty input that keeps only
                        // the end-of-stream flag.
                        encoder.queueInputBuffer(encoderInputIndex, 0, 0, 0L, bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    }
                    decoder.releaseOutputBuffer(pendingOutputIndex, false);
                    pendingOutputIndex = -1;
                    // Forcing the flag also marks the decoder done, so nothing past the window is
                    // decoded.
                    if (presentationTime > this.clipPoint + this.clipDuration + 100000) {
                        bufferInfo.flags = MediaCodec.BUFFER_FLAG_END_OF_STREAM;
                    }
                    if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        decoderDone = true;
                    }
                    if (presentationTime > this.clipPoint && this.listener != null) {
                        // Progress runs 0–50. For example, presentationTime 4,500,000 with
                        // clipPoint 2,000,000 and clipDuration 5,000,000 gives 25, and anything at
                        // or past the clip end gives 50.
                        this.listener.onStateChanged(this.clipPoint + this.clipDuration > presentationTime ? (int) ((((float) (presentationTime - this.clipPoint)) / ((float) this.clipDuration)) * 50.0f) : 50);
                    }
                }
            }
            if (!encoderDone && (mediaFormat == null || this.muxer.isStarted()) && isRunning()) {
                int encoderOutputIndex = encoder.dequeueOutputBuffer(encoderBufferInfo, 10000L);
                if (encoderOutputIndex != MediaCodec.INFO_TRY_AGAIN_LATER) {
                    if (encoderOutputIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                        encoderOutputBuffers = encoder.getOutputBuffers();
                    } else if (encoderOutputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        // A second format change after the track exists ends transcoding, since
                        // the muxer track cannot be changed.
                        if (outputTrack >= 0) {
                            return;
                        }
                        mediaFormat = encoder.getOutputFormat();
                    } else {
                        ByteBuffer encoderOutputBuffer = encoderOutputBuffers[encoderOutputIndex];
                        if ((encoderBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                            encoder.releaseOutputBuffer(encoderOutputIndex, false);
                        } else {
                            // A timestamp that goes backwards is moved 20 ms past the last one
                            // written; for example, a last of 1,000,000 and a new 990,000 become
                            // 1,020,000.
                            if (this.lastOutputTimeUs != 0 && this.lastOutputTimeUs > encoderBufferInfo.presentationTimeUs) {
                                encoderBufferInfo.presentationTimeUs = this.lastOutputTimeUs + 20000;
                            }
                            // Only non-empty samples later than the previous one are written;
                            // because lastOutputTimeUs starts at 0, a sample stamped 0 is not
                            // written.
                            if (encoderBufferInfo.size != 0 && encoderBufferInfo.presentationTimeUs > this.lastOutputTimeUs) {
                                this.muxer.writeSampleData(outputTrack, encoderOutputBuffer, encoderBufferInfo);
                                this.lastOutputTimeUs = encoderBufferInfo.presentationTimeUs;
                            }
                            if ((encoderBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                                encoderDone = true;
                            }
                            encoder.releaseOutputBuffer(encoderOutputIndex, false);
                        }
                    }
                }
            }
            // The track is added exactly once, on the first pass after the encoder's output format
            // is known.
            if (mediaFormat != null && !trackAdded) {
                logDebug("ClipAudioProcessor", "muxer: adding audio track.");
                outputTrack = this.muxer.addTrack(mediaFormat);
                trackAdded = true;
            }
            // After requesting a start, this thread polls in 100 ms slices until the muxer has
            // started. An interrupt here restores the interrupted flag and ends transcoding.
            if (!this.muxer.isStarted() && trackAdded) {
                this.muxer.requestStart();
                // When the muxer is not ready after requestStart(), this thread blocks on the
                // muxer's monitor until the muxer reports it has started.
                if (!this.muxer.isReady()) {
                    synchronized (this.muxer) {
                        while (!this.muxer.isStarted()) {
                            try {
                                this.muxer.wait(100L);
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
     * The interrupt flag is only read, not cleared, so every later check also sees the
     * cancellation.
     */
    private boolean isRunning() {
        return !Thread.currentThread().isInterrupted();
    }

    private static boolean isAudioFormat(MediaFormat mediaFormat) {
        return getMimeType(mediaFormat).startsWith("audio/");
    }

    private static String getMimeType(MediaFormat mediaFormat) {
        return mediaFormat.getString(MediaFormat.KEY_MIME);
    }

    /**
     * The source value is used only if it is present and positive; otherwise the default is set.
     * For example, a missing bit rate becomes StoragePaths.bitRate.
     */
    private static void copyIntKey(MediaFormat inputFormat, MediaFormat outputFormat, String key, int defaultValue) {
        int value = defaultValue;
        if (inputFormat != null && inputFormat.containsKey(key) && inputFormat.getInteger(key) > 0) {
            value = inputFormat.getInteger(key);
        }
        if (outputFormat != null) {
            outputFormat.setInteger(key, value);
        }
    }

    /**
     * Returns the first encoder in MediaCodecList order that supports the MIME type, compared
     * case-insensitively, or null if none does.
     */
    private static MediaCodecInfo findEncoder(String mimeType) {
        int codecCount = MediaCodecList.getCodecCount();
        for (int i = 0; i < codecCount; i++) {
            MediaCodecInfo codecInfoAt = MediaCodecList.getCodecInfoAt(i);
            if (codecInfoAt.isEncoder()) {
                String[] supportedTypes = codecInfoAt.getSupportedTypes();
                for (String type : supportedTypes) {
                    if (type.equalsIgnoreCase(mimeType)) {
                        return codecInfoAt;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Only non-empty messages are logged.
     */
    private static void logDebug(String tag, String msg) {
        if (!TextUtils.isEmpty(msg)) {
            LogUtil.log(msg);
        }
    }
}
