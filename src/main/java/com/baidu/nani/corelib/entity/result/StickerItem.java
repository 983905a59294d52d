package com.baidu.nani.corelib.entity.result;

import java.io.Serializable;

/**
 * One sticker of the recording screen, as the sticker list gives it (id -1 is "no sticker"), with
 * where its resource lies once downloaded and the list's own marks.
 */
public class StickerItem implements Serializable, Cloneable {
    /** sticker_type: a face sticker, tracked on the face. */
    public static final int TYPE_FACE = 1;
    /** sticker_type: a background that replaces what lies behind the person. */
    public static final int TYPE_BACKGROUND = 2;
    /** sticker_type: a hand-gesture sticker. */
    public static final int TYPE_HAND = 3;
    /** sticker_type: a video that is mixed into the recording. */
    public static final int TYPE_VIDEO = 6;
    /** sticker_bind.sticker_mode: recording pauses while the sticker plays. */
    public static final int MODE_PAUSE = 2;

    public int id;
    public String name;
    public String sticker_name;
    public int sticker_type;
    public String desc;
    public String img;
    /** The URL the sticker's package is downloaded from. */
    public String resource;
    public StickerBindData sticker_bind;

    /** Where the downloaded package lies. */
    public String localPath;
    /** From where (ms) a video sticker's sound is taken into the recording. */
    public long videoStickerStartTimePoint;
    public transient boolean isSelect;
    public transient boolean isDownLoading;
    /** Marked when it is the sticker of the video being copied. */
    public transient boolean isSame;

    public boolean isVideoSticker() {
        return sticker_type == TYPE_VIDEO;
    }

    public boolean isFaceSticker() {
        return sticker_type == TYPE_FACE;
    }

    public boolean isBackgroundSticker() {
        return sticker_type == TYPE_BACKGROUND;
    }

    public boolean isPauseSticker() {
        return sticker_bind != null && sticker_bind.sticker_mode == MODE_PAUSE;
    }

    public boolean isMusicSticker() {
        return sticker_bind != null && sticker_bind.music != null;
    }

    /**
     * A copy of the sticker with its own marks (the bound data is shared).
     */
    public StickerItem cloneSticker() {
        try {
            StickerItem copy = (StickerItem) clone();
            copy.localPath = localPath;
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
