/*
 * Shows up to two reply previews under a comment, in the two NaniRichCommentTextView rows inflated
 * from sub_comment_layout. setData hides the whole layout for a null or empty list. Otherwise it
 * fills the rows from the last two entries in list order, and hides the second row when there is
 * only one entry. Each row gets the parent comment, its reply and the listener, so taps can be
 * routed.
 */
package com.baidu.nani.videoplay.comment.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.baidu.nani.R;
import com.baidu.nani.corelib.data.PostItemData;
import com.baidu.nani.corelib.util.ListUtils;

import java.util.List;

public class CommentRichLayout extends LinearLayout {
    private NaniRichCommentTextView mSubCommentOne;
    private NaniRichCommentTextView mSubCommentTwo;
    /**
     * Stored but never read here; setData passes its own argument to the rows.
     */
    private CommentItemView.OnItemActionListener mItemClickListener;

    public CommentRichLayout(Context context) {
        super(context);
        initView();
    }

    public CommentRichLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CommentRichLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        this.setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.sub_comment_layout, this);
        mSubCommentOne = (NaniRichCommentTextView) findViewById(R.id.tv_sub_comment_one);
        mSubCommentTwo = (NaniRichCommentTextView) findViewById(R.id.tv_sub_comment_two);
    }

    public void setItemClickListener(CommentItemView.OnItemActionListener itemActionListener) {
        mItemClickListener = itemActionListener;
    }

    /**
     * The listener argument overrides the one set through setItemClickListener.
     */
    public void setData(PostItemData father, List<PostItemData> sonList, CommentItemView.OnItemActionListener itemActionListener) {
        mItemClickListener = itemActionListener;
        if (ListUtils.isListEmpty(sonList)) {
            this.setVisibility(View.GONE);
        } else {
            this.setVisibility(View.VISIBLE);
            int listSize = sonList.size();
            // With 5 replies, rows one and two show the entries at index 3 and 4, keeping the
            // latest reply last.
            if (listSize > 1) {
                mSubCommentOne.setVisibility(View.VISIBLE);
                mSubCommentTwo.setVisibility(View.VISIBLE);
                mSubCommentOne.setData(father, sonList.get(listSize - 2), itemActionListener);
                mSubCommentTwo.setData(father, sonList.get(listSize - 1), itemActionListener);
            } else if (listSize == 1) {
                mSubCommentOne.setVisibility(View.VISIBLE);
                mSubCommentTwo.setVisibility(View.GONE);
                // With exactly one reply, index 0 goes to row one and row two is hidden.
                mSubCommentOne.setData(father, sonList.get(listSize - 1), itemActionListener);
            }
        }
    }
}
