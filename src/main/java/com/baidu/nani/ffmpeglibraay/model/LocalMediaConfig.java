/*
 * Carries the settings of one compression job as final values. A caller fills a Buidler through
 * chained setters and then calls build, which copies each field into a new LocalMediaConfig.
 * Setting builder fields after build leaves configs already built unchanged. The compressConfig
 * object, however, is shared by reference, not copied. Nothing is checked at build time, so the
 * paths and the encoder config may be null.
 */
package com.baidu.nani.ffmpeglibraay.model;

/**
 * One compress task for LocalMediaCompressUtils: input and output files, the encoder config, the
 * frame rate (0 or less keeps the source's), a scale factor and whether ffmpeg logs.
 */
public class LocalMediaConfig {
    private final String videoPath;
    private final String outputVideoPath;
    private final BaseMediaBitrateConfig compressConfig;
    private final int frameRate;
    private final float scale;
    private final boolean ffmpegLogOpen;

    private LocalMediaConfig(Buidler buidler) {
        this.videoPath = buidler.videoPath;
        this.outputVideoPath = buidler.outputVideoPath;
        this.compressConfig = buidler.compressConfig;
        this.frameRate = buidler.frameRate;
        this.scale = buidler.scale;
        this.ffmpegLogOpen = buidler.ffmpegLogOpen;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public String getOutputVideoPath() {
        return outputVideoPath;
    }

    public BaseMediaBitrateConfig getCompressConfig() {
        return compressConfig;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public float getScale() {
        return scale;
    }

    public boolean getFFmpegLogOpen() {
        return ffmpegLogOpen;
    }

    public static class Buidler {
        private String videoPath;
        private String outputVideoPath;
        private BaseMediaBitrateConfig compressConfig;
        private int frameRate;
        /**
         * The only field with an explicit default. frameRate starts at 0, the value the class
         * comment describes as keeping the source's rate, and ffmpegLogOpen starts at false.
         */
        private float scale = 1.0f;
        private boolean ffmpegLogOpen;

        public Buidler setVideoPath(String videoPath) {
            this.videoPath = videoPath;
            return this;
        }

        public Buidler setOutPutVideoPath(String outputVideoPath) {
            this.outputVideoPath = outputVideoPath;
            return this;
        }

        /**
         * Only stores the encoder config; nothing runs here.
         */
        public Buidler doH264Compress(BaseMediaBitrateConfig compressConfig) {
            this.compressConfig = compressConfig;
            return this;
        }

        public Buidler setFramerate(int frameRate) {
            this.frameRate = frameRate;
            return this;
        }

        public Buidler setScale(float scale) {
            this.scale = scale;
            return this;
        }

        public Buidler setFFmpegLog(boolean open) {
            this.ffmpegLogOpen = open;
            return this;
        }

        /**
         * May be called more than once; each call yields a separate config holding the builder's
         * current values.
         */
        public LocalMediaConfig build() {
            return new LocalMediaConfig(this);
        }
    }
}
