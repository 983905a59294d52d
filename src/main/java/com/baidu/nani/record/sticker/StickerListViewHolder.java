/*
 * Shows one sticker cell in a category grid and reports taps. bind copies a StickerItem's state
 * onto the views: the placeholder text for id -1 or the cover image otherwise, the name, a
 * progress bar while downloading, highlight colors and background when selected, a badge for same
 * stickers and one type icon. The bound item is kept so onClick can pass it to the listener.
 */
package com.baidu.nani.record.sticker;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.nani.R;
import com.baidu.nani.corelib.entity.result.StickerItem;
import com.baidu.nani.corelib.util.ResourceUtil;
import com.baidu.nani.corelib.widget.TbVImageView;

public class StickerListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    @BindView(R.id.sticker)
    TbVImageView stickerCoverView;
    @BindView(R.id.progressbar)
    ProgressBar progressBar;
    @BindView(R.id.no_sticker)
    TextView noStickView;
    @BindView(R.id.iv_same)
    ImageView sameImgView;
    @BindView(R.id.iv_sign)
    ImageView signImgView;
    @BindView(R.id.sticker_name)
    TextView stickerNameTv;
    @BindView(R.id.container)
    RelativeLayout container;

    /**
     * Receives the tapped sticker; StickerLayout implements it to change the selection.
     */
    public interface OnStickerSelectedListener {
        void onStickerSelected(StickerItem stickerItem);
    }

    private StickerItem boundSticker;
    private OnStickerSelectedListener selectionListener;

    public StickerListViewHolder(View view, OnStickerSelectedListener selectionListener) {
        super(view);
        this.selectionListener = selectionListener;
        // Binding happens in the constructor, so every view field is set before the first bind.
        ButterKnife.bind(this, view);
        view.setOnClickListener(this);
    }

    public void bind(StickerItem stickerItem) {
        if (stickerItem == null) {
            return;
        }

        boundSticker = stickerItem;

        // Id -1 marks the "no sticker" placeholder, which shows text instead of an image.
        if (stickerItem.id == -1) {
            noStickView.setVisibility(View.VISIBLE);
            stickerCoverView.setVisibility(View.GONE);
        } else {
            noStickView.setVisibility(View.GONE);
            stickerCoverView.setVisibility(View.VISIBLE);
            stickerCoverView.loadImage(stickerItem.img);
        }
        stickerNameTv.setText(stickerItem.sticker_name);

        if(stickerItem.isDownLoading){
            progressBar.setVisibility(View.VISIBLE);
        }else {
            progressBar.setVisibility(View.GONE);
        }

        // Selected cells get the highlight background and cont_c text; others fall back to a
        // transparent background and the font colors.
        if (stickerItem.isSelect) {
            noStickView.setTextColor(ResourceUtil.getColorById(R.color.cont_c, itemView.getContext()));
            container.setBackgroundResource(R.drawable.bg_select_sticker);
            stickerNameTv.setTextColor(ResourceUtil.getColorById(R.color.cont_c, itemView.getContext()));
        } else {
            noStickView.setTextColor(ResourceUtil.getColorById(R.color.font_b, itemView.getContext()));
            container.setBackgroundResource(R.color.transparent);
            stickerNameTv.setTextColor(ResourceUtil.getColorById(R.color.font_a, itemView.getContext()));
        }

        if (stickerItem.isSame) {
            sameImgView.setVisibility(View.VISIBLE);
        } else {
            sameImgView.setVisibility(View.GONE);
        }

        // Only one icon shows: type 3 wins over pause, and pause over music. INVISIBLE keeps the
        // icon's space in the layout when none applies.
        if(stickerItem.sticker_type == 3) {
            signImgView.setBackgroundResource(R.drawable.icon_tiezhi_hand);
            signImgView.setVisibility(View.VISIBLE);
        }else if(stickerItem.isPauseSticker()) {
            signImgView.setBackgroundResource(R.drawable.icon_tiezhi_pause);
            signImgView.setVisibility(View.VISIBLE);
        }else if(stickerItem.isMusicSticker()){
            signImgView.setBackgroundResource(R.drawable.icon_tiezhi_music);
            signImgView.setVisibility(View.VISIBLE);
        }else {
            signImgView.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public void onClick(View v) {
        // Taps on an unbound or already selected cell are ignored, so the listener only hears
        // about changes.
        if (boundSticker == null || boundSticker.isSelect) {
            return;
        }
        if (selectionListener != null) {
            selectionListener.onStickerSelected(boundSticker);
        }
    }


}
