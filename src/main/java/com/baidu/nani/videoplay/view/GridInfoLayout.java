/*
 * A compact row that shows either a user or a club. The constructors inflate grid_info_layout into
 * this RelativeLayout and bind its name, info, logo and club-icon views. bindUser and bindClub
 * each hide the row on null. Otherwise they show it, load the logo, set the name and a two-count
 * info line, and replace the logo's layout params, so one instance can switch between a user and a
 * club. The club icon is visible only after bindClub.
 */
package com.baidu.nani.videoplay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.nani.R;
import com.baidu.nani.corelib.util.NumberUtils;
import com.baidu.nani.corelib.util.ResourceUtil;
import com.baidu.nani.corelib.widget.HeadImageView;
import com.baidu.nani.domain.data.ClubInfoData;
import com.baidu.nani.corelib.data.UserItemData;

public class GridInfoLayout extends RelativeLayout {

    @BindView(R.id.name)
    TextView mNameTv;

    @BindView(R.id.info)
    TextView mInfoTv;

    @BindView(R.id.logo)
    HeadImageView mLogoIv;

    @BindView(R.id.club_icon)
    ImageView mClubIcon;


    public GridInfoLayout(Context context) {
        this(context, null);
    }

    public GridInfoLayout(Context context, AttributeSet attrs) {
        this(context, attrs , 0);
    }

    public GridInfoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // inflate with this as root attaches the layout and returns this, so ButterKnife binds
        // against the whole row.
        ButterKnife.bind(inflate(getContext(), R.layout.grid_info_layout, this));
    }

    public void bindUser(UserItemData user) {
        if (user == null) {
            setVisibility(View.GONE);
            return;
        }

        setVisibility(View.VISIBLE);
        mLogoIv.loadImageWithType(user.portrait, 1);
        mNameTv.setText(user.name_show);
        // The format string receives the fan count first and the video count second, each passed
        // through NumberUtils.formatCount.
        mInfoTv.setText(String.format(getContext().getString(R.string.grid_person_info_num), NumberUtils.formatCount(user.fans_num), NumberUtils.formatCount(user.video_num)));
        // New params replace any set by bindClub: a 56 by 56 (ds56) logo with a ds4 left margin,
        // centred vertically and with no top margin.
        LayoutParams params = new LayoutParams(ResourceUtil.getDimenPixelSize(R.dimen.ds56), ResourceUtil.getDimenPixelSize(R.dimen.ds56));
        params.leftMargin = ResourceUtil.getDimenPixelSize(R.dimen.ds4);
        params.addRule(CENTER_VERTICAL);
        mLogoIv.setLayoutParams(params);
        mClubIcon.setVisibility(View.GONE);
    }

    /**
     * A null club hides the whole row. A later non-null club shows it again.
     */
    public void bindClub(ClubInfoData clubInfo) {
        if (clubInfo == null) {
            setVisibility(GONE);
            return;
        }

        setVisibility(View.VISIBLE);
        mLogoIv.loadImageWithType(clubInfo.club_logo, 1);
        // Unlike bindUser, the logo gets a ds8 top margin and no CENTER_VERTICAL rule. The fresh
        // params also drop the centring added by an earlier bindUser.
        LayoutParams params = new LayoutParams(ResourceUtil.getDimenPixelSize(R.dimen.ds56), ResourceUtil.getDimenPixelSize(R.dimen.ds56));
        params.topMargin = ResourceUtil.getDimenPixelSize(R.dimen.ds8);
        params.leftMargin = ResourceUtil.getDimenPixelSize(R.dimen.ds4);
        mLogoIv.setLayoutParams(params);
        mNameTv.setText(clubInfo.club_name);
        mInfoTv.setText(String.format(getContext().getString(R.string.grid_club_info_num), NumberUtils.formatCount(clubInfo.member_num), NumberUtils.formatCount(clubInfo.video_num)));
        mClubIcon.setVisibility(View.VISIBLE);
    }
}
