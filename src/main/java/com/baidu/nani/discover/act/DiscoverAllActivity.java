/*
 * Shows one activity's page: it reads the activity id from the intent and closes at once when the
 * id is empty. Otherwise it sets up a pager of tabs built by DiscoverTabPagerAdapter, which gets
 * this activity as its DiscoverDataListener. onDataReceived fills the title, the TopicHeaderView
 * and the share and help buttons, and stores the activity info that the click handlers use. The
 * ScrollableLayout is given the current tab's RecyclerView as its scrollable view each time a page
 * is selected or data arrives.
 */
package com.baidu.nani.discover.act;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.nani.R;
import com.baidu.nani.corelib.BaseActivity;
import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.data.ActivityItemData;
import com.baidu.nani.corelib.login.flow.LoginListener;
import com.baidu.nani.corelib.login.flow.LoginManager;
import com.baidu.nani.corelib.springactivity.view.LuckyBagView;
import com.baidu.nani.corelib.util.StringUtils2;
import com.baidu.nani.corelib.util.router.UriRouter;
import com.baidu.nani.corelib.view.PagerSlidingTabStrip;
import com.baidu.nani.discover.DiscoverActivityFragment;
import com.baidu.nani.discover.adapter.DiscoverTabPagerAdapter;
import com.baidu.nani.discover.data.DiscoverActivityResult;
import com.baidu.nani.discover.view.DiscoverDataListener;
import com.baidu.nani.discover.view.TopicHeaderView;
import com.baidu.nani.share.ShareDialog;
import com.baidu.nani.share.ShareFacade;
import com.baidu.nani.share.core.shareparam.ShareImage;
import com.baidu.nani.share.core.shareparam.ShareParamWebPage;
import com.baidu.nani.widget.scrollablelayout.ScrollableLayout;

/**
 * One activity (topic): its header, then its videos in a hot and a new tab. Opened with the scheme
 * host "activity" and the extras aid, activity_title, activity_click, club_id and page_from.
 */
public class DiscoverAllActivity extends BaseActivity implements DiscoverDataListener {
    View mStatusBar;
    TextView mCenterTextView;
    ImageView mShareTextView;
    ImageView mImgEnvelopeHelp;
    FrameLayout mLayoutNaviCenter;
    ScrollableLayout mScrollableLayout;
    PagerSlidingTabStrip mPagerSlidingTabStrip;
    ViewPager mViewPager;
    TextView mPublishView;
    View mNavBottomLine;
    TopicHeaderView mFirstHeadLayout;
    LuckyBagView mLuckyBagView;
    TextView mPublishEnvelopeTips;
    RelativeLayout mPublishLayout;

    /**
     * Required: without it onCreate finishes the activity before any view is set up.
     */
    private String actId;
    private String clubId;
    private DiscoverTabPagerAdapter pagerAdapter;
    /**
     * Null until data with act_info arrives; the click handlers fall back or return early until
     * then.
     */
    private ActivityItemData actInfo;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_discover_all;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actId = getIntent().getStringExtra("aid");
        if (StringUtils2.isEmpty(actId)) {
            finish();
            return;
        }
        clubId = getIntent().getStringExtra("club_id");
        mCenterTextView.setVisibility(View.VISIBLE);
        mCenterTextView.setText(getIntent().getStringExtra("activity_title"));
        mNavBottomLine.setVisibility(View.GONE);
        // The help entry, the share button and the lucky bag start hidden. Share and help appear
        // only once loaded data carries a link.
        mImgEnvelopeHelp.setVisibility(View.GONE);
        mShareTextView.setVisibility(View.GONE);
        mLuckyBagView.setVisibility(View.GONE);
        mPublishEnvelopeTips.setVisibility(View.GONE);

        // The tab titles come from a string array resource; the adapter also gets the id, this
        // listener and the click, club and page_from extras.
        pagerAdapter = new DiscoverTabPagerAdapter(getSupportFragmentManager(),
                getResources().getStringArray(R.array.discover_activity_tab_array), actId, this,
                getIntent().getStringExtra("activity_click"), clubId, getIntent().getStringExtra("page_from"));
        // Scrolling a tab's videos down hides the record button and scrolling up shows it again.
        final int touchSlop = ViewConfiguration.get(this).getScaledTouchSlop();
        pagerAdapter.setScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Example: with a slop of 24, dy 30 hides the record button, dy -30 shows it, and
                // dy 5 changes nothing.
                if (Math.abs(dy) >= touchSlop) {
                    mPublishLayout.setVisibility(dy > 0 ? View.GONE : View.VISIBLE);
                }
            }
        });
        mViewPager.setAdapter(pagerAdapter);
        mPagerSlidingTabStrip.setViewPager(mViewPager);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                Fragment fragment = pagerAdapter.getItem(position);
                // The fragment's list can still be null if its view is not created yet; then
                // nothing changes here and onDataReceived sets it later.
                if (fragment instanceof DiscoverActivityFragment && ((DiscoverActivityFragment) fragment).getRecyclerView() != null) {
                    mScrollableLayout.getHelper().setCurrentScrollableView(((DiscoverActivityFragment) fragment).getRecyclerView());
                }
            }
        });
    }

    /**
     * The first page of the hot or the new tab brings the activity itself: the header, the title
     * and, for a reward activity, the help entry are filled from it.
     */
    @Override
    public void onDataReceived(DiscoverActivityResult.Data data) {
        // A page without act_info leaves the header, the title and the buttons as they were.
        if (data.act_info == null) {
            return;
        }
        actInfo = data.act_info;
        mCenterTextView.setText(actInfo.activity_name);
        mFirstHeadLayout.bindTopic(actInfo, data.user, data.rank);
        mShareTextView.setVisibility(StringUtils2.isEmpty(actInfo.link_url) ? View.GONE : View.VISIBLE);
        // The help entry needs both a reward activity and a link; share needs only the link.
        mImgEnvelopeHelp.setVisibility(actInfo.isReWard() && !StringUtils2.isEmpty(actInfo.link_url) ? View.VISIBLE : View.GONE);
        Fragment fragment = pagerAdapter.getItem(mViewPager.getCurrentItem());
        // Set again here because the current tab's list may not have existed when its page was
        // selected.
        if (fragment instanceof DiscoverActivityFragment && ((DiscoverActivityFragment) fragment).getRecyclerView() != null) {
            mScrollableLayout.getHelper().setCurrentScrollableView(((DiscoverActivityFragment) fragment).getRecyclerView());
        }
    }

    public void onShareClick(View view) {
        // Sharing needs loaded info with a link; before that a tap does nothing.
        if (actInfo == null || StringUtils2.isEmpty(actInfo.link_url)) {
            return;
        }
        final ShareDialog shareDialog = new ShareDialog(this);
        shareDialog.setItemClickCallback((media, listener) -> {
            // The web page is built when a target is picked, from the info stored at that moment.
            ShareParamWebPage webPage = new ShareParamWebPage(actInfo.activity_name, actInfo.activity_describe, actInfo.link_url);
            webPage.setThumb(new ShareImage(actInfo.banner_pic));
            ShareFacade.share(DiscoverAllActivity.this, media, webPage, listener);
        });
        shareDialog.show();
    }

    public void onEnvelopeHelpClick(View view) {
        // Opens the activity's link in the in-app web view; a tap before the info loads does
        // nothing.
        if (actInfo != null && !StringUtils2.isEmpty(actInfo.link_url)) {
            Bundle bundle = new Bundle();
            bundle.putString("web_url", actInfo.link_url);
            UriRouter.open(this, "com.baidu.nani://webview", bundle);
        }
    }

    /**
     * Records a video for this activity; signed-out users are sent to login first.
     */
    public void onPublishClick(View view) {
        if (!NaniApplication2.isLoggedIn()) {
            // No listener is set, so this tap only starts the login; the record page is not opened
            // afterwards.
            LoginManager.getInstance().setLoginListener((LoginListener) null);
            LoginManager.getInstance().startPassLogin(this);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("video_record_act_id", actId);
        // Before the info loads, the title from the intent is used as the topic.
        bundle.putString("video_record_topic", actInfo != null ? actInfo.activity_name : getIntent().getStringExtra("activity_title"));
        if (actInfo != null) {
            // The record type and the reward flag are sent only when the info is loaded; otherwise
            // the bundle has neither key.
            bundle.putInt("activity_type_key", actInfo.activity_record_type);
            bundle.putString("video_record_topic_is_reward", actInfo.is_reward);
        }
        bundle.putInt("page_from", 3);
        UriRouter.open(this, "com.baidu.nani://record", bundle);
    }

    public void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check keeps onDestroy from failing when the header view field was never set.
        if (mFirstHeadLayout != null) {
            mFirstHeadLayout.release();
        }
    }
}
