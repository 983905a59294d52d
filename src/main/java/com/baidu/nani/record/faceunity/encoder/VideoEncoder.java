package com.baidu.nani.record.faceunity.encoder;

import android.graphics.SurfaceTexture;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.media.MediaRecorder;
import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.baidu.nani.corelib.util.LogUtil;
import com.baidu.nani.record.faceunity.gles.EglCore;
import com.baidu.nani.record.faceunity.gles.FullScreenDrawer;
import com.baidu.nani.record.meida.AudioFormatUtils;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Records one clip: the frames drawn into it (H.264) and, at normal speed, the microphone (AAC),
 * muxed into an MP4. It is created ready to record: the first submitted frame opens the file and
 * the encoders, and each frame drawn after a submit is encoded with that submit's time, divided by
 * the speed (speed 2 makes a clip that plays twice as fast). Frames are drawn on the GL thread
 * into the encoder's input surface, sharing that thread's GL context; the encoders are drained on
 * their own threads. stop() finishes the file before it returns.
 */
public class VideoEncoder {
    public static final int STATE_IDLE = 0;
    public static final int STATE_STARTING = 1;
    public static final int STATE_RECORDING = 2;
    public static final int STATE_STOPPED = 3;

    private static final String VIDEO_MIME = "video/avc";
    private static final String AUDIO_MIME = "audio/mp4a-latm";
    private static final int FRAME_RATE = 30;
    private static final long TIMEOUT_US = 10000;

    private volatile int state = STATE_RECORDING;
    private float speed = 1.0f;
    private FaceUnityErrorListener errorListener;
    private FaceUnityListener listener;

    private MediaCodec videoCodec;
    private MediaCodec audioCodec;
    private MediaMuxer muxer;
    private int videoTrack = -1;
    private int audioTrack = -1;
    private int tracksToAdd;
    private boolean muxerStarted;
    private final Object muxerLock = new Object();
    private Thread videoDrainThread;
    private Thread audioThread;
    private volatile boolean audioRunning;
    private volatile long endSignalledMs = -1;

    private EglCore eglCore;
    private EGLSurface windowSurface = EGL14.EGL_NO_SURFACE;
    private Surface inputSurface;
    private int width;
    private int height;
    private long firstFrameNs = -1;
    private long pendingFrameNs = -1;
    private long startNanoTime;

    /**
     * One preview frame offered for recording.
     */
    public static class Frame {
        final File file;
        final int width;
        final int height;
        final int bitRate;
        final EGLContext sharedContext;
        final long timestampNs;

        /**
         * @param sharedContext the GL context frames are drawn in, or null for the current one
         */
        public Frame(File file, int width, int height, int bitRate, EGLContext sharedContext, long timestampNs) {
            this.file = file;
            this.width = width;
            this.height = height;
            this.bitRate = bitRate;
            this.sharedContext = sharedContext;
            this.timestampNs = timestampNs;
        }
    }

    /**
     * Told when the file has really started (first frame) and when it is finished.
     */
    public interface FaceUnityListener {
        void onStarted();

        void onStopped();
    }

    /**
     * Told when recording has really started, so the clip's length is counted from then.
     */
    public interface FaceUnityErrorListener {
        void onRecordStarted();
    }

    public void setSpeed(float speed) {
        if (speed > 0) {
            this.speed = speed;
        }
    }

    public void setErrorListener(FaceUnityErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public void setListener(FaceUnityListener listener) {
        this.listener = listener;
    }

    public boolean isStateActive(int state) {
        return this.state == state;
    }

    public boolean isStopped() {
        return state == STATE_STOPPED;
    }

    /**
     * Called on the GL thread for each preview frame while recording. The first one opens the
     * encoders; every one sets the time of the frame drawn next.
     */
    public void submitFrame(Frame frame) {
        if (state != STATE_RECORDING && state != STATE_STARTING) {
            return;
        }
        if (eglCore == null) {
            try {
                start(frame);
            } catch (Exception e) {
                LogUtil.printStackTrace(e);
                releaseAll();
                state = STATE_STOPPED;
                return;
            }
        }
        if (firstFrameNs < 0) {
            firstFrameNs = frame.timestampNs;
        }
        pendingFrameNs = (long) ((frame.timestampNs - firstFrameNs) / speed);
    }

    private void start(Frame frame) throws IOException {
        state = STATE_STARTING;
        width = frame.width;
        height = frame.height;
        File dir = frame.file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        muxer = new MediaMuxer(frame.file.getPath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);

        MediaFormat videoFormat = MediaFormat.createVideoFormat(VIDEO_MIME, width, height);
        videoFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        videoFormat.setInteger(MediaFormat.KEY_BIT_RATE, frame.bitRate);
        videoFormat.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
        videoFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        videoCodec = MediaCodec.createEncoderByType(VIDEO_MIME);
        videoCodec.configure(videoFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        inputSurface = videoCodec.createInputSurface();
        videoCodec.start();
        tracksToAdd = 1;

        boolean withAudio = Math.abs(speed - 1.0f) < 0.01f;
        if (withAudio) {
            MediaFormat audioFormat = MediaFormat.createAudioFormat(AUDIO_MIME, AudioFormatUtils.SAMPLE_RATE, 1);
            audioFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            audioFormat.setInteger(MediaFormat.KEY_BIT_RATE, 64000);
            audioCodec = MediaCodec.createEncoderByType(AUDIO_MIME);
            audioCodec.configure(audioFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            audioCodec.start();
            tracksToAdd = 2;
        }

        EGLContext shared = frame.sharedContext != null ? frame.sharedContext : EGL14.eglGetCurrentContext();
        eglCore = new EglCore(shared, EglCore.FLAG_RECORDABLE);
        windowSurface = eglCore.createWindowSurface(inputSurface);

        startNanoTime = System.nanoTime();
        videoDrainThread = new Thread(() -> drain(videoCodec, true), "video-encoder");
        videoDrainThread.start();
        if (audioCodec != null) {
            audioRunning = true;
            audioThread = new Thread(this::recordAudio, "audio-encoder");
            audioThread.start();
        }
        state = STATE_RECORDING;
        if (listener != null) {
            listener.onStarted();
        }
        if (errorListener != null) {
            errorListener.onRecordStarted();
        }
    }

    /**
     * Called on the GL thread right after the frame is drawn on screen: draws textureId into the
     * encoder's surface with the same drawer, then gives the GL thread its own surface back.
     */
    public void drawFrame(FullScreenDrawer drawer, int textureId, float[] transformMatrix) {
        if (state != STATE_RECORDING || eglCore == null || pendingFrameNs < 0 || drawer == null) {
            return;
        }
        EGLDisplay display = EGL14.eglGetCurrentDisplay();
        EGLSurface draw = EGL14.eglGetCurrentSurface(EGL14.EGL_DRAW);
        EGLSurface read = EGL14.eglGetCurrentSurface(EGL14.EGL_READ);
        EGLContext context = EGL14.eglGetCurrentContext();
        try {
            eglCore.makeCurrent(windowSurface);
            GLES20.glViewport(0, 0, width, height);
            drawer.drawFrame(textureId, transformMatrix);
            eglCore.setPresentationTime(windowSurface, pendingFrameNs);
            eglCore.swapBuffers(windowSurface);
        } finally {
            EGL14.eglMakeCurrent(display, draw, read, context);
            pendingFrameNs = -1;
        }
    }

    /**
     * The preview texture the frames come from; its times are the ones passed with the frames.
     */
    public void setSurfaceTexture(SurfaceTexture surfaceTexture) {
    }

    /**
     * Ends both tracks and finishes the file, waiting for the encoder threads. Safe to call more
     * than once; the listener hears onStopped once, after this returns.
     */
    public void stop() {
        if (state == STATE_STOPPED) {
            return;
        }
        boolean started = eglCore != null;
        state = STATE_STOPPED;
        if (started) {
            endSignalledMs = System.currentTimeMillis();
            audioRunning = false;
            try {
                videoCodec.signalEndOfInputStream();
            } catch (IllegalStateException e) {
                LogUtil.printStackTrace(e);
            }
            join(audioThread);
            join(videoDrainThread);
        }
        releaseAll();
        // Told after the caller has taken the finished clip, on the main thread.
        FaceUnityListener stoppedListener = listener;
        if (stoppedListener != null) {
            new Handler(Looper.getMainLooper()).post(stoppedListener::onStopped);
        }
    }

    private static void join(Thread thread) {
        if (thread != null) {
            try {
                thread.join(3000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private void recordAudio() {
        int minSize = AudioRecord.getMinBufferSize(AudioFormatUtils.SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord audioRecord = null;
        try {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, AudioFormatUtils.SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, Math.max(minSize, 4096) * 2);
            audioRecord.startRecording();
            byte[] buffer = new byte[Math.max(minSize, 4096)];
            long samples = 0;
            while (audioRunning) {
                int read = audioRecord.read(buffer, 0, buffer.length);
                if (read > 0) {
                    long ptsUs = samples * 1000000L / AudioFormatUtils.SAMPLE_RATE;
                    samples += read / 2;
                    queueAudio(buffer, read, ptsUs, false);
                }
                drainOnce(audioCodec, false);
            }
            queueAudio(buffer, 0, samples * 1000000L / AudioFormatUtils.SAMPLE_RATE, true);
            drain(audioCodec, false);
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
            synchronized (muxerLock) {
                // no sound track will come: the clip goes on with the video alone
                if (audioTrack < 0 && muxer != null && !muxerStarted && --tracksToAdd == 0) {
                    muxer.start();
                    muxerStarted = true;
                    muxerLock.notifyAll();
                }
            }
        } finally {
            if (audioRecord != null) {
                try {
                    audioRecord.stop();
                } catch (IllegalStateException ignored) {
                    // not started
                }
                audioRecord.release();
            }
        }
    }

    private void queueAudio(byte[] data, int length, long ptsUs, boolean end) {
        int index = audioCodec.dequeueInputBuffer(TIMEOUT_US);
        if (index < 0) {
            return;
        }
        ByteBuffer input = audioCodec.getInputBuffer(index);
        input.clear();
        int size = Math.min(length, input.remaining());
        input.put(data, 0, size);
        audioCodec.queueInputBuffer(index, 0, size, ptsUs, end ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
    }

    /**
     * Writes everything the codec has produced until its end of stream.
     */
    private void drain(MediaCodec codec, boolean video) {
        while (drainOnce(codec, video)) {
            // until the end of stream; a codec that never reports it gets half a second after the
            // end was signalled, so that stop() does not hang on it
            if (endSignalledMs > 0 && System.currentTimeMillis() - endSignalledMs > 500) {
                return;
            }
        }
    }

    /**
     * Writes what the codec has ready; false once it has passed its end of stream (or failed).
     */
    private boolean drainOnce(MediaCodec codec, boolean video) {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        try {
            while (true) {
                int index = codec.dequeueOutputBuffer(info, TIMEOUT_US);
                if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    return true;
                } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    addTrack(codec.getOutputFormat(), video);
                } else if (index >= 0) {
                    ByteBuffer data = codec.getOutputBuffer(index);
                    boolean config = (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0;
                    if (!config && info.size > 0 && data != null) {
                        writeSample(video, data, info);
                    }
                    codec.releaseOutputBuffer(index, false);
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        return false;
                    }
                }
            }
        } catch (IllegalStateException e) {
            LogUtil.printStackTrace(e);
            return false;
        }
    }

    private void addTrack(MediaFormat format, boolean video) {
        synchronized (muxerLock) {
            if (video) {
                videoTrack = muxer.addTrack(format);
            } else {
                audioTrack = muxer.addTrack(format);
            }
            tracksToAdd--;
            if (tracksToAdd == 0) {
                muxer.start();
                muxerStarted = true;
                muxerLock.notifyAll();
            }
        }
    }

    /**
     * Samples wait until both tracks are known, since the muxer can only start then.
     */
    private void writeSample(boolean video, ByteBuffer data, MediaCodec.BufferInfo info) {
        synchronized (muxerLock) {
            long deadline = System.currentTimeMillis() + 1000;
            while (!muxerStarted && System.currentTimeMillis() < deadline) {
                try {
                    muxerLock.wait(100);
                } catch (InterruptedException e) {
                    return;
                }
            }
            if (!muxerStarted) {
                return;
            }
            data.position(info.offset);
            data.limit(info.offset + info.size);
            muxer.writeSampleData(video ? videoTrack : audioTrack, data, info);
        }
    }

    private void releaseAll() {
        if (videoCodec != null) {
            try {
                videoCodec.stop();
            } catch (IllegalStateException ignored) {
                // not started
            }
            videoCodec.release();
            videoCodec = null;
        }
        if (audioCodec != null) {
            try {
                audioCodec.stop();
            } catch (IllegalStateException ignored) {
                // not started
            }
            audioCodec.release();
            audioCodec = null;
        }
        synchronized (muxerLock) {
            if (muxer != null) {
                try {
                    if (muxerStarted) {
                        muxer.stop();
                    }
                } catch (IllegalStateException e) {
                    LogUtil.printStackTrace(e);
                }
                muxer.release();
                muxer = null;
            }
        }
        if (eglCore != null) {
            eglCore.releaseSurface(windowSurface);
            windowSurface = EGL14.EGL_NO_SURFACE;
            eglCore.release();
            eglCore = null;
        }
        if (inputSurface != null) {
            inputSurface.release();
            inputSurface = null;
        }
    }
}
