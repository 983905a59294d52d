/*
 * Shows a club sign-in streak screen built from a parcelable in the launching intent. onCreate
 * reads the extra, moves the header below the status bar, then parses accumulateSign once into
 * days and uses that number three ways: a title naming how many days remain until the next colour
 * tier and which colour that is, the progress layout, and a label in the colour of the tier
 * already reached. The raw accumulateSign and totalSign strings are shown unchanged in two
 * counters.
 */
package com.baidu.nani.community.sign;

import android.os.Bundle;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.baidu.nani.R;
import com.baidu.nani.community.detail.data.ClubSignInResult;
import com.baidu.nani.corelib.BaseActivity;
import com.baidu.nani.corelib.util.StatusBarUtil;
import com.baidu.nani.corelib.util.ParseUtils;
import com.baidu.nani.corelib.util.ResourceUtil;
import com.baidu.nani.widget.ClubSignInProgressLayout;

/**
 * Shows the club sign-in streak. It needs a ClubSignInResult.Data under the "sign_in_club"
 * extra. The title and the colour label both use the thresholds 3, 15 and 30 days.
 */
public class ClubSignInActivity extends BaseActivity {
    @BindView(R.id.pb_sign_in)
    ClubSignInProgressLayout mClubSignInProgressLayout;
    @BindView(R.id.view_navi_divider)
    View mDividerView;
    @BindView(R.id.layout_sign_in_header)
    View mHeaderLayout;
    @BindView(R.id.txt_navi_center)
    TextView mNaniCenterTextView;
    @BindView(R.id.txt_sign_in_title)
    TextView mTitleTextView;
    @BindView(R.id.txt_sign_in_nickname)
    TextView mColorTextView;
    @BindView(R.id.txt_sign_in_continue_days)
    TextView mDaysTextView;
    @BindView(R.id.txt_sign_in_all_days)
    TextView mAllDaysTextView;
    /**
     * Set only after the extra passes the type check in onCreate, so every later line reads it
     * without a null check.
     */
    private ClubSignInResult.Data signInInfo;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_club_sign_in;
    }

    @Override
    protected int getImmersiveMode() {
        return 1;
    }

    @OnClick(R.id.img_navi_left)
    public void onCloseClick() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives null, which also fails instanceof, so a missing or wrong-typed
        // extra closes the screen before any view is touched.
        Parcelable parcelable = getIntent().getParcelableExtra("sign_in_club");
        if (!(parcelable instanceof ClubSignInResult.Data)) {
            finish();
            return;
        }
        signInInfo = (ClubSignInResult.Data) parcelable;
        // The header's top margin is set to the status bar height so the header starts just below
        // the bar; the cast requires the header's parent to be a FrameLayout.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mHeaderLayout.getLayoutParams();
        layoutParams.topMargin = StatusBarUtil.getStatusBarHeight(this);
        mHeaderLayout.setLayoutParams(layoutParams);
        mNaniCenterTextView.setVisibility(View.VISIBLE);
        mNaniCenterTextView.setText(R.string.club_sign_in_activity_title);
        mDividerView.setVisibility(View.INVISIBLE);
        // Title, progress and colour label all key off this one parsed value, with 1 passed as the
        // default for a string that does not parse.
        int days = ParseUtils.parseIntOrDefault(signInInfo.accumulateSign, 1);
        // The remaining-days number starts at index 6 and is one or two digits long
        if (days >= 0 && days < 3) {
            // For days 0 to 2 the remainder 3 - days is 3, 2 or 1, always one digit, so the span
            // ends at 7; the appended name is orange, the tier reached at 3 days.
            SpannableStringBuilder builder1 = new SpannableStringBuilder(
                            ResourceUtil.getString(R.string.sign_in_continue_days, 3 - days + ""));
            builder1.setSpan(new ForegroundColorSpan(ResourceUtil.getColor(R.color.color_sign_in_continue_days)),
                             6, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder1.setSpan(new RelativeSizeSpan(1.44f), 6, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder1.append(" " + ResourceUtil.getString(R.string.sign_in_continue_nickname,
                            ResourceUtil.getString(R.string.sign_in_orange)));
            mTitleTextView.setText(builder1);
        } else if (days >= 3 && days < 15) {
            SpannableStringBuilder builder2 = new SpannableStringBuilder(
                            ResourceUtil.getString(R.string.sign_in_continue_days, 15 - days + ""));
            // The remainder 15 - days has two digits only for days 3 to 5 (12, 11, 10), which
            // moves the span end from 7 to 8; for example days 4 gives "11" coloured and enlarged
            // by 1.44.
            builder2.setSpan(new ForegroundColorSpan(ResourceUtil.getColor(R.color.color_sign_in_continue_days)),
                             6, 15 - days >= 10 ? 8 : 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder2.setSpan(new RelativeSizeSpan(1.44f), 6, 15 - days >= 10 ? 8 : 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder2.append(" " + ResourceUtil.getString(R.string.sign_in_continue_nickname,
                            ResourceUtil.getString(R.string.sign_in_blue)));
            mTitleTextView.setText(builder2);
        } else if (days >= 15 && days < 30) {
            SpannableStringBuilder builder3 = new SpannableStringBuilder(
                            ResourceUtil.getString(R.string.sign_in_continue_days, 30 - days + ""));
            // For days 15 to 29, 30 - days runs from 15 down to 1 and needs two characters while
            // days is 20 or less, e.g. days 20 gives "10" spanning 6 to 8.
            builder3.setSpan(new ForegroundColorSpan(ResourceUtil.getColor(R.color.color_sign_in_continue_days)),
                             6, 30 - days >= 10 ? 8 : 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder3.setSpan(new RelativeSizeSpan(1.44f), 6, 30 - days >= 10 ? 8 : 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder3.append(" " + ResourceUtil.getString(R.string.sign_in_continue_nickname,
                            ResourceUtil.getString(R.string.sign_in_purple)));
            mTitleTextView.setText(builder3);
        } else {
            // Days of 30 or more have no next tier, and a negative parsed value also misses every
            // range above, so both get the plain explanation text.
            mTitleTextView.setText(R.string.sign_in_explain_continue);
        }
        mClubSignInProgressLayout.setSignInDays(days);
        // The label shows the tier already reached, one step behind the title: white with no
        // shadow below 3, then orange, blue and purple, each with a shadow of radius 8 offset by 1
        // in both directions.
        if (days < 3) {
            mColorTextView.setText(R.string.sign_in_white);
            mColorTextView.setTextColor(ResourceUtil.getColor(R.color.font_a));
            mColorTextView.setShadowLayer(0.0F, 0.0F, 0.0F, ResourceUtil.getColor(R.color.font_a));
        }  else if (days < 15) {
            mColorTextView.setText(R.string.sign_in_orange);
            mColorTextView.setTextColor(ResourceUtil.getColor(R.color.color_sign_in_orange));
            mColorTextView.setShadowLayer(8.0F, 1.0F, 1.0F, ResourceUtil.getColor(R.color.color_sign_in_orange_shadow));
        } else if (days < 30) {
            mColorTextView.setText(R.string.sign_in_blue);
            mColorTextView.setTextColor(ResourceUtil.getColor(R.color.color_sign_in_blue));
            mColorTextView.setShadowLayer(8.0F, 1.0F, 1.0F, ResourceUtil.getColor(R.color.color_sign_in_blue_shadow));
        } else if (days >= 30) {
            mColorTextView.setText(R.string.sign_in_purple);
            mColorTextView.setTextColor(ResourceUtil.getColor(R.color.color_sign_in_purple));
            mColorTextView.setShadowLayer(8.0F, 1.0F, 1.0F, ResourceUtil.getColor(R.color.color_sign_in_purple_shadow));
        }
        // The counters show the raw strings, not days, so an unparsable accumulateSign appears as
        // received while the tiers above used the default.
        mDaysTextView.setText(signInInfo.accumulateSign);
        mAllDaysTextView.setText(signInInfo.totalSign);
    }
}
