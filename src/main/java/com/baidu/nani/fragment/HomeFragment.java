/*
 * Hosts the home screen: a view pager of child fragments under a tab strip, a quick-follow bar
 * over page 0 that appears when that page's AttentionFragment shows a user grid, and a lucky-bag
 * widget driven by RedPacketPresenter. initData reads the activity intent and tab titles before
 * initView builds the HomePagerAdapter, opens page 2 and wires the listeners, and page 0's
 * fragment then calls back here for user clicks and notifications. selectedCount and
 * quickAttentionPending are shared by the grid-click handler, the two bar buttons and the bar's
 * show and hide logic. onPause writes the current page into the intent's "pageType" extra and
 * onResume switches back to it, with a "baidu" extra of "true" forcing page 2.
 */
package com.baidu.nani.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.baidu.nani.R;
import com.baidu.nani.corelib.BaseFragment;
import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.data.UserItemData;
import com.baidu.nani.corelib.event.Envelope;
import com.baidu.nani.corelib.event.TbEvent;
import com.baidu.nani.corelib.event.annotation.Receiver;
import com.baidu.nani.corelib.event.strategy.Priority;
import com.baidu.nani.corelib.event.strategy.ThreadModel;
import com.baidu.nani.corelib.featureSwitch.FeatureSwitchManager;
import com.baidu.nani.corelib.login.flow.LoginListener;
import com.baidu.nani.corelib.login.flow.LoginManager;
import com.baidu.nani.corelib.redpacket.TopicRedPacketPresenter;
import com.baidu.nani.corelib.redpacket.data.TopicRedPacket;
import com.baidu.nani.corelib.sharedPref.SharedPrefManager;
import com.baidu.nani.corelib.springactivity.RedPacketPresenter;
import com.baidu.nani.corelib.springactivity.data.RedPacketInfo;
import com.baidu.nani.corelib.springactivity.view.LuckyBagView;
import com.baidu.nani.corelib.stats.StatsEvent;
import com.baidu.nani.corelib.stats.StatsReporter;
import com.baidu.nani.corelib.util.MainHandler;
import com.baidu.nani.corelib.util.NetworkUtil;
import com.baidu.nani.corelib.util.ParseUtils;
import com.baidu.nani.corelib.util.ToastUtil;
import com.baidu.nani.corelib.view.PagerSlidingTabStrip;
import com.baidu.nani.home.AttentionFragment;
import com.baidu.nani.home.RecommendFragment;
import com.baidu.nani.home.VideoListFragment;
import com.baidu.nani.home.adapter.HomePagerAdapter;
import com.baidu.nani.home.listener.HeaderScrollListener;
import com.baidu.nani.home.presenter.NotifyPresenter;
import com.baidu.nani.home.view.OnAttentionClickListener;
import com.baidu.nani.widget.HorizontalInterceptViewPager;

/**
 * @Description: 首页
 */
public class HomeFragment extends BaseFragment implements
        PagerSlidingTabStrip.OnPagerTitleItemClickListener, FragmentSwitchListener, HeaderScrollListener,
        OnAttentionClickListener {
    /**
     * Set true in onResume and false in onPause.
     */
    private boolean resumed;
    /**
     * Read once in the constructor and passed to the adapter; disableFragmentLoading and
     * enableCurrentFragment do nothing while it is false.
     */
    private boolean featureEnabled;

    /**
     * Activity intent, read again in handleIntent; onResume and onPause use its extras to carry
     * the selected page across a pause.
     */
    private Intent intent;
    /**
     * Number of grid users clicked since the quick bar was last shown or submitted; shown in the
     * select button's text and reset to 0 by updateQuickLayoutForTab and onSelectAttention.
     */
    private int selectedCount;
    /**
     * Becomes true once onUserGridShown fires; until then every onPageScrolled call hides the
     * quick bar.
     */
    private boolean quickLayoutEnabled;
    /**
     * Set when a quick follow starts; while true both buttons ignore clicks, and the next grid
     * click hides the bar and clears the flag instead of being counted.
     */
    private boolean quickAttentionPending;
    private String[] tabNames;

    private NotifyPresenter autoRefresher;
    private HomePagerAdapter pagerAdapter;
    private RedPacketPresenter luckyBagController;
    private TopicRedPacketPresenter topicRedPacketHelper;
    /**
     * 原始监听类，如需替换，使用replacePageListener方法
     */
    private ViewPager.OnPageChangeListener pageListener;

    @BindView(R.id.view_pager)
    HorizontalInterceptViewPager mViewPager;
    @BindView(R.id.tab_layout)
    PagerSlidingTabStrip mTabLayout;
    @BindView(R.id.quick_attention)
    Button mQuickAttention;
    @BindView(R.id.select_attention)
    Button mSelectAttention;
    @BindView(R.id.quick_layout)
    LinearLayout mQuickLayout;
    @BindView(R.id.layout_tab)
    View mTabContainer;
    @BindView(R.id.lucky_bag_layout)
    LuckyBagView mLuckyBagView;

    /**
     * Fades the quick bar in step with swipes, showing it only while the fragment at the scrolled
     * position is an AttentionFragment showing its grid and quickLayoutEnabled is set.
     */
    private ViewPager.OnPageChangeListener tabPageListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            Fragment fragment = pagerAdapter.getItem(position);
            if (fragment instanceof AttentionFragment
                    && ((AttentionFragment) fragment).isShowUserGrid() && quickLayoutEnabled) {
                mQuickLayout.setVisibility(View.VISIBLE);
                // At position 0 alpha is 1 - positionOffset, so a quarter swipe toward page 1
                // gives 0.75; at any other position alpha equals positionOffset.
                if (position == 0) {
                    mQuickLayout.setAlpha(1 - positionOffset);
                } else {
                    mQuickLayout.setAlpha(positionOffset);
                }
            } else {
                hideQuickLayout();
            }
        }

        @Override
        public void onPageSelected(int position) {
            int objSource;
            // Maps the selected page to obj_source for the stats event: page 0 gives 1, page 2
            // gives 2, any other page gives 3.
            if (position == 0) {
                objSource = 1;
            } else if (position == 2) {
                objSource = 2;
            } else {
                objSource = 3;
            }
            StatsReporter.report(new StatsEvent("c12737")
                    .put("uid", NaniApplication2.getUid())
                    .put("obj_source", objSource));

            // The bar buttons take clicks only on page 0, the only page where the bar is shown.
            mQuickAttention.setClickable(position == 0);
            mSelectAttention.setClickable(position == 0);
        }
        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * Given to the adapter for its child pages; reports to mViewPager whether a drag is in
     * progress, treating every state other than SCROLL_STATE_IDLE as dragging.
     */
    private ViewPager.OnPageChangeListener videoDragListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (mViewPager != null) {
                mViewPager.setVideoListDragging(state != ViewPager.SCROLL_STATE_IDLE);
            }
        }
    };

    /**
     * Detaches the old listener and attaches the new one, removing it first so that passing the
     * same listener again leaves only one registration. Before views are bound only the field
     * changes, and initView attaches it later.
     */
    public void replacePageListener(ViewPager.OnPageChangeListener listener) {
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(pageListener);
        }
        pageListener = listener;
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(pageListener);
            mViewPager.addOnPageChangeListener(pageListener);
        }
    }

    public HomeFragment() {
        featureEnabled = FeatureSwitchManager.getInstance().isEnabled();
    }

    public static HomeFragment newInstance(){
        return new HomeFragment();
    }

    @Override
    protected boolean needsEventBus() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initData() {
        if (getActivity() != null) {
            intent = getActivity().getIntent();
        }
        // Tab titles must be loaded here because initView hands them to the adapter.
        tabNames = getResources().getStringArray(R.array.home_tab_array);
    }

    @Override
    protected void initView() {
        // The adapter receives this fragment as its FragmentSwitchListener and videoDragListener
        // for its pages.
        pagerAdapter = new HomePagerAdapter(getChildFragmentManager(), tabNames, featureEnabled, this, videoDragListener);
        mViewPager.setAdapter(pagerAdapter);
        // Keeps up to three pages on each side of the current one alive.
        mViewPager.setOffscreenPageLimit(3);
        mTabLayout.setTabTextStyle(null, 1);
        mTabLayout.setViewPager(mViewPager);
        mTabLayout.setOnPagerTitleItemClickListener(this);
        // Page 2 is the opening tab; isAtDefaultTab, showScoreTips and onResume all test for it.
        mViewPager.setCurrentItem(2);
        hideQuickLayout();
        mSelectAttention.setText(String.format(getResources().getString(R.string.select_attention), selectedCount));
        // Only page 0 gets this fragment as its user-click and fragment listener, which is why the
        // quick-bar code always looks up getItem(0).
        Fragment fragment = pagerAdapter.getItem(0);
        if (fragment instanceof AttentionFragment) {
            ((AttentionFragment) fragment).setUserClickListener(this);
            ((AttentionFragment) fragment).setFragmentListener(this);
        }
        mViewPager.addOnPageChangeListener(tabPageListener);
        // Removing before adding keeps pageListener from being registered twice if
        // replacePageListener already attached it.
        mViewPager.removeOnPageChangeListener(pageListener);
        mViewPager.addOnPageChangeListener(pageListener);

        // Notification status is loaded only for a logged-in user; its callback shows the dot on
        // tab 0.
        if(NaniApplication2.isLoggedIn()){
            autoRefresher = new NotifyPresenter(() -> updateTabIndicator(true));
            autoRefresher.loadNotifyStatus();
        }
        luckyBagController = new RedPacketPresenter(getActivity(), mLuckyBagView);
        // The lucky bag starts 1500 ms after the view is built.
        MainHandler.getInstance().postDelayed(() -> luckyBagController.start(), 1500);
    }



    @Override
    public boolean isBackHandled() {
        return super.isBackHandled();
    }

    /**
     * With no quick follow pending, each click adds one to the count, and the first one (count
     * going from 0 to 1) marks the select button selected. A click that arrives while a quick
     * follow is pending hides the bar and clears the flag without counting.
     */
    @Override
    public void onUserItemClick(View view, UserItemData data) {
        if (!quickAttentionPending) {
            selectedCount++;
            if (selectedCount == 1) {
                mSelectAttention.setSelected(true);
            }
            mSelectAttention.setText(String.format(getResources().getString(R.string.select_attention), selectedCount));
        } else {
            hideQuickLayout();
            quickAttentionPending = false;
        }
    }

    /**
     * 有新的关注通知,更新
     */
    @Override
    public void onAttentionNotify(boolean visible) {
        updateTabIndicator(visible);
    }

    @Override
    public void onUserGridShown() {
        // Enables the bar for later swipes and shows it at once if page 0 is current.
        quickLayoutEnabled = true;
        updateQuickLayoutForTab(0);
    }

    /**
     * Only a tap on the tab that is already selected does anything here: it reloads that page's
     * fragment and reports a stats event.
     */
    @Override
    public void onPagerTitleItemClick(int position) {
        // 点击当前tab时刷新当前页面
        if (position == mViewPager.getCurrentItem()) {
            Fragment fragment = pagerAdapter.getItem(position);
            if (fragment instanceof RecommendFragment) {
                ((RecommendFragment) fragment).onReload();
                StatsReporter.report(new StatsEvent("c12741")
                        .put("obj_source", 2));
            } else if (fragment instanceof AttentionFragment) {
                ((AttentionFragment) fragment).onReload();
                StatsReporter.report(new StatsEvent("c12740")
                        .put("obj_source", 2));
            } else if (fragment instanceof VideoListFragment) {
                ((VideoListFragment) fragment).onReload();
                StatsReporter.report(new StatsEvent("c12741")
                        .put("obj_source", 2));
            }
        }
    }

    /**
     * Hides the bar and sets its alpha to 0; used for pages without a grid, on the login event,
     * after a submit and when a pending quick follow ends.
     */
    private void hideQuickLayout() {
        mQuickLayout.setVisibility(View.GONE);
        mQuickLayout.setAlpha(0f);
    }

    /**
     * Does nothing unless position is the current page and page 0's AttentionFragment is showing
     * its grid. For page 0 it shows the bar fully opaque, restarts the count at 0 and clears the
     * select button's selected state.
     */
    private void updateQuickLayoutForTab(int position) {
        if (mViewPager.getCurrentItem() != position) {
            return;
        }
        Fragment fragment = pagerAdapter.getItem(0);
        if (!(fragment instanceof AttentionFragment)
                || !((AttentionFragment) fragment).isShowUserGrid()) {
            return;
        }
        if (position == 0) {
            mQuickLayout.setVisibility(View.VISIBLE);
            mQuickLayout.setAlpha(1f);
            selectedCount = 0;
            mSelectAttention.setText(String.format(getResources().getString(R.string.select_attention), selectedCount));
            mSelectAttention.setSelected(false);
        } else {
            hideQuickLayout();
        }
    }

    /**
     * Needs a network connection and no pending quick follow. A logged-out user gets a login
     * listener that sets the pending flag and refreshes page 0 once login completes, followed by
     * the login screen; a logged-in user gets those steps at once. The stats event is reported in
     * both cases, before any login finishes.
     */
    @OnClick({R.id.quick_attention})
    public void onQuickAttention(View view) {
        if (!NetworkUtil.isNetConnected()) {
            ToastUtil.showShortToast(getContext(), R.string.no_net);
            return;
        }
        if (quickAttentionPending) {
            return;
        }
        if (!NaniApplication2.isLoggedIn()) {
            LoginManager.getInstance().addLoginListener(new LoginListener() {
                @Override
                public void onLoginComplete() {
                    quickAttentionPending = true;
                    Fragment fragment = pagerAdapter.getItem(0);
                    if (fragment instanceof AttentionFragment) {
                        ((AttentionFragment) fragment).refreshChangedItems();
                    }
                }
            });
            // startPassLogin takes an Activity, so the call is skipped when the context is not
            // one.
            if (getContext() instanceof Activity) {
                LoginManager.getInstance().startPassLogin((Activity) getContext());
            }
        } else {
            quickAttentionPending = true;
            Fragment fragment = pagerAdapter.getItem(0);
            if (fragment instanceof AttentionFragment) {
                ((AttentionFragment) fragment).refreshChangedItems();
            }
        }
        StatsReporter.report(new StatsEvent("c12735")
                .put("uid", NaniApplication2.getUid()));
    }

    /**
     * Ignored without network, with a count of 0 or less, or while a quick follow is pending.
     * Otherwise page 0 turns off its recommend view, the bar hides, the count is reported under
     * friend_uid, and the count and button reset to 0.
     */
    @OnClick({R.id.select_attention})
    public void onSelectAttention(View view) {
        if (!NetworkUtil.isNetConnected()) {
            ToastUtil.showShortToast(getContext(), R.string.no_net);
            return;
        }
        if (selectedCount <= 0 || quickAttentionPending) {
            return;
        }
        Fragment fragment = pagerAdapter.getItem(0);
        if (fragment instanceof AttentionFragment) {
            ((AttentionFragment) fragment).switchShowRecommend(false);
        }
        hideQuickLayout();
        StatsReporter.report(new StatsEvent("c12734")
                .put("uid", NaniApplication2.getUid())
                .put("friend_uid", selectedCount));
        selectedCount = 0;
        mSelectAttention.setSelected(false);
        mSelectAttention.setText(String.format(getResources().getString(R.string.select_attention), selectedCount));
    }

    @Override
    public void onReload() {
        // Reloads only the current page: a RecommendFragment or VideoListFragment reports
        // obj_source 2, an AttentionFragment reports 3, and any other fragment is left as it is.
        int currentSelectPosition = mViewPager.getCurrentItem();
        Fragment fragment = pagerAdapter.getItem(currentSelectPosition);
        //只刷新正在播放中的fragment
        if ((fragment instanceof RecommendFragment || fragment instanceof VideoListFragment)
                && fragment instanceof BaseFragment) {
            ((BaseFragment) fragment).onReload();
            StatsReporter.report(new StatsEvent("c12739")
                    .put("obj_source", 2));
        } else {
            if (fragment instanceof AttentionFragment) {
                ((AttentionFragment) fragment).onReload();
                StatsReporter.report(new StatsEvent("c12739")
                        .put("obj_source", 3));
            } else if (fragment instanceof VideoListFragment) {
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // autoRefresher exists only if the user was logged in when initView ran.
        if (autoRefresher != null) {
            autoRefresher.onDetach();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    /**
     * Affects only the dot on tab 0; called by NotifyPresenter's callback with true and by
     * onAttentionNotify.
     */
    public void updateTabIndicator(boolean visible) {
        if (visible) {
            mTabLayout.showTabDot(0);
        } else {
            mTabLayout.hideTabDot(0);
        }
    }
    /**
     * When featureEnabled is set, marks pages 0, 1 and 2 as not visible in the adapter;
     * enableCurrentFragment turns back on only the page that is current.
     */
    public void disableFragmentLoading() {
        if (pagerAdapter != null && featureEnabled) {
            pagerAdapter.setFragmentVisible(0, false);
            pagerAdapter.setFragmentVisible(1, false);
            pagerAdapter.setFragmentVisible(2, false);
        }
    }

    public void enableCurrentFragment() {
        if (!featureEnabled || mViewPager == null || pagerAdapter == null) {
            return;
        }
        pagerAdapter.setFragmentVisible(mViewPager.getCurrentItem(), true);
    }

    /**
     * False before views are bound; afterwards true only on page 2.
     */
    public boolean isAtDefaultTab() {
        if (mViewPager == null) {
            return false;
        }
        return mViewPager.getCurrentItem() == 2;
    }

    public boolean isFeatureEnabled() {
        return featureEnabled;
    }

    /**
     * Both header callbacks set the tab container's alpha to the given value, skipping it while
     * the view is unbound.
     */
    @Override
    public void onHeaderScrolled(float alphaPercent) {
        if (mTabContainer != null) {
            mTabContainer.setAlpha(alphaPercent);
        }
    }

    @Override
    public void onHeaderFlinged(float alphaPercent) {
        if (mTabContainer != null) {
            mTabContainer.setAlpha(alphaPercent);
        }
    }

    public void showRedPacketDialog(RedPacketInfo info, boolean hasPendant) {
        if (luckyBagController != null) {
            luckyBagController.showRedPacket(info, hasPendant);
        }
    }

    // 显示红包
    public void showTopicRedPacket(TopicRedPacket info) {
        // The presenter is created on first use and reused for later packets.
        if (topicRedPacketHelper == null) {
            topicRedPacketHelper = new TopicRedPacketPresenter(getActivity());
        }
        topicRedPacketHelper.showTopicRedPacket(info);
    }

    @Receiver(action = 113,
            priority = Priority.Normal, thread = ThreadModel.Main)
    public void onUserLoginEvent(Envelope e) {
        // Event action 113 hides the quick bar and starts the lucky bag again.
        hideQuickLayout();
        if (luckyBagController != null) {
            luckyBagController.start();
        }
    }

    @Receiver(action = 11,
            priority = Priority.Normal, thread = ThreadModel.Main)
    public void onUserLooutEvent(Envelope e) {
        if (luckyBagController != null) {
            // Event action 11 resets the lucky bag's cash to 0.
            luckyBagController.onCashChanged(0F);
        }
    }

    @Receiver(action = 123,
            priority = Priority.Normal, thread = ThreadModel.Main)
    public void onGetUserCash(Envelope e) {
        if (e != null) {
            // The cast and unboxing need a non-null Float stored under "get_user_cash".
            float cash = (Float) e.readObject("get_user_cash");
            if (luckyBagController != null) {
                luckyBagController.onCashChanged(cash);
            }
        }
    }

    @Receiver(action = 132,
            priority = Priority.Normal, thread = ThreadModel.Main)
    public void showScoreTips(Envelope e) {
        // Posts event 133 only while the fragment is resumed and page 2 is showing.
        if (isResumed() && mViewPager.getCurrentItem() == 2) {
            TbEvent.post(Envelope.obtain(133));
        }
    }

    @Override
    public void handleIntent(Intent intent) {
        super.handleIntent(intent);
        // The field is read again from the activity's intent, while the parameter goes to the
        // adapter, so onResume's page choice follows the activity's current intent.
        if (getActivity() != null) {
            this.intent = getActivity().getIntent();
        }
        if (pagerAdapter != null) {
            pagerAdapter.dispatchIntent(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        if (luckyBagController != null) {
            luckyBagController.finishClick();
        }
        // A stored new-score flag on page 2 posts event 133, as showScoreTips does.
        if (mViewPager.getCurrentItem() == 2 &&
                SharedPrefManager.getInstance().getBoolean("key_has_new_score", false)) {
            TbEvent.post(Envelope.obtain(133));
        }
        if (intent != null) {
            String isBaidu = intent.getStringExtra("baidu");
            // parseIntOrDefault falls back to page 2; a "baidu" extra of "true" forces page 2 and
            // writes it back into the intent. For example, "pageType" "0" with no "baidu" extra
            // switches to page 0.
            int pageType = ParseUtils.parseIntOrDefault(intent.getStringExtra("pageType"), 2);
            if (!TextUtils.isEmpty(isBaidu) && "true".equals(isBaidu)) {
                pageType = 2;
                intent.putExtra("pageType", String.valueOf(pageType));
            }
            // Switches only when the stored page differs from the current one.
            if (pageType != mViewPager.getCurrentItem()) {
                mViewPager.setCurrentItem(pageType);
            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        // Saves state for onResume: "baidu" is set to "false" so it forces page 2 only once, and
        // "pageType" records the page shown now.
        if (intent != null) {
            String isBaidu = intent.getStringExtra("baidu");
            if (!TextUtils.isEmpty(isBaidu) && "true".equals(isBaidu)) {
                intent.putExtra("baidu", "false");
            }
            intent.putExtra("pageType", String.valueOf(mViewPager.getCurrentItem()));
        }
    }
}
