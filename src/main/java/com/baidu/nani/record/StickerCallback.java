package com.baidu.nani.record;

import com.baidu.nani.corelib.entity.result.StickerItem;

/**
 * What the video sticker renderer asks of the record screen.
 */
public interface StickerCallback {
    /**
     * The sticker of the last recorded clip, or null.
     */
    StickerItem getStickerForPlayback();

    /**
     * A sticker to record with instead of the chosen one, or null.
     */
    StickerItem getStickerForRecording();

    /**
     * The sticker video ran out while recording.
     */
    void onStickerPauseRequested();
}
