package com.baidu.nani.ffmpeglibraay.model;

/**
 * How ffmpeg's x264 encoder spends bits, read by LocalMediaCompressUtils when it builds the
 * command line. Mode 1 caps the bitrate (bitrate and vbv-maxrate), mode 2 keeps it constant
 * (bitrate and vbv-bufsize) and mode 3 is the constant-quality crf mode, optionally capped by
 * maxrate and bufsize. Bitrates and the buffer size are in kbit/s.
 */
public abstract class BaseMediaBitrateConfig {
    public static final int MODE_VBR = 1;
    public static final int MODE_CBR = 2;
    public static final int MODE_AUTO_VBR = 3;

    protected int mode;
    protected int bitrate;
    protected int maxBitrate;
    protected int bufSize;
    protected int crfSize;
    protected String velocity;

    public int getMode() {
        return mode;
    }

    public int getBitrate() {
        return bitrate;
    }

    public int getMaxBitrate() {
        return maxBitrate;
    }

    public BaseMediaBitrateConfig setMaxBitrate(int maxBitrate) {
        this.maxBitrate = maxBitrate;
        return this;
    }

    public int getBufSize() {
        return bufSize;
    }

    public BaseMediaBitrateConfig setBufSize(int bufSize) {
        this.bufSize = bufSize;
        return this;
    }

    public int getCrfSize() {
        return crfSize;
    }

    /**
     * The x264 preset, such as "veryfast"; empty keeps the command's default preset.
     */
    public String getVelocity() {
        return velocity;
    }

    public BaseMediaBitrateConfig setVelocity(String velocity) {
        this.velocity = velocity;
        return this;
    }
}
