/*
 * Shows recommended videos in a two-column grid. A HomeListPresenter delivers pages through
 * onVideoListLoaded. Each page is merged into videoList, handed to the adapter, and saved to
 * HomeCacheManager; the list is saved again when the view is torn down. Tapping a card puts the
 * list into HomeCacheManager and opens the video route with the cache key and the item index.
 * TbEvent envelopes tagged "PLAY_LOAD_FROM_HOME_RECOMMEND" then drive extra page loads, scrolling
 * back to an item, removals, praise refreshes and played marks. initView must run before loadData
 * or any event handler, because it creates the presenter and the adapter that those methods use.
 */
package com.baidu.nani.home;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewConfiguration;

import butterknife.BindView;

import com.baidu.nani.R;
import com.baidu.nani.corelib.BaseFragment;
import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.data.UserItemData;
import com.baidu.nani.corelib.data.VideoItemData;
import com.baidu.nani.corelib.event.Envelope;
import com.baidu.nani.corelib.event.TbEvent;
import com.baidu.nani.corelib.event.annotation.Receiver;
import com.baidu.nani.corelib.event.strategy.Priority;
import com.baidu.nani.corelib.event.strategy.ThreadModel;
import com.baidu.nani.corelib.util.MainHandler;
import com.baidu.nani.corelib.util.StringUtils2;
import com.baidu.nani.corelib.util.ToastUtil;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.util.router.UriRouter;
import com.baidu.nani.corelib.view.FixGridLayoutManager;
import com.baidu.nani.corelib.view.GridSpacingDecoration;
import com.baidu.nani.corelib.widget.recyclerview.PageRecycleListView;
import com.baidu.nani.foundation.preload.PreloadManager;
import com.baidu.nani.home.adapter.VideoCardAdapter;
import com.baidu.nani.home.listener.HeaderScrollListener;
import com.baidu.nani.home.model.HomeCacheManager;
import com.baidu.nani.home.presenter.HomeListPresenter;
import com.baidu.nani.home.view.OnVideoClickListener;
import com.baidu.nani.home.view.RefreshStateListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RecommendFragment extends BaseFragment implements HomeView, OnVideoClickListener {
    @BindView(R.id.recycle_view)
    PageRecycleListView mRecycleView;
    /**
     * The list the presenter reads through getVideoList; it is also passed to the adapter and to
     * HomeCacheManager.
     */
    private ArrayList<VideoItemData> videoList = new ArrayList<>();
    private VideoCardAdapter adapter;
    private HomeListPresenter presenter;
    /**
     * Set by onVideoPlayLoadMoreEvent and cleared by the next onVideoListLoaded, which posts it
     * back together with the grown list.
     */
    private String playLoadUniqueId;
    private HeaderScrollListener refreshListener;
    /**
     * totalScrollY sums vertical deltas over the fragment's life; touchSlop is read in initView,
     * so scroll callbacks compare against 0 until then.
     */
    private int totalScrollY, touchSlop;
    /**
     * hasReportedScroll limits the scroll event to one post per fragment instance; pendingScroll
     * and pendingScrollIndex are set only by scrollToVideo.
     */
    private boolean hasReportedScroll, pendingScroll;
    private int pendingScrollIndex;
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int i, int j) {
            super.onScrolled(recyclerView, i, j);
            // 跳转到可见区域之外的位置后，在下一次滚动时把目标项对齐到顶部
            if (pendingScroll) {
                // Cleared before aligning, because the scrollBy below fires onScrolled again and
                // must not repeat the alignment.
                pendingScroll = false;
                GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                // Child offset of the target. For example, pendingScrollIndex 10 with findFirstVisibleItemPosition() giving 8
                // uses child 2.
                int orient = pendingScrollIndex - layoutManager.findFirstVisibleItemPosition();
                // If the target child is not laid out in the current window, the alignment is
                // skipped rather than reading a missing child.
                if (orient >= 0 && orient < recyclerView.getChildCount()) {
                    int top = recyclerView.getChildAt(orient).getTop();
                    recyclerView.scrollBy(0, top);
                }
            }
            totalScrollY += j;
            // Math.abs lets an upward drag count too. For example, deltas of -5 and -4 with a slop
            // of 8 give a total of -9, so the event is posted.
            if (!hasReportedScroll && Math.abs(totalScrollY) >= touchSlop) {
                Envelope envelope = Envelope.obtain(23);
                TbEvent.post(envelope);
                hasReportedScroll = true;
            }
        }
    };

    /**
     * Reloads only when something is already shown and the presenter exists; it is posted 200 ms
     * after each load and after hideLoading, and removed in onDestroyView.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (!ListUtils.isListEmpty(videoList) && presenter != null) {
                presenter.reload();
            }
        }
    };

    public static RecommendFragment newInstance() {
        return new RecommendFragment();
    }

    @Override
    protected void initData() {
        super.initData();
        setLazyLoad(true);
    }

    @Override
    protected void initView() {
        super.initView();
        mRecycleView.setLayoutManager(new FixGridLayoutManager(getActivity(),
                2));
        mRecycleView.setLoadingHeaderEnable(true);
        mRecycleView.setEnableLoadMore(true);
        mRecycleView.setPreload(8);
        adapter = new VideoCardAdapter(getContext(), 2);
        adapter.setClickListener(this);
        mRecycleView.setAdapter(adapter);
        mRecycleView.getRecyclerView()
                .addItemDecoration(new GridSpacingDecoration(getResources().getDimensionPixelSize(R.dimen.ds4)));
        mRecycleView.setLoadingEndText("");
        mRecycleView.setMarginBottom(getResources().getDimensionPixelSize(R.dimen.ds112));
        // The footer click fetches the next page only while the list view reports more items and
        // the presenter has a model.
        mRecycleView.setOnFooterClickListener(v -> {
            if (mRecycleView.hasMoreItems() && presenter.getModel() != null) {
                presenter.getModel().onLoadMore();
            }
        });
        presenter = new HomeListPresenter(mRecycleView, this, "recommend");
        mRecycleView.getRecyclerView().addOnScrollListener(scrollListener);
        // A listener passed to setRefreshStateListener before the view was bound is attached here.
        if (refreshListener != null) {
            new RefreshStateListener(mRecycleView, refreshListener);
        }
        touchSlop = ViewConfiguration.get(getActivity()).getScaledTouchSlop();
    }

    @Override
    protected boolean needsEventBus() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_recommend;
    }

    @Override
    public void onVideoListLoaded(List<VideoItemData> list, boolean isFirstPage) {
        // The first page replaces the list; later pages are appended at the end.
        if (isFirstPage) {
            videoList.clear();
            videoList.addAll(list);
        } else {
            videoList.addAll(videoList.size(), list);
        }

        // onLoadSuccess is called here only when fewer than six items are held. The first argument
        // is true only for an empty list, so a first page of 4 items gives (false, false, true).
        if (videoList.size() < 6) {
            mRecycleView.onLoadSuccess(ListUtils.isListEmpty(videoList),
                    false, isFirstPage);
        }

        adapter.setVideoList(videoList);
        if (isFirstPage) {
            adapter.notifyDataSetChanged();
        } else {
            // The inserted range starts at the old size: 20 items plus a page of 10 gives size 30
            // and notifies positions 20 to 29.
            adapter.notifyItemRangeInserted(videoList.size() - list.size(), list.size());
        }

        // Only a load requested by the player carries an id. The full list and the id go back to
        // it, and the id is dropped so a later ordinary load posts nothing.
        if (!StringUtils2.isEmpty(playLoadUniqueId)) {
            Envelope envelope = Envelope.obtain(6);
            envelope.writeObject("video_list", videoList);
            envelope.writeObject("video_play_load_unique", playLoadUniqueId);
            TbEvent.post(envelope);
            playLoadUniqueId = null;
        }
        updateVideoCache();
        MainHandler.getInstance().postDelayed(refreshRunnable, 200);
    }

    @Override
    public void onUserListLoaded(List<UserItemData> list, boolean isFirstPage) {

    }

    @Override
    public void showMessage(String code, String msg, boolean isFirstPage) {
        // Only the first page with code "-20000" shows its message; other codes and later pages
        // are silent here.
        if (isFirstPage && "-20000".equals(code)) {
            ToastUtil.showShortToast(getContext(), msg);
        }
    }

    @Override
    public List<VideoItemData> getVideoList() {
        return videoList;
    }

    @Override
    public void showLoading() {
        //无更新视频
        ToastUtil.showShortToast(NaniApplication2.getAppContext(), R.string.refresh_empty);
    }

    @Override
    public void hideLoading() {
        //到底啦～
        mRecycleView.getRecyclerView().smoothScrollBy(0, -getResources().getDimensionPixelSize(R.dimen.ds112) * 3 / 2);
        ToastUtil.showShortToast(NaniApplication2.getAppContext(), R.string.load_more_empty);
        MainHandler.getInstance().postDelayed(refreshRunnable, 200);
    }

    @Override
    public void loadData() {
        super.loadData();
        // After starting the recommend load, onReload resets the list to position 0 and shows the
        // refresh header.
        presenter.loadRecommend();
        onReload();
    }

    @Override
    public void onReload() {
        mRecycleView.getRecyclerView().scrollToPosition(0);
        mRecycleView.startRefresh();
    }

    @Override
    public void onVideoItemClick(View v, VideoItemData data) {
        // The clicked video is preloaded only when it is found in videoList.
        if (videoList != null && data != null && videoList.indexOf(data) < videoList.size() && videoList.indexOf(data) >= 0) {
            // 预加载点击的视频
            PreloadManager.getInstance().preloadUrl(videoList.get(videoList.indexOf(data)).video_url);
        }
        Rect rect = new Rect();
        v.getGlobalVisibleRect(rect);
        Bundle bundle = new Bundle();
        // The bundle carries the cache key rather than the list itself.
        String key = HomeCacheManager.putCache(videoList);
        bundle.putString("video_key", key);
        bundle.putInt("video_index", videoList.indexOf(data));
        bundle.putString("page_from", "PLAY_LOAD_FROM_HOME_RECOMMEND");
        // The card's on-screen rectangle goes along as video_source_bounds.
        bundle.putParcelable("video_source_bounds", rect);
        UriRouter.open(getContext(), "com.baidu.nani://video", bundle);
    }

    @Receiver(action = 5, priority = Priority.Normal,
            thread = ThreadModel.Main)
    public void onVideoPlayLoadMoreEvent(Envelope envelope) {
        if (envelope == null) {
            return;
        }
        String fromPage = (String) envelope.readObject("page_from");
        String loadId = (String) envelope.readObject("video_play_load_unique");
        // Only requests from this page with a non-empty id trigger a page load; that id comes back
        // in onVideoListLoaded.
        if ("PLAY_LOAD_FROM_HOME_RECOMMEND".equals(fromPage) &&
                !StringUtils2.isEmpty(loadId) && presenter.getModel() != null) {
            playLoadUniqueId = loadId;
            presenter.getModel().onLoadMore();
        }
    }

    @Receiver(action = 7, priority = Priority.Normal,
            thread = ThreadModel.Main)
    public void onVideoPlayCloseEvent(Envelope envelope) {
        if (envelope == null) {
            return;
        }
        String fromPage = (String) envelope.readObject("page_from");
        if ("PLAY_LOAD_FROM_HOME_RECOMMEND".equals(fromPage)) {
            int currentSelectIndex = (int) envelope.readObject("last_video_index");
            scrollToVideo(currentSelectIndex);
        }
    }

    @Receiver(action = 9, priority = Priority.Normal,
            thread = ThreadModel.Main)
    public void onVideoPlayDeleteEvent(Envelope envelope) {
        if (envelope == null) {
            return;
        }
        String fromPage = (String) envelope.readObject("page_from");
        if ("PLAY_LOAD_FROM_HOME_RECOMMEND".equals(fromPage)) {
            int deleteIndex = (int) envelope.readObject("del_video_index");
            // remove(int) removes by position, so it matches notifyItemRemoved. scrollToVideo then
            // aligns whichever item moved into that slot.
            videoList.remove(deleteIndex);
            adapter.notifyItemRemoved(deleteIndex);
            scrollToVideo(deleteIndex);
        }
    }

    @Receiver(action = 21, priority = Priority.Normal,
            thread = ThreadModel.Main)
    public void onVideoPlayPraiseEvent(Envelope envelope) {
        if (envelope == null) {
            return;
        }
        String fromPage = (String) envelope.readObject("page_from");
        if ("PLAY_LOAD_FROM_HOME_RECOMMEND".equals(fromPage)) {
            int praiseIndex = (int) envelope.readObject("praise_video_index");
            String types = (String) envelope.readObject("praise_type");
            // The praise type is sent as a payload, so the adapter can rebind just that part of
            // the item.
            adapter.notifyItemChanged(praiseIndex, types);
        }
    }

    @Receiver(action = 116, priority = Priority.Normal,
            thread = ThreadModel.Main)
    public void onVideoPlayedEvent(Envelope envelope) {
        if (envelope == null) {
            return;
        }
        // The instanceof check guards the Set cast; a missing value or any other type is ignored.
        if (envelope.readObject("video_play_played") instanceof HashSet) {
            HomeCacheManager.markPlayed(videoList, (Set) envelope.readObject(
                    "video_play_played"));
        }
    }

    /**
     * Brings item index to the top edge. With a first visible item of 4 and a last of 9: index 3
     * uses scrollToPosition, index 6 scrolls by child 2's top, and index 15 uses scrollToPosition
     * and leaves the final alignment to onScrolled.
     */
    private void scrollToVideo(int index) {
        GridLayoutManager layoutManager = (GridLayoutManager) mRecycleView.getLayoutManager();
        int first = layoutManager.findFirstVisibleItemPosition();
        int end = layoutManager.findLastVisibleItemPosition();
        // An item above the viewport is placed at the top edge by scrollToPosition, so no further
        // alignment is needed.
        if (index <= first) {
            mRecycleView.getRecyclerView().scrollToPosition(index);
        } else if (index <= end) {
            int top = mRecycleView.getRecyclerView().getChildAt(index - first).getTop();
            mRecycleView.getRecyclerView().scrollBy(0, top);
        } else {
            // An item below the viewport is placed at the bottom edge, so pendingScroll makes the
            // next onScrolled move it to the top.
            mRecycleView.getRecyclerView().scrollToPosition(index);
            pendingScroll = true;
            pendingScrollIndex = index;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            // Null-checked because onDestroy can run without initView ever having created the
            // presenter.
            presenter.onDetach();
        }
    }

    @Override
    public void onDestroyView() {
        // The listener and pending refresh are removed before super.onDestroyView(), so neither runs after
        // teardown.
        mRecycleView.getRecyclerView().removeOnScrollListener(scrollListener);
        MainHandler.getInstance().removeCallbacks(refreshRunnable);
        // The cache is written once more here, so the list that was last shown is kept.
        updateVideoCache();
        super.onDestroyView();
    }

    /**
     * An empty list clears the recommend cache instead of saving an empty one.
     */
    private void updateVideoCache() {
        if (!ListUtils.isListEmpty(videoList)) {
            HomeCacheManager.saveRecommendCache(videoList);
        } else {
            HomeCacheManager.clearRecommendCache();
        }
    }

    public void setRefreshStateListener(HeaderScrollListener listener) {
        // Before the view is bound, the listener is kept in refreshListener and attached by
        // initView.
        if (mRecycleView != null) {
            new RefreshStateListener(mRecycleView, listener);
        } else {
            refreshListener = listener;
        }
    }
}
