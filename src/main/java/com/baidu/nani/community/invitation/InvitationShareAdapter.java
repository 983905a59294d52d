/*
 * Backs a RecyclerView with a list of share entries. setItems copies the given list into the
 * adapter's own list and redraws. Each holder is inflated from one item layout and gets the
 * listener passed to the constructor. Binding fills a holder with the entry at its position. A tap
 * goes from the holder straight to that listener as an adapter position, so the listener maps
 * positions back to entries itself.
 */
package com.baidu.nani.community.invitation;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.baidu.nani.R;
import com.baidu.nani.corelib.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class InvitationShareAdapter extends RecyclerView.Adapter {
    private InvitationShareHolder.OnShareItemClickListener clickListener;
    private ArrayList<ShareItemInfo> items = new ArrayList<>();

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((InvitationShareHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public InvitationShareAdapter(InvitationShareHolder.OnShareItemClickListener l) {
        this.clickListener = l;
    }

    /**
     * A null or empty list clears all rows.
     */
    public void setItems(List<ShareItemInfo> items) {
        this.items.clear();
        if (ListUtils.size(items) > 0) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    public InvitationShareHolder createHolder(ViewGroup parent, int viewType) {
        return new InvitationShareHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_invitation_share, parent, false), this.clickListener);
    }

    public void bindHolder(InvitationShareHolder holder, int position) {
        holder.bind(this.items.get(position), position == 0, position == ListUtils.size(this.items) - 1);
    }

    @Override
    public int getItemCount() {
        return ListUtils.size(this.items);
    }
}
