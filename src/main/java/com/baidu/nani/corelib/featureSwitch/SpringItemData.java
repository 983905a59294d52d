package com.baidu.nani.corelib.featureSwitch;

import com.baidu.nani.corelib.data.VideoItemData;
import com.baidu.nani.corelib.entity.result.CloudMusicResult;
import com.baidu.nani.corelib.entity.result.StickerItem;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The spring-festival activity: its like button art (is_open 1 while it runs), the music and
 * stickers it offers for recording, the lucky bag and the post button on the home page.
 */
public class SpringItemData implements Serializable {
    @SerializedName("is_open")
    public int isOpen;
    @SerializedName("praise_animation")
    public String praiseAnimation;
    @SerializedName("praise_btn")
    public String praiseBtn;
    @SerializedName("unpraise_btn")
    public String unPraiseBtn;
    @SerializedName("double_praise")
    public String doublePraise;
    @SerializedName("music_list")
    public List<CloudMusicResult.MusicTagList.MusicInfo> mMusicList;
    @SerializedName("sticker_list")
    public List<StickerItem> mStickerList;
    /** The videos offered to record in step with (the record screen's follow_record_video_tid). */
    @SerializedName("follow_video_record_list")
    public List<VideoItemData> mFollowVideoRecordList;
    @SerializedName("lucky_bag")
    public SpringLuckyBag luckyBag;
    @SerializedName("post_btn")
    public SpringPostBtn postBtn;

    public static class SpringLuckyBag implements Serializable {
        public String image_url;
        public String jump_url;
    }

    public static class SpringPostBtn implements Serializable {
        public String image_url;
        public String jump_url;
        /** 1: shown again each new day; else once. */
        public int show_role;
    }
}
