/*
 * Shows one share target in the share dialog's list. bind fills the icon, the label and an
 * optional red-packet badge, and stores the ShareItemInfo as the item view's tag. A click on the
 * item layout passes that entry's drawableId to the listener given at construction.
 * ButterKnife.bind in the constructor fills the three view fields, so it has run before bind is
 * called.
 */
package com.baidu.nani.share.vh;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.nani.R;
import com.baidu.nani.share.ShareDialog;

/**
 * @description ShareDialog RecyclerView ViewHolder
 */
public class ShareViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.img_item_share)
    ImageView mShareImageView;

    @BindView(R.id.txt_item_share)
    TextView mShareTextView;

    @BindView(R.id.img_red_packet)
    ImageView mImgRedPacket;

    private OnShareItemClickListener listener;

    public ShareViewHolder(View itemView, OnShareItemClickListener listener) {
        super(itemView);
        this.listener = listener;
        ButterKnife.bind(this, itemView);
    }

    public void bind(ShareDialog.ShareItemInfo info, boolean isHorizonFirst, boolean isHorizonLast) {
        mShareImageView.setImageResource(info.drawableId);
        mShareTextView.setText(info.textId);
        // onItemClick reads this tag back, so rebinding a recycled holder also changes which entry
        // a click reports.
        itemView.setTag(info);

        // A redPacketIcon of zero or less means no badge. Setting GONE also hides a badge left
        // over from an earlier binding of this recycled holder.
        if (info != null && info.redPacketIcon > 0) {
            mImgRedPacket.setVisibility(View.VISIBLE);
            mImgRedPacket.setImageResource(info.redPacketIcon);
        } else {
            mImgRedPacket.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.layout_item_share})
    public void onItemClick(View v) {
        if (listener != null && v.getTag() instanceof ShareDialog.ShareItemInfo) {
            listener.onShareItemClick(((ShareDialog.ShareItemInfo) v.getTag()).drawableId);
        }
    }

    public interface OnShareItemClickListener {
        void onShareItemClick(int drawableId);
    }
}
