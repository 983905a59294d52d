/*
 * Holds one video feed entry as Gson parses it from JSON, plus client-side state such as when the
 * entry was obtained, whether it has played and which page it came from. It passes between Android
 * components as a Parcelable. writeToParcel writes every field in a fixed order, and the Parcel
 * constructor reads them back in that same order, so the two must always change together. The
 * nested Watermark, Other and DebugInfo types follow the same write/read pattern. Helper methods
 * turn the "1"/"0" string flags into booleans and choose the watermarked URL when one exists,
 * while isSame decides whether two entries describe the same video.
 */
package com.baidu.nani.domain.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.baidu.nani.corelib.data.UserItemData;
import com.baidu.nani.corelib.data.VideoExtraData;
import com.baidu.nani.corelib.entity.result.CloudMusicResult;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Most server values, counts, sizes and flags included, are kept as the strings received, so
 * callers parse them when they need numbers. Java serialization also walks every nested object
 * field, so any type stored in those fields has to be Serializable for that path to work.
 */
public class VideoItemData implements Parcelable, Serializable {
    /**
     * 普通FEED流
     */
    public static final int TYPE_NOMAL = 0;

    /**
     * 常看UP主进来的
     */
    public static final int TYPE_MORE = 1;

    /**
     * 点击进入
     */
    public static final int TYPE_CLICK_RECORD = 2;

    /**
     * 用户是否报名该活动 是活动的类型：0否 1是
     */
    public static final String TYPE_JOIN_RECORD_YES = "1";

    /**
     * 贴ID
     */
    public String thread_id;
    /**
     * 楼层ID
     */
    public String post_id;
    /**
     * 视频唯一标识
     */
    public String video_log_id;
    /**
     * 视频播放地址
     */
    public String video_url;
    /**
     * 视频的宽
     */
    public String video_width;
    /**
     * 视频的高
     */
    public String video_height;
    /**
     * 视频的大小
     */
    public String video_length;
    /**
     * 视频时长
     */
    public String video_duration;
    /**
     * 视频缩略图
     */
    public String thumbnail_url;
    /**
     * 首帧封面
     */
    public String first_frame_cover;
    /**
     * 视频缩略图的宽
     */
    public String thumbnail_width;
    /**
     * 视频缩略图的高
     */
    public String thumbnail_height;
    /**
     * 视频标签
     */
    public String tags;
    /**
     * 视频标题
     */
    public String title;
    /**
     * 贴是否删除
     */
    public String is_deleted;
    /**
     * 视频是否设置为私密
     */
    public String is_private;
    /**
     * 用户时候给该视频点过赞
     */
    public String is_agreed;
    /**
     * 视频被赞的次数
     */
    public String agree_num;
    /**
     * 视频被分享的次数
     */
    public String share_num;
    /**
     * 视频评论数
     */
    public String comment_num;
    /**
     * 播放次数
     */
    public String play_count;
    /**
     * 视频标题是否隐藏，1是
     */
    public String need_hide_title;
    /**
     * 视频的md5
     */
    public String video_md5;
    /**
     * 是否是活动，1是，0否
     */
    public String is_join_record;
    /**
     * 是否精品
     */
    public String is_good;
    /**
     * 是否是新用户
     */
    public String is_new_record_user;
    /**
     * 服务器创建时间,单位：秒
     */
    public String create_time;
    /**
     * 点赞数
     */
    public String spark_num;

    /**
     * Gson fills this from the JSON key "author", not from the field name, so the field can be
     * renamed freely but changing the annotation value breaks parsing.
     */
    @SerializedName("author")
    public UserItemData author_info;

    /**
     * Nested objects go through writeParcelable, which records the concrete class so
     * readParcelable can rebuild it with the given class loader; a null field is carried through
     * as null.
     */
    public ActivityItemData act_info;
    /**
     * When this is non-null and its video_url is non-empty, getWatermarkVideoUrl and hasWatermark
     * prefer it over the plain video_url.
     */
    public Watermark watermark;
    public Other other;

    /**
     * Filled from the JSON key "club_info".
     */
    @SerializedName("club_info")
    public ClubInfoData mClubInfo;


    /**
     * 发现页真正的规则页面
     * 0--普通的feed流
     * 1--从常看up+进入
     * 2--点击进入
     */
    public int discoverType = 0;

    /**
     * Filled from the JSON key "debug"; it stays null when the response carries no such object,
     * and the parcel round trip keeps that null.
     */
    @SerializedName("debug")
    public DebugInfo debugInfo;

    /**
     * 获取到客户端数据时的本地时间
     */
    public long timeObtainData = System.currentTimeMillis();

    /**
     * 是否已经播放过
     */
    public boolean isPlayed = false;

    /**
     * Separate from video_log_id; it is parcelled but isSame does not look at it.
     */
    public String logId;

    /**
     * 视频所属的页数
     */
    public int page;

    /**
     * 是否来源于视频详情页
     */
    public boolean isFromVideoInfo = false;

    /**
     * 标签详情视频列表专用字段
     */
    public CloudMusicResult.MusicTagList.MusicInfo music_info;

    /**
     * 视频上报信息
     */
    public VideoExtraData video_other_info;

    /**
     * Unlike the string flags, this is an int, and isMoneyFollow treats only the value 1 as true.
     */
    public int is_money_follow;

    /**
     * 展示楼层信息
     */
    public PostItemData post;

    public boolean hasSelected;

    /**
     * is_cover and is_top use the same "1" convention, read by isCoverVideo and isTopVideo.
     */
    public String is_cover;

    public String is_top;

    /**
     * 是否展示视频已读提示
     */
    public boolean showReadTip = false;

    /**
     * Filled from the JSON key "top_agree_post"; it is parcelled as a typed list, so each element
     * is rebuilt through PostItemData.CREATOR.
     */
    @SerializedName("top_agree_post")
    public List<PostItemData> danmakus;

    /**
     * Gson can use this no-argument constructor, so field initializers such as timeObtainData and
     * discoverType = 0 run before the JSON values are set.
     */
    public VideoItemData() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A parcel holds no field names,
     * so one reordered or missing read shifts every later value onto the wrong field.
     */
    protected VideoItemData(Parcel in) {
        thread_id = in.readString();
        post_id = in.readString();
        video_log_id = in.readString();
        video_url = in.readString();
        video_width = in.readString();
        video_height = in.readString();
        video_length = in.readString();
        video_duration = in.readString();
        thumbnail_url = in.readString();
        first_frame_cover = in.readString();
        thumbnail_width = in.readString();
        thumbnail_height = in.readString();
        tags = in.readString();
        title = in.readString();
        is_deleted = in.readString();
        is_private = in.readString();
        is_agreed = in.readString();
        agree_num = in.readString();
        share_num = in.readString();
        comment_num = in.readString();
        play_count = in.readString();
        need_hide_title = in.readString();
        video_md5 = in.readString();
        is_join_record = in.readString();
        is_good = in.readString();
        is_new_record_user = in.readString();
        create_time = in.readString();
        spark_num = in.readString();
        // Each nested read passes that class's own loader so the concrete type named in the parcel
        // can be found when another component unparcels the item.
        author_info = in.readParcelable(UserItemData.class.getClassLoader());
        act_info = in.readParcelable(ActivityItemData.class.getClassLoader());
        watermark = in.readParcelable(Watermark.class.getClassLoader());
        other = in.readParcelable(Other.class.getClassLoader());
        mClubInfo = in.readParcelable(ClubInfoData.class.getClassLoader());
        debugInfo = in.readParcelable(DebugInfo.class.getClassLoader());
        // Replaces the construction-time default with the value that was sent, so a copy keeps the
        // original obtain time.
        timeObtainData = in.readLong();
        // Booleans travel as one byte: true is written as 1 and false as 0, and any non-zero byte
        // reads back as true.
        isPlayed = in.readByte() != 0;
        logId = in.readString();
        page = in.readInt();
        isFromVideoInfo = in.readByte() != 0;
        music_info = in.readParcelable(CloudMusicResult.MusicTagList.MusicInfo.class.getClassLoader());
        // Read with Java serialization to match writeSerializable in writeToParcel; the cast only
        // holds if the same type was written.
        video_other_info = (VideoExtraData) in.readSerializable();
        is_money_follow = in.readInt();
        post = in.readParcelable(PostItemData.class.getClassLoader());
        hasSelected = in.readByte() != 0;
        is_cover = in.readString();
        is_top = in.readString();
        showReadTip = in.readByte() != 0;
        // Pairs with writeTypedList. A list written as null comes back as null, and otherwise a
        // new ArrayList is built from the elements.
        danmakus = in.createTypedArrayList(PostItemData.CREATOR);
        // discoverType is last on both the read and the write side; a new field must sit at the
        // same position in both methods.
        discoverType = in.readInt();
    }

    /**
     * Only the exact string "1" counts, so null, "0" and "true" all give false. Calling equals on
     * the literal avoids a NullPointerException when is_agreed is null.
     */
    public boolean isAgreed() {
        return "1".equals(is_agreed);
    }

    /**
     * Android looks up this public static field by name to rebuild items from a parcel, and
     * newArray lets it size typed arrays when unparcelling lists of items.
     */
    public static final Parcelable.Creator<VideoItemData> CREATOR = new Creator<VideoItemData>() {
        @Override
        public VideoItemData createFromParcel(Parcel source) {
            return new VideoItemData(source);
        }

        @Override
        public VideoItemData[] newArray(int size) {
            return new VideoItemData[size];
        }
    };

    /**
     * If watermark is null, or its video_url is null or empty, this falls back to video_url, which
     * may itself be null. For example, a watermark whose video_url is "" returns the plain
     * video_url.
     */
    public String getWatermarkVideoUrl() {
        return watermark != null && !TextUtils.isEmpty(watermark.video_url) ? watermark.video_url : video_url;
    }

    /**
     * Uses the same test as getWatermarkVideoUrl, so it is true exactly when that method takes the
     * watermark branch.
     */
    public boolean hasWatermark() {
        return watermark != null && !TextUtils.isEmpty(watermark.video_url);
    }

    /**
     * Zero, negative numbers and any value other than 1 give false.
     */
    public boolean isMoneyFollow() {
        return is_money_follow == 1;
    }

    /**
     * Same pattern as isAgreed: only the string "1" is true, and a null is_good gives false
     * without throwing.
     */
    public boolean isGoodVideo() {
        return "1".equals(is_good);
    }

    /**
     * A null or "0" is_cover gives false.
     */
    public boolean isCoverVideo() {
        return "1".equals(is_cover);
    }

    /**
     * A null or "0" is_top gives false.
     */
    public boolean isTopVideo() {
        return "1".equals(is_top);
    }

    /**
     * TextUtils.equals accepts null on either side, so a missing need_hide_title returns false
     * rather than throwing.
     */
    public boolean needHideTitle() {
        return TextUtils.equals(need_hide_title, "1");
    }

    /**
     * 判断两个视屏是否是同一个视屏
     */
    public boolean isSame(VideoItemData that) {
        // Identity shortcut; it also makes any item the same as itself, even when all its fields
        // are null.
        if (this == that) return true;
        // A null argument gives false, and the exact-class check means an instance of a subclass
        // never matches, even with equal fields.
        if (that == null || getClass() != that.getClass()) return false;

        // Checked first: the same thread reached with different discoverType values is not the
        // same, so discoverType 0 and 2 give false even when thread_id matches.
        if (discoverType != that.discoverType) return false;
        // Each string check treats two nulls as equal and null against non-null as different; the
        // first differing field ends the method with false.
        if (thread_id != null ? !thread_id.equals(that.thread_id) : that.thread_id != null)
            return false;
        if (post_id != null ? !post_id.equals(that.post_id) : that.post_id != null)
            return false;
        if (video_log_id != null ? !video_log_id.equals(that.video_log_id) : that.video_log_id != null)
            return false;
        if (video_url != null ? !video_url.equals(that.video_url) : that.video_url != null)
            return false;
        if (video_width != null ? !video_width.equals(that.video_width) : that.video_width != null)
            return false;
        if (video_height != null ? !video_height.equals(that.video_height) : that.video_height != null)
            return false;
        if (video_length != null ? !video_length.equals(that.video_length) : that.video_length != null)
            return false;
        if (video_duration != null ? !video_duration.equals(that.video_duration) : that.video_duration != null)
            return false;
        if (thumbnail_url != null ? !thumbnail_url.equals(that.thumbnail_url) : that.thumbnail_url != null)
            return false;
        if (first_frame_cover != null ? !first_frame_cover.equals(that.first_frame_cover) : that.first_frame_cover != null)
            return false;
        if (thumbnail_width != null ? !thumbnail_width.equals(that.thumbnail_width) : that.thumbnail_width != null)
            return false;
        if (thumbnail_height != null ? !thumbnail_height.equals(that.thumbnail_height) : that.thumbnail_height != null)
            return false;
        if (tags != null ? !tags.equals(that.tags) : that.tags != null) return false;
        if (title != null ? !title.equals(that.title) : that.title != null)
            return false;
        if (is_deleted != null ? !is_deleted.equals(that.is_deleted) : that.is_deleted != null)
            return false;
        if (is_private != null ? !is_private.equals(that.is_private) : that.is_private != null)
            return false;
        if (is_agreed != null ? !is_agreed.equals(that.is_agreed) : that.is_agreed != null)
            return false;
        if (agree_num != null ? !agree_num.equals(that.agree_num) : that.agree_num != null)
            return false;
        if (share_num != null ? !share_num.equals(that.share_num) : that.share_num != null)
            return false;
        if (comment_num != null ? !comment_num.equals(that.comment_num) : that.comment_num != null)
            return false;
        if (play_count != null ? !play_count.equals(that.play_count) : that.play_count != null)
            return false;
        if (need_hide_title != null ? !need_hide_title.equals(that.need_hide_title) : that.need_hide_title != null)
            return false;
        if (video_md5 != null ? !video_md5.equals(that.video_md5) : that.video_md5 != null)
            return false;
        // These results depend on each nested class's equals. A class that does not override it
        // compares by identity, so two parsed copies of equal data would not match.
        if (author_info != null ? !author_info.equals(that.author_info) : that.author_info != null)
            return false;
        if (act_info != null ? !act_info.equals(that.act_info) : that.act_info != null)
            return false;
        if (watermark != null ? !watermark.equals(that.watermark) : that.watermark != null)
            return false;
        if (music_info != null ? !music_info.equals(that.music_info) : that.music_info != null)
            return false;
        if (mClubInfo != null ? !mClubInfo.equals(that.mClubInfo) : that.mClubInfo != null)
            return false;
        // Not compared: is_join_record, is_good, is_new_record_user, create_time, spark_num,
        // debugInfo, local state such as timeObtainData, isPlayed, page and hasSelected, and later
        // server fields such as post, is_cover, is_top and danmakus. Items differing only in these
        // still count as the same. Nested objects are compared through their own equals, except
        // Other, which has none and is compared field by field.
        return other != null ? that.other != null
                && TextUtils.equals(other.forum_id, that.other.forum_id)
                && TextUtils.equals(other.recom_source, that.other.recom_source)
                && TextUtils.equals(other.recom_weight, that.other.recom_weight)
                && TextUtils.equals(other.ab_tag, that.other.ab_tag)
                && TextUtils.equals(other.recom_extra, that.other.recom_extra) : that.other == null;
    }

    /**
     * Zero means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order below is the contract with the Parcel constructor; flags are passed on
     * unchanged to every nested writeParcelable.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(thread_id);
        dest.writeString(post_id);
        dest.writeString(video_log_id);
        dest.writeString(video_url);
        dest.writeString(video_width);
        dest.writeString(video_height);
        dest.writeString(video_length);
        dest.writeString(video_duration);
        dest.writeString(thumbnail_url);
        dest.writeString(first_frame_cover);
        dest.writeString(thumbnail_width);
        dest.writeString(thumbnail_height);
        dest.writeString(tags);
        dest.writeString(title);
        dest.writeString(is_deleted);
        dest.writeString(is_private);
        dest.writeString(is_agreed);
        dest.writeString(agree_num);
        dest.writeString(share_num);
        dest.writeString(comment_num);
        dest.writeString(play_count);
        dest.writeString(need_hide_title);
        dest.writeString(video_md5);
        dest.writeString(is_join_record);
        dest.writeString(is_good);
        dest.writeString(is_new_record_user);
        dest.writeString(create_time);
        dest.writeString(spark_num);
        dest.writeParcelable(author_info, flags);
        dest.writeParcelable(act_info, flags);
        dest.writeParcelable(watermark, flags);
        dest.writeParcelable(other, flags);
        dest.writeParcelable(mClubInfo, flags);
        dest.writeParcelable(debugInfo, flags);
        // Written as a long so the millisecond timestamp keeps its full range.
        dest.writeLong(timeObtainData);
        dest.writeByte(isPlayed ? (byte) 1 : (byte) 0);
        dest.writeString(logId);
        dest.writeInt(page);
        dest.writeByte(isFromVideoInfo ? (byte) 1 : (byte) 0);
        dest.writeParcelable(music_info, flags);
        // Uses Java serialization for this one field, so whatever object is stored here must be
        // Serializable or writing fails.
        dest.writeSerializable(video_other_info);
        dest.writeInt(is_money_follow);
        dest.writeParcelable(post, flags);
        dest.writeByte(hasSelected ? (byte) 1 : (byte) 0);
        dest.writeString(is_cover);
        dest.writeString(is_top);
        dest.writeByte(showReadTip ? (byte) 1 : (byte) 0);
        // writeTypedList writes the element count and then each element through its own
        // writeToParcel, with a marker for a null list, which createTypedArrayList reads back.
        dest.writeTypedList(danmakus);
        dest.writeInt(discoverType);
    }

    /**
     * Carries a second copy of the video's address and size fields; its four strings are parcelled
     * in the order the Parcel constructor at the end of this class reads them.
     */
    public static class Watermark implements Parcelable, Serializable {

        /**
         * 水印视频播放地址
         */
        public String video_url;
        /**
         * 水印视频的宽
         */
        public String video_width;
        /**
         * 水印视频的高
         */
        public String video_height;
        /**
         * 水印视频的大小
         */
        public String video_length;

        /**
         * Rebuilds a Watermark when the outer readParcelable resolves this class from the parcel.
         */
        public static final Parcelable.Creator<VideoItemData.Watermark> CREATOR =
                new Parcelable.Creator<VideoItemData.Watermark>() {
                    @Override
                    public VideoItemData.Watermark createFromParcel(Parcel source) {
                        return new VideoItemData.Watermark(source);
                    }

                    @Override
                    public VideoItemData.Watermark[] newArray(int size) {
                        return new VideoItemData.Watermark[size];
                    }
                };

        /**
         * Zero means the parcel holds no file descriptors.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Order must match the Parcel constructor: url, width, height, length.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.video_url);
            dest.writeString(this.video_width);
            dest.writeString(this.video_height);
            dest.writeString(this.video_length);
        }

        /**
         * No-argument constructor used when the object is created without a parcel, as when Gson
         * parses a response.
         */
        public Watermark() {
        }

        /**
         * Compares all four strings, with two nulls counting as equal; because it uses instanceof,
         * a null argument gives false and a subclass instance can match. isSame relies on this for
         * the watermark field.
         */
        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (!(obj instanceof VideoItemData.Watermark)) return false;
            VideoItemData.Watermark data = (VideoItemData.Watermark) obj;
            if (video_url != null ? !video_url.equals(data.video_url) : data.video_url != null)
                return false;
            if (video_width != null ? !video_width.equals(data.video_width) : data.video_width != null)
                return false;
            if (video_height != null ? !video_height.equals(data.video_height) : data.video_height != null)
                return false;
            // The last field's comparison is returned directly instead of through another early
            // return.
            return video_length != null ? video_length.equals(data.video_length) : data.video_length == null;
        }

        /**
         * Reads back in the same order writeToParcel writes.
         */
        protected Watermark(Parcel in) {
            this.video_url = in.readString();
            this.video_width = in.readString();
            this.video_height = in.readString();
            this.video_length = in.readString();
        }
    }

    /**
     * Has no equals, so isSame compares its five strings itself; a new field must be added to
     * writeToParcel, the Parcel constructor and that comparison.
     */
    public static class Other implements Parcelable, Serializable {
        /**
         * 用户来源的专业id
         */
        public String forum_id;

        public String recom_source;
        public String recom_weight;
        public String ab_tag;
        public String recom_extra;

        /**
         * No-argument constructor used when the object is created without a parcel.
         */
        public Other() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Order must match the Parcel constructor: forum_id, recom_source, recom_weight, ab_tag,
         * recom_extra.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.forum_id);
            dest.writeString(this.recom_source);
            dest.writeString(this.recom_weight);
            dest.writeString(this.ab_tag);
            dest.writeString(this.recom_extra);
        }

        /**
         * Reads back in the same order writeToParcel writes.
         */
        protected Other(Parcel in) {
            this.forum_id = in.readString();
            this.recom_source = in.readString();
            this.recom_weight = in.readString();
            this.ab_tag = in.readString();
            this.recom_extra = in.readString();
        }

        /**
         * Rebuilds an Other when the outer readParcelable resolves this class from the parcel.
         */
        public static final Parcelable.Creator<Other> CREATOR = new Parcelable.Creator<Other>() {
            @Override
            public Other createFromParcel(Parcel source) {
                return new Other(source);
            }

            @Override
            public Other[] newArray(int size) {
                return new Other[size];
            }
        };
    }

    /**
     * Like Watermark and Other, this type implements both Parcelable and Serializable.
     */
    public static class DebugInfo implements Parcelable, Serializable {

        /**
         * 贴Id
         */
        public String thread_id;
        /**
         * 视频类型
         */
        public String video_type;
        /**
         * 手机类型
         */
        public String phone_type;
        /**
         * APP版本
         */
        public String client_version;
        /**
         * 品牌
         */
        public String brand;
        /**
         * 品牌型号
         */
        public String brand_type;
        /**
         * Android版本号
         */
        public String model;
        /**
         * 贴作者
         */
        public String user_id;
        /**
         * 用户名称
         */
        public String user_name;
        /**
         * 用户昵称
         */
        public String user_nickname;
        /**
         * nani昵称
         */
        public String nani_nickname;
        /**
         * 创建时间
         */
        public String create_time;
        /**
         * 熔断uid
         */
        public String op_uid;
        /**
         * 熔断时间
         */
        public String op_time;
        /**
         * 熔断操作
         */
        public String op_uname;
        /**
         * 质量分
         */
        public String video_score;
        /**
         * 1级分类
         */
        public String fir_category;
        /**
         * 2级分类
         */
        public String sec_category;
        /**
         * 三级分类
         */
        public String tags;
        /**
         * 推荐污池命中
         */
        public String recommend_square;
        /**
         * nani 推荐质量池命中
         */
        public String recommend_nani;
        /**
         * 视频清晰度标志
         */
        public String sharpness;

        /**
         * Builds multi-line text with a label before each field on its own line; string
         * concatenation prints a null field as "null".
         */
        public String toString() {
            return "DebugInfo{" + "\n" +
                    "thread_id='" + thread_id + "\n" +
                    ", video_type='" + video_type + "\n" +
                    ", phone_type='" + phone_type + "\n" +
                    ", client_version='" + client_version + "\n" +
                    ", brand='" + brand + "\n" +
                    ", brand_type='" + brand_type + "\n" +
                    ", model='" + model + "\n" +
                    ", user_id='" + user_id + "\n" +
                    ", user_name='" + user_name + "\n" +
                    ", user_nickname='" + user_nickname + "\n" +
                    ", nani_nickname='" + nani_nickname + "\n" +
                    ", create_time='" + create_time + "\n" +
                    ", op_uid='" + op_uid + "\n" +
                    ", op_time='" + op_time + "\n" +
                    ", op_uname='" + op_uname + "\n" +
                    ", video_score='" + video_score + "\n" +
                    ", fir_category='" + fir_category + "\n" +
                    ", sec_category='" + sec_category + "\n" +
                    ", tags='" + tags + "\n" +
                    ", recommend_square='" + recommend_square + "\n" +
                    ", recommend_nani='" + recommend_nani + "\n" +
                    '}';
        }

        /**
         * No-argument constructor used when the object is created without a parcel.
         */
        public DebugInfo() {
        }

        /**
         * Zero means the parcel holds no file descriptors.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes all 22 strings in declaration order, which the Parcel constructor must read in
         * exactly the same order.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.thread_id);
            dest.writeString(this.video_type);
            dest.writeString(this.phone_type);
            dest.writeString(this.client_version);
            dest.writeString(this.brand);
            dest.writeString(this.brand_type);
            dest.writeString(this.model);
            dest.writeString(this.user_id);
            dest.writeString(this.user_name);
            dest.writeString(this.user_nickname);
            dest.writeString(this.nani_nickname);
            dest.writeString(this.create_time);
            dest.writeString(this.op_uid);
            dest.writeString(this.op_time);
            dest.writeString(this.op_uname);
            dest.writeString(this.video_score);
            dest.writeString(this.fir_category);
            dest.writeString(this.sec_category);
            dest.writeString(this.tags);
            dest.writeString(this.recommend_square);
            dest.writeString(this.recommend_nani);
            dest.writeString(this.sharpness);
        }

        /**
         * Reads the 22 strings in the same order writeToParcel writes them, ending with sharpness.
         */
        protected DebugInfo(Parcel in) {
            this.thread_id = in.readString();
            this.video_type = in.readString();
            this.phone_type = in.readString();
            this.client_version = in.readString();
            this.brand = in.readString();
            this.brand_type = in.readString();
            this.model = in.readString();
            this.user_id = in.readString();
            this.user_name = in.readString();
            this.user_nickname = in.readString();
            this.nani_nickname = in.readString();
            this.create_time = in.readString();
            this.op_uid = in.readString();
            this.op_time = in.readString();
            this.op_uname = in.readString();
            this.video_score = in.readString();
            this.fir_category = in.readString();
            this.sec_category = in.readString();
            this.tags = in.readString();
            this.recommend_square = in.readString();
            this.recommend_nani = in.readString();
            this.sharpness = in.readString();
        }

        /**
         * Rebuilds a DebugInfo when the outer readParcelable resolves this class from the parcel.
         */
        public static final Parcelable.Creator<DebugInfo> CREATOR = new Parcelable.Creator<DebugInfo>() {
            @Override
            public DebugInfo createFromParcel(Parcel source) {
                return new DebugInfo(source);
            }

            @Override
            public DebugInfo[] newArray(int size) {
                return new DebugInfo[size];
            }
        };
    }
}
