package com.baidu.nani.ffmpeglibraay.model;

/**
 * Constant-quality (crf) encoding: lower crf values keep more quality.
 */
public class AutoVBRMode extends BaseMediaBitrateConfig {

    public AutoVBRMode(int crfSize) {
        this.mode = MODE_AUTO_VBR;
        this.crfSize = crfSize;
    }
}
