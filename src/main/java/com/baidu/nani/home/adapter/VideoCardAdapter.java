/*
 * Binds video items to a RecyclerView of HomeCardView cards and reports each bound card to
 * statistics. from is fixed at construction and picks the source value sent with every show
 * report. A partial bind carrying a String payload only refreshes the card's praise state instead
 * of rebinding it.
 */
package com.baidu.nani.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.nani.corelib.data.VideoItemData;
import com.baidu.nani.corelib.util.StatisticsUtil;
import com.baidu.nani.corelib.widget.recyclerview.ItemViewHolder;
import com.baidu.nani.home.view.HomeCardView;
import com.baidu.nani.home.view.OnVideoClickListener;

import java.util.List;

public class VideoCardAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<VideoItemData> videoList;
    private OnVideoClickListener clickListener;
    /**
     * Source of this list: 2 is reported as "1", every other value as "2".
     */
    private int from;

    public VideoCardAdapter(Context context, int from) {
        this.context = context;
        this.from = from;
    }

    /**
     * Replaces the list without notifying, so rows stay stale until the caller notifies the
     * adapter.
     */
    public void setVideoList(List<VideoItemData> videoList) {
        this.videoList = videoList;
    }

    public void setClickListener(OnVideoClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        HomeCardView homeCardView = new HomeCardView(context);
        // Views created before setClickListener is called do not receive the listener.
        if (clickListener != null) {
            homeCardView.setOnVideoClickListener(clickListener);
        }
        return new VideoCardViewHolder(homeCardView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder v, int i) {
        if (v instanceof VideoCardViewHolder) {
            VideoCardViewHolder cardViewHolder = (VideoCardViewHolder) v;
            cardViewHolder.bindData(i);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        // An empty payload list falls back to a full bind. Otherwise the first payload, cast to
        // String, is passed on as the praise update type.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            if (holder instanceof VideoCardViewHolder) {
                VideoCardViewHolder praiseHolder = (VideoCardViewHolder) holder;
                String type = (String) payloads.get(0);
                praiseHolder.bindPraise(position, type);
            }
        }
    }

    @Override
    public int getItemCount() {
        return videoList == null ? 0 : videoList.size();
    }

    class VideoCardViewHolder extends ItemViewHolder {

        private View itemView;

        public VideoCardViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
        }

        public void bindData(int position) {
            if (itemView instanceof HomeCardView) {
                if (videoList != null) {
                    VideoItemData data = videoList.get(position);
                    ((HomeCardView) itemView).setData(data);
                    // Every full bind, recycled rebinds included, sends one show report. For
                    // example, position 3 in an adapter built with from 2 reports source "1" and
                    // index 3.
                    StatisticsUtil.reportShow(data, from == 2 ? "1" : "2", position);
                } else {
                    ((HomeCardView) itemView).setData(null);
                }

            }
        }

        public void bindPraise(int position, String type) {
            // Skipped when no list is set; the item is looked up by the position of the partial
            // bind.
            if (itemView instanceof HomeCardView && videoList != null) {
                VideoItemData data = videoList.get(position);
                ((HomeCardView) itemView).updatePraise(type, data);
            }
        }
    }
}
