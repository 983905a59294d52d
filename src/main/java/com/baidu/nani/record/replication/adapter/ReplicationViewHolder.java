/*
 * Holds one frame cell: ButterKnife fills frameImage with the thumbnail view and coverImage with
 * the selection overlay from the inflated item layout.
 */
package com.baidu.nani.record.replication.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.nani.R;
import com.baidu.nani.corelib.widget.TbVImageView;
import com.baidu.nani.widget.ReplicationCoverItemView;

public class ReplicationViewHolder extends RecyclerView.ViewHolder {
   @BindView(R.id.img_kage_item_frame)
    public TbVImageView frameImage;
   @BindView(R.id.img_kage_item_choose)
   public ReplicationCoverItemView coverImage;

    public ReplicationViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        // Storing the holder as the view's tag lets code that has only the item view get back to
        // its holder.
        itemView.setTag(this);
    }
}
