/*
 * Shows a sign-in streak panel over the screen: a progress track, plus either a "continue" message
 * that counts the days left to the next milestone or an "upgrade" message when a milestone is
 * reached. setSignInDays picks the branch from the day count, with milestones at 3, 15 and 30,
 * passes the count to the progress child, and fills the texts with coloured, enlarged spans. Taps
 * on the panel itself are consumed, and the close button hides the panel and clears its image.
 */
package com.baidu.nani.widget;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.nani.R;
import com.baidu.nani.corelib.util.ResourceUtil;

public class ClubSignInLayout extends RelativeLayout {
    @BindView(R.id.layout_sign_in_continue)
    View mContinueLayout;
    @BindView(R.id.img_sign_in_continue)
    ImageView mContinueImageView;
    @BindView(R.id.txt_sign_in_continue_title)
    TextView mContinueTitleTextView;
    @BindView(R.id.txt_sign_in_continue_subtitle)
    TextView mContinueSubtitleTextView;
    @BindView(R.id.layout_sign_in_upgrade)
    View mUpgradeLayout;
    @BindView(R.id.txt_sign_in_upgrade)
    TextView mUpgradeTextView;
    @BindView(R.id.pb_sign_in)
    ClubSignInProgressLayout mClubSignInProgressLayout;

    public ClubSignInLayout(Context context) {
        this(context, null);
    }

    public ClubSignInLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClubSignInLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ButterKnife.bind(inflate(context, R.layout.layout_sign_in, this));
        setBackgroundColor(ResourceUtil.getColor(R.color.black_alpha85, context));
        // The empty listener makes the panel consume taps so they do not reach views beneath it.
        setOnClickListener(v -> {
            //将点击事件拦截，不穿透
        });
    }

    /**
     * Negative days hide the panel and skip the progress child. The method never sets the panel
     * visible, so once it is hidden by a negative value or by the close button, it stays hidden
     * until shown elsewhere. Days 0–2, 4–14 and 16–29 show the continue panel counting down to 3,
     * 15 or 30. Exactly 3, 15 or 30 shows the upgrade panel, and anything above 30 shows a fixed
     * final message.
     */
    public void setSignInDays(final int days) {
        if (days < 0) {
            setVisibility(GONE);
            return;
        }

        mClubSignInProgressLayout.setSignInDays(days);
        if (days >= 0 && days < 3) {
            mContinueLayout.setVisibility(VISIBLE);
            // Each continue branch sets the image again, because onCloseClick clears it.
            mContinueImageView.setImageResource(R.drawable.pic_mars_signlayer_rocket);
            SpannableStringBuilder ssb = new SpannableStringBuilder(
                    ResourceUtil.getString(R.string.sign_in_continue_days, "" + (3 - days)));
            // The colour span and the 1.8x size span cover offset 6 up to 7 of the formatted text,
            // a single character, so these offsets depend on the string resource's layout.
            ssb.setSpan(new ForegroundColorSpan(ResourceUtil.getColor(R.color.color_sign_in_continue_days)), 6, 7,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(new RelativeSizeSpan(1.8f), 6, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mContinueTitleTextView.setText(ssb);
            mContinueSubtitleTextView.setText(
                    ResourceUtil.getString(R.string.sign_in_continue_nickname, ResourceUtil.getString(R.string.sign_in_orange)));
            mUpgradeLayout.setVisibility(GONE);
        } else if (days == 3) {
            mContinueLayout.setVisibility(GONE);
            mUpgradeLayout.setVisibility(VISIBLE);
            SpannableStringBuilder ssb = new SpannableStringBuilder(
                    ResourceUtil.getString(R.string.sign_in_upgrade, ResourceUtil.getString(R.string.sign_in_orange)));
            // Colour runs from offset 5 to the end of the formatted text.
            ssb.setSpan(new ForegroundColorSpan(ResourceUtil.getColor(R.color.color_sign_in_orange)), 5, ssb.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mUpgradeTextView.setText(ssb);
        } else if (days > 3 && days < 15) {
            mContinueLayout.setVisibility(VISIBLE);
            mContinueImageView.setImageResource(R.drawable.pic_mars_signlayer_rocket);
            SpannableStringBuilder ssb = new SpannableStringBuilder(
                    ResourceUtil.getString(R.string.sign_in_continue_days, "" + (15 - days)));
            // The span end follows the width of the remaining count. At 4 days, 11 are left, which
            // is two digits, so the span ends at 8. At 10 days, 5 are left and the span ends at 7.
            ssb.setSpan(new ForegroundColorSpan(ResourceUtil.getColor(R.color.color_sign_in_continue_days)), 6,
                    15 - days >= 10 ? 8 : 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(new RelativeSizeSpan(1.8f), 6, 15 - days >= 10 ? 8 : 7,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mContinueTitleTextView.setText(ssb);
            mContinueSubtitleTextView.setText(
                    ResourceUtil.getString(R.string.sign_in_continue_nickname, ResourceUtil.getString(R.string.sign_in_blue)));
            mUpgradeLayout.setVisibility(GONE);
        } else if (days == 15) {
            mContinueLayout.setVisibility(GONE);
            mUpgradeLayout.setVisibility(VISIBLE);
            SpannableStringBuilder ssb = new SpannableStringBuilder(
                    ResourceUtil.getString(R.string.sign_in_upgrade, ResourceUtil.getString(R.string.sign_in_blue)));
            ssb.setSpan(new ForegroundColorSpan(ResourceUtil.getColor(R.color.color_sign_in_blue)), 5, ssb.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mUpgradeTextView.setText(ssb);
        } else if (days > 15 && days < 30) {
            mContinueLayout.setVisibility(VISIBLE);
            mContinueImageView.setImageResource(R.drawable.pic_mars_signlayer_rocket);
            SpannableStringBuilder ssb = new SpannableStringBuilder(
                    ResourceUtil.getString(R.string.sign_in_continue_days, "" + (30 - days)));
            // Same rule counting toward 30: 16 days leaves 14 and ends the span at 8, while 25
            // days leaves 5 and ends it at 7.
            ssb.setSpan(new ForegroundColorSpan(ResourceUtil.getColor(R.color.color_sign_in_continue_days)), 6,
                    30 - days >= 10 ? 8 : 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(new RelativeSizeSpan(1.8f), 6, 30 - days >= 10 ? 8 : 7,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mContinueTitleTextView.setText(ssb);
            mContinueSubtitleTextView.setText(
                    ResourceUtil.getString(R.string.sign_in_continue_nickname, ResourceUtil.getString(R.string.sign_in_purple)));
            mUpgradeLayout.setVisibility(GONE);
        } else if (days == 30) {
            mContinueLayout.setVisibility(GONE);
            mUpgradeLayout.setVisibility(VISIBLE);
            SpannableStringBuilder ssb = new SpannableStringBuilder(
                    ResourceUtil.getString(R.string.sign_in_upgrade, ResourceUtil.getString(R.string.sign_in_purple)));
            ssb.setSpan(new ForegroundColorSpan(ResourceUtil.getColor(R.color.color_sign_in_purple)), 5, ssb.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mUpgradeTextView.setText(ssb);
        } else {
            mContinueLayout.setVisibility(VISIBLE);
            mContinueImageView.setImageResource(R.drawable.pic_mars_signlayer_bigmars);
            mContinueTitleTextView.setText(ResourceUtil.getString(R.string.sign_in_continue));
            mContinueSubtitleTextView.setText(ResourceUtil.getString(R.string.sign_in_continue_nickname_color));
            mUpgradeLayout.setVisibility(GONE);
        }
    }

    @OnClick(R.id.img_sign_in_close)
    public void onCloseClick() {
        setVisibility(GONE);
        // Drops the image view's reference to its drawable while the panel is hidden; the branches
        // in setSignInDays reload it.
        mContinueImageView.setImageDrawable(null);
    }
}
