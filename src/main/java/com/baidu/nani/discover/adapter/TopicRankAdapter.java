/*
 * Shows the top users of an activity as a row of at most five avatars followed by one "more" cell.
 * setData copies the users and sets count, from which getItemCount and getItemViewType split
 * positions into avatars and the trailing cell. Avatars open the user's profile, and the first
 * three carry rank badges. The "more" cell opens a rank web page chosen by pageFrom and reports a
 * stats event.
 */
package com.baidu.nani.discover.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baidu.nani.R;
import com.baidu.nani.corelib.data.ActivityItemData;
import com.baidu.nani.corelib.data.UserItemData;
import com.baidu.nani.corelib.stats.StatsEvent;
import com.baidu.nani.corelib.stats.StatsReporter;
import com.baidu.nani.corelib.util.DeviceUtil;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.util.router.UriRouter;
import com.baidu.nani.corelib.widget.HeadImageView;

import java.util.ArrayList;
import java.util.List;

public class TopicRankAdapter extends RecyclerView.Adapter {
    /**
     * Static, so every instance shares these margins; each constructor reloads them from the same
     * dimension resources.
     */
    private static int headMargin;
    private static int otherMargin;
    private List<UserItemData> users = new ArrayList<>();
    private int count;
    private Context context;
    private ActivityItemData actInfo;
    private int pageFrom;

    public TopicRankAdapter(Context context) {
        this.context = context;
        headMargin = DeviceUtil.getDimenPixelSize(R.dimen.ds32);
        otherMargin = DeviceUtil.getDimenPixelSize(R.dimen.ds20);
    }

    public void setData(List<UserItemData> datas, ActivityItemData actInfo, int pageFrom) {
        // Empty input is ignored, and the previous users, activity and page source stay.
        if (ListUtils.isListEmpty(datas)) return;
        this.actInfo = actInfo;
        this.pageFrom = pageFrom;
        this.users.clear();
        this.users.addAll(datas);
        // Example: 8 users give count 5, so positions 0 to 4 are avatars and position 5 is the
        // "more" cell, while all 8 remain in users.
        count = Math.min(datas.size(), 5);

        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_topic_rank, null);
            viewHolder = new TopicRankItemViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_topic_rank_more, null);
            // The activity and page source are set when the holder is created and refreshed on
            // every bind, so a later setData reaches an existing "more" holder.
            viewHolder = new TopicRankMoreViewHolder(view, actInfo, pageFrom);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TopicRankItemViewHolder) {
            ((TopicRankItemViewHolder) holder).bind(ListUtils.getItem(users, position), position);
        } else if (holder instanceof TopicRankMoreViewHolder) {
            ((TopicRankMoreViewHolder) holder).data = actInfo;
            ((TopicRankMoreViewHolder) holder).pageFrom = pageFrom;
        }
    }

    @Override
    public int getItemCount() {
        // Always one more than count, so before any data the list holds just the "more" cell.
        return count + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position < count ? 0 : 1;
    }

    private static class TopicRankItemViewHolder extends RecyclerView.ViewHolder {
        private static final int[] rankIcons = new int[]{
                R.drawable.ic_topic_ranking_1, R.drawable.ic_topic_ranking_2, R.drawable.ic_topic_ranking_3
        };
        private HeadImageView headImage;
        private ImageView rankIcon;
        private UserItemData user;

        public TopicRankItemViewHolder(View itemView) {
            super(itemView);
            headImage = (HeadImageView) itemView.findViewById(R.id.rank_item_image);
            rankIcon = (ImageView) itemView.findViewById(R.id.rank_icon);
            headImage.setOnClickListener(v -> {
                Bundle bundle = new Bundle();
                // Opens the profile of the user stored by the last successful bind.
                bundle.putString("uid", user.user_id);
                UriRouter.open(headImage.getContext(), "com.baidu.nani://usercenter", bundle);
            });
        }

        public void bind(UserItemData data, int position) {
            if (data == null) {
                return;
            }

            user = data;
            headImage.loadPortrait(data.portrait, 0);
            // Positions 0 to 2 show the matching badge; later positions hide the badge view, which
            // matters because holders are reused.
            if (position < rankIcons.length) {
                rankIcon.setVisibility(View.VISIBLE);
                rankIcon.setImageResource(rankIcons[position]);
            } else {
                rankIcon.setVisibility(View.GONE);
            }

            // The first avatar gets the larger left margin, every other avatar the smaller one.
            int margin = position == 0 ? headMargin : otherMargin;
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) headImage.getLayoutParams();
            params.leftMargin = margin;
        }

    }

    private static class TopicRankMoreViewHolder extends RecyclerView.ViewHolder {
        private ActivityItemData data;
        private int pageFrom;

        public TopicRankMoreViewHolder(View itemView, ActivityItemData data, int pageFrom) {
            super(itemView);
            this.data = data;
            this.pageFrom = pageFrom;
            itemView.setOnClickListener(v -> {
                // With no activity the id is an empty string. pageFrom 1 picks the first URL and
                // event code c13028; any other value picks the second URL with the activity id
                // appended and code c13030.
                String actId = this.data != null ? this.data.activity_id : "";
                String rankUrl = this.pageFrom == 1?
                        "https://rank.example/n/ndesign-view/7318986e663e0d0687ec5dfa"
                        : "https://rank.example/n/ndesign-view/5c3c21f370106218986e40fa?activityId=" + actId;
                UriRouter.open(itemView.getContext(), rankUrl);

                String code = this.pageFrom == 1? "c13028" : "c13030";
                StatsReporter.report(new StatsEvent(code));
            });
        }
    }
}
