/*
 * Models music-library responses: Data carries tag lists, music lists and paging, and MusicInfo is
 * the per-track record, which can be written to a Parcel and copied with clone. MusicInfo mixes
 * server fields with local state (loading, playing, retry count, sticker choice). All of that
 * state is parcelled and cloned, but only six server fields decide equality and hashing.
 * ActivityInfo is parcelled inside MusicInfo and gets its own copy when MusicInfo is cloned.
 */
package com.baidu.nani.corelib.entity.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.nani.corelib.data.UserItemData;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * <云音乐实体>
 */
public class CloudMusicResult extends EntityWrapper {

    /**
     * Private and not annotated, so it is filled by its field name "data"; getData returns null
     * when the response has none.
     */
    private Data data;

    @Override
    public Data getData() {
        return data;
    }

    /**
     * Holds whichever lists a given music request returns; any field missing from the response
     * stays null, and has_more is an int flag rather than a boolean.
     */
    public static class Data implements IData, Serializable {

        @SerializedName("tag_list")
        public List<TagList> tag_list;                  //云音乐标签列表

        @SerializedName("music_tag_list")
        public List<MusicTagList> music_tag_list;           //云音乐列表

        public TagList tag_info;

        public ArrayList<MusicTagList.MusicInfo> music_list;

        public List<MusicTagList.MusicInfo> other_music_list;

        public MusicTagList.Page page;

        public int has_more;
    }

    /**
     * Implements only Serializable, not IData, so it can sit inside Data but cannot be returned as
     * a payload from getData.
     */
    public static class TagList implements Serializable {
        public int id;

        public String name;

        public String pic;
    }

    public static class MusicTagList implements IData, Serializable {
        /**
         * Fixed serialVersionUID values (1L here, 2L and 3L below) keep Java-serialized copies
         * readable while the fields stay compatible; change them only when breaking that
         * compatibility.
         */
        private static final long serialVersionUID = 1L;

        public int tag_id;                        //音乐标签ID

        public List<MusicInfo> music_list;                //一个标签下的音乐列表

        public Page page;

        public static class Page implements IData, Serializable {
            private static final long serialVersionUID = 2L;

            public int pn;                          // 当前页码

            public int has_more;
        }

        /**
         * Per-track record: server fields are filled from JSON, with id going to music_id and
         * user_info to author, and the local fields below start false or 0 in a fresh object.
         */
        public static class MusicInfo implements Parcelable, IData, Serializable {
            private static final long serialVersionUID = 3L;

            @SerializedName("id")
            public String music_id;                   //音乐id ， 接口文档格式和返回字段不一致，最好使用注解过滤
            public String name;                 //音乐名称
            public String image;                        //缩略图
            public String resource;                        //音乐文件地址
            public String localPath;                //本地文件地址
            @SerializedName("user_info")
            public UserItemData author;                 //音乐创作者, 接口文档格式和返回字段不一致，最好使用注解过滤
            public String author_name;
            public long clip_start_time;            //音乐开始时间
            public int duration;                      //音乐片段长度
            public long realDuration;               //素材本身长度
            public int is_collect;                    //是否收藏（0：未收藏 1：已收藏 2：删除收藏）
            public int music_type;                  //音乐来源类型，3为百度音乐版权曲库
            public int used_time;                        //使用次数
            public ActivityInfo act_info;

            //以下字段为本地字段
            public boolean isLoading = false;       //是否正在下载
            public boolean isPlaying = false;       //是否正在播放
            public int downloadRetryTimes;          //下载重试次数
            public boolean isChoosedBySticker;  //是否是拍同款选择的音乐

            public MusicInfo() {
            }

            /**
             * Reads fields in exactly the order writeToParcel writes them, including
             * clip_start_time after downloadRetryTimes and the three booleans as single bytes;
             * adding or moving a field in one method without the other shifts every later read.
             */
            protected MusicInfo(Parcel in) {
                music_id = in.readString();
                name = in.readString();
                image = in.readString();
                resource = in.readString();
                localPath = in.readString();
                author = in.readParcelable(UserItemData.class.getClassLoader());
                author_name = in.readString();
                duration = in.readInt();
                realDuration = in.readLong();
                is_collect = in.readInt();
                music_type = in.readInt();
                used_time = in.readInt();
                act_info = in.readParcelable(ActivityInfo.class.getClassLoader());
                isLoading = in.readByte() != 0;
                isPlaying = in.readByte() != 0;
                downloadRetryTimes = in.readInt();
                clip_start_time = in.readLong();
                isChoosedBySticker = in.readByte() != 0;
            }

            /**
             * Factory that Android uses to rebuild MusicInfo objects and arrays from a Parcel
             * through the protected constructor.
             */
            public static final Creator<MusicInfo> CREATOR = new Creator<MusicInfo>() {
                @Override
                public MusicInfo createFromParcel(Parcel in) {
                    return new MusicInfo(in);
                }

                @Override
                public MusicInfo[] newArray(int size) {
                    return new MusicInfo[size];
                }
            };

            /**
             * True only for music_type 3; any other value, including the default 0, gives false.
             */
            public boolean isBaiduMusic() {
                return music_type == 3;
            }

            /**
             * Two tracks are equal when duration, music_id, name, image, resource and
             * clip_start_time all match, with null equal only to null. Local state, author,
             * localPath and the counters are ignored, so the same track in a different download or
             * play state still matches.
             */
            @Override
            public boolean equals(Object o) {
                if (this == o) {
                    return true;
                }
                if (o == null || getClass() != o.getClass()) {
                    return false;
                }

                MusicInfo musicInfo = (MusicInfo) o;
                if (duration != musicInfo.duration) {
                    return false;
                }
                if (music_id != null ? !music_id.equals(musicInfo.music_id) : musicInfo.music_id
                        != null) {
                    return false;
                }
                if (name != null ? !name.equals(musicInfo.name) : musicInfo.name != null) {
                    return false;
                }
                if (image != null ? !image.equals(musicInfo.image) : musicInfo.image != null) {
                    return false;
                }
                if (resource != null ? !resource.equals(musicInfo.resource) : musicInfo.resource
                        != null) {
                    return false;
                }
                if (clip_start_time != musicInfo.clip_start_time) {
                    return false;
                }
                return true;
            }

            /**
             * Combines the same six fields that equals compares, so equal objects hash alike. For
             * example, all strings null, clip_start_time 0 and duration 5 give 0 through the
             * string and clip steps, 5 after duration and 31*5 = 155 after music_id.
             */
            @Override
            public int hashCode() {
                int result = name != null ? name.hashCode() : 0;
                result = 31 * result + (image != null ? image.hashCode() : 0);
                result = 31 * result + (resource != null ? resource.hashCode() : 0);
                // Folds the 64-bit long into an int by XOR of its high and low halves, the same
                // way Long.hashCode does.
                result = 31 * result + (int) (clip_start_time ^ (clip_start_time >>> 32));
                result = 31 * result + duration;
                result = 31 * result + (music_id != null ? music_id.hashCode() : 0);
                return result;
            }

            /**
             * Builds a new object field by field instead of calling super.clone. Strings and
             * author are shared references, while act_info gets its own copy, so changing the
             * copy's activity leaves the original alone. A field added to MusicInfo must also be
             * added here, or copies drop it.
             */
            @Override
            public MusicInfo clone() {
                MusicInfo musicInfo = new MusicInfo();
                musicInfo.music_id = this.music_id;
                musicInfo.name = this.name;
                musicInfo.image = this.image;
                musicInfo.resource = this.resource;
                musicInfo.localPath = this.localPath;
                musicInfo.author = this.author;
                musicInfo.author_name = this.author_name;
                musicInfo.duration = this.duration;
                musicInfo.realDuration = this.realDuration;
                musicInfo.is_collect = this.is_collect;
                musicInfo.music_type = this.music_type;
                musicInfo.used_time = this.used_time;
                musicInfo.clip_start_time = this.clip_start_time;
                // A null act_info stays null in the copy, since calling clone on null would throw.
                if (this.act_info != null) {
                    musicInfo.act_info = this.act_info.clone();
                }
                musicInfo.isLoading = this.isLoading;
                musicInfo.isPlaying = this.isPlaying;
                musicInfo.downloadRetryTimes = this.downloadRetryTimes;
                musicInfo.isChoosedBySticker = this.isChoosedBySticker;
                return musicInfo;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Writes nullable objects with writeParcelable, which also accepts null, and must keep
             * the same order as the Parcel constructor.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(music_id);
                dest.writeString(name);
                dest.writeString(image);
                dest.writeString(resource);
                dest.writeString(localPath);
                dest.writeParcelable(author, flags);
                dest.writeString(author_name);
                dest.writeInt(duration);
                dest.writeLong(realDuration);
                dest.writeInt(is_collect);
                dest.writeInt(music_type);
                dest.writeInt(used_time);
                dest.writeParcelable(act_info, flags);
                dest.writeByte((byte) (isLoading ? 1 : 0));
                dest.writeByte((byte) (isPlaying ? 1 : 0));
                dest.writeInt(downloadRetryTimes);
                dest.writeLong(clip_start_time);
                dest.writeByte((byte) (isChoosedBySticker ? 1 : 0));
            }
        }

        /**
         * Activity tag attached to a track; it is parcelled nested inside MusicInfo and copied by
         * value in clone.
         */
        public static class ActivityInfo implements Parcelable, IData, Serializable {

            public int act_id;                     //所属活动id
            public String act_name;                 //所属活动名称

            public ActivityInfo() {

            }

            /**
             * Reads act_id then act_name, matching the order in writeToParcel.
             */
            protected ActivityInfo(Parcel in) {
                act_id = in.readInt();
                act_name = in.readString();
            }

            public static final Creator<ActivityInfo> CREATOR = new Creator<ActivityInfo>() {
                @Override
                public ActivityInfo createFromParcel(Parcel in) {
                    return new ActivityInfo(in);
                }

                @Override
                public ActivityInfo[] newArray(int size) {
                    return new ActivityInfo[size];
                }
            };

            @Override
            public ActivityInfo clone() {
                ActivityInfo copy = new ActivityInfo();
                copy.act_id = this.act_id;
                copy.act_name = this.act_name;
                return copy;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(act_id);
                dest.writeString(act_name);
            }
        }
    }

}
