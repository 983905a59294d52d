/*
 * Shows one recommended card, either a user or a club, as avatar, name, a line with two formatted
 * counts and a badge, and reports taps on the whole layout. The constructor inflates the child
 * layout into this view, binds the four children, then registers this object as its own click
 * listener. bindRecommendInfo has to run before taps mean anything, because it stores the card
 * that onClick later passes to the registered listener.
 */
package com.baidu.nani.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.nani.R;
import com.baidu.nani.aggregation.data.RecommendInfo;
import com.baidu.nani.corelib.data.UserItemData;
import com.baidu.nani.corelib.util.ResourceUtil;
import com.baidu.nani.corelib.util.NumberUtils;
import com.baidu.nani.corelib.util.ParseUtils;
import com.baidu.nani.corelib.widget.HeadImageView;
import com.baidu.nani.domain.data.ClubInfoData;

// 用户及圈子简介布局
public class AggregationInfoLayout extends RelativeLayout implements View.OnClickListener {
    @BindView(R.id.img_aggregation_group_head)
    HeadImageView mHeadImageView;
    @BindView(R.id.txt_aggregation_group_name)
    TextView mNameTextView;
    @BindView(R.id.txt_aggregation_group_info)
    TextView mInfoTextView;
    @BindView(R.id.lottie_aggregation_club)
    ImageView mLottieAnimationView;

    /**
     * Last card passed to bindRecommendInfo. onClick reports this card, and it is stored even when
     * neither card type below matches.
     */
    private RecommendInfo recommendInfo;
    /**
     * Optional receiver of taps; when none is set, taps are dropped.
     */
    private OnAggregationItemClickListener itemClickListener;

    public AggregationInfoLayout(Context context) {
        this(context, null);
    }

    public AggregationInfoLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AggregationInfoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // inflate attaches the layout to this view and returns this view, so binding resolves the
        // ids among the new children. The bound fields stay null until this line has run.
        ButterKnife.bind(inflate(context, R.layout.layout_aggregation_info, this));
        setOnClickListener(this);
    }

    public void setOnAggregationItemClickListener(OnAggregationItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * info must be non-null. cardType "2" with user data fills the user look, and "1" with club
     * data fills the club look; any other value, or a missing payload, leaves the views as they
     * were.
     */
    public void bindRecommendInfo(RecommendInfo info) {
        recommendInfo = info;
        if (TextUtils.equals(info.cardType, "2") && info.userItemData != null) {
            UserItemData userItemData = info.userItemData;
            mHeadImageView.loadImage(userItemData.portrait, 0);
            mNameTextView.setText("@" + userItemData.getUserShowName());
            // The counts arrive as strings, and any that fails to parse is shown as 0 after
            // formatting.
            mInfoTextView.setText(ResourceUtil.getString(R.string.grid_person_fans_video_num,
                    NumberUtils.formatNumber(ParseUtils.parseLongOrDefault(userItemData.fans_num, 0L)),
                    NumberUtils.formatNumber(ParseUtils.parseLongOrDefault(userItemData.video_num, 0L))));
            // INVISIBLE hides the badge but, unlike GONE, still reserves its space in the layout.
            mLottieAnimationView.setVisibility(INVISIBLE);
        } else if (TextUtils.equals(info.cardType, "1") && info.clubInfo != null) {
            ClubInfoData clubInfoData = info.clubInfo;
            mHeadImageView.loadImage(clubInfoData.club_logo);
            mNameTextView.setText(clubInfoData.club_name);
            mInfoTextView.setText(ResourceUtil.getString(R.string.grid_club_member_video_num,
                    NumberUtils.formatNumber(ParseUtils.parseLongOrDefault(clubInfoData.member_num, 0L)),
                    NumberUtils.formatNumber(ParseUtils.parseLongOrDefault(clubInfoData.video_num, 0L))));
            mLottieAnimationView.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Taps before the first bind are ignored.
        if (recommendInfo == null) return;
        if (itemClickListener != null) {
            itemClickListener.onItemClick(recommendInfo);
        }
    }

    public interface OnAggregationItemClickListener {
        void onItemClick(RecommendInfo recommendInfo);
    }
}
