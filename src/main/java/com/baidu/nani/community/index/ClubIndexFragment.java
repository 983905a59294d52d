/*
 * Shows club categories as a tab strip over a view pager, with an error view that replaces the
 * pager when loading fails. initData creates the presenter, and initView then sizes the status-bar
 * spacer, sets up the error view and asks the presenter for categories. The presenter answers
 * through onLoadFailed, which shows the error view, or through onMyClubsLoaded, which builds the
 * pages, wires the tabs and page statistics, and jumps to the selected tab. The loaded data in
 * clubData is shared by that callback, the page listener and selectCategory. A retry tap on the
 * error view and the event-bus receiver both go back into this path.
 */
package com.baidu.nani.community.index;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.OnClick;

import com.baidu.nani.R;
import com.baidu.nani.community.index.adapter.ClubCategoryAdapter;
import com.baidu.nani.community.index.contract.MyClubContract;
import com.baidu.nani.community.index.data.ClubCategory;
import com.baidu.nani.community.index.data.MyClubData;
import com.baidu.nani.community.index.presenter.ClubCategoryPresenter;
import com.baidu.nani.corelib.BaseFragment;
import com.baidu.nani.corelib.event.Envelope;
import com.baidu.nani.corelib.event.annotation.Receiver;
import com.baidu.nani.corelib.event.strategy.Priority;
import com.baidu.nani.corelib.event.strategy.ThreadModel;
import com.baidu.nani.corelib.stats.StatsEvent;
import com.baidu.nani.corelib.stats.StatsReporter;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.util.StatusBarUtil;
import com.baidu.nani.corelib.util.router.UriRouter;
import com.baidu.nani.corelib.view.PagerSlidingTabStrip;
import com.baidu.nani.corelib.widget.recyclerview.EmptyView;
import com.baidu.nani.widget.HorizontalInterceptViewPager;

import java.util.List;

public class ClubIndexFragment extends BaseFragment implements View.OnClickListener, MyClubContract.MyClubView {

    @BindView(R.id.view_status_bar)
    View mStatusBar;
    @BindView(R.id.pager_sliding_tab_strip)
    PagerSlidingTabStrip mPagerSlidingTabStrip;
    @BindView(R.id.view_pager)
    HorizontalInterceptViewPager mViewPager;
    @BindView(R.id.empty_view)
    EmptyView mEmptyView;
    private MyClubData clubData;
    private ClubCategoryPresenter presenter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_community;
    }

    @Override
    protected void initData() {
        super.initData();
        presenter = new ClubCategoryPresenter(this);
    }

    @Override
    protected void initView() {
        super.initView();
        // Sets the spacer view's height to the device's status bar height so the tabs start below
        // the status bar.
        ViewGroup.LayoutParams layoutParams = mStatusBar.getLayoutParams();
        layoutParams.height = StatusBarUtil.getStatusBarHeight(getContext());
        mStatusBar.setLayoutParams(layoutParams);
        setupEmptyView();
        loadTabs();
    }

    private void setupEmptyView() {
        mEmptyView.setErrorIcon(R.drawable.bg_empty_3);
        mEmptyView.setErrorText(R.string.error_default_click);
        mEmptyView.setErrorOnclickListener(this);
    }

    /**
     * Shows the pager and hides the error view as soon as the request is made; onLoadFailed
     * reverses this. The error view's click also calls this method as the retry.
     */
    private void loadTabs() {
        presenter.loadCategories();
        mEmptyView.hide();
        mViewPager.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadFailed() {
        mEmptyView.show();
        mViewPager.setVisibility(View.GONE);
    }

    @Override
    public void onMyClubsLoaded(MyClubData tabs, String selectedId) {
        // Kept so later page selections and selectCategory can map a pager position back to a
        // category id; it stays null until the first successful load, and selectCategory does
        // nothing until then.
        clubData = tabs;
        ClubCategoryAdapter adapter = new ClubCategoryAdapter(getChildFragmentManager(), tabs, selectedId);
        mViewPager.setAdapter(adapter);
        mPagerSlidingTabStrip.setViewPager(mViewPager);
        mPagerSlidingTabStrip.setTypeface(null, Typeface.NORMAL);
        mPagerSlidingTabStrip.setSelectorBold(true);
        // Keeps two pages on each side of the current one alive, so nearby category tabs are not
        // rebuilt on every swipe.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                StatsEvent params = new StatsEvent("c13219");

                // Checks for missing data and an empty category list before reading the id at the
                // selected position. The event is still reported when no id can be attached.
                if (clubData != null && !ListUtils.isListEmpty(clubData.category)
                        && clubData.category.get(position) != null) {
                    params.addParam("obj_locate", clubData.category.get(position).id);
                }
                StatsReporter.report(params);
            }
        });

        // Runs after the adapter is set because setCurrentItem needs the pages to exist.
        selectCategory(selectedId);
    }

    /**
     * Scans the categories in order and selects the first one whose id matches. For example, with
     * ids ["1001", "1002"] and "1002" requested, the loop stops at i = 1 and calls
     * setCurrentItem(1); with no match the current page stays as it is.
     */
    private void selectCategory(String selectCategoryId) {
        if (clubData == null || TextUtils.isEmpty(selectCategoryId)) {
            return;
        }
        List<ClubCategory> tabs = clubData.category;
        int size = ListUtils.size(tabs);

        ClubCategory category;
        for (int i = 0; i < size; i++) {
            category = tabs.get(i);
            if (TextUtils.equals(category.id, selectCategoryId)) {
                mViewPager.setCurrentItem(i);
                break;
            }
        }
    }

    public static ClubIndexFragment newInstance() {
        return new ClubIndexFragment();
    }

    @Override
    protected boolean needsEventBus() {
        return true;
    }

    @Receiver(action = 158, thread = ThreadModel.Main, priority = Priority.Normal)
    public void selectedChosen(Envelope envelope) {
        // Switches to the tab with id "1002", the id ClubTabFragment treats as the rank category.
        // It has no effect before the categories have loaded.
        selectCategory("1002");
    }

    @Override
    public void onDestroy() {
        // The presenter is null if the fragment is destroyed before initData has run.
        if (presenter != null) {
            presenter.onDetach();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Only the error view registers this fragment as its click listener, in setupEmptyView, so
        // this branch is the retry path.
        if (v.getId() == R.id.empty_view) {
            loadTabs();
        }
    }

    @OnClick(R.id.search_iv)
    public void onViewClicked() {
        Bundle bundle = new Bundle();
        bundle.putInt("PAGE_FORM", 2);
        UriRouter.open(getActivity(), "com.baidu.nani://search", bundle);
    }
}
