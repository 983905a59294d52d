/*
 * Holds one swipe-list row, whose fields are filled by SwipeViewHolder_ViewBinding. A click on the
 * text view is reported to SwipeListener as the item's adapter position.
 */
package com.baidu.nani.corelib.widget.recyclerview.swipe;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.baidu.nani.corelib.R;

public class SwipeViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.layout_swipe_recycler)
    FrameLayout mContainerLayout;

    @BindView(R.id.txt_swipe_recycler)
    TextView mTextView;

    private SwipeListener listener;

    public void setSwipeListener(SwipeListener listener) {
        this.listener = listener;
    }

    @OnClick(R.id.txt_swipe_recycler)
    public void onClick(View view) {
        // With no listener the click is dropped. getAdapterPosition can be
        // RecyclerView.NO_POSITION (-1) while the item is being removed.
        if (listener != null) {
            listener.onItemClick(getAdapterPosition());
        }
    }

    protected SwipeViewHolder(View itemView) {
        super(itemView);
    }

}
