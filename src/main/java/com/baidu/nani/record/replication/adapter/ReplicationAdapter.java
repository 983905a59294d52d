/*
 * Binds a list of frame thumbnails into a RecyclerView with one empty placeholder cell before the
 * frames and one after. Each frame cell loads its thumbnail and shows its cover only while the
 * item is in chosenList, which the adapter reads but never changes. setShowFirstOneCover turns on
 * a one-off effect on the first frame's cover that stays on for two binds of that cell.
 */
package com.baidu.nani.record.replication.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.nani.R;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.record.replication.model.HumanSegFrameItem;

import java.util.List;

/**
 * the adapter of the replication
 */
public class ReplicationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private List<HumanSegFrameItem> dataList;
    private List<HumanSegFrameItem> chosenList;
    /**
     * Counts binds of the first frame cell since setShowFirstOneCover; reaching 2 switches the
     * effect off.
     */
    private int firstOneCoverCount;
    private boolean showFirstOneCover;

    public ReplicationAdapter(List<HumanSegFrameItem> dataList, List<HumanSegFrameItem> chosenList) {
        this.dataList = dataList;
        this.chosenList = chosenList;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == 1){
            return new PlaceholderViewHolder(new View(parent.getContext()));
        }
        return new ReplicationViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_kage_bushin,parent,false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof ReplicationViewHolder) {
            ReplicationViewHolder viewHolder = (ReplicationViewHolder) holder;
            // Position 0 is the leading placeholder, so position p reads item p-1: with three
            // frames, positions 1 to 3 read items 0 to 2.
            HumanSegFrameItem humanSegFrameItem = dataList.get(position - 1);
            viewHolder.frameImage.loadImage(humanSegFrameItem.thumbnailPath);
            if(chosenList.contains(humanSegFrameItem)){
                if(viewHolder.coverImage.getVisibility() != View.VISIBLE)
                    viewHolder.coverImage.setVisibility(View.VISIBLE);
                if(showFirstOneCover && position == 1){
                    viewHolder.coverImage.setCurrentAlphaShow(true);
                    firstOneCoverCount ++;
                    if(firstOneCoverCount == 2){
                        showFirstOneCover = false;
                    }
                }
            } else {
                // Holders are recycled and may still show a previous item's cover, so an unchosen
                // item hides it explicitly.
                if(viewHolder.coverImage.getVisibility() == View.VISIBLE)
                    viewHolder.coverImage.setVisibility(View.INVISIBLE);
            }
        }
    }



    @Override
    public int getItemCount() {
        // With an empty list the count is 2, which is just the two placeholders.
        return ListUtils.size(dataList) + 1 + 1;
    }


    @Override
    public int getItemViewType(int position) {
        if(position == 0 || position == getItemCount()-1){
            return 1;
        }
        return super.getItemViewType(position);
    }

    public void setShowFirstOneCover(boolean showFirstOneCover){
        this.showFirstOneCover = showFirstOneCover;
        this.firstOneCoverCount = 0;
    }
}
