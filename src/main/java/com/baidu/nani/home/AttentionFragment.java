/*
 * Shows the follow feed in one recycler list that switches between two modes: a three-column grid
 * of user cards to follow, and a two-column grid of video cards. HomeListPresenter loads data and
 * reports back through onVideoListLoaded, onUserListLoaded or showMessage. Those callbacks pick
 * the mode, rebuild the list through setupRecycleView, and feed the shared videoList or userList
 * into the matching adapter. Event-bus receivers keep the video list in step with the player
 * screen (load more, close, delete, praise) and switch modes on login, logout and follow changes.
 * When the view is destroyed in video mode, up to the first 20 videos are serialized with Gson and
 * handed to the presenter's cache.
 */
package com.baidu.nani.home;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewConfiguration;

import butterknife.BindView;

import com.airbnb.lottie.LottieAnimationView;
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
import com.baidu.nani.corelib.operation.OperationCallback;
import com.baidu.nani.corelib.operation.OperationPresenter;
import com.baidu.nani.corelib.sharedPref.SharedPrefManager;
import com.baidu.nani.corelib.util.StringUtils2;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.util.ToastUtil;
import com.baidu.nani.corelib.util.router.UriRouter;
import com.baidu.nani.corelib.view.FixGridLayoutManager;
import com.baidu.nani.corelib.view.GridSpacingDecoration;
import com.baidu.nani.corelib.widget.recyclerview.PageRecycleListView;
import com.baidu.nani.fragment.FragmentSwitchListener;
import com.baidu.nani.foundation.preload.PreloadManager;
import com.baidu.nani.home.adapter.UserCardAdapter;
import com.baidu.nani.home.adapter.VideoCardAdapter;
import com.baidu.nani.home.listener.HeaderScrollListener;
import com.baidu.nani.home.model.HomeCacheManager;
import com.baidu.nani.home.presenter.HomeListPresenter;
import com.baidu.nani.home.view.OnAttentionClickListener;
import com.baidu.nani.home.view.OnVideoClickListener;
import com.baidu.nani.home.view.RefreshStateListener;

import java.util.ArrayList;
import java.util.List;

public class AttentionFragment extends BaseFragment implements OperationCallback, HomeView, OnVideoClickListener {

    private FragmentSwitchListener fragmentListener;
    /**
     * Signed sum of vertical scroll deltas in pixels, compared against touchSlop so that event 23
     * is posted once.
     */
    private int scrollDistance;
    private int touchSlop;

    private ArrayList<VideoItemData> videoList = new ArrayList<>();
    private List<UserItemData> userList = new ArrayList<>();
    private VideoCardAdapter videoAdapter;
    private UserCardAdapter userAdapter;
    private HomeListPresenter attentionPresenter;

    /**
     * Keys are adapter positions (header count plus index in userList) of users followed one at a
     * time, and each value equals its key. The first loop of refreshChangedItems skips these keys.
     */
    private SparseArray<Integer> markedPositions = new SparseArray<>();
    /**
     * Set by refreshChangedItems and passed to loadAttention. While it is set, a card click's
     * animation end switches to video mode instead of marking a single user.
     */
    private boolean needsReload;
    private OnAttentionClickListener userClickListener;
    /**
     * Id from a player load-more request. The next loaded page is posted back with it, and then
     * the field is cleared.
     */
    private String pendingPlayUniqueId;

    /**
     * True selects the user-card grid and false the video grid. It is changed by initData,
     * switchShowRecommend and the two load callbacks.
     */
    private boolean showUserGrid;
    /**
     * Handoff from scrollToPosition to scrollListener when the target lay below the visible range;
     * needScrollToTarget is cleared on the next onScrolled.
     */
    private int scrollTargetIndex;
    private boolean needScrollToTarget;
    /**
     * Once set, nothing in this class clears it, so the scroll event is posted at most once per
     * fragment instance.
     */
    private boolean loadMoreEventSent;
    /**
     * Each mode keeps one decoration instance so a mode switch can remove the other mode's
     * decoration.
     */
    private GridSpacingDecoration gridSpacingDecoration;
    private GridSpacingDecoration listSpacingDecoration;

    private OperationPresenter followPresenter;
    private OperationCallback.ItemOperationListener itemClickListener;
    /**
     * Held only when setRefreshStateListener ran before the view was bound; setupRecycleView
     * attaches it later.
     */
    private HeaderScrollListener refreshStateListener;

    @BindView(R.id.recycle_view)
    PageRecycleListView mRecycleView;

    private Handler handler = new Handler();

    public static AttentionFragment newInstance() {
        return new AttentionFragment();
    }

    @Override
    protected void initData() {
        super.initData();
        setLazyLoad(true);
        // A missing key defaults to true, so the first start shows the user grid.
        boolean firstStart = SharedPrefManager.getInstance().getBoolean("home_first_start", true);
        showUserGrid = firstStart;
        // A user who is not logged in sees the user grid whatever the stored flag says.
        if (!NaniApplication2.isLoggedIn() && !showUserGrid) {
            showUserGrid = true;
        }
        followPresenter = new OperationPresenter();
        // The follow presenter reports back to this fragment as its OperationCallback;
        // showFollowToast sets the user names on it.
        followPresenter.setOperationListener(this);
        followPresenter.attachView(null, "1");
    }

    @Override
    protected void initView() {
        super.initView();
        setupRecycleView();
        attentionPresenter = new HomeListPresenter(mRecycleView, this, "attention");
        mRecycleView.getRecyclerView().addOnScrollListener(scrollListener);
        // Scaled touch slop in pixels for this device, used as the scroll threshold in
        // scrollListener.
        touchSlop = ViewConfiguration.get(getActivity()).getScaledTouchSlop();
    }

    /**
     * Rebuilds the layout manager, adapter and item decoration for the current mode. It runs again
     * on every mode switch, so each branch keeps one decoration instance per mode and removes the
     * other mode's one rather than stacking new ones. Every add or remove happens only while
     * isComputingLayout() returns false.
     */
    private void setupRecycleView() {
        if (showUserGrid) {
            mRecycleView.setLayoutManager(new FixGridLayoutManager(getActivity(), 3));
            mRecycleView.setLoadingHeaderEnable(true);

            // A new adapter is created on every call, so the previous adapter and its items are
            // dropped and setUserList must run again to show users.
            userAdapter = new UserCardAdapter(getContext());
            mRecycleView.setAdapter(userAdapter);
            // setUserClickListener only stores the wrapper, so it reaches an adapter only if it
            // was set before this rebuild.
            if (userClickListener != null) {
                userAdapter.setAttentionListener(userClickListener);
            }
            if (gridSpacingDecoration == null) {
                gridSpacingDecoration = new GridSpacingDecoration(getResources().getDimensionPixelSize(R.dimen.ds3));
            } else if (!mRecycleView.getRecyclerView().isComputingLayout()) {
                mRecycleView.getRecyclerView().removeItemDecoration(gridSpacingDecoration);
            }
            if (listSpacingDecoration != null && !mRecycleView.getRecyclerView().isComputingLayout()) {
                mRecycleView.getRecyclerView().removeItemDecoration(listSpacingDecoration);
            }
            if (!mRecycleView.getRecyclerView().isComputingLayout()) {
                mRecycleView.getRecyclerView().addItemDecoration(gridSpacingDecoration);
            }
            // The bottom margin and the end text differ per mode; the grid mode shows no end text.
            mRecycleView.setMarginBottom(getResources().getDimensionPixelSize(R.dimen.ds74));
            mRecycleView.setLoadingEndText("");
        } else {
            mRecycleView.setLayoutManager(new FixGridLayoutManager(getActivity(), 2));
            mRecycleView.setLoadingHeaderEnable(true);
            mRecycleView.setPreload(8);

            videoAdapter = new VideoCardAdapter(getContext(), 0);
            videoAdapter.setClickListener(this);
            mRecycleView.setAdapter(videoAdapter);
            if (listSpacingDecoration == null) {
                listSpacingDecoration = new GridSpacingDecoration(getResources().getDimensionPixelSize(R.dimen.ds3));
            } else if (!mRecycleView.getRecyclerView().isComputingLayout()) {
                mRecycleView.getRecyclerView().removeItemDecoration(listSpacingDecoration);
            }
            if (gridSpacingDecoration != null && !mRecycleView.getRecyclerView().isComputingLayout()) {
                mRecycleView.getRecyclerView().removeItemDecoration(gridSpacingDecoration);
            }
            if (!mRecycleView.getRecyclerView().isComputingLayout()) {
                mRecycleView.getRecyclerView().addItemDecoration(listSpacingDecoration);
            }
            mRecycleView.setMarginBottom(getResources().getDimensionPixelSize(R.dimen.ds112));
            mRecycleView.setLoadingEndText(getString(R.string.home_loading_end));
            // With more pages the footer loads the next one through the presenter's model;
            // otherwise it posts event 17.
            mRecycleView.setOnFooterClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mRecycleView.hasMoreItems()) {
                        if (attentionPresenter.getModel() != null) {
                            attentionPresenter.getModel().onLoadMore();
                        }
                    } else {
                        Envelope envelope = Envelope.obtain(17);
                        TbEvent.post(envelope);
                    }
                }
            });
        }
        mRecycleView.setEnableLoadMore(true);
        // A RefreshStateListener is built again for the stored header listener on each rebuild,
        // because the list was reconfigured.
        if (refreshStateListener != null) {
            new RefreshStateListener(this.mRecycleView, this.refreshStateListener);
        }
    }

    /**
     * Wraps the caller's listener so that it acts only on clicks from a LottieAnimationView; other
     * views are ignored, and the caller's listener is not called for them. Each click adds another
     * animator listener to that view. When needsReload is clear, the user is marked and a
     * single-user follow toast runs. When the animation ends with needsReload set in grid mode,
     * the fragment switches to video mode once and clears needsReload.
     */
    public void setUserClickListener(final OnAttentionClickListener listener) {
        userClickListener = new OnAttentionClickListener() {
            @Override
            public void onUserItemClick(View view, UserItemData data) {
                if (view instanceof LottieAnimationView) {
                    ((LottieAnimationView) view).addAnimatorListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            if (needsReload && showUserGrid) {
                                switchShowRecommend(false);
                                needsReload = false;
                            }
                        }
                    });
                    if (!needsReload) {
                        markUserChanged(data);

                        List<UserItemData> list = new ArrayList<>();
                        list.add(data);
                        showFollowToast(list);
                    }

                    if (listener != null) {
                        listener.onUserItemClick(view, data);
                    }
                }
            }
        };
    }

    public void setFragmentListener(FragmentSwitchListener listener) {
        this.fragmentListener = listener;
    }

    public boolean isShowUserGrid() {
        return showUserGrid;
    }

    /**
     * True shows the user grid and false shows the video grid. Either way the list is rebuilt and
     * data reloaded.
     */
    public void switchShowRecommend(boolean isShowRecommend) {
        showUserGrid = isShowRecommend;
        setupRecycleView();
        loadData();
    }

    @Override
    protected boolean needsEventBus() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_attention;
    }

    @Override
    public void loadData() {
        super.loadData();
        // Each load callback (onVideoListLoaded, onUserListLoaded, showMessage) calls
        // onViewDetached, pairing with this call.
        onViewAttached();
        attentionPresenter.loadAttention(needsReload);
    }

    @Override
    public void onReload() {
        // Only the video mode reacts: it jumps to the top, starts a pull refresh and notifies the
        // switch listener.
        if (!showUserGrid) {
            mRecycleView.getRecyclerView().scrollToPosition(0);
            mRecycleView.startRefresh();
            if (this.fragmentListener != null) {
                this.fragmentListener.onAttentionNotify(false);
            }
        }
    }

    @Override
    public void onVideoListLoaded(List<VideoItemData> pageData, boolean isFirstPage) {
        onViewDetached();
        // A first page of videos arriving while the grid is shown and no videos are held switches
        // the list to video mode before the data is applied.
        if (ListUtils.isListEmpty(videoList) && isFirstPage && showUserGrid) {
            showUserGrid = false;
            setupRecycleView();
        }

        if (isFirstPage) {
            videoList.clear();
        }
        // Runs after the first-page clear, so on a first page only incomplete items are dropped,
        // while later pages also lose videos already in the list.
        removeDuplicateVideos(pageData);
        if (!ListUtils.isListEmpty(pageData)) {
            videoList.addAll(pageData);
        }
        // Below 6 items in total, success is reported here with the second flag false; at 6 or
        // more nothing is reported from this method.
        if (videoList.size() < 6) {
            mRecycleView.onLoadSuccess(ListUtils.isListEmpty(videoList), false, isFirstPage);
        }
        videoAdapter.setVideoList(videoList);
        if (isFirstPage) {
            videoAdapter.notifyDataSetChanged();
        } else {
            // For later pages the adapter gets the old size and the appended count. For example,
            // 12 items plus an 8-item page gives 12 and 8.
            videoAdapter.notifyItemRangeInserted(videoList.size() - pageData.size(), pageData.size());
        }

        // Answers a pending player request with event 6, carrying the whole list and the id. The
        // id is then cleared so later pages don't post it again.
        if (!StringUtils2.isEmpty(pendingPlayUniqueId)) {
            Envelope envelope = Envelope.obtain(6);
            envelope.writeObject("video_list", videoList);
            envelope.writeObject("video_play_load_unique", pendingPlayUniqueId);
            TbEvent.post(envelope);

            pendingPlayUniqueId = null;
        }

        if (isFirstPage && this.fragmentListener != null) {
            this.fragmentListener.onAttentionNotify(false);
        }
    }

    /**
     * desc:在调用onLoadSuccess前对需要去重的视频列表中的视频进行去重操作
     */
    private void removeDuplicateVideos(List<VideoItemData> pageData) {
        // A null or empty page returns at once and leaves the list untouched.
        if (ListUtils.isListEmpty(pageData)) {
            return;
        }
        List<VideoItemData> removeList = new ArrayList<>();
        // The first pass drops entries that are null or lack a thread id, video url, author, or
        // author user id.
        for (VideoItemData newVideoItemData : pageData) {
            if (newVideoItemData == null ||
                    TextUtils.isEmpty(newVideoItemData.thread_id) ||
                    TextUtils.isEmpty(newVideoItemData.video_url) ||
                    newVideoItemData.author_info == null ||
                    TextUtils.isEmpty(newVideoItemData.author_info.user_id)) {
                removeList.add(newVideoItemData);
            }
        }
        // The second pass drops entries whose thread id already appears in videoList. For example,
        // videoList holding threads A and B with a page of A and C leaves only C.
        for (VideoItemData newVideoItemData : pageData) {
            for (VideoItemData videoItemData : videoList) {
                if (newVideoItemData != null &&
                        !TextUtils.isEmpty(newVideoItemData.thread_id) &&
                        newVideoItemData.thread_id.equals(videoItemData.thread_id)) {
                    removeList.add(newVideoItemData);
                    break;
                }
            }
        }
        if (removeList.size() > 0) {
            // The caller's list is changed in place, and onVideoListLoaded then appends what
            // remains.
            pageData.removeAll(removeList);
        }
    }

    @Override
    public void onUserListLoaded(List<UserItemData> list, boolean isFirstPage) {
        onViewDetached();
        // A first user page arriving in video mode switches to the grid, which also creates a
        // fresh userAdapter.
        if (isFirstPage && !showUserGrid) {
            showUserGrid = true;
            setupRecycleView();
        }
        mRecycleView.setLoadingHeaderEnable(false);
        if (showUserGrid && fragmentListener != null) {
            fragmentListener.onUserGridShown();
        }
        if (isFirstPage) {
            userList.clear();
        }
        userList.addAll(list);
        // The whole accumulated list goes to the adapter; later pages are appended to userList
        // rather than replacing it.
        userAdapter.setUserList(userList);
    }

    @Override
    public void showLoading() {
        // Do nothing
    }

    @Override
    public void hideLoading() {
        // Do nothing
    }

    @Override
    public void showMessage(String errorCode, String errMsg, boolean isFirstPage) {
        onViewDetached();
        // Only a first-page error with code "-20000" shows a toast; other errors are silent here.
        if (isFirstPage && "-20000".equals(errorCode)) {
            ToastUtil.showShortToast(getContext(), errMsg);
        }
    }

    @Override
    public List<VideoItemData> getVideoList() {
        return videoList;
    }

    private void markUserChanged(UserItemData userItemData) {
        if (!ListUtils.isListEmpty(userList)) {
            int index = userList.indexOf(userItemData);
            // Key and value are both header count plus index; for example, one header and index 4
            // give 5. Following the same user again overwrites the same key.
            markedPositions.put(mRecycleView.getHeaderCount() + index, mRecycleView.getHeaderCount() + index);
        }
    }

    /**
     * Runs only when the grid adapter exists. It sets needsReload, then gives status "10000" to
     * every position from findFirstVisibleItemPosition() to findLastVisibleItemPosition() that is not a marked key. The range is clamped below to the
     * header count and above to userList.size(), and both ends are inclusive.
     */
    public void refreshChangedItems() {
        if (userAdapter != null) {
            needsReload = true;
            GridLayoutManager layoutManager = (GridLayoutManager) mRecycleView.getLayoutManager();
            int firstItem = layoutManager.findFirstVisibleItemPosition();
            int lastItem = layoutManager.findLastVisibleItemPosition();
            if (firstItem < mRecycleView.getHeaderCount()) {
                firstItem = mRecycleView.getHeaderCount();
            }
            if (lastItem > userList.size()) {
                lastItem = userList.size();
            }
            for (int i = firstItem; i <= lastItem; i++) {
                boolean needChange = true;
                for (int j = 0; j < markedPositions.size(); j++) {
                    if (i == markedPositions.keyAt(j)) {
                        needChange = false;
                        break;
                    }
                }
                if (needChange) {
                    userAdapter.notifyItemChanged(i, "10000");
                }
            }


            // Collects the users whose userList index is not a marked key, then passes them to
            // showFollowToast. One user takes the single-name path and several take the multi-name
            // path.
            List<UserItemData> list = new ArrayList<>();
            for (int i = 0; i < userList.size(); i++) {
                boolean needChange = true;
                for (int j = 0; j < markedPositions.size(); j++) {
                    if (i == markedPositions.keyAt(j)) {
                        needChange = false;
                        break;
                    }
                }
                if (needChange) {
                    list.add(userList.get(i));
                }
            }
            showFollowToast(list);
        }
    }

    @Override
    public void onVideoItemClick(View view, VideoItemData videoItemData) {
        // Preload the clicked video's url
        if (videoList != null && videoItemData != null && videoList.indexOf(videoItemData) < videoList.size()
                && videoList.indexOf(videoItemData) >= 0) {
            PreloadManager.getInstance().preloadUrl(videoList.get(videoList.indexOf(videoItemData)).video_url);
        }

        // The clicked card's on-screen bounds go to the player as its source rectangle.
        Rect rect = new Rect();
        view.getGlobalVisibleRect(rect);

        Bundle params = new Bundle();
        // The list is stored in HomeCacheManager, and only its key travels in the bundle.
        String key = HomeCacheManager.putCache(videoList);
        params.putString("video_key", key);
        params.putInt("video_index", videoList.indexOf(videoItemData));
        params.putString("page_from", "PLAY_LOAD_FROM_HOME_ATTENTION");
        params.putParcelable("video_source_bounds", rect);
        UriRouter.open(getContext(), "com.baidu.nani://video", params);
    }

    @Receiver(action = 5, priority = Priority.Normal, thread = ThreadModel.Main)
    public void onVideoPlayLoadMoreEvent(Envelope envelope) {
        if (envelope != null) {
            String from = (String) envelope.readObject("page_from");
            String uuid = (String) envelope.readObject("video_play_load_unique");
            // Only requests from this page with a non-empty id are handled. The id is kept so
            // onVideoListLoaded can answer, and the request is dropped if the model is null.
            if ("PLAY_LOAD_FROM_HOME_ATTENTION".equals(from)) {
                if (StringUtils2.isEmpty(uuid)) {
                    return;
                }
                if (attentionPresenter.getModel() != null) {
                    pendingPlayUniqueId = uuid;
                    attentionPresenter.getModel().onLoadMore();
                }
            }
        }
    }

    @Receiver(action = 7, priority = Priority.Normal, thread = ThreadModel.Main)
    public void onVideoPlayCloseEvent(Envelope envelope) {
        if (envelope != null) {
            String from = (String) envelope.readObject("page_from");
            if ("PLAY_LOAD_FROM_HOME_ATTENTION".equals(from)) {
                // Scrolls so that the last video viewed in the player is visible on return.
                int currentSelectIndex = (Integer) envelope.readObject("last_video_index");
                scrollToPosition(currentSelectIndex);
            }
        }
    }

    @Receiver(action = 9, priority = Priority.Normal, thread = ThreadModel.Main)
    public void onVideoPlayDeleteEvent(Envelope envelope) {
        if (envelope != null) {
            String from = (String) envelope.readObject("page_from");
            if ("PLAY_LOAD_FROM_HOME_ATTENTION".equals(from)) {
                // For this page the index refers to videoList directly, so the item is removed,
                // the adapter told, and the list scrolled to that spot.
                int deleteIndex = (Integer) envelope.readObject("del_video_index");
                videoList.remove(deleteIndex);
                videoAdapter.notifyItemRemoved(deleteIndex);
                scrollToPosition(deleteIndex);
            } else if ("PLAY_LOAD_FROM_PERSON_ALL".equals(from) || "PLAY_LOAD_FROM_PERSON_LOVE".equals(from)) {
                // Profile pages use their own indexes, so the video is found by thread id, and
                // only the first match is removed.
                String threadId = (String) envelope.readObject("del_video_threadid");
                if (TextUtils.isEmpty(threadId)) {
                    return;
                }
                int deleteIndex = -1;
                for (VideoItemData videoItemData : videoList) {
                    if (videoItemData != null && threadId.equals(videoItemData.thread_id)) {
                        deleteIndex = videoList.indexOf(videoItemData);
                        break;
                    }
                }
                if (deleteIndex != -1) {
                    videoList.remove(deleteIndex);
                    videoAdapter.notifyItemRemoved(deleteIndex);
                }
            }
        }
    }

    @Receiver(action = 21, priority = Priority.Normal, thread = ThreadModel.Main)
    public void onVideoPlayPraiseEvent(Envelope envelope) {
        if (envelope != null) {
            String from = (String) envelope.readObject("page_from");
            if ("PLAY_LOAD_FROM_HOME_ATTENTION".equals(from)) {
                int praiseIndex = (Integer) envelope.readObject("praise_video_index");
                String praiseType = (String) envelope.readObject("praise_type");
                // Partial update whose payload is the praise type string.
                videoAdapter.notifyItemChanged(praiseIndex, praiseType);
            }
        }
    }

    /**
     * Compares index with findFirstVisibleItemPosition() and findLastVisibleItemPosition() of the layout manager. At or before the first, it calls scrollToPosition(index)
     * directly. Up to the last, it scrolls by that child's top offset. Beyond the last, it calls scrollToPosition(index)
     * and flags the scroll listener to align the item on its next callback.
     */
    private void scrollToPosition(int index) {
        GridLayoutManager layoutManager = (GridLayoutManager) mRecycleView.getLayoutManager();
        int firstItem = layoutManager.findFirstVisibleItemPosition();
        int lastItem = layoutManager.findLastVisibleItemPosition();
        if (index <= firstItem) {
            mRecycleView.getRecyclerView().scrollToPosition(index);
        } else if (index <= lastItem) {
            // getChildAt counts from the first visible item, so the child is index minus
            // firstItem. For example, first 4 and index 6 give child 2, and scrolling by its top
            // brings it to the top edge.
            int top = mRecycleView.getRecyclerView().getChildAt(index - firstItem).getTop();
            mRecycleView.getRecyclerView().scrollBy(0, top);
        } else {
            mRecycleView.getRecyclerView().scrollToPosition(index);
            needScrollToTarget = true;
            scrollTargetIndex = index;
        }
    }

    @Receiver(action = 11, priority = Priority.Normal, thread = ThreadModel.Main)
    public void onLogoutEvent(Envelope envelope) {
        // Logout shows the user grid, and login shows the video feed; both reload data.
        switchShowRecommend(true);
    }

    @Receiver(action = 113, priority = Priority.Normal, thread = ThreadModel.Main)
    public void onLoginEvent(Envelope envelope) {
        switchShowRecommend(false);
    }

    @Receiver(action = 108, priority = Priority.Normal, thread = ThreadModel.Main)
    public void onSyncFollowInfo(Envelope envelope) {
        if (envelope != null) {
            // Only the grid mode reacts, and an event without a follow status is ignored.
            if (showUserGrid) {
                String authorId = (String) envelope.readObject("follow_status_change_uid");
                String follow_status = (String) envelope.readObject("follow_status_change_state");
                if (TextUtils.isEmpty(follow_status)) {
                    return;   //没有follow_status字段的不作处理
                }
                int optIndex = -1;
                for (UserItemData userItemData : userList) {
                    // The first user with a matching id is updated, with the follow status string
                    // as the payload.
                    if (!TextUtils.isEmpty(authorId) && authorId.equals(userItemData.user_id)) {
                        optIndex = userList.indexOf(userItemData);
                        break;
                    }
                }
                if (optIndex != -1) {
                    userAdapter.notifyItemChanged(optIndex, follow_status);
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        // The scroll listener and pending handler callbacks are removed before the view is torn
        // down.
        mRecycleView.getRecyclerView().removeOnScrollListener(scrollListener);
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();

        // Only the video mode caches, and only when the presenter exists and videos are held.
        if (attentionPresenter != null && !showUserGrid) {
            if (videoList.size() > 0) {
                List<VideoItemData> willCacheList = new ArrayList<>();
                // Stops at the list end or at 20 items, so 35 videos cache 20 and 7 videos cache
                // 7.
                for (int i = 0; i < videoList.size() && i != 20; i++) {
                    willCacheList.add(videoList.get(i));
                }
                com.google.gson.Gson gson = new com.google.gson.Gson();
                String jsonString = gson.toJson(willCacheList);
                attentionPresenter.cacheResponse("c/f/nani/concern/feed", jsonString);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both presenters are detached here, after the view's cache step in onDestroyView.
        if (attentionPresenter != null) {
            attentionPresenter.onDetach();
        }
        if (followPresenter != null) {
            followPresenter.onDetach();
        }
    }

    private void showFollowToast(List<UserItemData> userItemDatas) {
        // An empty list does nothing. One user sets a single name and sends operation 0 with that
        // user. Several users send operation 3 with only the non-empty names.
        if (!userItemDatas.isEmpty()) {
            if (userItemDatas.size() == 1) {
                UserItemData userItemData = userItemDatas.get(0);
                followPresenter.setUname(userItemData.user_name);
                if (itemClickListener != null) {
                    itemClickListener.onItemOperation(null, null, userItemData, 0);
                }
            } else {
                List<String> unames = new ArrayList<>();
                for (UserItemData userItemData : userItemDatas) {
                    if (userItemData != null) {
                        if (!TextUtils.isEmpty(userItemData.user_name)) {
                            unames.add(userItemData.user_name);
                        }
                    }
                }
                followPresenter.setUnames(unames);
                if (itemClickListener != null) {
                    itemClickListener.onItemOperation(null, null, null, 3);
                }
            }
        }
    }

    @Override
    public void setItemOperationListener(ItemOperationListener onItemClickListener) {
        itemClickListener = onItemClickListener;
    }

    @Override
    public void onItemOperation(View v, RecyclerView.ViewHolder holder, Object item, int position) {

    }

    @Override
    public void onItemError(View v, String item) {

    }

    public void setRefreshStateListener(HeaderScrollListener listener) {
        // With the view already bound, the listener is attached now; otherwise it is stored for
        // setupRecycleView.
        if (mRecycleView != null) {
            new RefreshStateListener(mRecycleView, listener);
        } else {
            this.refreshStateListener = listener;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Event 119 is posted each time the page becomes visible.
            TbEvent.post(Envelope.obtain(119));
        }
    }

    /**
     * Finishes deferred target alignment and posts event 23 once, after the first scroll past the
     * touch slop.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // After scrolling to a target beyond the visible range, align that item to the top
            if (needScrollToTarget) {
                needScrollToTarget = false;
                GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                // Target position relative to the first visible item; the alignment runs only when
                // that child is on screen.
                int position = scrollTargetIndex - layoutManager.findFirstVisibleItemPosition();
                if (position >= 0 && position < recyclerView.getChildCount()) {
                    int top = recyclerView.getChildAt(position).getTop();
                    recyclerView.scrollBy(0, top);
                }
            }
            // Because dy is signed, scrolling down and back up cancels out. With a slop of 16,
            // moving 10 down and then 10 up sums to 0, so no event is posted.
            scrollDistance = scrollDistance + dy;
            if (!loadMoreEventSent && Math.abs(scrollDistance) >= touchSlop) {
                Envelope envelope = Envelope.obtain(23);
                TbEvent.post(envelope);
                loadMoreEventSent = true;
            }
        }
    };
}
