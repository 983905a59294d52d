/*
 * Describes one activity parsed from server data and lets it pass between Android components
 * through a Parcel. Many flags arrive as strings where "1" means yes, and the isShow, isReWard and
 * isOfficial helpers turn them into booleans. is_show_vote is an int compared with 1. The parcel
 * constructor must read fields in exactly the order writeToParcel writes them, and that order
 * differs from the declaration order.
 */
package com.baidu.nani.corelib.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.nani.corelib.entity.result.IData;

import java.util.ArrayList;

public class ActivityItemData implements Parcelable, IData {

    public String activity_id;
    public String activity_name;
    public String banner_pic;           // bannerURL
    public String activity_describe;    // 简介
    public ArrayList<UserItemData> user_list; // 参加活动用户列表
    public String play_count;
    public String topic_id;             // 该活动的话题ID
    public String video_num;
    public String link_url;             // 活动跳转页

    public VideoItemData template_video;// 示例视频数据
    public String amount;               // 活动金额
    public String is_reward;            // 是否悬赏
    // 是否展示编辑器 1 显示， 0 不显示
    public String is_show_config_man;
    // 是否展示参赛人数 1 显示， 0 不显示
    public String is_show_number;
    // 是否展示活动说明 1 显示， 0 不显示
    public String is_show_example;
    public String btn; // 按钮类型

    public String btn_desc; // 按钮描述

    public String source_from; // 活动来源 0 官方
    public String create_time; // 创建时间
    /**
     * Defaults to 0 and, unlike the string flags, is carried in the parcel as an int.
     */
    public int activity_record_type = 0;

    // 吧级活动存在吧数据
    public VideoItemData.ClubInfo club_info;
    // 吧数据排行信息
    public CommunityRankData club_rank;
    // 吧活动类型
    public String club_act_type;
    // 是否外链活动
    public String is_outer;
    // 是否可投票标示
    public int is_show_vote;
    public int vote_rank;

    public String club_id;
    public String club_name;
    public String icon_text; // 角标

    public ActivityItemData() {
    }

    /**
     * Rebuilds an instance for CREATOR. Each read must match the corresponding write in type and
     * position, or every later field shifts and comes back wrong. club_rank, club_act_type,
     * club_id and club_name are not part of the parcel, so they come back null.
     */
    protected ActivityItemData(Parcel in) {
        activity_id = in.readString();
        activity_name = in.readString();
        activity_describe = in.readString();
        banner_pic = in.readString();
        play_count = in.readString();
        topic_id = in.readString();
        video_num = in.readString();
        link_url = in.readString();
        is_show_number = in.readString();
        is_show_example = in.readString();
        is_show_config_man = in.readString();
        source_from = in.readString();
        is_reward = in.readString();
        amount = in.readString();
        icon_text = in.readString();

        btn = in.readString();
        btn_desc = in.readString();
        // template_video and club_info may be null; a null written by writeParcelable reads back
        // as null here.
        template_video = in.readParcelable(VideoItemData.class.getClassLoader());
        // Uses UserItemData.CREATOR, so it pairs with writeTypedList in writeToParcel.
        user_list = in.createTypedArrayList(UserItemData.CREATOR);

        activity_record_type = in.readInt();
        is_show_vote = in.readInt();
        vote_rank = in.readInt();

        is_outer = in.readString();
        club_info = in.readParcelable(VideoItemData.ClubInfo.class.getClassLoader());
    }

    // 是否显示编辑器
    public boolean isShowConfigMan() {
        return "1".equals(is_show_config_man);
    }

    // 是否显示参与人数
    public boolean isShowNumber() {
        return "1".equals(is_show_number);
    }

    // 是否显示活动说明
    public boolean isShowExample() {
        return "1".equals(is_show_example);
    }

    /**
     * 是否官方活动
     */
    public boolean isOfficial() {
        // Only the exact value "0" counts as official; null or any other value gives false.
        return "0".equals(source_from);
    }

    /**
     * 是否悬赏活动
     */
    public boolean isReWard() {
        return "1".equals(is_reward);
    }

    public boolean isShowVote() {
        return is_show_vote == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This write order is the contract for the parcel constructor. A new field has to be added at
     * the same position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(activity_id);
        dest.writeString(activity_name);
        dest.writeString(activity_describe);
        dest.writeString(banner_pic);
        dest.writeString(play_count);
        dest.writeString(topic_id);
        dest.writeString(video_num);
        dest.writeString(link_url);
        dest.writeString(is_show_number);
        dest.writeString(is_show_example);
        dest.writeString(is_show_config_man);
        dest.writeString(source_from);
        dest.writeString(is_reward);
        dest.writeString(amount);
        dest.writeString(icon_text);

        dest.writeString(btn);
        dest.writeString(btn_desc);
        dest.writeParcelable(template_video, flags);
        dest.writeTypedList(user_list);

        dest.writeInt(activity_record_type);
        dest.writeInt(is_show_vote);
        dest.writeInt(vote_rank);

        dest.writeString(is_outer);
        dest.writeParcelable(club_info, flags);
    }

    /**
     * Android looks up this static CREATOR field to recreate instances from a parcel; newArray
     * returns a typed array of the requested size with every slot null.
     */
    public static final Parcelable.Creator<ActivityItemData> CREATOR
            = new Parcelable.Creator<ActivityItemData>() {
        @Override
        public ActivityItemData createFromParcel(Parcel source) {
            return new ActivityItemData(source);
        }

        @Override
        public ActivityItemData[] newArray(int size) {
            return new ActivityItemData[size];
        }
    };
}
