/*
 * Hosts a DiscoverFragment for a club, built from the intent's club data and rank, under a title
 * bar with a back button and a create-activity button. Event-bus receivers show or hide the create
 * button for actions 160 and 161. Action 165 sets a flag, and onDestroy then posts action 164.
 * Clicking create opens the topic_create route, passing along the same club data.
 */
package com.baidu.nani.community.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.baidu.nani.R;
import com.baidu.nani.corelib.BaseActivity;
import com.baidu.nani.corelib.event.Envelope;
import com.baidu.nani.corelib.event.TbEvent;
import com.baidu.nani.corelib.event.annotation.Receiver;
import com.baidu.nani.corelib.event.strategy.Priority;
import com.baidu.nani.corelib.event.strategy.ThreadModel;
import com.baidu.nani.corelib.util.router.UriRouter;
import com.baidu.nani.discover.DiscoverFragment;
import com.baidu.nani.record.editvideo.data.ClubData;

/**
 * @funcdesc：活动列表页
 */

public class CommunityActivityCenterActivity extends BaseActivity {
    @BindView(R.id.txt_navi_center)
    TextView mTitleTextView;
    @BindView(R.id.img_navi_right_0)
    ImageView mAddActivity;
    /**
     * Stays null when the intent carries no club data, and the fragment is then created with a
     * null club id.
     */
    private String clubId;
    private ClubData clubData;
    /**
     * Set only by the action 165 receiver and never cleared; onDestroy reads it.
     */
    private boolean needRefresh;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_community_activity_center;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitleTextView.setText(R.string.club_activity_center);
        mTitleTextView.setVisibility(View.VISIBLE);
        mAddActivity.setBackgroundResource(R.drawable.icon_topbar_establish_activity);
        // The create button starts hidden and appears only after an action 160 envelope arrives.
        mAddActivity.setVisibility(View.GONE);
        clubData = (ClubData) getIntent().getSerializableExtra("video_record_club");
        // Rank falls back to 0 when the intent lacks the extra, and it is passed unchanged to the
        // fragment.
        int mRank = getIntent().getIntExtra("rank", 0);
        if (clubData != null) {
            clubId = clubData.mClubId;
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The fragment is added to the layout container whenever onCreate runs.
        transaction.add(R.id.layout_activity_center, DiscoverFragment.create(false, clubId, mRank));
        transaction.commit();
    }

    @OnClick({R.id.img_navi_right_0, R.id.img_navi_left})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_navi_right_0:
                Bundle bundle = new Bundle();
                bundle.putString("PAGE_FROM", "KEY_PAGE_FROM_ACTIVITY_CENTER");
                // Forwards the club data the activity received, null included, so the create page
                // knows which club it is for.
                bundle.putSerializable("video_record_club", clubData);
                UriRouter.open(CommunityActivityCenterActivity.this, "com.baidu.nani://topic_create", bundle);
                break;
            case R.id.img_navi_left:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected boolean isEventBusEnabled() {
        // Returning true lets the @Receiver methods below get envelopes from TbEvent.
        return true;
    }

    /**
     * Runs on the main thread because it changes view visibility.
     */
    @Receiver(action = 160, priority = Priority.Normal, thread = ThreadModel
            .Main)
    public void showAddActivityEntrance(Envelope envelope) {
        mAddActivity.setVisibility(View.VISIBLE);
    }

    @Receiver(action = 161, priority = Priority.Normal, thread = ThreadModel
            .Main)
    public void hideAddActivityEntrance(Envelope envelope) {
        mAddActivity.setVisibility(View.GONE);
    }

    @Receiver(action = 165, priority = Priority.Normal, thread = ThreadModel
            .Main)
    public void needRefreshBack(Envelope envelope) {
        needRefresh = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The flag decides whether leaving this page posts action 164.
        if (needRefresh) {
            // Ask the activity list to reload after a new activity was created
            TbEvent.post(Envelope.obtain(164));
        }
    }
}
