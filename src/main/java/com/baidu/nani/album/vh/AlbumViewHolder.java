/*
 * Holds one grid cell's image view, which ButterKnife finds at construction, loads images into it
 * by path, and forwards taps on that image to the item-click listener.
 */
package com.baidu.nani.album.vh;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.nani.R;
import com.baidu.nani.album.listener.OnItemClickListener;
import com.baidu.nani.corelib.widget.TbVImageView;

/**
 * Grid cell showing one image. A tap on the image passes the tapped view and getAdapterPosition() to the listener.
 */
public class AlbumViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.img_album_item)
    TbVImageView mTbVImageView;
    /**
     * Null is allowed; taps are then ignored.
     */
    private OnItemClickListener clickListener;

    public AlbumViewHolder(View itemView, OnItemClickListener listener) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.clickListener = listener;
    }

    public void loadImage(String path) {
        this.mTbVImageView.loadImage(path);
    }

    @OnClick({R.id.img_album_item})
    public void onItemClick(View view) {
        if (this.clickListener != null) {
            // The position is RecyclerView.NO_POSITION while the item is being removed or adapter
            // updates are pending.
            this.clickListener.onItemClick(view, getAdapterPosition());
        }
    }
}
