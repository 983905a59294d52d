/*
 * Feeds one category's sticker grid: each StickerItem becomes a cell inflated from
 * recycler_item_sticker and bound by StickerListViewHolder, and one blank footer row always
 * follows them. View type 0 marks sticker positions and 1 marks the footer, and both holder
 * creation and binding branch on that type. The selection listener is handed to every sticker
 * holder, so a tap reaches whoever built this adapter.
 */
package com.baidu.nani.record.sticker;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.nani.R;
import com.baidu.nani.corelib.entity.result.StickerItem;
import com.baidu.nani.corelib.util.DeviceUtil;
import com.baidu.nani.corelib.util.ListUtils;

import java.util.List;

public class StickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<StickerItem> stickerList;

    private StickerListViewHolder.OnStickerSelectedListener selectionListener;

    public StickerAdapter(StickerListViewHolder.OnStickerSelectedListener listener) {
        this.selectionListener = listener;
    }

    public void setStickerList(List<StickerItem> stickerList) {
        this.stickerList = stickerList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder;
        // Type 0 comes from getItemViewType for positions inside the list; any other type gets the
        // spacer.
        if (viewType == 0) {
            View stickerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item_sticker, parent, false);
            viewHolder = new StickerListViewHolder(stickerView, selectionListener);
        } else {
            View footerView = new View(parent.getContext());
            // A plain View with full width and ds180 height, so the grid ends with that much empty
            // space below its last row.
            ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtil.getDimenPixelSize(R.dimen.ds180));
            footerView.setLayoutParams(param);
            viewHolder = new FooterViewHolder(footerView);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer has nothing to bind.
        if (getItemViewType(position) == 1) {
            return;
        }

        if (holder instanceof StickerListViewHolder && ListUtils.getItem(stickerList, position) != null) {
            ((StickerListViewHolder) holder).bind(ListUtils.getItem(stickerList, position));
        }
    }

    @Override
    public int getItemCount() {
        // An empty or null list still yields 1, the footer alone.
        return ListUtils.size(stickerList) + 1; // 末尾多一个footer
    }

    @Override
    public int getItemViewType(int position) {

        // Example: 3 stickers give type 0 at positions 0 to 2 and type 1 at position 3.
        return position >= ListUtils.size(stickerList) ? 1 : 0;
    }
}
