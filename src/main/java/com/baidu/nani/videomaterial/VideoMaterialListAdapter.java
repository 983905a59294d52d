/*
 * Adapter for a list of MaterialData that draws each item's cover image and name and reports item
 * clicks to a listener given at construction. addMaterials either replaces the whole list or
 * appends a page, and tells the RecyclerView either to redraw everything or to insert only the new
 * range. Each holder binds its views itself and forwards clicks with its adapter position.
 */
package com.baidu.nani.videomaterial;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.nani.R;
import com.baidu.nani.corelib.data.MaterialData;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.widget.TbVImageView;

import java.util.ArrayList;
import java.util.List;

public class VideoMaterialListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Starts empty and is replaced by content only through addMaterials.
     */
    private List<MaterialData> materials = new ArrayList<>();
    private OnVideoMaterialItemClickListener itemClickListener;

    public VideoMaterialListAdapter(OnVideoMaterialItemClickListener onVideoMaterialItemClickListener) {
        this.itemClickListener = onVideoMaterialItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((VideoMaterialListViewHolder) holder, position);
    }

    /**
     * A refresh clears and refills the list and redraws it all. Otherwise the items are appended
     * and only the new range is announced. With 10 items and 5 added, the insert starts at 15 - 5
     * = 10 with count 5. A null list throws from addAll.
     */
    public void addMaterials(List<MaterialData> materials, boolean isRefresh) {
        if (isRefresh) {
            this.materials.clear();
            this.materials.addAll(materials);
            notifyDataSetChanged();
        } else {
            this.materials.addAll(materials);
            notifyItemRangeInserted(this.materials.size() - materials.size(), materials.size());
        }
    }

    public VideoMaterialListViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // The parent's context is kept in a field each time a holder is created.
        context = parent.getContext();
        View rootView = LayoutInflater.from(context).inflate(R.layout.video_materail_list_item, parent, false);
        return new VideoMaterialListViewHolder(rootView, itemClickListener);
    }

    public void bindItemViewHolder(VideoMaterialListViewHolder holder, int position) {
        // A null material at a position leaves that row showing whatever a recycled holder last
        // displayed.
        if (materials == null || materials.get(position) == null) {
            return;
        }
        holder.mTbVImageView.loadImage(materials.get(position).cover_url);
        holder.mTextView.setText(materials.get(position).material_name);
    }

    /**
     * Returns the live backing list, so changes to it bypass the adapter's notifications.
     */
    public List<MaterialData> getMaterials() {
        return materials;
    }

    @Override
    public int getItemCount() {
        return ListUtils.size(materials);
    }

    public interface OnVideoMaterialItemClickListener {
        void onItemClick(View view, int i);
    }

    public static class VideoMaterialListViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.video_material_img)
        public TbVImageView mTbVImageView;
        @BindView(R.id.video_material_title)
        public TextView mTextView;

        public VideoMaterialListViewHolder(View itemView, OnVideoMaterialItemClickListener onVideoMaterialItemClickListener) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener((View view) -> {
                if (onVideoMaterialItemClickListener != null) {
                    // getAdapterPosition can be RecyclerView.NO_POSITION (-1) when a tap lands
                    // while the item is being removed, so the listener may receive -1.
                    onVideoMaterialItemClickListener.onItemClick(view, getAdapterPosition());
                }
            });
        }
    }
}
