/*
 * Abstract RecyclerView holder for message rows. The constructor stores three optional listeners,
 * binds the subclass's annotated views through ButterKnife, and sizes a TextPaint to the
 * fontsize28 dimension. Subclasses fill the row in bind and call the protected notify methods from
 * their click handlers, which pass the holder's current adapter position to the matching listener.
 * ellipsizeText measures with that paint to shorten labels.
 */
package com.baidu.nani.message.vh;

import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.view.View;

import butterknife.ButterKnife;

import com.baidu.nani.R;
import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.message.listener.OnItemClickListener;
import com.baidu.nani.message.listener.OnItemDeleteListener;
import com.baidu.nani.message.listener.OnItemRefreshListener;

public abstract class MessageViewHolder<T> extends RecyclerView.ViewHolder {
    private OnItemRefreshListener mUserClickListener;
    private OnItemDeleteListener mItemDeleteListener;
    private OnItemClickListener mItemClickListener;
    protected TextPaint mTextPaint;

    public MessageViewHolder(View itemView, OnItemRefreshListener listener, OnItemDeleteListener deleteListener, OnItemClickListener onItemClickListner) {
        super(itemView);
        mUserClickListener = listener;
        mItemDeleteListener = deleteListener;
        mItemClickListener = onItemClickListner;
        // ButterKnife picks the generated binding from the runtime subclass, so the views are
        // bound before the subclass constructor body runs.
        ButterKnife.bind(this, itemView);
        mTextPaint = new TextPaint();
        mTextPaint.setTextSize(NaniApplication2.getAppContext().getResources().getDimension(R.dimen.fontsize28));
    }

    public abstract void bind(T info);

    protected void notifyUserClick() {
        if (mUserClickListener != null) {
            // getAdapterPosition can be NO_POSITION (-1) when the holder is no longer tied to
            // adapter data, and the listener receives that value unchanged.
            mUserClickListener.onItemRefresh(getAdapterPosition());
        }
    }

    protected void notifyItemClick(View view) {
        if (mItemClickListener != null) {
            mItemClickListener.onItemClick(getAdapterPosition(), view);
        }
    }

    protected void notifyDeleteClick() {
        if (mItemDeleteListener != null) {
            mItemDeleteListener.onItemDelete(getAdapterPosition());
        }
    }

    // Cuts the text and appends "..." until it is narrower than maxWidth; returns the text unchanged if nothing fits.
    protected String ellipsizeText(float maxWidth, String text) {
        String result = text;
        // The first candidate keeps length minus 3 characters, so even text that already fits is
        // shortened. For "abcdef" the trials are "abc...", "ab...", "a..." and "...". Text under
        // three characters skips the loop entirely.
        for (int i = text.length() - 3; i >= 0; i--) {
            text = text.substring(0, i) + "...";
            if (mTextPaint.measureText(text) < maxWidth) {
                result = text;
                break;
            }
        }
        return result;
    }
}
