/*
 * Holds one video entry as parsed by Gson, where the SerializedName annotations map the JSON keys
 * "author" and "club_info" onto differently named fields, and carries it between Android
 * components through Parcelable or through Java serialization. Most server flags are strings that
 * the small predicates test against "1"; is_money_follow is an int tested against 1. The nested
 * Watermark, ClubInfo, DebugInfo and Other types each parcel their own string fields, and the
 * outer writeToParcel and Parcel constructor must list every field in one shared order. isSame
 * gives a field-by-field content comparison for whole items.
 */
package com.baidu.nani.corelib.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.baidu.nani.corelib.entity.result.CloudMusicResult;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Implements both Parcelable and Serializable, so every nested object type it holds also
 * implements both and can travel either way.
 */
public class VideoItemData implements Parcelable, Serializable {
    public String thread_id;
    public String post_id;
    public String video_log_id;
    public String video_url;
    public String video_width;
    public String video_height;
    public String video_length;
    public String video_duration;
    public String thumbnail_url;
    public String first_frame_cover;
    public String thumbnail_width;
    public String thumbnail_height;
    public String tags;
    public String title;
    public String is_deleted;
    public String is_private;
    public String is_agreed;
    public String agree_num;
    public String share_num;
    public String comment_num;
    public String play_count;
    public String need_hide_title;
    public String video_md5;
    public String is_join_record;
    public String is_good;
    public String is_new_record_user;
    public String is_top;
    public String is_cover;
    public DebugInfo debugInfo;
    public String create_time;
    /**
     * Gson fills this field from the JSON key "author", not from the field name, so renaming the
     * field leaves parsing unchanged.
     */
    @SerializedName(value = "author")
    public UserItemData author_info;
    public ActivityItemData act_info;
    public Watermark watermark;
    public Other other;
    /**
     * Set to the current time when the object is built; Gson calls the public no-arg constructor,
     * so parsed items get it too, and the Parcel constructor overwrites it so a copy keeps the
     * sender's timestamp.
     */
    public long timeObtainData = System.currentTimeMillis();
    /**
     * Never filled from JSON by name in the shown code; it starts false and crosses the parcel as
     * one byte.
     */
    public boolean isPlayed = false;
    public String logId;
    public int page;
    public boolean isFromVideoInfo = false;

    /**
     * Uses the same "1" encoding that the string flag predicates below test for.
     */
    public static final String TYPE_JOIN_RECORD_YES = "1";

    /**
     * Compared in isSame through the music type's own equals and parceled with that type's class
     * loader.
     */
    public CloudMusicResult.MusicTagList.MusicInfo music_info;
    /**
     * Gson fills this from the JSON key "club_info".
     */
    @SerializedName(value = "club_info")
    public ClubInfo mClubInfo;

    /**
     * Crosses the parcel through writeSerializable rather than writeParcelable, so VideoExtraData
     * must stay Serializable.
     */
    public VideoExtraData video_other_info;

    // 是否是金币关注
    public int is_money_follow;
    /**
     * Parceled after is_money_follow and read back with PostItemData's class loader.
     */
    public PostItemData post;

    /**
     * Calling equals on the literal keeps this null-safe: null, "0" or any text other than "1"
     * gives false.
     */
    public boolean isAgreed() {
        return "1".equals(is_agreed);
    }

    /**
     * Prefers the watermark copy only when it has a non-empty URL. With watermark null, or
     * watermark.video_url "", the result is video_url, which may itself be null.
     */
    public String getWatermarkVideoUrl() {
        String url;
        if (watermark != null && !TextUtils.isEmpty(watermark.video_url)) {
            url = watermark.video_url;
        } else {
            url = video_url;
        }
        return url;
    }

    /**
     * Uses the same test as getWatermarkVideoUrl, so it is true exactly when that method returns
     * the watermark URL.
     */
    public boolean hasWatermark() {
        return watermark != null && !TextUtils.isEmpty(watermark.video_url);
    }

    /**
     * An int field defaults to 0 when JSON omits it, so a missing key reads as false.
     */
    public boolean isMoneyFollow() {
        return is_money_follow == 1;
    }

    public boolean isGoodVideo() {
        return "1".equals(is_good);
    }

    public boolean isCoverVideo() {
        return "1".equals(is_cover);
    }

    public boolean isTopVideo() {
        return "1".equals(is_top);
    }

    /**
     * Content comparison used instead of equals. Each branch of the else-if chain stops at the
     * first mismatch. It checks discoverType, the string fields with null matching null, and
     * nested objects through their equals. It does not look at is_join_record, is_good,
     * is_new_record_user, is_top, is_cover, create_time, debugInfo, the client-side fields,
     * video_other_info, is_money_follow or post.
     */
    public boolean isSame(VideoItemData o) {
        // Stays true when every branch passes and both items have a null other.
        boolean result = true;
        if (this == o) {
            result = true;
        } else if (o == null || getClass() != o.getClass()) {
            result = false;
        } else if (discoverType != o.discoverType) {
            result = false;
        } else if (thread_id != null ? !thread_id.equals(o.thread_id) : o.thread_id != null) {
            result = false;
        } else if (post_id != null ? !post_id.equals(o.post_id) : o.post_id != null) {
            result = false;
        } else if (video_log_id != null ? !video_log_id.equals(o.video_log_id) : o.video_log_id != null) {
            result = false;
        } else if (video_url != null ? !video_url.equals(o.video_url) : o.video_url != null) {
            result = false;
        } else if (video_width != null ? !video_width.equals(o.video_width) : o.video_width != null) {
            result = false;
        } else if (video_height != null ? !video_height.equals(o.video_height) : o.video_height != null) {
            result = false;
        } else if (video_length != null ? !video_length.equals(o.video_length) : o.video_length != null) {
            result = false;
        } else if (video_duration != null ? !video_duration.equals(o.video_duration) : o.video_duration != null) {
            result = false;
        } else if (thumbnail_url != null ? !thumbnail_url.equals(o.thumbnail_url) : o.thumbnail_url != null) {
            result = false;
        } else if (first_frame_cover != null ? !first_frame_cover.equals(o.first_frame_cover) : o.first_frame_cover != null) {
            result = false;
        } else if (thumbnail_width != null ? !thumbnail_width.equals(o.thumbnail_width) : o.thumbnail_width != null) {
            result = false;
        } else if (thumbnail_height != null ? !thumbnail_height.equals(o.thumbnail_height) : o.thumbnail_height != null) {
            result = false;
        } else if (tags != null ? !tags.equals(o.tags) : o.tags != null) {
            result = false;
        } else if (title != null ? !title.equals(o.title) : o.title != null) {
            result = false;
        } else if (is_deleted != null ? !is_deleted.equals(o.is_deleted) : o.is_deleted != null) {
            result = false;
        } else if (is_private != null ? !is_private.equals(o.is_private) : o.is_private != null) {
            result = false;
        } else if (is_agreed != null ? !is_agreed.equals(o.is_agreed) : o.is_agreed != null) {
            result = false;
        } else if (agree_num != null ? !agree_num.equals(o.agree_num) : o.agree_num != null) {
            result = false;
        } else if (share_num != null ? !share_num.equals(o.share_num) : o.share_num != null) {
            result = false;
        } else if (comment_num != null ? !comment_num.equals(o.comment_num) : o.comment_num != null) {
            result = false;
        } else if (play_count != null ? !play_count.equals(o.play_count) : o.play_count != null) {
            result = false;
        } else if (need_hide_title != null ? !need_hide_title.equals(o.need_hide_title) : o.need_hide_title != null) {
            result = false;
        } else if (video_md5 != null ? !video_md5.equals(o.video_md5) : o.video_md5 != null) {
            result = false;
        } else if (author_info != null ? !author_info.equals(o.author_info) : o.author_info != null) {
            result = false;
        } else if (act_info != null ? !act_info.equals(o.act_info) : o.act_info != null) {
            result = false;
        } else if (watermark != null ? !watermark.equals(o.watermark) : o.watermark != null) {
            result = false;
        } else if (music_info != null ? !music_info.equals(o.music_info) : o.music_info != null) {
            result = false;
        } else if (mClubInfo != null ? !mClubInfo.equals(o.mClubInfo) : o.mClubInfo != null) {
            result = false;
        } else if (other != null) {
            result = o.other != null
                    && TextUtils.equals(other.forum_id, o.other.forum_id)
                    && TextUtils.equals(other.recom_source, o.other.recom_source)
                    && TextUtils.equals(other.recom_weight, o.other.recom_weight)
                    && TextUtils.equals(other.ab_tag, o.other.ab_tag)
                    && TextUtils.equals(other.recom_extra, o.other.recom_extra);
        } else if (o.other != null) {
            result = false;
        }
        return result;
    }

    /**
     * Alternative rendition of the video whose URL, when non-empty, replaces video_url in
     * getWatermarkVideoUrl.
     */
    public static class Watermark implements Parcelable, Serializable {
        public String video_url;
        public String video_width;
        public String video_height;
        public String video_length;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.video_url);
            dest.writeString(this.video_width);
            dest.writeString(this.video_height);
            dest.writeString(this.video_length);
        }

        public Watermark() {
        }

        @Override
        public boolean equals(Object obj) {
            boolean result = true;
            if (this == obj) {
                return true;
            } else if (!(obj instanceof Watermark)) {
                return false;
            } else {
                Watermark data = (Watermark) obj;
                result &= (this.video_url != null ? this.video_url.equals(data.video_url) : data.video_url == null);
                result &= (this.video_width != null ? this.video_width.equals(data.video_width) : data.video_width == null);
                result &= (this.video_height != null ? this.video_height.equals(data.video_height) : data.video_height == null);
                result &= (this.video_length != null ? this.video_length.equals(data.video_length) : data.video_length == null);
                return result;
            }
        }

        /**
         * Reads the four strings in writeToParcel's order.
         */
        protected Watermark(Parcel in) {
            this.video_url = in.readString();
            this.video_width = in.readString();
            this.video_height = in.readString();
            this.video_length = in.readString();
        }

        /**
         * Android looks up this public static CREATOR when a parent calls readParcelable for a
         * Watermark.
         */
        public static final Creator<Watermark> CREATOR = new Creator<Watermark>() {
            @Override
            public Watermark createFromParcel(Parcel source) {
                return new Watermark(source);
            }

            @Override
            public Watermark[] newArray(int size) {
                return new Watermark[size];
            }
        };
    }

    public static class ClubInfo implements Parcelable, Serializable {
        @SerializedName(value = "club_id")
        public String mClubId;
        @SerializedName(value = "club_name")
        public String mClubName;
        /**
         * Not written to the parcel, so a ClubInfo read from one gets true from this initializer
         * whatever the sender held; equals and hashCode still include it.
         */
        public boolean canModifyClub = true;

        public ClubInfo() {
        }

        /**
         * Reads club id then name, matching writeToParcel.
         */
        protected ClubInfo(Parcel in) {
            mClubId = in.readString();
            mClubName = in.readString();
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof ClubInfo)) return false;

            ClubInfo clubInfo = (ClubInfo) o;

            // Compares the flag first, then id and name, each with null matching null.
            if (canModifyClub != clubInfo.canModifyClub) return false;
            if (mClubId != null ? !mClubId.equals(clubInfo.mClubId) : clubInfo.mClubId != null) return false;
            return mClubName != null ? mClubName.equals(clubInfo.mClubName) : clubInfo.mClubName == null;

        }

        /**
         * Combines the same three fields as equals with the usual multiply-by-31 scheme, so equal
         * ClubInfo objects hash alike. Example: null id and name with the flag true give
         * 31*(31*0+0)+1 = 1.
         */
        @Override
        public int hashCode() {
            int result = mClubId != null ? mClubId.hashCode() : 0;
            result = 31 * result + (mClubName != null ? mClubName.hashCode() : 0);
            result = 31 * result + (canModifyClub ? 1 : 0);
            return result;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Only id and name are written; see canModifyClub.
            dest.writeString(mClubId);
            dest.writeString(mClubName);
        }

        public static final Creator<ClubInfo> CREATOR = new Creator<ClubInfo>() {
            @Override
            public ClubInfo createFromParcel(Parcel in) {
                return new ClubInfo(in);
            }

            @Override
            public ClubInfo[] newArray(int size) {
                return new ClubInfo[size];
            }
        };
    }

    /**
     * Plain string record of twenty-two fields, parceled in declaration order.
     */
    public static class DebugInfo implements Parcelable, Serializable {
        public String thread_id;
        public String video_type;
        public String phone_type;
        public String client_version;
        public String brand;
        public String brand_type;
        public String model;
        public String user_id;
        public String user_name;
        public String user_nickname;
        public String nani_nickname;
        public String create_time;
        public String op_uid;
        public String op_time;
        public String op_uname;
        public String video_score;
        public String fir_category;
        public String sec_category;
        public String tags;
        public String recommend_square;
        public String recommend_nani;
        public String sharpness;

        public DebugInfo() {
        }

        @Override
        public String toString() {
            return "DebugInfo{" +
                    "\nthread_id='" + thread_id +
                    "\n, video_type='" + video_type +
                    "\n, phone_type='" + phone_type +
                    "\n, client_version='" + client_version +
                    "\n, brand='" + brand +
                    "\n, brand_type='" + brand_type +
                    "\n, model='" + model +
                    "\n, user_id='" + user_id +
                    "\n, user_name='" + user_name +
                    "\n, user_nickname='" + user_nickname +
                    "\n, nani_nickname='" + nani_nickname +
                    "\n, create_time='" + create_time +
                    "\n, op_uid='" + op_uid +
                    "\n, op_time='" + op_time +
                    "\n, op_uname='" + op_uname +
                    "\n, video_score='" + video_score +
                    "\n, fir_category='" + fir_category +
                    "\n, sec_category='" + sec_category +
                    "\n, tags='" + tags +
                    "\n, recommend_square='" + recommend_square +
                    "\n, recommend_nani='" + recommend_nani +
                    "\n}";
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(thread_id);
            dest.writeString(video_type);
            dest.writeString(phone_type);
            dest.writeString(client_version);
            dest.writeString(brand);
            dest.writeString(brand_type);
            dest.writeString(model);
            dest.writeString(user_id);
            dest.writeString(user_name);
            dest.writeString(user_nickname);
            dest.writeString(nani_nickname);
            dest.writeString(create_time);
            dest.writeString(op_uid);
            dest.writeString(op_time);
            dest.writeString(op_uname);
            dest.writeString(video_score);
            dest.writeString(fir_category);
            dest.writeString(sec_category);
            dest.writeString(tags);
            dest.writeString(recommend_square);
            dest.writeString(recommend_nani);
            dest.writeString(sharpness);
        }

        /**
         * Must mirror writeToParcel one field at a time.
         */
        protected DebugInfo(Parcel in) {
            thread_id = in.readString();
            video_type = in.readString();
            phone_type = in.readString();
            client_version = in.readString();
            brand = in.readString();
            brand_type = in.readString();
            model = in.readString();
            user_id = in.readString();
            user_name = in.readString();
            user_nickname = in.readString();
            nani_nickname = in.readString();
            create_time = in.readString();
            op_uid = in.readString();
            op_time = in.readString();
            op_uname = in.readString();
            video_score = in.readString();
            fir_category = in.readString();
            sec_category = in.readString();
            tags = in.readString();
            recommend_square = in.readString();
            recommend_nani = in.readString();
            sharpness = in.readString();
        }

        public static final Creator<DebugInfo> CREATOR = new Creator<DebugInfo>() {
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

    /**
     * Its five fields are exactly the ones isSame compares inline.
     */
    public static class Other implements Parcelable, Serializable {
        public String forum_id;
        public String recom_source;
        public String recom_weight;
        public String ab_tag;
        public String recom_extra;

        public Other() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(forum_id);
            dest.writeString(recom_source);
            dest.writeString(recom_weight);
            dest.writeString(ab_tag);
            dest.writeString(recom_extra);
        }

        protected Other(Parcel in) {
            forum_id = in.readString();
            recom_source = in.readString();
            recom_weight = in.readString();
            ab_tag = in.readString();
            recom_extra = in.readString();
        }

        public static final Creator<Other> CREATOR = new Creator<Other>() {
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
     * Used by Gson and direct callers; field initializers still run, setting timeObtainData to the
     * current time and both booleans to false.
     */
    public VideoItemData() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.thread_id);
        dest.writeString(this.post_id);
        dest.writeString(this.video_log_id);
        dest.writeString(this.video_url);
        dest.writeString(this.video_width);
        dest.writeString(this.video_height);
        dest.writeString(this.video_length);
        dest.writeString(this.video_duration);
        dest.writeString(this.thumbnail_url);
        dest.writeString(this.first_frame_cover);
        dest.writeString(this.thumbnail_width);
        dest.writeString(this.thumbnail_height);
        dest.writeString(this.tags);
        dest.writeString(this.title);
        dest.writeString(this.is_deleted);
        dest.writeString(this.is_private);
        dest.writeString(this.is_agreed);
        dest.writeString(this.agree_num);
        dest.writeString(this.share_num);
        dest.writeString(this.comment_num);
        dest.writeString(this.play_count);
        dest.writeString(this.need_hide_title);
        dest.writeString(this.video_md5);
        dest.writeString(this.is_join_record);
        dest.writeString(this.is_good);
        dest.writeString(this.is_new_record_user);
        dest.writeString(this.create_time);
        // Each nested object is written with its class name, which is why the constructor passes a
        // matching class loader on each read.
        dest.writeParcelable(this.author_info, flags);
        dest.writeParcelable(this.act_info, flags);
        dest.writeParcelable(this.watermark, flags);
        dest.writeParcelable(this.other, flags);
        dest.writeParcelable(this.mClubInfo, flags);
        dest.writeParcelable(this.debugInfo, flags);
        // Booleans go out as bytes 1 or 0 and come back through a != 0 test.
        dest.writeLong(this.timeObtainData);
        dest.writeByte(this.isPlayed ? (byte) 1 : (byte) 0);
        dest.writeString(this.logId);
        dest.writeInt(this.page);
        dest.writeByte(this.isFromVideoInfo ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.music_info, flags);
        // Java serialization of video_other_info inside the parcel; the constructor casts the
        // result back to VideoExtraData.
        dest.writeSerializable(this.video_other_info);
        dest.writeInt(this.is_money_follow);
        dest.writeParcelable(this.post, flags);
        // These two fields are declared at the end of the class. New fields can be appended
        // after them as long as the constructor appends matching reads.
        dest.writeByte(this.hasSelected ? (byte) 1 : (byte) 0);
        dest.writeInt(this.discoverType);
        // is_top and is_cover come after discoverType, so they are the last two reads in the
        // constructor as well.
        dest.writeString(this.is_top);
        dest.writeString(this.is_cover);
    }

    /**
     * Reads in the exact order of writeToParcel.
     */
    protected VideoItemData(Parcel in) {
        // Android calls this through CREATOR. A skipped or extra read would hand each later field
        // its neighbour's bytes, for example page taking the int meant for is_money_follow.
        this.thread_id = in.readString();
        this.post_id = in.readString();
        this.video_log_id = in.readString();
        this.video_url = in.readString();
        this.video_width = in.readString();
        this.video_height = in.readString();
        this.video_length = in.readString();
        this.video_duration = in.readString();
        this.thumbnail_url = in.readString();
        this.first_frame_cover = in.readString();
        this.thumbnail_width = in.readString();
        this.thumbnail_height = in.readString();
        this.tags = in.readString();
        this.title = in.readString();
        this.is_deleted = in.readString();
        this.is_private = in.readString();
        this.is_agreed = in.readString();
        this.agree_num = in.readString();
        this.share_num = in.readString();
        this.comment_num = in.readString();
        this.play_count = in.readString();
        this.need_hide_title = in.readString();
        this.video_md5 = in.readString();
        this.is_join_record = in.readString();
        this.is_good = in.readString();
        this.is_new_record_user = in.readString();
        this.create_time = in.readString();
        // Each class loader matches the declared field type so the parcel can build the concrete
        // nested object.
        this.author_info = in.readParcelable(UserItemData.class.getClassLoader());
        this.act_info = in.readParcelable(ActivityItemData.class.getClassLoader());
        this.watermark = in.readParcelable(Watermark.class.getClassLoader());
        this.other = in.readParcelable(Other.class.getClassLoader());
        this.mClubInfo = in.readParcelable(ClubInfo.class.getClassLoader());
        this.debugInfo = in.readParcelable(DebugInfo.class.getClassLoader());
        // Replaces the construction-time value from the field initializer with the sender's
        // timestamp.
        this.timeObtainData = in.readLong();
        this.isPlayed = in.readByte() != 0;
        this.logId = in.readString();
        this.page = in.readInt();
        this.isFromVideoInfo = in.readByte() != 0;
        this.music_info = in.readParcelable(CloudMusicResult.MusicTagList.MusicInfo.class.getClassLoader());
        // The cast matches the writeSerializable call in writeToParcel.
        this.video_other_info = (VideoExtraData) in.readSerializable();
        this.is_money_follow = in.readInt();
        this.post = in.readParcelable(PostItemData.class.getClassLoader());
        // hasSelected and discoverType come right after post, matching the write sequence.
        this.hasSelected = in.readByte() != 0;
        this.discoverType = in.readInt();
        this.is_top = in.readString();
        this.is_cover = in.readString();
    }

    /**
     * Android requires a public static field named CREATOR to rebuild VideoItemData from a parcel,
     * including when it is nested in another Parcelable.
     */
    public static final Parcelable.Creator<VideoItemData> CREATOR = new Parcelable.Creator<VideoItemData>() {
        @Override
        public VideoItemData createFromParcel(Parcel source) {
            return new VideoItemData(source);
        }

        @Override
        public VideoItemData[] newArray(int size) {
            return new VideoItemData[size];
        }
    };

    public static final int TYPE_CLICK_RECORD = 2;
    public static final int TYPE_MORE = 1;
    public static final int TYPE_NOMAL = 0;
    /**
     * Defaults to false and is carried across the parcel as a byte.
     */
    public boolean hasSelected;
    /**
     * Defaults to 0, is parceled as an int, and is the first field isSame compares.
     */
    public int discoverType;

}
