/*
 * Feeds a RecyclerView with video drafts, one DraftViewHolder per item, inflated from item_draft.
 * The list arrives whole through setDrafts, and the three listeners given to the constructor are
 * handed to every holder it creates. Binding sets the cover image from the draft's post data,
 * along with its title and topic.
 */
package com.baidu.nani.person.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.baidu.nani.R;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.person.callback.CountListener;
import com.baidu.nani.person.callback.ItemRemovedListener;
import com.baidu.nani.person.callback.TabListener;
import com.baidu.nani.person.vh.DraftViewHolder;
import com.baidu.nani.record.editvideo.data.VideoPostManagerData;

import java.util.List;

public class DraftListAdapter extends RecyclerView.Adapter {
    private List<VideoPostManagerData> drafts;
    private TabListener deleteListener;
    private ItemRemovedListener publishListener;
    private CountListener itemClickListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindDraft((DraftViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createDraftViewHolder(parent, viewType);
    }

    public DraftListAdapter(TabListener onDraftDeleteListener, ItemRemovedListener onDraftPublishListener, CountListener onDraftItemClickListener) {
        deleteListener = onDraftDeleteListener;
        publishListener = onDraftPublishListener;
        itemClickListener = onDraftItemClickListener;
    }

    /**
     * Keeps the caller's list itself and redraws all rows, so later changes to that list show only
     * after another notify.
     */
    public void setDrafts(List<VideoPostManagerData> list) {
        drafts = list;
        notifyDataSetChanged();
    }

    public DraftViewHolder createDraftViewHolder(ViewGroup parent, int viewType) {
        return new DraftViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_draft, parent, false), deleteListener, publishListener, itemClickListener);
    }

    /**
     * Leaves the holder untouched when the list, the entry or its post data is null, so a recycled
     * row keeps whatever it showed before.
     */
    public void bindDraft(DraftViewHolder holder, int position) {
        if (drafts == null || drafts.get(position) == null) {
            return;
        }
        VideoPostManagerData draftData = drafts.get(position);
        if (draftData == null || draftData.getVideoPostData() == null) {
            return;
        }
        holder.setImage(draftData.getVideoPostData().mCoverImagePath);
        holder.setTitleAndContent(draftData.getVideoPostData().getTitle(), draftData.getVideoPostData().getTopic());
    }

    @Override
    public int getItemCount() {
        // The row count comes from ListUtils.size on the current list.
        return ListUtils.size(drafts);
    }
}
