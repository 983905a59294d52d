/*
 * Holds one activity entry from the server, with most flags kept as "0"/"1" strings that the is...
 * helpers compare against fixed literals. As a Parcelable it can travel between Android
 * components. writeToParcel and the Parcel constructor must handle the same fields in exactly the
 * same order, and CREATOR hands the Parcel to that constructor.
 */
package com.baidu.nani.domain.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.nani.corelib.data.UserItemData;

import java.util.ArrayList;

public class ActivityItemData implements Parcelable, IData {
    public String activity_id;
    public String activity_name;
    public String activity_describe;
    public String banner_pic;
    public String play_count;
    public String topic_id;
    public String video_num;
    public String link_url;
    /**
     * 1 表示展示每日打卡人数，0 不展示
     */
    public String is_show_number;
    /**
     * 1 表示展示活动视频说明，0 不展示
     */
    public String is_show_example;
    /**
     * 1 表示展示配音海报，0 不展示
     */
    public String is_show_config_man;
    /**
     * 0为官方活动
     * 1为圈子活动
     * 2为评论活动
     */
    public String source_from;

    /**
     * 1:每日打卡
     * 2:视频投稿
     * 3:超级活动
     */
    public int activity_record_type = 0;

    /**
     * 1:表示参与活动可参与抽奖
     * 0:无
     */
    public String is_reward;
    /**
     * 排行榜 第几名,0：无排名
     */
    public int vote_rank;
    /**
     * null 取消置顶状态 笑话挑战赛和严选活动独有
     * 1:置顶
     */
    public String is_outer;
    /**
     * 投稿页投票按钮加一个入口，可以跳转到投票页面
     */
    public int is_show_vote;
    public String amount;
    public String icon_text;
    public String btn;
    public String btn_desc;
    public String club_act_type;
    /**
     * 主视频（笑话大赛）圈广捡活动和速递活动
     */
    public VideoItemData template_video;
    public ArrayList<UserItemData> user_list;
    public String create_time;
    public ClubInfoData club_info;
    public CommunityRankData club_rank;

    public ActivityItemData() {

    }

    /**
     * Reading must mirror writeToParcel field for field: the seventeen strings first, then the
     * nested template video and user list, then the three ints, then is_outer and club_info. A
     * swapped pair would shift every later value.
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
        // readParcelable needs VideoItemData's class loader to find the concrete class. The user
        // list uses UserItemData.CREATOR directly, which matches the writeTypedList call on the
        // write side.
        template_video = in.readParcelable(VideoItemData.class.getClassLoader());
        user_list = in.createTypedArrayList(UserItemData.CREATOR);
        activity_record_type = in.readInt();
        is_show_vote = in.readInt();
        vote_rank = in.readInt();
        is_outer = in.readString();
        club_info = in.readParcelable(ClubInfoData.class.getClassLoader());
    }

    /**
     * Each string flag helper is true only for the exact literal it checks. Null, empty or any
     * other value gives false; for example, is_show_config_man "01" returns false.
     */
    public boolean isShowConfigMan() {
        return "1".equals(is_show_config_man);
    }

    public boolean isShowNumber() {
        return "1".equals(is_show_number);
    }

    public boolean isShowExample() {
        return "1".equals(is_show_example);
    }

    /**
     * Only source_from "0" counts as official, so null or an unknown code is treated as not
     * official.
     */
    public boolean isOfficial() {
        return "0".equals(source_from);
    }

    public boolean isReWard() {
        return "1".equals(is_reward);
    }

    /**
     * is_show_vote is an int, so this compares numerically and not against a string literal.
     */
    public boolean isShowVote() {
        return is_show_vote == 1;
    }

    public boolean isHighQualityAct() {
        return "1".equals(club_act_type);
    }

    public static final Creator<ActivityItemData> CREATOR = new Creator<ActivityItemData>() {
        @Override
        public ActivityItemData createFromParcel(Parcel in) {
            return new ActivityItemData(in);
        }

        @Override
        public ActivityItemData[] newArray(int size) {
            return new ActivityItemData[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so the content mask is 0.
        return 0;
    }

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
        // writeTypedList writes a marker for a null list, and createTypedArrayList turns that
        // marker back into null. A null user_list therefore survives the round trip as null.
        dest.writeTypedList(user_list);
        dest.writeInt(activity_record_type);
        dest.writeInt(is_show_vote);
        dest.writeInt(vote_rank);
        dest.writeString(is_outer);
        dest.writeParcelable(club_info, flags);
    }
}
