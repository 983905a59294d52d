/*
 * Shows one club as a full page inside the video player. loadArguments reads a ClubInfoData from
 * the "club_data" argument. onInitViews pads the header below the status bar, fills the logo,
 * name, counts and intro through bindClubInfo, and reports an impression stat. The background is a
 * blurred copy of the club logo, shown only when the screen rate from ActivityHelper.getScreenRate
 * is above 0.5. Tapping the page body or the go-to-club button opens club detail through
 * UriRouter, the back button finishes the activity, and the PlayPage callbacks do nothing.
 */
package com.baidu.nani.videoplay;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.baidu.nani.R;
import com.baidu.nani.corelib.BaseFragment;
import com.baidu.nani.corelib.stats.StatsEvent;
import com.baidu.nani.corelib.stats.StatsReporter;
import com.baidu.nani.corelib.util.ActivityHelper;
import com.baidu.nani.corelib.util.NumberUtils;
import com.baidu.nani.corelib.util.ResourceUtil;
import com.baidu.nani.corelib.util.ViewUtils;
import com.baidu.nani.corelib.util.router.UriRouter;
import com.baidu.nani.corelib.widget.TbVImageView;
import com.baidu.nani.domain.data.ClubInfoData;
import com.baidu.nani.foundation.video.page.PlayPage;
import com.baidu.nani.record.replication.model.BlurUtils;

public class VideoClubFragment extends BaseFragment implements PlayPage {
    @BindView(R.id.back_btn)
    ImageView backBtn;

    @BindView(R.id.top_container)
    RelativeLayout topContainer;
    @BindView(R.id.club_logo)
    TbVImageView clubLogo;
    @BindView(R.id.club_logo_lottie)
    ImageView clubLogoLottie;
    @BindView(R.id.club_logo_container)
    RelativeLayout clubLogoContainer;
    @BindView(R.id.club_name)
    TextView clubName;
    @BindView(R.id.club_member_tv)
    TextView clubMemberTv;
    @BindView(R.id.club_video_tv)
    TextView clubVideoTv;
    @BindView(R.id.club_info_container)
    LinearLayout clubInfoContainer;
    @BindView(R.id.club_intro_tv)
    TextView clubIntroTv;
    @BindView(R.id.goto_club_tip)
    TextView gotoClubTip;
    @BindView(R.id.goto_club_btn)
    TextView gotoClubBtn;
    @BindView(R.id.goto_maintab_tip)
    TextView gotoMaintabTip;
    @BindView(R.id.container)
    RelativeLayout mContainer;

    @BindView(R.id.bg_container)
    ImageView mBgContainer;

    /**
     * Set from the "club_data" argument. While it is null no club content is bound, and tapping
     * the page or the go-to-club button does nothing.
     */
    private ClubInfoData clubData;
    /**
     * Screen rate from ActivityHelper.getScreenRate. A value of 0 means it is not known yet, and
     * bindClubInfo then requests it.
     */
    private float scrollRate;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_video_club;
    }

    /**
     * The container and the go-to-club button share one branch, so a tap anywhere on the page body
     * opens club detail with club_id and PAGE_FROM "11".
     */
    @OnClick({R.id.back_btn, R.id.goto_club_btn, R.id.container})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.goto_club_btn:
            case R.id.container:
                if (clubData != null) {
                    Bundle data = new Bundle();
                    data.putString("club_id", clubData.club_id);
                    data.putString("PAGE_FROM", "11");
                    UriRouter.open(getActivity(), "com.baidu.nani://club_detail", data);
                }
                break;
            case R.id.back_btn:
                // finish() only schedules the activity's teardown, so the stat below is still
                // built and reported in this same call.
                getActivity().finish();
                StatsEvent item = new StatsEvent("c13285");
                item.addParam("obj_id", "1");
                StatsReporter.report(item);
                break;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public String getToolbarTitle() {
        return null;
    }

    @Override
    protected void loadArguments() {
        // A missing key yields null. A value of another type throws ClassCastException, and the
        // fragment must have been given an arguments Bundle.
        clubData = (ClubInfoData) getArguments().get("club_data");
    }

    @Override
    public void onShow() {

    }

    @Override
    public boolean isToolbarVisible() {
        return false;
    }

    @Override
    protected void onInitViews() {
        super.onInitViews();
        // The top padding is the status bar height plus ds20, so the header sits below the status
        // bar.
        topContainer.setPadding(0, ActivityHelper.getStatusBarHeight() + ResourceUtil.getDimenPixelSize(R.dimen.ds20), 0, 0);
        bindClubInfo();
        StatsReporter.reportKey("c13284");
    }

    private void bindClubInfo() {
        if (clubData != null) {
            clubLogo.loadImage(clubData.club_logo);
            clubName.setText(clubData.club_name);
            clubMemberTv.setText(ResourceUtil.getString(R.string.club_person_num, NumberUtils.formatCount(clubData.member_num)));
            clubVideoTv.setText(ResourceUtil.getString(R.string.club_video_num, NumberUtils.formatCount(clubData.video_num)));
            clubIntroTv.setText(clubData.club_intro);
            // A non-zero cached rate is used directly. Otherwise the rate arrives through a
            // callback and is stored before the blur decision, so later binds skip the lookup.
            if(scrollRate != 0){
                updateBackgroundBlur();
            }else{
                ActivityHelper.getScreenRate(getActivity(), new ActivityHelper.RateCallback() {
                    @Override
                    public void onRate(float rate) {
                        scrollRate = rate;
                        updateBackgroundBlur();
                    }
                });
            }
        }
    }

    private void updateBackgroundBlur() {
        // Example: a rate of 0.6 shows mBgContainer and loads the logo bitmap, while 0.5 or less
        // hides it, so the threshold itself counts as hidden.
        if(scrollRate > 0.5f){
            mBgContainer.setVisibility(View.VISIBLE);
            ViewUtils.loadBitmap(getActivity(), clubData.club_logo, bitmap -> {
                // The bitmap arrives in a callback, and the binding's unbind sets mBgContainer to
                // null, so it is checked again here. The logo is blurred with radius 15.
                if(mBgContainer != null && bitmap != null){
                    mBgContainer.setImageBitmap(BlurUtils.blur(getActivity(), bitmap, 15.0f));
                }
            });
        }else{
            mBgContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onHide() {

    }

    @Override
    public void onRelease() {

    }

    @Override
    public void setStateListener(PlayPage.StateListener listener) {

    }

    @Override
    public void setPlayListener(PlayPage.PlayListener listener) {

    }

    @Override
    public void onPageVisible() {

    }
}
