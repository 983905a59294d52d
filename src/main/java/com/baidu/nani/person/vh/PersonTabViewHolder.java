/*
 * Shows one tile of a person tab list in one of two modes. One is a draft-box tile with a draft
 * icon and label; the other is a play/like tile with an icon, a formatted count and an optional
 * secret marker. The draft and play setters switch the other mode's views to GONE, so a recycled
 * holder shows only the current mode. The tab passed to the constructor is returned on every click
 * together with the view and the adapter position.
 */
package com.baidu.nani.person.vh;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.nani.R;
import com.baidu.nani.corelib.util.NumberUtils;
import com.baidu.nani.corelib.util.ParseUtils;
import com.baidu.nani.corelib.util.ResourceUtil;
import com.baidu.nani.corelib.widget.TbVImageView;
import com.baidu.nani.person.callback.ItemClickListener;

/**
 * One item of a person tab list. The tab is fixed at construction and handed back on every click
 * along with getAdapterPosition().
 */
public class PersonTabViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.img_item_person_draft)
    ImageView mDraftImageView;
    @BindView(R.id.img_item_person_play_or_like)
    ImageView mPlayOrLikeView;
    @BindView(R.id.img_item_person_secret)
    View mSecretView;
    @BindView(R.id.img_item_person_tab)
    TbVImageView mTbVImageView;
    @BindView(R.id.txt_item_person_draft)
    TextView mTvDraft;
    @BindView(R.id.txt_item_play_or_like_count)
    TextView mTvPlayOrLikeCountView;
    private ItemClickListener listener;
    private int tab;

    public PersonTabViewHolder(View itemView, int tab, ItemClickListener listener) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.tab = tab;
        this.listener = listener;
    }

    public void setImage(String imagePath) {
        this.mTbVImageView.loadImage(imagePath);
    }

    public void setDraftCount(String count) {
        this.mDraftImageView.setImageResource(R.drawable.icon_mine_sketch);
        // The label is the draft_box string with count appended directly, with no separator; for
        // example, count "3" yields that string followed by 3.
        this.mTvDraft.setText(ResourceUtil.getString(R.string.draft_box) + count);
        setViewVisible(this.mDraftImageView, View.VISIBLE);
        setViewVisible(this.mTvDraft, View.VISIBLE);
        setViewVisible(this.mSecretView, View.GONE);
        setViewVisible(this.mPlayOrLikeView, View.GONE);
        setViewVisible(this.mTvPlayOrLikeCountView, View.GONE);
    }

    public void setPlayOrLikeInfo(String count, boolean isSecret) {
        this.mPlayOrLikeView.setImageResource(R.drawable.icon_mine_play);
        // The count string is parsed to a long with 0L as the default, then passed to formatNumber
        // for display.
        this.mTvPlayOrLikeCountView.setText(NumberUtils.formatNumber(ParseUtils.parseLongOrDefault(count, 0L)));
        setViewVisible(this.mSecretView, isSecret ? View.VISIBLE : View.GONE);
        setViewVisible(this.mDraftImageView, View.GONE);
        setViewVisible(this.mTvDraft, View.GONE);
        setViewVisible(this.mPlayOrLikeView, View.VISIBLE);
        setViewVisible(this.mTvPlayOrLikeCountView, View.VISIBLE);
    }

    /**
     * Changes only the icon, the count text and the secret marker. The draft views and the count
     * views keep whatever visibility an earlier setter gave them.
     */
    public void setLikeCount(String count) {
        this.mPlayOrLikeView.setImageResource(R.drawable.icon_mine_like);
        this.mTvPlayOrLikeCountView.setText(NumberUtils.formatNumber(ParseUtils.parseLongOrDefault(count, 0L)));
        setViewVisible(this.mSecretView, View.GONE);
    }

    /**
     * A null view is skipped, and setVisibility runs only when the value changes.
     */
    private static final void setViewVisible(View view, int visible) {
        if (view != null && view.getVisibility() != visible) {
            view.setVisibility(visible);
        }
    }

    @OnClick(R.id.layout_item_person)
    public void onClick(View view) {
        if (this.listener != null) {
            // Passes the clicked view and the fixed tab, so one listener can serve several tabs.
            // The position may be RecyclerView.NO_POSITION (-1).
            this.listener.onItemClick(view, this.tab, getAdapterPosition());
        }
    }
}
