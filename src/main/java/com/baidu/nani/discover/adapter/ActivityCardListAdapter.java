/*
 * Feeds a RecyclerView of activity cards, each a DiscoverActivityCardView, from a paged list of
 * videos. setData either replaces the list on the first page or appends later pages. It also
 * stores the activity info and permission that every bind hands to the card, together with the
 * whole list and the item's position. Each bind also reports a show event for the bound video.
 */
package com.baidu.nani.discover.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.nani.corelib.data.ActivityItemData;
import com.baidu.nani.corelib.data.ClubActPermission;
import com.baidu.nani.corelib.data.VideoItemData;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.util.StatisticsUtil;
import com.baidu.nani.corelib.widget.recyclerview.ItemViewHolder;
import com.baidu.nani.discover.callback.ActivityPermissionListener;
import com.baidu.nani.discover.view.DiscoverActivityCardView;

import java.util.ArrayList;

public class ActivityCardListAdapter extends RecyclerView.Adapter {
    private Context context;
    private int type;
    private ArrayList<VideoItemData> videos = new ArrayList<>();
    private ActivityPermissionListener listener;
    private ActivityItemData activityInfo;
    private int videoCount = 0;
    private ClubActPermission permission;

    public ActivityCardListAdapter(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    public void setListener(ActivityPermissionListener listener) {
        this.listener = listener;
    }

    /**
     * Returns without change only when both the incoming page and the current list are empty. A
     * first page makes the adapter hold the caller's list object itself, so later appends and
     * removeItem edit that same list.
     */
    public void setData(ArrayList<VideoItemData> items, boolean isFirstPage,
                        ActivityItemData actInfo, ClubActPermission permission) {
        if (ListUtils.isListEmpty(items) && ListUtils.isListEmpty(videos)) {
            return;
        }

        this.activityInfo = actInfo;
        this.permission = permission;

        if (isFirstPage) {
            videos = items;
        } else {
            videos.addAll(items);
        }
        notifyDataSetChanged();
        videoCount = videos.size();
    }

    public ArrayList<VideoItemData> getVideos() {
        return videos;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The card receives the type and listener current at creation, so setListener must run
        // before holders are created to reach every card.
        DiscoverActivityCardView cardView = new DiscoverActivityCardView(context, type, listener);
        return new ActivityCardViewHolder(cardView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ActivityCardViewHolder) {
            ((ActivityCardViewHolder) holder).bind(videos, videos.get(position), position, activityInfo);
        }
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    public void removeItem(int position) {
        // Accepts only 0 to size-1; with 3 videos, positions -1 and 3 are ignored.
        if (position < 0 || position > videos.size() - 1) return;
        videos.remove(position);
        notifyDataSetChanged();
        videoCount = videos.size();
    }

    class ActivityCardViewHolder extends ItemViewHolder {
        private DiscoverActivityCardView cardView;

        public ActivityCardViewHolder(View itemView) {
            super(itemView);
            this.cardView = (DiscoverActivityCardView) itemView;
        }

        public void bind(ArrayList<VideoItemData> datas, VideoItemData data,
                         int position, ActivityItemData activityInfo) {
            cardView.bind(datas, data, position, activityInfo, permission);
            // The show event is tagged "4" for type 0 and "3" for any other type, and carries the
            // adapter position.
            StatisticsUtil.reportShow(data, type == 0 ? "4" : "3", position);
        }
    }
}
