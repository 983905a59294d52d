package com.baidu.nani.corelib.data;

import com.baidu.nani.corelib.entity.result.StickerItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * What a video was made with, kept with the video so that "make the same" starts from it: how it
 * was recorded (video_record_type 1 is a duet) and the stickers, filters and effects used (ids).
 */
public class VideoExtraData implements Serializable {
    public int video_record_type;
    public List<StickerItem> mStickerItemList;
    public List<String> mFilterList;
    public ArrayList<String> mFilterEffectList;
    public ArrayList<String> mMagicEffectList;
    public ArrayList<String> mTimeEffectList;
}
