/*
 * Models one post or comment floor: ids, author and poster, text, pictures, counters, and a nested
 * comment_list of the same type, so a post carries its replies as a tree. The agree state and
 * agree count are private strings, reached through typed getters and setters. The whole tree can
 * be passed through a Parcel, with each level written and read in the same field order.
 */
package com.baidu.nani.corelib.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.nani.corelib.entity.result.IData;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.util.ParseUtils;
import com.baidu.nani.corelib.util.StringUtils2;

import java.util.ArrayList;
import java.util.List;

public class PostItemData implements Parcelable, IData {

    public String pid;
    /**
     * 帖子id
     */
    public String tid;
    /**
     * 类型
     */
    public int type;
    /**
     * 该楼内容
     */
    @Deprecated
    public List<PostContentItemData> content;
    /**
     * 图片
     */
    public List<PostContentItemData> pic;
    /**
     * 用户
     */
    public UserItemData user;
    /**
     * 发帖用户
     */
    public UserItemData post_user;
    /**
     * 是否有回复，0：无，1：有
     */
    public int has_comment;
    /**
     * 回复总数
     */
    public String comment_num = "";
    public String cid;
    /**
     * 评论内容
     */
    public String content_str;
    /**
     * 创建时间
     */
    public String create_time;
    /**
     * 回复列表
     */
    public List<PostItemData> comment_list;
    /**
     * 点赞数
     */
    private String agree_num;
    /**
     * 是否点赞 0 无 1 赞
     */
    private String has_agreed;
    // 是否可以删除帖子 1可以，0不可以
    public int can_del_post;

    public PostItemData() {
    }

    /**
     * Each list is created empty before readList fills it, so content, pic and comment_list come
     * back non-null even if they were null when written. comment_list entries are rebuilt through
     * this same constructor.
     */
    protected PostItemData(Parcel in) {
        this.pid = in.readString();
        this.tid = in.readString();
        this.type = in.readInt();
        this.content = new ArrayList<>();
        in.readList(this.content, PostContentItemData.class.getClassLoader());
        this.pic = new ArrayList<>();
        in.readList(this.pic, PostContentItemData.class.getClassLoader());
        this.user = in.readParcelable(UserItemData.class.getClassLoader());
        this.post_user = in.readParcelable(UserItemData.class.getClassLoader());
        this.has_comment = in.readInt();
        this.comment_num = in.readString();
        this.cid = in.readString();
        this.content_str = in.readString();
        this.create_time = in.readString();
        this.comment_list = new ArrayList<>();
        in.readList(this.comment_list, PostItemData.class.getClassLoader());
        this.agree_num = in.readString();
        this.has_agreed = in.readString();
        // can_del_post is read last because writeToParcel writes it last.
        can_del_post = in.readInt();
    }

    /**
     * Null or empty reads as not agreed. Otherwise only "1" counts, so "0" or "2" give false.
     */
    public boolean getHasAgreed() {
        if (StringUtils2.isEmpty(has_agreed)) {
            return false;
        } else {
            return "1".equals(has_agreed);
        }
    }

    public boolean isCanDelPost() {
        return can_del_post == 1;
    }

    /**
     * Sets the flag on this post and recursively on every non-null reply in comment_list and on
     * their replies, so a whole thread ends up with one setting.
     */
    public void setCanDelPost(int canDel) {
        can_del_post = canDel;

        if (!ListUtils.isListEmpty(comment_list)) {
            for (PostItemData item : comment_list) {
                if (item != null)
                    item.setCanDelPost(canDel);
            }
        }
    }

    public void setAgree(boolean agree) {
        if (agree)
            this.has_agreed = "1";
        else
            this.has_agreed = "0";
    }

    /**
     * Parses agree_num, passing 0 as the fallback value.
     */
    public long getAgreeNum() {
        return ParseUtils.parseLongOrDefault(agree_num, 0L);
    }

    /**
     * Negative counts are ignored and the old value is kept; for example, decrementing 0 to -1
     * leaves agree_num unchanged.
     */
    public void setAgreeNum(long agreeNum) {
        if (agreeNum >= 0) {
            this.agree_num = "" + agreeNum;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This field order must stay in step with the parcel constructor. content, pic and
     * comment_list go through writeList and readList.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.pid);
        dest.writeString(this.tid);
        dest.writeInt(this.type);
        dest.writeList(this.content);
        dest.writeList(this.pic);
        dest.writeParcelable(this.user, flags);
        dest.writeParcelable(this.post_user, flags);
        dest.writeInt(this.has_comment);
        dest.writeString(this.comment_num);
        dest.writeString(this.cid);
        dest.writeString(this.content_str);
        dest.writeString(this.create_time);
        dest.writeList(this.comment_list);
        dest.writeString(this.agree_num);
        dest.writeString(this.has_agreed);
        dest.writeInt(this.can_del_post);
    }

    public static final Parcelable.Creator<PostItemData> CREATOR = new Parcelable
            .Creator<PostItemData>() {
        @Override
        public PostItemData createFromParcel(Parcel source) {
            return new PostItemData(source);
        }

        @Override
        public PostItemData[] newArray(int size) {
            return new PostItemData[size];
        }
    };
}
