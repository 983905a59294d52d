/*
 * Shows pages of videos in a RecyclerView and tracks which ones the user picked, with a limit of
 * three. Each row is a SelectVideoItemView created with this adapter as its callback. The row asks
 * canSelectMore before selecting and reports each change through onSelectChanged. That method
 * updates the id list and forwards it to the listener. addItems appends a page, or replaces the
 * list when the page is the first one.
 */
package com.baidu.nani.sociaty.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.nani.corelib.data.VideoItemData;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.sociaty.view.SelectVideoItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择视频用adapter，最多可选3个
 */
public class SelectVideoAdapter extends RecyclerView.Adapter implements SelectVideoItemView.SelectCallback {
    private Context context;
    private OnSelectionChangedListener selectionListener;
    private List<VideoItemData> items = new ArrayList<>();
    /**
     * Thread ids of the selected videos in the order they were picked; the capacity of 3 matches
     * the limit in canSelectMore.
     */
    private ArrayList<String> selectedIds = new ArrayList<>(3);

    public SelectVideoAdapter(Context context, OnSelectionChangedListener iSelectVideo) {
        this.context = context;
        this.selectionListener = iSelectVideo;
    }

    public void addItems(List<VideoItemData> list, boolean isFirstPage) {
        // When the page is empty, nothing is cleared or inserted, even for a first page, so the
        // existing rows stay.
        if (!ListUtils.isListEmpty(list)) {
            if (isFirstPage) {
                items.clear();
            }
            // Count before appending. For example, 10 existing plus 5 new inserts positions 10 to 14.
            final int index = this.items.size();

            this.items.addAll(list);

            notifyItemRangeInserted(index, list.size());
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each row gets this adapter as its SelectCallback, which ties the row's selection to
        // selectedIds.
        return new SelectVideoViewHolder(new SelectVideoItemView(context, this));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SelectVideoViewHolder) {
            ((SelectVideoViewHolder) holder).bind(items.get(position), items);
        }
    }

    public List getItems() {
        return items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onSelectChanged(boolean hasSelect, VideoItemData data) {
        if (data != null) {
            if (hasSelect) {
                // add does not check for an existing id, so a repeated select stores it twice;
                // remove drops only the first match.
                selectedIds.add(data.thread_id);
            } else {
                selectedIds.remove(data.thread_id);
            }
            if (selectionListener != null) {
                // The listener receives the live list rather than a copy, so later selections show
                // through the same reference.
                selectionListener.onSelectionChanged(selectedIds);
            }
        }
    }

    public ArrayList<String> getSelectedIds() {
        return selectedIds;
    }

    @Override
    public boolean canSelectMore() {
        // For example, with two ids selected, 2 < 3 allows one more; with three it returns false.
        return selectedIds.size() < 3;
    }


    private static final class SelectVideoViewHolder extends RecyclerView.ViewHolder {
        private SelectVideoItemView videoView;

        public SelectVideoViewHolder(View itemView) {
            super(itemView);
            videoView = (SelectVideoItemView) itemView;
        }

        public void bind(VideoItemData data, List<VideoItemData> list) {
            if (videoView != null) {
                videoView.bindVideo(data, list);
            }
        }
    }

    public interface OnSelectionChangedListener {
        void onSelectionChanged(List<String> ids);
    }
}
