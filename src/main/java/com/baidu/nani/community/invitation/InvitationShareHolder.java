/*
 * Holds one share row: the views are bound from the row's layout when the holder is built, bind
 * shows an entry's icon and text and stores the entry as the row's tag, and a tap on the row
 * reports the holder's current adapter position to the listener passed in.
 */
package com.baidu.nani.community.invitation;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.nani.R;

public class InvitationShareHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.img_item_share)
    ImageView mShareImageView;
    @BindView(R.id.txt_item_share)
    TextView mShareTextView;
    private OnShareItemClickListener listener;

    public interface OnShareItemClickListener {
        void onShareItemClick(int position);
    }

    public InvitationShareHolder(View itemView, OnShareItemClickListener onShareItemClickListener) {
        super(itemView);
        this.listener = onShareItemClickListener;
        ButterKnife.bind(this, itemView);
    }

    public void bind(ShareItemInfo shareInfo, boolean isFirst, boolean isLast) {
        // A null entry leaves whatever the recycled row showed before.
        if (shareInfo != null) {
            this.mShareImageView.setImageResource(shareInfo.iconRes);
            this.mShareTextView.setText(shareInfo.textRes);
            this.itemView.setTag(shareInfo);
        }
    }

    @OnClick(R.id.layout_item_share)
    public void onItemClick(View view) {
        // Clicks before a listener is supplied are dropped. The value passed on is the result of
        // getAdapterPosition().
        if (this.listener != null) {
            this.listener.onShareItemClick(getAdapterPosition());
        }
    }
}
