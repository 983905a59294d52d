/*
 * One post or comment, optionally holding its replies in comment_list, which is a list of the same
 * type. Agree state and delete permission are stored as raw strings or ints, with getters and
 * setters that convert them. As a Parcelable it writes and reads fields in one shared order:
 * nested lists go through writeList/readList and users through writeParcelable.
 */
package com.baidu.nani.domain.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.baidu.nani.corelib.data.UserItemData;

import java.util.ArrayList;
import java.util.List;

public class PostItemData implements Parcelable, IData {
    public String pid;// 发帖id
    public String tid;// 主题id
    public boolean isShowDanMu = false;

    /**
     * type=1 包括type=3主题帖的回复
     * （即除了楼层主回复）
     */
    public int type; //	int 评论类型，1-主题下评论；2-楼中楼
    /**
     * @Deprecated 已使用{@link PostItemData#content_str}
     * 内容列表。
     * 内容分为文字，图片，表情三种，文件的具体内容会在不同的字段中给出
     */
    @Deprecated
    public List<PostContentItemData> content;
    //	图片列表
    public List<PostContentItemData> pic;
    //	发帖用户
    public UserItemData user; //	object 用户信息
    public UserItemData post_user; //	在评论列表中，发帖用户的信息
    /**
     * 0-该主题下无评论；1-该主题下有评论，
     * 此字段为1时，需要请评论数据字段中的的接口，返回评论内容
     */
    public int has_comment; //	int 状态输出
    //	评论数
    public String comment_num = "";
    public String cid; //	string 评论id
    // 现在返回的是一个String，不再是List<PostContentItemData>类型
    public String content_str;
    public List<PostItemData> comment_list; //	用户评论详情数据
    private String agree_num;
    private String has_agreed;
    public String create_time; //	发布时间
    public int can_del_post; // 当前登录用户是否能删除该评论 0：不能，1：能

    public PostItemData() {

    }

    protected PostItemData(Parcel in) {
        pid = in.readString();
        tid = in.readString();
        type = in.readInt();
        // readList appends into an existing list, so each list is created here first. The result
        // is an empty list, never null, even when a null list was written.
        content = new ArrayList<PostContentItemData>();
        in.readList(content, PostContentItemData.class.getClassLoader());
        pic = new ArrayList<PostContentItemData>();
        in.readList(pic, PostContentItemData.class.getClassLoader());
        user = in.readParcelable(UserItemData.class.getClassLoader());
        post_user = in.readParcelable(UserItemData.class.getClassLoader());
        has_comment = in.readInt();
        comment_num = in.readString();
        cid = in.readString();
        content_str = in.readString();
        create_time = in.readString();
        comment_list = new ArrayList<PostItemData>();
        // The class loader lets nested PostItemData replies be rebuilt recursively through
        // CREATOR.
        in.readList(comment_list, PostItemData.class.getClassLoader());
        agree_num = in.readString();
        has_agreed = in.readString();
        can_del_post = in.readInt();
    }

    /**
     * Null or empty gives false; otherwise only "1" counts as agreed.
     */
    public boolean getHasAgreed() {
        return TextUtils.isEmpty(has_agreed) ? false :
                "1".equals(has_agreed);
    }

    public boolean isCanDelPost() {
        return can_del_post == 1;
    }

    /**
     * Pushes the same value into every non-null reply, and recursively through their own
     * comment_lists, so a whole thread shares one delete permission.
     */
    public void setCanDelPost(int canDel) {
        this.can_del_post = canDel;
        if (comment_list != null && comment_list.size() > 0) {
            for (PostItemData item : comment_list) {
                if (item != null) {
                    item.setCanDelPost(canDel);
                }
            }
        }
    }

    /**
     * Stores the flag as "1" or "0", the form that getHasAgreed reads back.
     */
    public void setAgree(boolean agree) {
        if (agree) {
            this.has_agreed = "1";
        } else {
            this.has_agreed = "0";
        }
    }

    /**
     * A null or non-numeric agree_num, such as "1.2k", gives 0 because the parse exception is
     * swallowed.
     */
    public long getAgreeNum() {
        long agreeNum = 0;
        try {
            agreeNum = Long.parseLong(agree_num);
        } catch (Exception e) {
        }
        return agreeNum;
    }

    /**
     * 设置点赞数量，只接受非负值
     *
     * @param agreeNum 点赞数量
     */
    public void setAgreeNum(long agreeNum) {
        // Negative values leave the previous count unchanged; for example, setAgreeNum(-1) after a
        // count of 5 keeps "5".
        if (agreeNum >= 0) {
            agree_num = agreeNum + "";
        }
    }

    public static final Creator<PostItemData> CREATOR = new Creator<PostItemData>() {
        @Override
        public PostItemData createFromParcel(Parcel in) {
            return new PostItemData(in);
        }

        @Override
        public PostItemData[] newArray(int size) {
            return new PostItemData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pid);
        dest.writeString(tid);
        dest.writeInt(type);
        // PostContentItemData is not Parcelable, so writeList stores each element through Java
        // serialization, which IData makes possible.
        dest.writeList(content);
        dest.writeList(pic);
        dest.writeParcelable(user, flags);
        dest.writeParcelable(post_user, flags);
        dest.writeInt(has_comment);
        dest.writeString(comment_num);
        dest.writeString(cid);
        dest.writeString(content_str);
        dest.writeString(create_time);
        dest.writeList(comment_list);
        dest.writeString(agree_num);
        dest.writeString(has_agreed);
        dest.writeInt(can_del_post);
    }
}
