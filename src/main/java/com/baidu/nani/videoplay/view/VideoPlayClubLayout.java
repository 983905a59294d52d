/*
 * Shows a club's avatar, name and member and video counts under a playing video, and reports taps
 * on the club area to a listener. The constructor inflates the layout into this view, binds the
 * annotated fields and sets horizontal padding. updateClubInfo hides the container for aggregation
 * content or when the club or its name is missing. startBackgroundAnimation schedules a chain of
 * runnables on the shared main handler, and resetBackground cancels whichever one is pending and
 * puts the default background back, so a new call does not leave an earlier chain running.
 */
package com.baidu.nani.videoplay.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.nani.R;
import com.baidu.nani.corelib.util.StringUtils2;
import com.baidu.nani.corelib.util.MainHandler;
import com.baidu.nani.corelib.util.NumberUtils;
import com.baidu.nani.corelib.util.ResourceUtil;
import com.baidu.nani.corelib.widget.HeadImageView;
import com.baidu.nani.domain.data.ClubInfoData;

public class VideoPlayClubLayout extends RelativeLayout {
    /**
     * Optional; club taps do nothing while it is null.
     */
    private PlayBottomButtonListener actionListener;

    @BindView(R.id.club_avatar)
    HeadImageView mClubAvatar;
    @BindView(R.id.video_play_club_layout)
    RelativeLayout mClubContainer;
    @BindView(R.id.club_icon)
    ImageView mClubIcon;
    @BindView(R.id.club_info)
    TextView mClubInfo;
    @BindView(R.id.club_name)
    TextView mClubName;

    /**
     * Kept so resetBackground can cancel them by reference; each step posts the next, so only one
     * of the three is pending at a time.
     */
    private Runnable bgFlashRunnable = null;
    private Runnable bgClearRunnable = null;
    private Runnable bgRestoreRunnable = null;

    public VideoPlayClubLayout(Context context) {
        this(context, null);
    }

    public VideoPlayClubLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoPlayClubLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View rootView = inflate(getContext(), R.layout.video_play_club_layout, this);
        // inflate with this as the root returns this view, so the bind fills this layout's own
        // annotated fields.
        ButterKnife.bind(rootView);
        setPadding(ResourceUtil.getDimension(R.dimen.ds8), 0, ResourceUtil.getDimension(R.dimen.ds12), 0);
    }

    public void setOnPlayBottomButtonActionListener(PlayBottomButtonListener buttonListener) {
        this.actionListener = buttonListener;
    }

    @OnClick(R.id.video_play_club_layout)
    public void toClubInfo() {
        if (actionListener != null) {
            actionListener.onClubInfoClick();
        }
    }

    public void updateClubInfo(boolean isAggregation, ClubInfoData clubInfo) {
        // An empty club_name hides the block even when a logo or counts are present.
        if (isAggregation || clubInfo == null || StringUtils2.isEmpty(clubInfo.club_name)) {
            mClubContainer.setVisibility(GONE);
        } else {
            mClubAvatar.loadImage(clubInfo.club_logo, 1);
            mClubName.setText(clubInfo.club_name);
            // Both counts go through NumberUtils.formatCount before filling the two placeholders
            // of the resource string.
            mClubInfo.setText(String.format(getContext().getString(R.string.grid_club_member_video_num),
                    NumberUtils.formatCount(clubInfo.member_num), NumberUtils.formatCount(clubInfo.video_num)));
            mClubContainer.setVisibility(VISIBLE);
        }
    }

    /**
     * Also works before any animation has started, since null runnables are skipped; it then
     * forces the default background whichever step was pending.
     */
    public void resetBackground() {
        if (bgFlashRunnable != null) {
            MainHandler.getInstance().removeCallbacks(bgFlashRunnable);
        }
        if (bgClearRunnable != null) {
            MainHandler.getInstance().removeCallbacks(bgClearRunnable);
        }
        if (bgRestoreRunnable != null) {
            MainHandler.getInstance().removeCallbacks(bgRestoreRunnable);
        }
        setBackgroundDrawable(ResourceUtil.getDrawable(getContext(), R.drawable.video_activity_bg));
    }

    // Shows the highlight background after 300 ms, clears it 3 s later, then restores the default background.
    public void startBackgroundAnimation() {
        // Cancels a chain already in progress, using the old runnable references before they are
        // replaced below.
        resetBackground();
        final Context ctx = getContext();
        bgRestoreRunnable = new Runnable() {
            @Override
            public void run() {
                setBackgroundDrawable(ResourceUtil.getDrawable(ctx, R.drawable.video_activity_bg));
            }
        };
        bgClearRunnable = new Runnable() {
            @Override
            public void run() {
                setBackgroundColor(Color.TRANSPARENT);
                MainHandler.getInstance().postDelayed(bgRestoreRunnable, 300);
            }
        };
        bgFlashRunnable = new Runnable() {
            @Override
            public void run() {
                setBackgroundDrawable(ResourceUtil.getDrawable(ctx, R.drawable.video_activity_bg_y));
                MainHandler.getInstance().postDelayed(bgClearRunnable, 3000);
            }
        };
        // Starts transparent so nothing shows during the first delay; the default background
        // returns 300 + 3000 + 300 = 3600 ms after this call unless resetBackground runs first.
        setBackgroundColor(Color.TRANSPARENT);
        MainHandler.getInstance().postDelayed(bgFlashRunnable, 300);
    }
}
