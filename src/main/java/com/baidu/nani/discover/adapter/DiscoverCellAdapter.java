/*
 * Renders the discover page as a list of WrapData items, where each item's type picks the view.
 * Type 1 is an auto-scrolling banner, 2 and 4 are DiscoverCellView cells, and any other type is a
 * topic rank row. setItems replaces the list and addItems appends to it. Each holder unpacks its
 * payload from WrapData at bind time and ignores payloads of an unexpected class. Club permission
 * and member status are held by the adapter and handed to each cell on bind.
 */
package com.baidu.nani.discover.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.nani.R;
import com.baidu.nani.corelib.data.BannerItemData;
import com.baidu.nani.corelib.data.UserItemData;
import com.baidu.nani.corelib.data.WrapData;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.util.router.UriRouter;
import com.baidu.nani.corelib.widget.scrollbanner.AutoScrollViewBanner;
import com.baidu.nani.discover.callback.ClubActivityListener;
import com.baidu.nani.discover.data.DiscoverResult;
import com.baidu.nani.discover.view.DiscoverCellView;
import com.baidu.nani.discover.view.TopicRankView;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现页 CellAdapter
 */
public class DiscoverCellAdapter extends RecyclerView.Adapter {
    private List<WrapData> items = new ArrayList<>();
    private Context context;
    private ClubActivityListener listener;
    DiscoverResult.Cell.ClubPermission clubPermission;
    private String memberStatus;

    public DiscoverCellAdapter(Context context) {
        this.context = context;
    }

    public void setOnConfirmListener(ClubActivityListener onConfirmListener) {
        this.listener = onConfirmListener;
    }

    /**
     * Empty input leaves the current list unchanged, so this cannot clear the page; otherwise the
     * elements are added to the adapter's own list after clearing it.
     */
    public void setItems(List<WrapData> items) {
        if (ListUtils.isListEmpty(items)) return;
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void addItems(List<WrapData> items) {
        if (ListUtils.isListEmpty(items)) return;
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public List<WrapData> getItems() {
        // Returns the adapter's live list, so changes made by the caller show up on the next bind
        // without a notify.
        return items == null ? new ArrayList<>() : items;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_discover_banner_layout, null);
            viewHolder = new BannerViewHolder(view);
        } else if (viewType == 2
                || viewType == 4) {
            // The cell view receives its view type and the listener current at creation;
            // setOnConfirmListener must run before holders exist to reach all cells.
            DiscoverCellView cellView = new DiscoverCellView(context, viewType, listener);
            viewHolder = new CellViewHolder(cellView);
        } else {
            TopicRankView topicRankView = new TopicRankView(context);
            viewHolder = new TopicRankViewHolder(topicRankView);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof BannerViewHolder) {
            ((BannerViewHolder) holder).bind(items.get(position));
        } else if (holder instanceof CellViewHolder) {
            ((CellViewHolder) holder).bind(items.get(position), clubPermission, memberStatus);
        } else {
            ((TopicRankViewHolder) holder).bind(items.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private static class BannerViewHolder extends RecyclerView.ViewHolder {
        public AutoScrollViewBanner bannerView;
        public List<BannerItemData> bannerData;

        public BannerViewHolder(View itemView) {
            super(itemView);
            bannerView = (AutoScrollViewBanner) itemView.findViewById(R.id.discover_banner);
            // The banner keeps a fixed 343 by 112 aspect ratio.
            bannerView.setAspectRatio(343, 112);
            bannerView.setOnItemClickListener((pos, imgAction) -> {
                // Clicks before the first bind, or on an empty banner list, are ignored; the
                // clicked position indexes the list stored by bind.
                if (!ListUtils.isListEmpty(bannerData)) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("na_source", 3);
                    UriRouter.open(itemView.getContext(), bannerData.get(pos).getJumpUri(), bundle);
                }
            });
        }

        public void bind(WrapData wrapData) {
            if (wrapData == null || !(wrapData.getData() instanceof List<?>)) {
                return;
            }

            // Only the payload being a List is tested, so its elements are taken as banner items
            // as they are.
            List<BannerItemData> banners = (List<BannerItemData>) wrapData.getData();
            bannerData = banners;
            bannerView.setImages(banners);
        }
    }

    private static class CellViewHolder extends RecyclerView.ViewHolder {
        public DiscoverCellView cellView;

        public CellViewHolder(View itemView) {
            super(itemView);
            cellView = (DiscoverCellView) itemView;
        }

        public void bind(WrapData wrapData, DiscoverResult.Cell.ClubPermission permission,
                         String memberStatus) {
            if (wrapData == null || !(wrapData.getData() instanceof DiscoverResult.Cell)) {
                return;
            }

            DiscoverResult.Cell cell = (DiscoverResult.Cell) wrapData.getData();
            // getAdapterPosition gives the holder's current position in the adapter rather than
            // the one passed to onBindViewHolder.
            cellView.bindCell(cell, getAdapterPosition(), permission, memberStatus);
        }
    }

    private static class TopicRankViewHolder extends RecyclerView.ViewHolder {
        private TopicRankView rankView;

        public TopicRankViewHolder(TopicRankView itemView) {
            super(itemView);
            this.rankView = itemView;
        }

        public void bind(WrapData wrapData) {
            if (wrapData == null || !(wrapData.getData() instanceof List<?>)) {
                return;
            }

            List<UserItemData> datas = (List<UserItemData>) wrapData.getData();
            // Rank rows are bound with no activity info and page source 1.
            rankView.bindRankData(datas, null, 1);
        }
    }

    /**
     * Does not refresh the list; cells pick up the new permission on their next bind, and
     * setMemberStatus works the same way.
     */
    public void setClubPermission(DiscoverResult.Cell.ClubPermission clubPermission) {
        this.clubPermission = clubPermission;
    }

    public void setMemberStatus(String memberStatus) {
        this.memberStatus = memberStatus;
    }
}
