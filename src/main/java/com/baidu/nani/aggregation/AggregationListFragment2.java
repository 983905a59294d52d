/*
 * A lighter variant of the list screen, built on HVViewPager and AggregationHVAdapter. It
 * implements the same list view contract as the main fragment. Its working path is onDataLoaded:
 * create the adapter on first use, register it as the page-change and orientation listener, then
 * push the data. Other contract methods show toasts, set a background or return fixed values.
 */
package com.baidu.nani.aggregation;

import android.support.v4.view.HVViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.baidu.nani.R;
import com.baidu.nani.aggregation.adapter.AggregationHVAdapter;
import com.baidu.nani.aggregation.contract.AggregationListContract;
import com.baidu.nani.aggregation.data.CardList;
import com.baidu.nani.corelib.BaseFragment;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.util.ResourceUtil;
import com.baidu.nani.corelib.util.MainHandler;
import com.baidu.nani.corelib.util.ToastUtil;
import com.baidu.nani.videoplay.VideoPlayPagerAdapter;
import com.baidu.nani.widget.refresh.SmartRefreshLayout;

import java.util.List;

public class AggregationListFragment2 extends BaseFragment implements AggregationListContract.IView {

    @BindView(R.id.vp_video_list)
    HVViewPager mVerticalViewPager;
    @BindView(R.id.refresh_video_list)
    SmartRefreshLayout mSmartRefreshLayout;
    @BindView(R.id.view_loading_focus)
    View mLoadingFocusView;
    @BindView(R.id.img_goto_baidu_app)
    ImageView mGotoBaiduAppImageView;
    @BindView(R.id.video_play_bottom_view)
    View mVideoPlayBottomView;

    /**
     * No value is assigned within this class, so initView and onDestroy check for null before
     * using it.
     */
    private AggregationListContract.IPresenter listPresenter;
    private AggregationHVAdapter pagerAdapter;
    private boolean isLoadingMore;
    private boolean visibleToUser;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_aggregation_video_list2;
    }

    @Override
    protected boolean isStatusBarTranslucent() {
        return true;
    }

    @Override
    protected void initView() {
        if (listPresenter != null) {
            listPresenter.attachView(this);
        }
    }

    @Override
    public void onDestroy() {
        if (listPresenter != null) {
            listPresenter.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onLoadComplete(int count, boolean isHotpot) {

    }

    @Override
    public void onDataLoaded(List<CardList> data, int totalCount, boolean isHotpot) {
        if (ListUtils.isListEmpty(data)) {
            return;
        }
        if (pagerAdapter == null || (mVerticalViewPager != null && mVerticalViewPager.getAdapter() == null)) {
            pagerAdapter = new AggregationHVAdapter(getChildFragmentManager(), mVerticalViewPager);
            mVerticalViewPager.addOnPageChangeListener(pagerAdapter);
            mVerticalViewPager.setAdapter(pagerAdapter);
            mVerticalViewPager.setOnOrientationChangedListener(pagerAdapter);
        }
        pagerAdapter.setData(data, totalCount);
        // Hotpot data jumps the pager back to the first page.
        if (isHotpot) {
            mVerticalViewPager.setCurrentItem(0, true);
        }

        // One second after the data arrives, this removes the background that
        // showLoadingBackground sets.
        MainHandler.getInstance().postDelayed(() -> ResourceUtil.setBackground(mVerticalViewPager, null), 1000);
    }

    @Override
    public void onRefreshEmpty() {
        // Unlike the main fragment, this shows the same toast whether or not the network is
        // connected.
        ToastUtil.showToast(R.string.refresh_empty);
    }

    @Override
    public void onLoadMoreEmpty() {
        if (isLoadingMore) {
            ToastUtil.showToast(R.string.load_more_empty);
        }
    }

    @Override
    public void scheduleNextVideo(int pendingCount, boolean isHotpot) {
        if (isLoadingMore && !isHotpot && pendingCount > 0 && visibleToUser && mVerticalViewPager != null
                && (mVerticalViewPager.getAdapter() instanceof VideoPlayPagerAdapter)
                && mVerticalViewPager.getCurrentItem() == (mVerticalViewPager.getAdapter().getCount() - 1)) {

        }
    }

    @Override
    public void showLoadingBackground() {
        mVerticalViewPager.setBackgroundResource(R.drawable.bg_play_video_loading);
    }

    @Override
    public void resetPager() {

    }

    @Override
    public int getCurrentPosition() {
        return 0;
    }
}
