/*
 * Top bar of the edit screen. It inflates its layout, binds the back icon and title with
 * ButterKnife, and reports back taps to an optional OnTopItemClickListener. setTitle makes the
 * title visible and picks its text from the record type.
 */
package com.baidu.nani.record.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.nani.R;

public class EditTopLayout extends FrameLayout {

    public interface OnTopItemClickListener {
        void onCloseClicked();
    }

    private OnTopItemClickListener topItemClickListener;

    @BindView(R.id.iv_back)
    ImageView mBackImageView;

    @BindView(R.id.txt_edit_video_title)
    TextView mTitleTextView;

    public EditTopLayout(Context context) {
        this(context, null);
    }

    public EditTopLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditTopLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View root = inflate(context, R.layout.layout_edit_top, this);
        ButterKnife.bind(root);
    }

    @OnClick(R.id.iv_back)
    public void onCloseClick() {
        if (topItemClickListener != null) {
            topItemClickListener.onCloseClicked();
        }
    }

    public void setTitle(int videoRecordType) {
        mTitleTextView.setVisibility(VISIBLE);
        // Only types 1 and 3 set text; any other value shows the title with whatever text the
        // layout already holds.
        if (videoRecordType == 1) {
            mTitleTextView.setText(R.string.replication);
        } else if (videoRecordType == 3) {
            mTitleTextView.setText(R.string.trans_video_draft_edit_tip);
        }
    }

    public void setOnTopItemClickListener(OnTopItemClickListener onTopItemClickListener) {
        this.topItemClickListener = onTopItemClickListener;
    }
}
