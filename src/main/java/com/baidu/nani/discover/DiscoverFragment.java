/*
 * Shows a paged list of activity cells, optionally headed by a banner row and a rank row, and
 * feeds video lists to the player screen through the event bus. The arguments from create() pick
 * one of two modes. Discover mode adds a status-bar spacer, a floating search bar and a header
 * search item, and builds the list in loadData. Club mode hides that chrome and builds the list in
 * initView. setupListView wires the adapter, ClubDiscoverPresenter and list, and the presenter
 * answers through onDataLoaded and onVideoListLoaded. Event receivers and adapter callbacks reload
 * through the presenter, or build the list first when it does not exist yet.
 */
package com.baidu.nani.discover;

import android.os.Bundle;
import android.support.v4.util.Pair;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.baidu.nani.R;
import com.baidu.nani.corelib.BaseFragment;
import com.baidu.nani.corelib.data.VideoItemData;
import com.baidu.nani.corelib.data.WrapData;
import com.baidu.nani.corelib.event.Envelope;
import com.baidu.nani.corelib.event.TbEvent;
import com.baidu.nani.corelib.event.annotation.Receiver;
import com.baidu.nani.corelib.event.strategy.Priority;
import com.baidu.nani.corelib.event.strategy.ThreadModel;
import com.baidu.nani.corelib.featureSwitch.FeatureSwitchManager;
import com.baidu.nani.corelib.stats.StatsEvent;
import com.baidu.nani.corelib.stats.StatsReporter;
import com.baidu.nani.corelib.util.DeviceUtil;
import com.baidu.nani.corelib.util.DialogUtils;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.util.NetworkUtil;
import com.baidu.nani.corelib.util.ResourceUtil;
import com.baidu.nani.corelib.util.StatusBarUtil;
import com.baidu.nani.corelib.util.StringUtils2;
import com.baidu.nani.corelib.util.ToastUtil;
import com.baidu.nani.corelib.util.router.UriRouter;
import com.baidu.nani.corelib.widget.dialog.ConfirmDialog;
import com.baidu.nani.corelib.widget.recyclerview.PageRecycleListView;
import com.baidu.nani.discover.adapter.DiscoverCellAdapter;
import com.baidu.nani.discover.callback.ClubActivityListener;
import com.baidu.nani.discover.data.DiscoverResult;
import com.baidu.nani.discover.data.DiscoverWrapData;
import com.baidu.nani.discover.mvp.DiscoverContract;
import com.baidu.nani.discover.presenter.ClubDiscoverPresenter;

import java.util.ArrayList;
import java.util.List;

public class DiscoverFragment extends BaseFragment implements DiscoverContract.DiscoverView, ClubActivityListener {
    @BindView(R.id.search_view)
    LinearLayout mDiscoverSearchLayout;
    @BindView(R.id.search_root)
    FrameLayout mSearchRoot;
    @BindView(R.id.discorve_list_view)
    PageRecycleListView mListView;
    @BindView(R.id.view_status_bar)
    View mStatusBar;
    private boolean isFromDiscover;
    private DiscoverCellAdapter adapter;
    private ClubDiscoverPresenter presenter;
    private LinearLayoutManager layoutManager;
    private int rank = 0;
    /**
     * Unique id taken from the last load-more event; it is echoed back in onVideoListLoaded and
     * then cleared.
     */
    private String pendingVideoUniqueId;
    /**
     * Activity whose videos were last opened; load-more requests need it, and every resume resets
     * it to empty.
     */
    private String currentActId;
    private String clubId;
    ViewGroup attentionTipView;
    ViewGroup searchView; // 搜索框
    /**
     * Pixel height subtracted from the header height to get the distance over which the header
     * search box fades.
     */
    private int collapsedHeight;
    /**
     * Accumulated offset of the floating search bar, always kept in the range [-maxScrollOffset,
     * 0].
     */
    private int searchTranslationY;
    /**
     * Offset that hides the floating bar fully; it stays 0 until the first scroll event computes
     * it from the laid-out bar.
     */
    private int maxScrollOffset;
    /**
     * Built on first use and reused for later clicks.
     */
    private ConfirmDialog emptyTopDialog;

    /**
     * Discover-mode entry point, with an empty club id and rank -1.
     */
    public static DiscoverFragment newInstance() {
        return create(true, "", -1);
    }

    /**
     * Packs mode, club id and rank into the arguments that initData reads back.
     */
    public static DiscoverFragment create(boolean isFromDiscover, String clubId, int rank) {
        DiscoverFragment fragment = new DiscoverFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("key_from_discover", isFromDiscover);
        bundle.putString("club_id", clubId);
        bundle.putInt("rank", rank);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected boolean needsEventBus() {
        return true;
    }

    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        // Without a bundle the fragment defaults to discover mode, an empty club id and rank 0;
        // newInstance passes -1 instead.
        isFromDiscover = bundle == null ? true : bundle.getBoolean("key_from_discover");
        clubId = bundle == null ? "" : bundle.getString("club_id", "");
        rank = bundle == null ? 0 : bundle.getInt("rank", 0);
        collapsedHeight = DeviceUtil.getDimenPixelSize(R.dimen.ds60);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_discover;
    }

    @Override
    protected void initView() {
        // Discover mode sizes the spacer to the real status bar height; club mode hides the spacer
        // and both search views.
        if (isFromDiscover) {
            ViewGroup.LayoutParams layoutParams = mStatusBar.getLayoutParams();
            layoutParams.height = StatusBarUtil.getStatusBarHeight(getContext());
            mStatusBar.setLayoutParams(layoutParams);
        } else {
            mStatusBar.setVisibility(View.GONE);
            mDiscoverSearchLayout.setVisibility(View.GONE);
            mSearchRoot.setVisibility(View.GONE);
        }
        // Club mode builds the list at once, while discover mode leaves it to loadData.
        if (!isFromDiscover) {
            setupListView();
        }
    }

    @Override
    protected void loadData() {
        super.loadData();
        if (isFromDiscover) {
            setupListView();
        }
    }

    /**
     * The receivers and onTopActionSubmitted call this only while presenter is null. Each call
     * creates a new adapter and presenter and, in discover mode, adds another scroll listener and
     * header.
     */
    private void setupListView() {
        prepareView();
        adapter = new DiscoverCellAdapter(getActivity());
        adapter.setOnConfirmListener(this);
        layoutManager = new LinearLayoutManager(getActivity());
        mListView.setLayoutManager(layoutManager);
        mListView.setNeedEndFootView(true);
        mListView.setLoadingHeaderEnable(true);
        mListView.setPreload(6);
        mListView.setAdapter(adapter);
        // Bottom margin applies only in discover mode.
        mListView.setMarginBottom(
            isFromDiscover ? getResources().getDimensionPixelSize(R.dimen.ds100) : 0);
        // bindView runs before loadData so the view is attached before the first request.
        presenter = new ClubDiscoverPresenter(mListView, isFromDiscover, clubId);
        presenter.bindView(this);
        presenter.loadData();

        mListView.getEmptyBtn().setVisibility(View.VISIBLE);
        // Retry button for the empty state: when offline it shows a toast and skips the request.
        mListView.getEmptyBtn().setOnClickListener(v -> {
            if (!NetworkUtil.isNetConnected()) {
                ToastUtil.showShortToast(getContext(),
                    ResourceUtil.getString(R.string.please_check_network));
                return;
            }
            presenter.loadData();
        });
        // The inflated header carries its own search_view, which also opens search, and its first
        // two children fade as the header scrolls away.
        if (isFromDiscover) {
            mListView.getRecyclerView().addOnScrollListener(new SearchScrollListener());
            attentionTipView = (ViewGroup) LayoutInflater.from(getActivity())
                .inflate(R.layout.discover_search_item, mListView.getRecyclerView(), false);
            searchView = (ViewGroup) attentionTipView.findViewById(R.id.search_view);
            mListView.addHeaderView(attentionTipView);
            searchView.setOnClickListener(v -> onSearchClick());
        }
    }

    @Override
    public List<WrapData> getWrapList() {
        // Returns an empty list until setupListView has created the adapter.
        return adapter == null ? new ArrayList<WrapData>() : adapter.getItems();
    }

    @Override
    public void onDataLoaded(DiscoverResult.Data data, boolean isFirstPage) {
        // Posts event 161 when permission is missing or can_create_activity is "0", otherwise 160,
        // even if the page has no cells.
        if (data != null) {
            TbEvent.post(Envelope.obtain(data.permission == null
                || "0".equals(data.permission.can_create_activity) ? 161 : 160));
            adapter.setClubPermission(data.permission);
            adapter.setMemberStatus(data.member_status);
            // A page with an empty cell list leaves the adapter untouched, so a banner or rank row
            // is never shown without cells.
            if (!ListUtils.isListEmpty(data.list) && adapter != null) {
                List<WrapData> list = new ArrayList<>();
                // Banner (type 1) and rank (type 3) rows are built only for the first page, and
                // the rank row also needs the feature switch.
                if (isFirstPage && !ListUtils.isListEmpty(data.banner)) {
                    DiscoverWrapData<?> bannerData =
                        new DiscoverWrapData<>(
                            data.banner, 1);
                    list.add(bannerData);
                }
                if (isFirstPage && !ListUtils
                    .isListEmpty(data.rank) && FeatureSwitchManager.getInstance().isRankEnabled()) {
                    DiscoverWrapData<?> bannerData =
                        new DiscoverWrapData<>(
                            data.rank,
                            3);
                    list.add(bannerData);
                }
                if (!ListUtils.isListEmpty(data.list)) {
                    // Cells without act_info are dropped, and in discover mode so are cells with
                    // no videos; kept cells get type 2 in discover mode and 4 in club mode.
                    for (DiscoverResult.Cell cell : data.list) {
                        if (cell != null && cell.act_info != null
                            && (!isFromDiscover || !ListUtils
                            .isListEmpty(cell.video_list))) {
                            DiscoverWrapData<DiscoverResult.Cell> cellData =
                                new DiscoverWrapData<DiscoverResult.Cell>(
                                    cell, isFromDiscover ? 2 : 4);
                            list.add(cellData);
                        }
                    }
                }

                // The first page replaces the items and later pages append. Example: a first page
                // with a banner and three valid cells yields four items.
                if (isFirstPage) {
                    adapter.setItems(list);
                } else {
                    adapter.addItems(list);
                }
            }
        }
    }

    @Override
    public void onVideoListLoaded(boolean hasMore, ArrayList<VideoItemData> videos) {
        // Reply to a load-more request: event 6 carries the videos, the request's unique id and
        // the has-more flag. Clearing the id afterwards means each id is sent only once.
        Envelope envelope = Envelope.obtain(6);
        envelope.writeObject("video_list_add", videos);
        envelope.writeObject("video_play_load_unique", pendingVideoUniqueId);
        envelope.writeObject("has_more_video", hasMore);
        TbEvent.post(envelope);
        pendingVideoUniqueId = null;
    }

    @Override
    public void onTopActionSubmitted() {
        if (presenter == null) {
            setupListView();
        } else {
            presenter.loadData();
        }
    }

    @Override
    public void onActivityVideoClick(String activityId) {
        currentActId = activityId;
    }

    @Override
    public void onTopToggleClick(boolean isTop, String actId, int adapterPosition) {
        // An item that is already topped asks to cancel and sends "0"; any other item asks to set
        // top and sends "1".
        if (isTop) {
            ConfirmDialog confirmDialog = new ConfirmDialog(getActivity());
            confirmDialog.setMessage(R.string.club_msg_cancel_top_content);
            confirmDialog.setNegativeButton(R.string.cancel, dialog -> DialogUtils.dismissDialog(dialog, getActivity()));
            confirmDialog.setPositiveButton(R.string.topic_create_submit,
                dialog -> submitTopAction(dialog, actId, adapterPosition, "0"));
            confirmDialog.create(getActivity());
            confirmDialog.show();
        } else {
            ConfirmDialog confirmDialog = new ConfirmDialog(getActivity());
            confirmDialog.setTitle(R.string.club_msg_set_top_title);
            confirmDialog.setMessage(R.string.club_msg_set_top_content);
            confirmDialog.setNegativeButton(R.string.cancel, dialog -> DialogUtils.dismissDialog(dialog, getActivity()));
            confirmDialog.setPositiveButton(R.string.topic_create_submit,
                dialog -> submitTopAction(dialog, actId, adapterPosition, "1"));
            confirmDialog.create(getActivity());
            confirmDialog.show();
        }
    }

    private void submitTopAction(ConfirmDialog dialog, String actId, int adapterPosition,
        String topValue) {
        // Posts event 165, closes the dialog, then sends the request through the presenter.
        TbEvent.post(Envelope.obtain(165));
        DialogUtils.dismissDialog(dialog, getActivity());
        presenter.submitAction(actId, topValue);
    }

    @Override
    public void onTopClickWithoutVideos() {
        // Event 9 from any of the three discover page sources triggers a full reload.
        if (emptyTopDialog == null) {
            emptyTopDialog = new ConfirmDialog(getActivity());
            emptyTopDialog.setMessage(R.string.club_msg_empty_top);
            emptyTopDialog.setNegativeButton(R.string.club_dialog_sure, dialog -> DialogUtils.dismissDialog(dialog, getActivity()));
            emptyTopDialog.create(getActivity());
        }
        emptyTopDialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing the id stops load-more events from requesting activities until onActivityVideoClick sets it
        // again.
        currentActId = "";
        StatsReporter.report(new StatsEvent("c12680"));
    }

    @Receiver(action = 9, priority = Priority.Normal,
        thread = ThreadModel.Main)
    public void onVideoPlayDeleteEvent(Envelope envelop) {
        if (envelop != null && presenter != null
            && envelop.readObject("page_from") instanceof String
            && (TextUtils
            .equals((String) envelop.readObject("page_from"), "PLAY_LOAD_FROM_DISCOVER")
            ||
            TextUtils.equals((String) envelop.readObject("page_from"),
                "PLAY_LOAD_FROM_DISCOVER_HOT") ||
            TextUtils.equals((String) envelop.readObject("page_from"),
                "PLAY_LOAD_FROM_DISCOVER_NEW"))) {
            this.presenter.loadData();
        }
    }

    /**
     * The request id is stored for any String source. More activities are requested only for
     * PLAY_LOAD_FROM_DISCOVER with a known activity and id, and the reply comes back through
     * onVideoListLoaded.
     */
    @Receiver(action = 5, priority = Priority.Normal,
        thread = ThreadModel.Main)
    public void onVideoPlayLoadMoreEvent(Envelope envelop) {
        if (envelop != null && presenter != null
            && envelop.readObject("page_from") instanceof String
            && envelop.readObject("video_play_load_unique") instanceof String) {
            String from = (String) envelop.readObject("page_from");
            this.pendingVideoUniqueId = (String) envelop.readObject("video_play_load_unique");

            if ("PLAY_LOAD_FROM_DISCOVER".equals(from) && !StringUtils2.isEmpty(currentActId)
                && !StringUtils2.isEmpty(pendingVideoUniqueId)) {
                this.presenter.loadActivities(currentActId, clubId);
            }
        }
    }

    @Receiver(action = 162, priority = Priority.Normal,
        thread = ThreadModel.Main)
    public void onRefreshPage(Envelope envelop) {
        if (presenter == null) {
            setupListView();
        } else {
            presenter.loadData();
        }
    }

    /**
     * Refreshes only when page_from is "2". A null envelope or a non-String value throws, and the
     * exception is caught and printed.
     */
    @Receiver(action = 167, priority = Priority.Normal,
        thread = ThreadModel.Main)
    public void onRefreshPageOther(Envelope envelop) {
        try {
            String pageFrom = (String) envelop.readObject("page_from");
            if ("2".equals(pageFrom)) {
                if (presenter == null) {
                    setupListView();
                } else {
                    presenter.loadData();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // The presenter is detached before the base class tears the fragment down.
        if (presenter != null) {
            presenter.onDetach();
        }
        super.onDestroy();
    }

    @OnClick({R.id.search_view})
    public void onSearchClick() {
        // The scene transition shares mDiscoverSearchLayout under the name search_view, and
        // PAGE_FORM 1 travels in the same options bundle.
        Bundle options = android.support.v4.app.ActivityOptionsCompat
            .makeSceneTransitionAnimation(getActivity(), Pair.create(mDiscoverSearchLayout, "search_view")).toBundle();
        options.putInt("PAGE_FORM", 1);
        UriRouter.open(getActivity(), "com.baidu.nani://search", options);
    }

    // 列表滚动时平移搜索栏，并渐隐头部搜索框
    private class SearchScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // These fields are null before setupListView or after the views are unbound.
            if (layoutManager == null || mSearchRoot == null || mListView == null) {
                return;
            }
            // Example: a bar with top 0 and height 120 gives 120.
            if (maxScrollOffset == 0) {
                maxScrollOffset = mSearchRoot.getTop() + mSearchRoot.getHeight();
            }
            // Scrolling down (dy > 0) moves the bar up. Example with offset 120: dy 50 gives -50,
            // a further dy 100 clamps to -120, then dy -30 gives -90.
            searchTranslationY -= dy;
            searchTranslationY = Math
                .min(Math.max(searchTranslationY, -maxScrollOffset), 0);
            mSearchRoot.setTranslationY(searchTranslationY);
            updateSearchAlpha(mListView.getRecyclerView());
            // Hidden while the first item, the header with its own search box, is fully visible,
            // so only one search bar shows.
            mSearchRoot.setVisibility(layoutManager.findFirstCompletelyVisibleItemPosition() == 0 ? View.INVISIBLE : View.VISIBLE);
        }

        private void updateSearchAlpha(RecyclerView recyclerView) {

            if (null == recyclerView || attentionTipView == null || searchView == null) {
                return;
            }

            if (!(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
                return;
            }

            int firstVisibleItemPos =
                ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();

            // Fades only while the header is the first item. Example: header 200 px and
            // collapsedHeight 60 give a fade distance of 140, so header top -70 gives alpha 0.5.
            // Past 140 the alpha keeps its last value.
            if (firstVisibleItemPos == 0 && recyclerView.getChildAt(0) != null) {
                View firstView = recyclerView.getChildAt(0);
                float absTop = Math.abs(firstView.getTop());
                float conditionHeight = attentionTipView.getHeight() - collapsedHeight;
                if (absTop <= conditionHeight) {
                    float alpha = 1 - absTop / conditionHeight;
                    searchView.getChildAt(0).setAlpha(alpha);
                    searchView.getChildAt(1).setAlpha(alpha);
                }

            }
        }
    }
}
