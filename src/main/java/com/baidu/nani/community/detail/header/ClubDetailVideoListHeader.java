/*
 * Header shown above a club's video list. On construction it inflates its layout, sets the title
 * text with a leading icon, tightens the title's bottom margin and hides the divider line. After
 * that, callers only toggle the not_video text view through setNotVideoVisibility.
 */
package com.baidu.nani.community.detail.header;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.nani.R;
import com.baidu.nani.corelib.util.DeviceUtil;
import com.baidu.nani.corelib.util.ResourceUtil;

public class ClubDetailVideoListHeader extends RelativeLayout {
    @BindView(R.id.bottom_line)
    View bottomLine;
    @BindView(R.id.club_award_tv)
    TextView mClubAwardTV;
    @BindView(R.id.not_video)
    TextView mNotVideo;

    public ClubDetailVideoListHeader(Context context) {
        this(context, null);
    }

    public ClubDetailVideoListHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClubDetailVideoListHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        View view = inflate(getContext(), R.layout.layout_club_detail_talent_header, this);
        ButterKnife.bind(this, view);
        this.mClubAwardTV.setText(ResourceUtil.getString(R.string.club_moving));
        Drawable image = ResourceUtil.getDrawable(R.drawable.icon_groupdetails_dynamic);
        // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are
        // first set to the drawable's minimum size.
        image.setBounds(0, 0, image.getMinimumWidth(), image.getMinimumHeight());
        this.mClubAwardTV.setCompoundDrawables(image, null, null, null);
        // The cast requires the title's parent in this layout to be a LinearLayout; the changed
        // margin takes effect at the next layout pass.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.mClubAwardTV.getLayoutParams();
        layoutParams.bottomMargin = DeviceUtil.getDimenPixelSize(R.dimen.ds2);
        this.bottomLine.setVisibility(View.GONE);
    }

    /**
     * Takes a View visibility constant such as View.VISIBLE or View.GONE, despite the parameter
     * name.
     */
    public void setNotVideoVisibility(int type) {
        this.mNotVideo.setVisibility(type);
    }
}
