/*
 * Supplies share items to a RecyclerView: setItems replaces the list and redraws, every holder
 * gets the one click listener from the constructor, and binding marks the first and last
 * positions.
 */
package com.baidu.nani.share.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.baidu.nani.R;
import com.baidu.nani.share.ShareDialog;
import com.baidu.nani.share.vh.ShareViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of ShareDialog: an icon with its text for each item, in the order given.
 */
public class ShareItemAdapter extends RecyclerView.Adapter<ShareViewHolder> {
    private final ShareViewHolder.OnShareItemClickListener listener;
    private final ArrayList<ShareDialog.ShareItemInfo> items = new ArrayList<>();

    public ShareItemAdapter(ShareViewHolder.OnShareItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Copies into its own list after clearing it, so later edits to the caller's list stay unseen
     * until the next setItems; a null list throws.
     */
    public void setItems(List<ShareDialog.ShareItemInfo> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public ShareViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ShareViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_share, parent, false), listener);
    }

    @Override
    public void onBindViewHolder(ShareViewHolder holder, int position) {
        // Three items bind position 0 as first and 2 as last; a single item is both first and
        // last.
        holder.bind(items.get(position), position == 0, position == items.size() - 1);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
