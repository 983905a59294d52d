/*
 * Feeds a RecyclerView with video cards for one music detail tab: each row is a
 * MusicDetailCardView built with the adapter's tab type, and binding hands the card the whole list
 * plus its own item and position. updateVideoList replaces the list on a first page and appends on
 * later pages, removeVideo drops one entry, and both refresh every row. getVideos exposes the same
 * list object that the rows read from.
 */
package com.baidu.nani.musicdetail.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.baidu.nani.corelib.data.VideoItemData;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.widget.recyclerview.ItemViewHolder;
import com.baidu.nani.musicdetail.view.MusicDetailCardView;

import java.util.ArrayList;

public class MusicDetailAdapter extends RecyclerView.Adapter {

    private Context context;
    private ArrayList<VideoItemData> videos;
    private int tabType;
    private int itemCount;

    public MusicDetailAdapter(Context context, int tabType) {
        this.context = context;
        this.tabType = tabType;
    }

    /**
     * A null or empty batch leaves the list and itemCount as they were, so a page with no videos
     * changes nothing on screen. On a first page the caller's list is kept by reference, so later
     * pages are appended to that same list object.
     */
    public void updateVideoList(ArrayList<VideoItemData> videos, boolean isFirstPage) {
        if (!ListUtils.isListEmpty(videos)) {
            if(isFirstPage){
                this.videos = videos;
                notifyDataSetChanged();
            }else {
                this.videos.addAll(videos);
                notifyDataSetChanged();
            }
            itemCount = this.videos.size();
        }
    }

    public ArrayList<VideoItemData> getVideos() {
        return videos;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MusicDetailCardView view = new MusicDetailCardView(context, tabType);
        return new MusicDetailViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast is guarded so only holders made by onCreateViewHolder get bound.
        if (holder instanceof MusicDetailViewHolder) {
            ((MusicDetailViewHolder) holder).bind(videos, videos.get(position), position);
        }
    }


    @Override
    public int getItemCount() {
        return ListUtils.size(videos);
    }

    public void removeVideo(int position){
        // Valid indexes run from 0 to size-1. For example, with 3 videos, positions 0, 1 and 2 are
        // removed, while 3 or -1 return without any change.
        if(position<0 || position>videos.size()-1){
            return;
        }
        videos.remove(position);
        // The whole set is refreshed rather than one row, so each card's stored position is
        // rebound to its shifted index.
        notifyDataSetChanged();
        itemCount = videos.size();
    }

    /**
     * The holder keeps a typed reference to the card so bind needs no cast.
     */
    public static class MusicDetailViewHolder extends ItemViewHolder {
        private MusicDetailCardView cardView;

        public MusicDetailViewHolder(MusicDetailCardView itemView) {
            super(itemView);
            cardView = itemView;
        }

        public void bind(ArrayList<VideoItemData> videos, VideoItemData data, int position) {
            cardView.bindData(videos, data, position);
        }

    }
}
