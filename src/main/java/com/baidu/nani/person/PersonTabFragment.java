/*
 * Shows one tab of a person's profile as a three-column grid of videos under a header image, with
 * a loading footer or, when there is nothing to show, an empty-state view. Arguments packed by
 * newInstance are read back in initData, and initView then builds the list, adapter and
 * VideoListPresenter. The presenter calls back with loaded pages, draft counts and list changes.
 * Taps open either the draft screen or the video player, which gets the adapter's list through
 * HomeCacheManager. Event-bus receivers keep the list in step with the player and the account:
 * load-more requests, deletions, privacy changes, draft changes and logout.
 */
package com.baidu.nani.person;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.baidu.nani.R;
import com.baidu.nani.corelib.BaseFragment;
import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.data.VideoItemData;
import com.baidu.nani.corelib.entity.result.PersonVideoListResult;
import com.baidu.nani.corelib.event.ActionCode;
import com.baidu.nani.corelib.event.Envelope;
import com.baidu.nani.corelib.event.TbEvent;
import com.baidu.nani.corelib.event.annotation.Receiver;
import com.baidu.nani.corelib.event.strategy.Priority;
import com.baidu.nani.corelib.event.strategy.ThreadModel;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.util.NetworkUtil;
import com.baidu.nani.corelib.util.ResourceUtil;
import com.baidu.nani.corelib.util.StringUtils2;
import com.baidu.nani.corelib.util.router.UriRouter;
import com.baidu.nani.corelib.view.FixGridLayoutManager;
import com.baidu.nani.corelib.view.GridSpacingDecoration;
import com.baidu.nani.corelib.widget.recyclerview.PageRecycleListView;
import com.baidu.nani.foundation.preload.PreloadManager;
import com.baidu.nani.home.model.HomeCacheManager;
import com.baidu.nani.person.adapter.PersonVideoAdapter;
import com.baidu.nani.person.callback.ItemClickListener;
import com.baidu.nani.person.callback.ItemRangeListener;
import com.baidu.nani.person.callback.PageListener;
import com.baidu.nani.person.callback.ScrollListener;
import com.baidu.nani.person.contract.VideoListContract;
import com.baidu.nani.person.presenter.VideoListPresenter;

import java.util.ArrayList;
import java.util.List;

public class PersonTabFragment extends BaseFragment implements VideoListContract.VideoListView, ItemClickListener {
    @BindView(R.id.rv_person_tab)
    PageRecycleListView mRecyclerView;
    private View headerView;
    private PersonVideoAdapter adapter;
    /**
     * 0 selects the "PLAY_LOAD_FROM_PERSON_ALL" source and 1 the "PLAY_LOAD_FROM_PERSON_LOVE"
     * source, both in events and when opening the player.
     */
    private int tabType;
    private ItemRangeListener tabDataListener;
    private VideoListPresenter loadPresenter;
    /**
     * Token from a player load-more request, held until the next page arrives in
     * onVideoListLoaded; null or empty means no reply is owed.
     */
    private String pendingLoadUnique;
    private String uid;
    private boolean fromActivity;
    private ImageView headerImageView;
    private ScrollListener scrollChangedListener;
    private PageListener initFinishedListener;
    /**
     * Set at the end of initView's list setup so that a listener registered later can still be
     * told the tab is ready.
     */
    private boolean initialized;
    /**
     * Created lazily by getEmptyView and reused afterwards; showFooter does nothing until it
     * exists.
     */
    private View emptyView;

    /**
     * The keys "tab", "uid" and "from_activity" must match the ones initData reads.
     */
    public static final PersonTabFragment newInstance(int tab, String uid, boolean fromActivity) {
        PersonTabFragment fragment = new PersonTabFragment();
        Bundle args = new Bundle();
        args.putInt("tab", tab);
        args.putString("uid", uid);
        args.putBoolean("from_activity", fromActivity);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_person_tab;
    }

    @Override
    protected void initData() {
        super.initData();
        Bundle args = getArguments();
        tabType = args.getInt("tab");
        uid = args.getString("uid");
        fromActivity = args.getBoolean("from_activity");
    }

    @Override
    protected void initView() {
        super.initView();
        // Three columns; isAtTop relies on this layout manager when it casts to GridLayoutManager.
        mRecyclerView.setLayoutManager(new FixGridLayoutManager(getContext(), 3));
        adapter = new PersonVideoAdapter(tabType, uid, this);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setLoadingHeaderEnable(false);
        mRecyclerView.setEnableLoadMore(true);
        mRecyclerView.setNeedEmptyView(false);
        mRecyclerView.setPreload(30);

        headerView = createHeaderView();
        mRecyclerView.addHeaderView(headerView);

        mRecyclerView.getRecyclerView().addItemDecoration(
                new GridSpacingDecoration(getResources().getDimensionPixelSize(R.dimen.ds1), 1));
        mRecyclerView.setScrollListener(recyclerScrollListener);
        mRecyclerView.setLoadingText(ResourceUtil.getStringById(R.string.loading_footer));
        // Only when the tab is not hosted by an activity does the list get bottom margin of
        // R.dimen.ds100.
        if (!fromActivity) {
            mRecyclerView.setMarginBottom(getResources().getDimensionPixelSize(R.dimen.ds100));
        }

        // The flag and the ready callback come before the presenter is built, so the listener sees
        // the configured list first. The presenter is created last because it takes the already
        // configured mRecyclerView.
        initialized = true;
        if (initFinishedListener != null) {
            initFinishedListener.onTabInitFinished(mRecyclerView, tabType);
        }

        loadPresenter = new VideoListPresenter(mRecyclerView, tabType, uid);
        loadPresenter.bindView(this);
    }

    /**
     * Builds a full-width image of height R.dimen.ds568 and keeps it in headerImageView; it
     * becomes the list's first header.
     */
    private View createHeaderView() {
        headerImageView = new ImageView(getContext());
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                (int) getContext().getResources().getDimension(R.dimen.ds568));
        headerImageView.setLayoutParams(params);
        return headerImageView;
    }

    /**
     * Returns null until the ButterKnife binding has set mRecyclerView.
     */
    public RecyclerView getRecyclerView() {
        return mRecyclerView == null ? null : mRecyclerView.getRecyclerView();
    }

    private RecyclerView.OnScrollListener recyclerScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (scrollChangedListener != null) {
                scrollChangedListener.onScrolled(recyclerView, dx, dy);
            }
        }
    };

    public void setScrollChangedListener(ScrollListener l) {
        scrollChangedListener = l;
    }

    /**
     * Covers both orders: if initView already ran, the listener is called here at once; otherwise
     * initView calls it.
     */
    public void setTabFragmentInitFinishedListener(PageListener l) {
        initFinishedListener = l;
        if (initialized && initFinishedListener != null) {
            initFinishedListener.onTabInitFinished(mRecyclerView, tabType);
        }
    }

    @Override
    public void onItemClick(View rootView, int tabNo, int index) {
        // With a header present, adapter position 1 of tab 0 is the draft entry, which opens the
        // draft screen instead of the player.
        if (tabNo == 0 && index == 1 && adapter.hasHeader()) {
            UriRouter.open(getContext(), "com.baidu.nani://draft");
            return;
        }

        // The tapped cell's on-screen bounds go to the player as "video_source_bounds".
        Rect rect = new Rect();
        rootView.getGlobalVisibleRect(rect);
        Bundle bundle = new Bundle();

        // Skip the header row, and the draft entry when it is shown
        if (adapter.hasHeader()) {
            // Example: with the header, position 3 becomes video index 1; without it, position 1
            // becomes index 0.
            index -= 2;
        } else {
            index--;
        }
        ArrayList<VideoItemData> videoItemDatas = adapter.getVideos();

        // Preloading happens only for an index inside the list. The player is still opened with
        // whatever index was computed.
        if (videoItemDatas != null && index < videoItemDatas.size() && index >= 0) {
            PreloadManager.getInstance().preloadUrl(videoItemDatas.get(index).video_url);
        }

        bundle.putInt("video_index", index);
        bundle.putParcelable("video_source_bounds", rect);
        // The list goes through HomeCacheManager, and only the returned key travels in the bundle.
        String key = HomeCacheManager.putCache(videoItemDatas);
        bundle.putString("video_key", key);
        if (tabType == 0) {
            bundle.putString("page_from", "PLAY_LOAD_FROM_PERSON_ALL");
        } else {
            bundle.putString("page_from", "PLAY_LOAD_FROM_PERSON_LOVE");
        }
        bundle.putString("uid", uid);
        UriRouter.open(getContext(), "com.baidu.nani://video", bundle);
    }

    @Override
    public void onVideoListLoaded(List<VideoItemData> videoList) {
        // Appends a page from the presenter. If the player asked for more, it then posts the whole
        // list back with the player's token.
        if (adapter != null) {
            adapter.appendVideos(videoList);
        }
        if (!StringUtils2.isEmpty(pendingLoadUnique) && adapter != null) {
            Envelope envelope = Envelope.obtain(ActionCode.ACTION_LOADED_MORE_VIDEO);
            envelope.writeObject("page_from", tabType == 0 ? "PLAY_LOAD_FROM_PERSON_ALL" : "PLAY_LOAD_FROM_PERSON_LOVE");
            envelope.writeObject("video_list", adapter.getVideos());
            envelope.writeObject("video_play_load_unique", pendingLoadUnique);
            TbEvent.post(envelope);
            // Clearing the token means each request gets exactly one ACTION_LOADED_MORE_VIDEO
            // reply.
            pendingLoadUnique = null;
        }
    }

    @Override
    public void onDraftNumChanged(int size) {
        if (adapter != null) {
            adapter.setVideoCount(size);
        }
        Envelope envelope = Envelope.obtain(ActionCode.ACTION_DRAFT_NUMBER);
        envelope.writeObject("draft_num", size);
        TbEvent.post(envelope);
    }

    @Override
    public void onDraftAdded(String path) {
        if (adapter != null) {
            adapter.setCoverUrl(path);
        }
    }


    @Override
    public void notifyVideoListChanged() {
        if (tabDataListener != null && adapter != null) {
            tabDataListener.onVideoCountChanged(tabType, ListUtils.size(adapter.getVideos()));
        }
    }

    /**
     * Replaces the list with a first page of results. It is ignored until initView has built both
     * the adapter and the presenter.
     */
    public void onVideoListResult(PersonVideoListResult.Data data) {
        if (this.adapter == null || loadPresenter == null) {
            return;
        }

        adapter.clearVideos();
        if (data != null) {
            adapter.appendVideos(data.list);
            if (!ListUtils.isListEmpty(data.list)) {
                // With items and more pages, the presenter is asked to refresh; with no more
                // pages, its loading indicator is hidden. Either way any empty view is removed.
                if (data.hasMore()) {
                    loadPresenter.refresh();
                } else {
                    loadPresenter.hideLoading();
                }
                showFooter();
            } else {
                // When nothing came back, or data is null, a tab for which the adapter reports
                // isMyTab keeps the normal footer. Any other tab shows the empty view instead.
                if (adapter.isMyTab()) {
                    showFooter();
                } else {
                    showEmptyFooter();
                }
            }
        } else {
            if (adapter.isMyTab()) {
                showFooter();
            } else {
                showEmptyFooter();
            }
        }
    }

    private void showFooter() {
        // With items to show, the empty view leaves the list's headers (once getEmptyView made it).
        if (mRecyclerView != null && emptyView != null) {
            mRecyclerView.removeHeaderView(emptyView);
            // The footer is made visible only on this path, that is, when an empty view had been
            // shown before.
            mRecyclerView.setLoadingFooterVisible(View.VISIBLE);

        }
    }

    /**
     * Adds the empty view as an extra header and hides the loading footer.
     */
    private void showEmptyFooter() {
        if (mRecyclerView != null) {
            mRecyclerView.addHeaderView(getEmptyView());
            mRecyclerView.setLoadingFooterVisible(View.GONE);
        }
    }


    private View getEmptyView() {
        if (emptyView != null) {
            // On reuse, the view is first removed from the headers so that showEmptyFooter's
            // addHeaderView adds it only once.
            showFooter();
            return emptyView;
        }
        emptyView = LayoutInflater.from(getContext())
                .inflate(R.layout.layout_person_tab_empty, null, false);
        ImageView image = (ImageView) emptyView.findViewById(R.id.img_item_person_empty);
        TextView text = (TextView) emptyView.findViewById(R.id.txt_item_person_empty);
        // Tab 0 uses bg_empty_3 and the "square" messages; any other tab uses bg_empty_2 and the
        // "like" messages. Offline, both show person_tab_error_msg, and online the text depends on
        // whether uid is the logged-in user.
        if (tabType == 0) {
            image.setImageResource(R.drawable.bg_empty_3);
            if (NetworkUtil.isNetConnected()) {
                if (TextUtils.equals(uid, NaniApplication2.getUid())) {
                    text.setText(ResourceUtil.getStringById(R.string.person_tab_square_my_tab));
                } else {
                    text.setText(ResourceUtil.getStringById(R.string.person_tab_square_ta_tab));
                }
            } else {
                text.setText(ResourceUtil.getStringById(R.string
                        .person_tab_error_msg));
            }
        } else {
            image.setImageResource(R.drawable.bg_empty_2);
            if (NetworkUtil.isNetConnected()) {
                if (TextUtils.equals(uid, NaniApplication2.getUid())) {
                    text.setText(ResourceUtil.getStringById(R.string.person_tab_like_my_tab));
                } else {
                    text.setText(ResourceUtil.getStringById(R.string.person_tab_like_ta_tab));
                }
            } else {
                text.setText(ResourceUtil.getStringById(R.string.person_tab_error_msg));
            }
        }
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT);
        emptyView.setLayoutParams(params);
        return emptyView;
    }

    @Receiver(action = ActionCode.ACTION_DRAFT_CHANGE, priority = Priority.Normal, thread = ThreadModel.Main)
    public void onDraftChangedEvent(Envelope envelope) {
        if (loadPresenter != null) {
            loadPresenter.reload();
        }
    }

    @Override
    protected boolean needsEventBus() {
        return true;
    }

    @Receiver(action = ActionCode.ACTION_LOAD_MORE_VIDEO, priority = Priority.Normal, thread = ThreadModel.Main)
    public void onVideoPlayLoadMoreEvent(Envelope envelope) {
        if (envelope==null||loadPresenter == null) {
            return;
        }

        if ((envelope.readObject("page_from") instanceof String) &&
                (envelope.readObject("page_load_uid") instanceof String) &&
                (envelope.readObject("video_play_load_unique") instanceof String)) {
            String fromId = (String) envelope.readObject("page_from");
            String pageLoadUid = (String) envelope.readObject("page_load_uid");
            String videoPlayLoadUnique = (String) envelope.readObject("video_play_load_unique");
            if (TextUtils.equals(pageLoadUid, uid) && !StringUtils2.isEmpty(videoPlayLoadUnique)) {
                if ((TextUtils.equals("PLAY_LOAD_FROM_PERSON_LOVE", fromId) && tabType == 1)
                        || (TextUtils.equals("PLAY_LOAD_FROM_PERSON_ALL", fromId) && tabType == 0)) {
                    pendingLoadUnique = videoPlayLoadUnique;

                    loadPresenter.refresh();
                }
            }
        }
    }

    @Receiver(action = ActionCode.ACTION_LOGOUT, priority = Priority.Urgent, thread = ThreadModel.Main)
    public void onLogoutEvent(Envelope envelope) {
        if (adapter != null) {
            adapter.clearVideos();
            adapter.notifyDataSetChanged();
        }
    }

    @Receiver(action = ActionCode.ACTION_DELETE_VIDEO_INDEX, priority = Priority.Normal, thread = ThreadModel.Main)
    public void onVideoPlayDeleteEvent(Envelope envelope) {
        if (envelope != null) {
            String pageFrom = (String) envelope.readObject("page_from");
            int delIndex = (int) envelope.readObject("del_video_index");
            if ("PLAY_LOAD_FROM_HOME_ATTENTION".equals(pageFrom)) {
                String del_video_threadid = (String) envelope.readObject("del_video_threadid");
                if (!TextUtils.isEmpty(del_video_threadid)) {
                    delIndex = -1;
                    for (VideoItemData itemData : adapter.getVideos()) {
                        if (itemData != null && del_video_threadid.equals(itemData.thread_id)) {
                            // indexOf finds the first equal element, which here is the one just
                            // matched.
                            delIndex = adapter.getVideos().indexOf(itemData);
                            break;
                        }
                    }
                    if (delIndex == -1) {
                        return;
                    }
                } else {
                    return;
                }
            } else if (tabType == 0 && "PLAY_LOAD_FROM_PERSON_ALL".equals(pageFrom)) {

            } else if (tabType == 1 && "PLAY_LOAD_FROM_PERSON_LOVE".equals(pageFrom)) {

            } else {
                return;
            }
            removeVideoAt(delIndex);
        }

    }

    @Receiver(action = ActionCode.ACTION_VIDEO_PRIVATE_CHANGE, priority = Priority.Normal, thread = ThreadModel.Main)
    public void onVideoPrivateChangeEvent(Envelope envelope) {
        if (tabType != 0 ||envelope == null||adapter==null) {
            return;
        }
        if ((envelope.readObject("video_private_change_uid") instanceof String) &&
                (envelope.readObject("video_private_change_state") instanceof String) &&
                (envelope.readObject("video_private_change") instanceof String)) {
            String uid = (String) envelope.readObject("video_private_change_uid");
            if (TextUtils.equals(uid,NaniApplication2.getUid())){
                String state = (String) envelope.readObject("video_private_change_state");
                String threadId = (String) envelope.readObject("video_private_change");
                adapter.updatePrivacy(threadId, state);
            }
        }

    }

    /**
     * Removes one video and redraws. When tab 0 becomes empty, it posts ACTION_GET_USER_POST_DATA
     * with "show_post_first_img" true. An empty list makes the footer INVISIBLE, and any other
     * count makes it VISIBLE.
     */
    private void removeVideoAt(int index) {
        adapter.removeVideo(index);
        adapter.notifyDataSetChanged();
        if (tabType == 0){
            if (adapter.getItemCount() == 0){
                Envelope envelope = Envelope.obtain(ActionCode.ACTION_GET_USER_POST_DATA);
                envelope.writeObject("show_post_first_img", true);
                TbEvent.post(envelope);
            }
        }

        if (adapter.getItemCount() == 0){
            mRecyclerView.setLoadingFooterVisible(View.INVISIBLE);
        }else {
            mRecyclerView.setLoadingFooterVisible(View.VISIBLE);
        }
    }

    /**
     * Gives the adapter's first cover URL, or an empty string before initView has created the
     * adapter.
     */
    public String getCurrentVideoKey() {
        return adapter == null ? "" : adapter.getFirstCoverUrl();
    }

    public void setTabDataListener(ItemRangeListener tabDataListener) {
        this.tabDataListener = tabDataListener;
    }

    /**
     * Asks the presenter for the next page with loadMore; does nothing before initView.
     */
    public void refreshList() {
        if (loadPresenter != null) {
            loadPresenter.loadMore();
        }
    }

    @Override
    public void onDestroyView() {
        // The presenter is detached before super tears down the view it holds.
        if (loadPresenter != null) {
            loadPresenter.onDetach();
        }
        super.onDestroyView();
    }

    /**
     * True only when position 0 is the first visible item and the vertical scroll offset is 0;
     * needs the bound mRecyclerView.
     */
    public boolean isAtTop() {
        GridLayoutManager layoutManager = (GridLayoutManager) mRecyclerView.getRecyclerView().getLayoutManager();
        return (layoutManager.findFirstVisibleItemPosition() == 0) && mRecyclerView.getRecyclerView().computeVerticalScrollOffset() == 0;
    }
}
