/*
 * Holds the views of one album row, which ButterKnife finds when the holder is built, and fills
 * them through loadImage and setInfo. Selection is shown only through the row view's selected
 * flag: a tap sets it, and setSelectedState lets the adapter set or clear it when rows are
 * rebound.
 */
package com.baidu.nani.album.vh;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.nani.R;
import com.baidu.nani.album.listener.OnPositionChangedListener;
import com.baidu.nani.corelib.widget.TbVImageView;

/**
 * Row in an album list. A click marks this row selected and then passes getAdapterPosition() to the listener.
 */
public class AlbumListViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.img_item_album_list)
    TbVImageView mImageView;

    @BindView(R.id.txt_item_album_list_name)
    TextView mNameTextView;

    @BindView(R.id.txt_item_album_list_number)
    TextView mNumberTextView;

    /**
     * May be null; a tap then still marks the row selected but reports nothing.
     */
    private OnPositionChangedListener clickListener;

    public AlbumListViewHolder(View itemView, OnPositionChangedListener listener) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.clickListener = listener;
    }

    @OnClick({R.id.layout_item_album_list})
    public void onLayoutClick(View view) {
        this.itemView.setSelected(true);
        if (this.clickListener != null) {
            // getAdapterPosition() returns RecyclerView.NO_POSITION (-1) while the item is being
            // removed or adapter changes are pending, and that value is passed on as is.
            this.clickListener.onPositionChanged(getAdapterPosition());
        }
    }

    public void loadImage(String path) {
        this.mImageView.loadImage(path);
    }

    public void setInfo(String name, String number) {
        this.mNameTextView.setText(name);
        this.mNumberTextView.setText(number);
    }

    public void setSelectedState(boolean isSelected) {
        this.itemView.setSelected(isSelected);
    }
}
