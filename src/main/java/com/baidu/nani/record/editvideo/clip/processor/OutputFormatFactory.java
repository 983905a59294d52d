package com.baidu.nani.record.editvideo.clip.processor;

import android.media.MediaCodecInfo;
import android.media.MediaFormat;

/**
 * The H.264 format the clip encoder writes: surface input, 30 fps, and a bitrate of about 4 bits
 * per pixel per second scaled from 720p (3 Mbit/s for 1280x720, never under 1 Mbit/s). The
 * caller sets the key-frame interval.
 */
class OutputFormatFactory {
    private static final String MIME_AVC = "video/avc";
    private static final int FRAME_RATE = 30;
    private static final int BITRATE_720P = 3 * 1000 * 1000;
    private static final int MIN_BITRATE = 1000 * 1000;

    static MediaFormat createVideoFormat(int width, int height) {
        MediaFormat format = MediaFormat.createVideoFormat(MIME_AVC, width, height);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        long bitrate = (long) BITRATE_720P * width * height / (1280 * 720);
        format.setInteger(MediaFormat.KEY_BIT_RATE, (int) Math.max(MIN_BITRATE, bitrate));
        format.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        return format;
    }
}
