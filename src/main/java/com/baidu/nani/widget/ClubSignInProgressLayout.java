/*
 * Draws a three-segment sign-in track whose bars fill for days 1–3, 4–15 and 16–30. Each bar ends
 * in a circle with a label centred on it, and a marker appears on the circle of a milestone that
 * has just been reached. setSignInDays fills the bars and circles and remembers the count.
 * onLayout runs once child positions are known; it centres the labels and places the marker again
 * using the remembered count. Placement done in setSignInDays before the first layout uses stale
 * positions, and onLayout settles it.
 */
package com.baidu.nani.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.nani.R;

//进度条
public class ClubSignInProgressLayout extends RelativeLayout {
    @BindView(R.id.pb_sign_in_3)
    ProgressBar m3ProgressBar;
    @BindView(R.id.view_sign_in_3)
    View m3CircleView;
    @BindView(R.id.pb_sign_in_12)
    ProgressBar m12ProgressBar;
    @BindView(R.id.view_sign_in_12)
    View m12CircleView;
    @BindView(R.id.pb_sign_in_15)
    ProgressBar m15ProgressBar;
    @BindView(R.id.view_sign_in_15)
    View m15CircleView;
    @BindView(R.id.txt_sign_in_orange)
    TextView mOrangeTextView;
    @BindView(R.id.txt_sign_in_blue)
    TextView mBlueTextView;
    @BindView(R.id.txt_sign_in_purple)
    TextView mPurpleTextView;
    @BindView(R.id.img_sign_in_surprise)
    View mSurpriseView;

    /**
     * Last count given to setSignInDays. It stays -1 until then, which keeps the marker hidden in
     * onLayout.
     */
    private int signInDays = -1;

    public ClubSignInProgressLayout(Context context) {
        this(context, null);
    }

    public ClubSignInProgressLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClubSignInProgressLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ButterKnife.bind(inflate(context, R.layout.layout_sign_in_progress, this));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        final MarginLayoutParams p1 = (MarginLayoutParams) mOrangeTextView.getLayoutParams();
        // Centres the label on the circle. A circle left of 200, a circle width of 20 and a label
        // width of 60 give 200 + 10 - 30 = 180. Setting new layout params requests another layout
        // pass.
        p1.leftMargin = m3CircleView.getLeft() + m3CircleView.getMeasuredWidth() / 2 - mOrangeTextView.getMeasuredWidth() / 2;
        mOrangeTextView.setLayoutParams(p1);
        final MarginLayoutParams p2 = (MarginLayoutParams) mBlueTextView.getLayoutParams();
        p2.leftMargin = m12CircleView.getLeft() + m12CircleView.getMeasuredWidth() / 2 - mBlueTextView.getMeasuredWidth() / 2;
        mBlueTextView.setLayoutParams(p2);
        final MarginLayoutParams p3 = (MarginLayoutParams) mPurpleTextView.getLayoutParams();
        p3.leftMargin = m15CircleView.getLeft() + m15CircleView.getMeasuredWidth() / 2 - mPurpleTextView.getMeasuredWidth() / 2;
        mPurpleTextView.setLayoutParams(p3);
        updateSurpriseView(signInDays);
    }

    /**
     * Negative days hide the track and leave the stored count unchanged.
     */
    public void setSignInDays(int days) {
        if (days < 0) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);

        // Every branch sets all three bars and all three circles, so leftovers from an earlier,
        // higher count are reset.
        if (days >= 0 && days <= 3) {
            m3ProgressBar.setProgress(days);
            m12ProgressBar.setProgress(0);
            m15ProgressBar.setProgress(0);
            m3CircleView.setBackgroundResource(days == 3 ?
                    R.drawable.bg_sign_in_circle_checked : R.drawable.bg_sign_in_circle);
            m12CircleView.setBackgroundResource(R.drawable.bg_sign_in_circle);
            m15CircleView.setBackgroundResource(R.drawable.bg_sign_in_circle);
        } else if (days > 3 && days <= 15) {
            m3ProgressBar.setProgress(3);
            m3CircleView.setBackgroundResource(R.drawable.bg_sign_in_circle_checked);
            // The second bar holds the days past 3: 10 days gives 7, rising to 12 at day 15.
            m12ProgressBar.setProgress(days - 3);
            m15ProgressBar.setProgress(0);
            m12CircleView.setBackgroundResource(days == 15 ?
                    R.drawable.bg_sign_in_circle_checked : R.drawable.bg_sign_in_circle);
            m15CircleView.setBackgroundResource(R.drawable.bg_sign_in_circle);
        } else if (days > 15) {
            m3ProgressBar.setProgress(3);
            m3CircleView.setBackgroundResource(R.drawable.bg_sign_in_circle_checked);
            m12ProgressBar.setProgress(12);
            m12CircleView.setBackgroundResource(R.drawable.bg_sign_in_circle_checked);
            // The third bar holds the days past 15, capped at 15: 20 days gives 5, and both 30 and
            // 40 days give 15.
            m15ProgressBar.setProgress(days > 30 ? 15 : days - 15);
            // The last circle is checked from day 30 onward, not only at exactly 30.
            m15CircleView.setBackgroundResource(days >= 30 ?
                    R.drawable.bg_sign_in_circle_checked : R.drawable.bg_sign_in_circle);
        }

        signInDays = days;
        updateSurpriseView(days);
    }

    /**
     * Shows the marker at exactly 3 over the first circle, at exactly 15 over the second, and at
     * any count from 30 up over the third; for every other count it is GONE. Its margin is the
     * circle's centre minus half the marker's width, the same rule used for the labels.
     */
    private void updateSurpriseView(final int days) {
        if (days == 3) {
            mSurpriseView.setVisibility(VISIBLE);
            final MarginLayoutParams params = (MarginLayoutParams) mSurpriseView.getLayoutParams();
            params.leftMargin = m3CircleView.getLeft() + m3CircleView.getMeasuredWidth() / 2 - mSurpriseView.getMeasuredWidth() / 2;
            mSurpriseView.setLayoutParams(params);
        } else if (days == 15) {
            mSurpriseView.setVisibility(VISIBLE);
            final MarginLayoutParams params = (MarginLayoutParams) mSurpriseView.getLayoutParams();
            params.leftMargin = m12CircleView.getLeft() + m12CircleView.getMeasuredWidth() / 2 - mSurpriseView.getMeasuredWidth() / 2;
            mSurpriseView.setLayoutParams(params);
        } else if (days >= 30) {
            mSurpriseView.setVisibility(VISIBLE);
            final MarginLayoutParams params = (MarginLayoutParams) mSurpriseView.getLayoutParams();
            params.leftMargin = m15CircleView.getLeft() + m15CircleView.getMeasuredWidth() / 2 - mSurpriseView.getMeasuredWidth() / 2;
            mSurpriseView.setLayoutParams(params);
        } else {
            mSurpriseView.setVisibility(GONE);
        }
    }
}
