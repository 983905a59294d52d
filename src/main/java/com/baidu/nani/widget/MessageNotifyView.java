/*
 * A tappable row with an icon, a title and a count badge, inflated from a layout into this
 * RelativeLayout. The three child views are bound by ButterKnife in initView, so the setters work
 * only after construction. setNum alone drives the badge: it hides it for counts of zero or below,
 * and otherwise picks one of three sizes by digit count before setting the text.
 */
package com.baidu.nani.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.nani.R;
import com.baidu.nani.corelib.util.DeviceUtil;
import com.baidu.nani.corelib.util.NumberUtils;

public class MessageNotifyView extends RelativeLayout {

    /**
     * Filled by ButterKnife.bind in initView. Each id must exist in the inflated layout, or
     * binding fails.
     */
    @BindView(R.id.iv_icon)
    ImageView mIvIcon;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_num)
    TextView mTvNum;

    public MessageNotifyView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        // Inflating with this as the root attaches the layout's views as children and returns this
        // view, which bind then searches by id.
        View rootView = inflate(getContext(), R.layout.layout_message_notify, this);
        setBackgroundResource(R.drawable.btn_transparent_2_pressed);
        ButterKnife.bind(this, rootView);
    }

    public void setIconView(int resId) {
        mIvIcon.setImageResource(resId);
    }

    public void setTitle(String title) {
        mTvTitle.setText(title);
    }

    /**
     * Three tiers by value. 1–9 uses a 36-wide circle background with no padding, 10–99 a 44-wide
     * background with 4 side padding, and 100 and up 52 wide with 8; the height stays 36. So 7
     * takes the first tier, 42 the second and 250 the third.
     */
    public void setNum(int num) {
        if (num > 0) {
            mTvNum.setVisibility(View.VISIBLE);
            if (num < 10) {
                mTvNum.setBackgroundResource(R.drawable.bg_message_notify_num);
                mTvNum.setPadding(0, 0, 0, 0);
                // The cast to RelativeLayout.LayoutParams holds only while tv_num's parent in the
                // layout is a RelativeLayout.
                LayoutParams params = (LayoutParams) mTvNum.getLayoutParams();
                params.width = getResources().getDimensionPixelOffset(R.dimen.ds36);
                params.height = getResources().getDimensionPixelOffset(R.dimen.ds36);
                // Each right margin is minus half the badge width (18 of 36, 22 of 44, 26 of 52),
                // and the top margin is minus half the 36 height, shifting the badge outward by
                // half its size.
                params.rightMargin = -DeviceUtil.getDimenPixelSize(R.dimen.ds18);
                params.topMargin = -DeviceUtil.getDimenPixelSize(R.dimen.ds18);
            } else if (num < 100) {
                mTvNum.setBackgroundResource(R.drawable.bg_message_notify_num_more);
                mTvNum.setPadding(getResources().getDimensionPixelSize(R.dimen.ds4), 0, getResources().getDimensionPixelSize(R.dimen.ds4), 0);
                LayoutParams params = (LayoutParams) mTvNum.getLayoutParams();
                params.width = getResources().getDimensionPixelOffset(R.dimen.ds44);
                params.height = getResources().getDimensionPixelOffset(R.dimen.ds36);
                params.rightMargin = -DeviceUtil.getDimenPixelSize(R.dimen.ds22);
                params.topMargin = -DeviceUtil.getDimenPixelSize(R.dimen.ds18);
            } else {
                mTvNum.setBackgroundResource(R.drawable.bg_message_notify_num_more);
                mTvNum.setPadding(getResources().getDimensionPixelSize(R.dimen.ds8), 0, getResources().getDimensionPixelSize(R.dimen.ds8), 0);
                LayoutParams params = (LayoutParams) mTvNum.getLayoutParams();
                params.width = getResources().getDimensionPixelOffset(R.dimen.ds52);
                params.height = getResources().getDimensionPixelOffset(R.dimen.ds36);
                params.rightMargin = -DeviceUtil.getDimenPixelSize(R.dimen.ds26);
                params.topMargin = -DeviceUtil.getDimenPixelSize(R.dimen.ds18);
            }
            mTvNum.setText(NumberUtils.formatCount(num));
        } else {
            mTvNum.setVisibility(View.GONE);
        }
    }
}
