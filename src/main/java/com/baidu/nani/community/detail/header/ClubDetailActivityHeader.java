/*
 * Card on the club detail page that shows the club's current activity: title with icon, creation
 * time, video count and a horizontal list of its videos. setData chooses between the activity view
 * and a fallback. The fallback hides the card for non-managers and shows the send-activity entries
 * for positive is_manager. Clicking the card opens the activity page through UriRouter. The two
 * entry views forward to DetailActivityClickCallback. The adapter's empty item starts template
 * recording, but only for club members. Every click path reads state stored by setData, so clicks
 * do nothing until setData has seen an activity.
 */
package com.baidu.nani.community.detail.header;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.nani.R;
import com.baidu.nani.community.data.ClubInfoData;
import com.baidu.nani.community.detail.adapter.ActivityVideoAdapter;
import com.baidu.nani.community.detail.data.ClubDetailResult;
import com.baidu.nani.corelib.BaseActivity;
import com.baidu.nani.corelib.data.ActivityItemData;
import com.baidu.nani.corelib.data.VideoItemData;
import com.baidu.nani.corelib.featureSwitch.FeatureSwitchManager;
import com.baidu.nani.corelib.stats.StatsReporter;
import com.baidu.nani.corelib.util.DateUtils2;
import com.baidu.nani.corelib.util.NumberUtils;
import com.baidu.nani.corelib.util.ParseUtils;
import com.baidu.nani.corelib.util.ResourceUtil;
import com.baidu.nani.corelib.util.ScreenUtils;
import com.baidu.nani.corelib.util.StringUtils2;
import com.baidu.nani.corelib.util.ToastUtil;
import com.baidu.nani.corelib.util.router.UriRouter;
import com.baidu.nani.discover.callback.ClubActivityListener;
import com.baidu.nani.record.TemplateRecordLauncher;

import java.util.Date;

public class ClubDetailActivityHeader extends RelativeLayout implements View.OnClickListener, ActivityVideoAdapter
        .OnEmptyItemClickListener {
    @BindView(R.id.discover_cell_text)
    TextView mTitleTv;
    @BindView(R.id.discover_num_tv)
    TextView mNumTv;
    @BindView(R.id.discover_cell_list)
    RecyclerView mListView;
    @BindView(R.id.send_activity_discover)
    LinearLayout mSendActivityDiscover;
    @BindView(R.id.discover_cell_top_layout)
    RelativeLayout mDiscoverTopRL;
    @BindView(R.id.discover_time_ll)
    LinearLayout mDiscoverTimeLL;
    @BindView(R.id.envelope_desc)
    TextView mEnvelopeEesc;
    @BindView(R.id.create_time)
    TextView mCreateTimeTV;
    @BindView(R.id.root_layout)
    RelativeLayout mRelativeLayout;

    /**
     * Set by setData only when the data carries act_info, and null otherwise; onClick and
     * onEmptyItemClick both return early while it is null.
     */
    private ClubDetailResult.ActivityDate activityDate;
    /**
     * Last Data given to setData; supplies the club id, club name and member_status used by the
     * click handlers.
     */
    private ClubDetailResult.Data clubData;
    private ActivityVideoAdapter adapter;
    /**
     * Public, and also assignable through setDetailActivityClickListener; may be null, so every
     * call on it is guarded.
     */
    public DetailActivityClickCallback activityClickCallback;
    /**
     * Handed to the adapter for clicks on real video items.
     */
    private ClubActivityListener itemClickListener;

    public ClubDetailActivityHeader(Context context, ClubActivityListener itemCLickListner) {
        super(context);
        // Must be assigned before initView, because initView passes it to the adapter's
        // constructor; swapping the lines would give the adapter null.
        itemClickListener = itemCLickListner;
        initView(context);
    }

    private void initView(Context context) {
        View view = inflate(getContext(), R.layout.layout_club_detail_activity_header, this);
        ButterKnife.bind(this, view);
        mListView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        mListView.addItemDecoration(new SpaceItemDecoration(ScreenUtils.dimenToPx(R.dimen.ds4)));
        adapter = new ActivityVideoAdapter(getContext(), itemClickListener);
        mListView.setAdapter(adapter);
        // The adapter reports taps on its empty placeholder back to onEmptyItemClick.
        adapter.setEmptyItemClickListener(this);
        // Makes the whole card clickable; such clicks reach onClick with v == this.
        setOnClickListener(this);
    }

    /**
     * Hides only the inner root layout; the next setData call makes it visible again.
     */
    public void hideContent(){
        mRelativeLayout.setVisibility(GONE);
    }

    public void setData(ClubDetailResult.Data data) {
        // Re-shown first because hideContent or an earlier non-manager call may have hidden it.
        mRelativeLayout.setVisibility(VISIBLE);
        clubData = data;
        ClubDetailResult.ActivityDate activityDate = data.activity;
        if (activityDate != null && activityDate.act_info != null) {
            mDiscoverTopRL.setVisibility(VISIBLE);
            mListView.setVisibility(VISIBLE);
            mDiscoverTimeLL.setVisibility(VISIBLE);
            mEnvelopeEesc.setVisibility(VISIBLE);
            mSendActivityDiscover.setVisibility(GONE);

            this.activityDate = activityDate;

            ActivityItemData dbean = activityDate.act_info;
            ClubInfoData clubInfoData = data.club_info;
            mTitleTv.setText(dbean.activity_name);
            // create_time is a seconds string multiplied into milliseconds; "1500000000" becomes
            // 1500000000000 ms, and an unparsable value becomes 0, the epoch.
            mCreateTimeTV.setText(DateUtils2.formatActivityTime(new Date(ParseUtils.parseLongOrDefault(dbean.create_time, 0L) * 1000L)));
            // The red-packet icon needs both a reward activity and the red-packet feature switch;
            // otherwise the topic icon is used.
            Drawable d = ResourceUtil.getDrawableById(dbean.isReWard() && FeatureSwitchManager.getInstance().isRedPacketEnabled() ? R.drawable
                    .ic_hongbao : R.drawable.ic_huati_big);
            // setCompoundDrawables draws nothing without bounds, so they are set to the drawable's
            // own minimum size.
            d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
            mTitleTv.setCompoundDrawables(d, null, null, null);
            // An unparsable video_num counts as 0 before being formatted into the topic_people_num
            // string.
            long video_num = ParseUtils.parseLongOrDefault(dbean.video_num, 0L);
            mNumTv.setText(getResources().getString(R.string.topic_people_num, NumberUtils.formatCount(video_num)));

            adapter.setData(activityDate.video_list, dbean, clubInfoData);

            // Reported on every setData call that shows an activity, so repeated refreshes report
            // repeatedly.
            StatsReporter.report("c13225");
        }else {
            // Clearing the stored activity disables onClick and onEmptyItemClick until an activity
            // arrives again.
            this.activityDate = null;
            if (data.is_manager == 0){
                mRelativeLayout.setVisibility(GONE);
            }else {
                mDiscoverTopRL.setVisibility(GONE);
                mListView.setVisibility(GONE);
                // INVISIBLE rather than GONE keeps the time row's space in the layout.
                mDiscoverTimeLL.setVisibility(View.INVISIBLE);
                // A positive is_manager shows both send-activity entries; a negative one hides
                // them and leaves an empty card.
                if (data.is_manager > 0){
                    mEnvelopeEesc.setVisibility(VISIBLE);
                    mSendActivityDiscover.setVisibility(VISIBLE);
                }else {
                    mEnvelopeEesc.setVisibility(GONE);
                    mSendActivityDiscover.setVisibility(GONE);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Navigates only when both an activity and club info exist. The bundle carries the
        // activity id, title, club id and page_from "1".
        if (activityDate != null && activityDate.act_info != null) {
            if (v == this && clubData != null && clubData.club_info != null &&
                    activityDate != null && activityDate.act_info != null) {
                Bundle bundle = new Bundle();
                bundle.putString("aid", activityDate.act_info.activity_id);
                bundle.putString("activity_title", activityDate.act_info.activity_name);
                bundle.putString("club_id", clubData.club_info.club_id);
                bundle.putString("page_from", "1");
                UriRouter.open(getContext(), "com.baidu.nani://activity", bundle);
            }
        }
    }

    @OnClick({R.id.send_activity_discover, R.id.envelope_desc})
    public void onMoreActivity(View view) {
        // One handler serves both bound views, dispatching on the clicked view's id; both branches
        // skip the call when no callback is set.
        switch (view.getId()) {
            case R.id.send_activity_discover:
                if (activityClickCallback != null) {
                    activityClickCallback.onSendActivityClick();
                }
                break;
            case R.id.envelope_desc:
                if (activityClickCallback != null) {
                    activityClickCallback.onEnvelopeClick();
                }
                break;
        }
    }

    /**
     * Puts the given spacing to the right of every item except the last one.
     */
    private static class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int spacing;//单位px

        public SpaceItemDecoration(int space) {
            this.spacing = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if (parent != null) {
                // For 3 items, positions 0 and 1 are below itemCount - 1 (2) and get the right
                // spacing; position 2 gets none.
                final int itemCount = parent.getAdapter().getItemCount();
                final int itemPosition = parent.getChildAdapterPosition(view);

                if (itemPosition < itemCount - 1) {
                    outRect.right = spacing;
                }
            }
        }
    }

    public void setDetailActivityClickListener(DetailActivityClickCallback detailActivityClickCallback) {
        activityClickCallback = detailActivityClickCallback;
    }

    public interface DetailActivityClickCallback {
        void onSendActivityClick();

        void onEnvelopeClick();
    }

    /**
     * The launcher takes a BaseActivity, so nothing happens unless the context is one and an
     * activity is stored.
     */
    @Override
    public void onEmptyItemClick() {
        if (activityDate != null && (activityDate.act_info != null && getContext() instanceof BaseActivity)) {
            final Bundle bundle = new Bundle();
            bundle.putString("video_record_act_id", activityDate.act_info.activity_id);
            bundle.putString("video_record_topic", activityDate.act_info.activity_name);
            // club_act_type is passed on only when it is "1".
            if ("1".equals(activityDate.act_info.club_act_type)) {
                bundle.putString("video_record_club_act_type", activityDate.act_info.club_act_type);
            }
            // Type 2 sets a 60 000 ms recording limit. Type 3 with a template longer than 15 adds
            // "type" "2": a duration of "20" takes that branch, while "10" or an unparsable value
            // (0) falls to the last branch. Types 3 and others also pass activity_type_key.
            if (activityDate != null && activityDate.act_info != null && activityDate.act_info
                    .activity_record_type == 2) {
                bundle.putInt("video_record_60s", 60 * 1000);
            } else if (activityDate != null && activityDate.act_info != null && activityDate.act_info
                    .activity_record_type == 3 && activityDate.act_info.template_video != null &&
                    ParseUtils.parseIntOrDefault(activityDate.act_info.template_video.video_duration, 0) > 15) {
                bundle.putString("type", "2");
                bundle.putInt("activity_type_key", activityDate.act_info.activity_record_type);
            } else {
                bundle.putInt("activity_type_key", activityDate.act_info.activity_record_type);
            }
            bundle.putString("video_record_topic_is_reward", activityDate.act_info.is_reward);
            // page_from here is an int 3, unlike the string "1" that onClick puts for the activity
            // page.
            bundle.putInt("page_from", 3);
            VideoItemData videoItemData = activityDate.act_info.template_video;
            // The template extra is added when a template exists and has either other info or a
            // non-empty video URL.
            if (videoItemData != null &&
                    ((videoItemData.video_other_info != null)
                            || !StringUtils2.isEmpty(videoItemData.video_url))) {
                bundle.putSerializable("video_record_extra", videoItemData.video_other_info);
            }

            // Recording needs a non-empty club id and name and member_status equal to
            // TPYE_MEMBER_STATUS_YES; everyone else gets the members-only toast.
            if (clubData != null && clubData.club_info != null && !StringUtils2.isEmpty(clubData.club_info.club_id) &&
                    !StringUtils2.isEmpty(clubData.club_info.club_name) && ClubDetailResult.TPYE_MEMBER_STATUS_YES.equals(clubData
                    .member_status)) {
                // With no template, a blank VideoItemData is created only to carry the club info
                // into the launcher.
                if (videoItemData == null) {
                    videoItemData = new VideoItemData();
                }
                if(videoItemData.mClubInfo == null){
                    videoItemData.mClubInfo = new VideoItemData.ClubInfo();
                }
                videoItemData.mClubInfo.mClubName = clubData.club_info.club_name;
                videoItemData.mClubInfo.mClubId = clubData.club_info.club_id;
                // The club info is marked as not modifiable.
                videoItemData.mClubInfo.canModifyClub = false;
                // The activity id and name are copied only into an act_info that already exists;
                // none is created here.
                if (videoItemData.act_info != null) {
                    videoItemData.act_info.activity_id = activityDate.act_info.activity_id;
                    videoItemData.act_info.activity_name = activityDate.act_info.activity_name;
                }
                final TemplateRecordLauncher launcher = new TemplateRecordLauncher();
                launcher.downloadAndLaunch((BaseActivity) this.getContext(), bundle,
                        videoItemData, null);
            } else {
                ToastUtil.showShortToast(getContext(), ResourceUtil.getStringById(R.string.only_club_member_can_send_video));
            }
        }
    }
}
