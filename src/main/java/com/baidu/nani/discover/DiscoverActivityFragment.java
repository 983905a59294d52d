/*
 * Shows one tab of a discover activity's two-column video grid and keeps it in step with the video
 * player through bus events. Tab 0 pairs with PLAY_LOAD_FROM_DISCOVER_HOT and tab 1 with
 * PLAY_LOAD_FROM_DISCOVER_NEW. newInstance puts plain values into the arguments Bundle, which
 * initData reads back. initView builds the list, adapter and presenter and starts the first load,
 * and the presenter returns pages through showActivityData. Player requests for more videos are
 * answered when the next page arrives. The adapter's permission callback opens a menu of cover,
 * top and delete actions, and each one is confirmed before the club presenter sends its request.
 */
package com.baidu.nani.discover;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import butterknife.BindView;

import com.baidu.nani.R;
import com.baidu.nani.corelib.BaseFragment;
import com.baidu.nani.corelib.data.ClubActPermission;
import com.baidu.nani.corelib.data.VideoItemData;
import com.baidu.nani.corelib.event.Envelope;
import com.baidu.nani.corelib.event.TbEvent;
import com.baidu.nani.corelib.event.annotation.Receiver;
import com.baidu.nani.corelib.event.strategy.Priority;
import com.baidu.nani.corelib.event.strategy.ThreadModel;
import com.baidu.nani.corelib.request.ResultCallback;
import com.baidu.nani.corelib.stats.StatsEvent;
import com.baidu.nani.corelib.stats.StatsReporter;
import com.baidu.nani.corelib.util.DialogUtils;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.util.MainHandler;
import com.baidu.nani.corelib.util.NetworkUtil;
import com.baidu.nani.corelib.util.ResourceUtil;
import com.baidu.nani.corelib.util.StringUtils2;
import com.baidu.nani.corelib.util.ToastUtil;
import com.baidu.nani.corelib.view.FixGridLayoutManager;
import com.baidu.nani.corelib.view.GridSpacingDecoration;
import com.baidu.nani.corelib.widget.dialog.BdListDialog;
import com.baidu.nani.corelib.widget.dialog.ConfirmDialog;
import com.baidu.nani.corelib.widget.recyclerview.PageRecycleListView;
import com.baidu.nani.community.detail.presenter.ClubDetailPresenter;
import com.baidu.nani.discover.adapter.ActivityCardListAdapter;
import com.baidu.nani.discover.callback.ActivityPermissionListener;
import com.baidu.nani.discover.data.DiscoverActivityResult;
import com.baidu.nani.discover.presenter.DiscoverActivityPresenter;
import com.baidu.nani.discover.view.DiscoverActivityView;
import com.baidu.nani.discover.view.DiscoverDataListener;

import java.util.ArrayList;
import java.util.List;

public class DiscoverActivityFragment extends BaseFragment implements ActivityPermissionListener, DiscoverActivityView {

    /**
     * Assigned by the generated view binding and cleared on unbind; getRecyclerView checks it for
     * null.
     */
    @BindView(R.id.discover_activity_recycle_view)
    PageRecycleListView mRecycleView;
    private RecyclerView.OnScrollListener scrollListener;
    /**
     * Matched against page_from in every player event handler, and also passed to the adapter and
     * the presenter.
     */
    private int tabType = 0;
    private ActivityCardListAdapter adapter;
    /**
     * Receives only first-page data. Like scrollListener it is held as a field rather than in the
     * arguments, and showActivityData tolerates null.
     */
    private DiscoverDataListener loadActInfoListener;
    private String actId;
    private String activityClick;
    private String clubId;
    private String pageFrom;
    private BdListDialog actionDialog;
    /**
     * Built with a null argument and used only for the cover, top and delete requests.
     */
    private ClubDetailPresenter clubActManager;
    private DiscoverActivityPresenter presenter;
    /**
     * 播放页加载更多请求的唯一标识
     */
    private String pendingLoadUniqueId;

    /**
     * 删除了视频
     */
    private boolean videoDeleted;

    /**
     * Listener objects can't go into a Bundle, so they are set as fields. The plain values go into
     * the arguments under the same keys that initData reads.
     */
    public static DiscoverActivityFragment newInstance(int tabType, String actId, DiscoverDataListener iLoadActInfo, String clickFrom, String clubId, String pageFrom, RecyclerView.OnScrollListener listener) {
        DiscoverActivityFragment fragment = new DiscoverActivityFragment();
        fragment.setLoadActInfo(iLoadActInfo);
        fragment.setScrollListener(listener);
        Bundle bundle = new Bundle();
        bundle.putInt("tab_type", tabType);
        bundle.putString("act_id", actId);
        bundle.putString("activity_click", clickFrom);
        bundle.putString("club_id", clubId);
        bundle.putString("page_from", pageFrom);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initData() {
        // Without arguments the fields keep their defaults: tabType 0 and null strings.
        Bundle bundle = getArguments();
        if (bundle != null) {
            tabType = bundle.getInt("tab_type");
            actId = bundle.getString("act_id");
            activityClick = bundle.getString("activity_click");
            clubId = bundle.getString("club_id");
            pageFrom = bundle.getString("page_from");
        }
    }

    @Override
    protected void initView() {
        // The 2 sets two cards per row.
        mRecycleView.setLayoutManager(new FixGridLayoutManager(getActivity(), 2));
        mRecycleView.setLoadingHeaderEnable(false);
        mRecycleView.setEnableLoadMore(true);
        mRecycleView.setPreload(8);
        mRecycleView.setEmptyText(R.string.discover_activity_empty);
        mRecycleView.getRecyclerView().addItemDecoration(new GridSpacingDecoration(getResources().getDimensionPixelSize(R.dimen.ds4)));
        // The scroll listener is set by newInstance; it is absent when the system recreates the fragment.
        if (scrollListener != null) {
            mRecycleView.getRecyclerView().addOnScrollListener(scrollListener);
        }
        adapter = new ActivityCardListAdapter(getContext(), tabType);
        adapter.setListener(this);
        mRecycleView.setAdapter(adapter);
        mRecycleView.getEmptyBtn().setVisibility(View.VISIBLE);
        // Retry button: with no connection it only shows a toast, otherwise it reloads the first
        // page. presenter is assigned below, but the lambda runs only on a later click.
        mRecycleView.getEmptyBtn().setOnClickListener(v -> {
            if (!NetworkUtil.isNetConnected()) {
                ToastUtil.showShortToast(getContext(), ResourceUtil.getStringById(R.string.please_check_network));
            } else {
                presenter.loadData();
            }
        });
        // Given the list view and this fragment as its view, so loaded pages come back through
        // showActivityData.
        presenter = new DiscoverActivityPresenter(mRecycleView, this, tabType, actId, activityClick, clubId);
        presenter.loadData();
        clubActManager = new ClubDetailPresenter(null);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_discover_activity;
    }

    public void setLoadActInfo(DiscoverDataListener iLoadActInfo) {
        this.loadActInfoListener = iLoadActInfo;
    }

    public void setScrollListener(RecyclerView.OnScrollListener listener) {
        this.scrollListener = listener;
    }

    public RecyclerView getRecyclerView() {
        // Returns null once the view binding is cleared.
        return mRecycleView != null ? mRecycleView.getRecyclerView() : null;
    }

    @Override
    public void showActivityData(boolean isFirstPage, DiscoverActivityResult.Data data) {
        // A null page is ignored entirely, including any pending load-more reply, which stays
        // pending.
        if (data != null) {
            // Only the first page is forwarded to the listener, for example to fill activity info
            // outside this list.
            if (isFirstPage && loadActInfoListener != null) {
                loadActInfoListener.onDataReceived(data);
            }
            adapter.setData(data.list, isFirstPage, data.act_info, data.permission);
            // Only ever clears the first-load flag, which lets load-more through; an empty page never
            // sets it again.
            if (ListUtils.size(data.list) > 0 && mRecycleView != null) {
                mRecycleView.setIsFirstLoadData(false);
            }

            // A pending id means the player asked for more videos through
            // onVideoPlayLoadMoreEvent. The reply carries the whole adapter list, hasMore as 1 or
            // 0 (true gives 1) and the same id. The id is then cleared so later pages don't answer
            // again.
            if (!StringUtils2.isEmpty(pendingLoadUniqueId)) {
                Envelope envelope = Envelope.obtain(6);
                envelope.writeObject("video_list", adapter.getVideos());
                envelope.writeObject("has_more_video", presenter.getModel().hasMore ? 1 : 0);
                envelope.writeObject("video_play_load_unique", pendingLoadUniqueId);
                TbEvent.post(envelope);
                pendingLoadUniqueId = null;
            }
        }
    }

    @Receiver(action = 5, priority = Priority.Normal, thread = ThreadModel.Main)
    public void onVideoPlayLoadMoreEvent(Envelope envelope) {
        if (envelope != null) {
            String from = (String) envelope.readObject("page_from");
            String uuid = (String) envelope.readObject("video_play_load_unique");
            // 适配热门和最新
            if (("PLAY_LOAD_FROM_DISCOVER_HOT".equals(from) && tabType == 0) ||
                    ("PLAY_LOAD_FROM_DISCOVER_NEW".equals(from) && tabType == 1)) {
                // Saved before loadMore so showActivityData can answer once the page arrives. A
                // second request before that overwrites the first id. A page_from for the other
                // tab, such as HOT while tabType is 1, is ignored, so only one tab answers.
                pendingLoadUniqueId = uuid;
                presenter.loadMore();
            }
        }
    }

    @Receiver(action = 7, priority = Priority.Normal, thread = ThreadModel.Main)
    public void onVideoPlayCloseEvent(Envelope envelope) {
        if (envelope != null) {
            String from = (String) envelope.readObject("page_from");
            // Matches only when page_from names this fragment's own tab: HOT with 0, NEW with 1.
            if (("PLAY_LOAD_FROM_DISCOVER_HOT".equals(from)
                    || "PLAY_LOAD_FROM_DISCOVER_NEW".equals(from))
                    && (("PLAY_LOAD_FROM_DISCOVER_HOT".equals(from) && tabType == 0)
                    || ("PLAY_LOAD_FROM_DISCOVER_NEW".equals(from) && tabType == 1))) {
                // Scrolls the grid to the video the player last showed. The value must be present,
                // because a null can't be unboxed to int.
                int currentSelectIndex = (int) envelope.readObject("last_video_index");
                mRecycleView.getRecyclerView().scrollToPosition(currentSelectIndex);
            }
        }
    }

    /**
     * The item is removed one second after scrolling to it, using the index captured from the
     * event. videoDeleted is set so onDestroyView() reports the deletion.
     */
    @Receiver(action = 9, priority = Priority.Normal, thread = ThreadModel.Main)
    public void onVideoPlayDeleteEvent(Envelope envelope) {
        if (envelope != null) {
            String from = (String) envelope.readObject("page_from");
            // On success, deleteVideo posts this same action with this tab's page_from. A deletion
            // made from this fragment's menu therefore also removes the card through this method.
            if (("PLAY_LOAD_FROM_DISCOVER_HOT".equals(from)
                    || "PLAY_LOAD_FROM_DISCOVER_NEW".equals(from))
                    && (("PLAY_LOAD_FROM_DISCOVER_HOT".equals(from) && tabType == 0)
                    || ("PLAY_LOAD_FROM_DISCOVER_NEW".equals(from) && tabType == 1))) {
                videoDeleted = true;
                final int deleteIndex = (int) envelope.readObject("del_video_index");
                mRecycleView.getRecyclerView().scrollToPosition(deleteIndex);
                MainHandler.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Checked because the runnable runs a second later on the shared main
                        // handler, regardless of the fragment's state.
                        if (adapter != null) {
                            adapter.removeItem(deleteIndex);
                        }
                    }
                }, 1000);
            }
        }
    }

    @Override
    public boolean needsEventBus() {
        // Enables event bus handling for this fragment, which the action 5, 7 and 9 receivers
        // above depend on.
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // presenter is null if initView never ran.
        if (presenter != null) presenter.destroy();
    }

    @Override
    public void onPermissionChecked(VideoItemData data, ClubActPermission permission, boolean isActTopVideo) {
        // items and optType are filled in parallel, so a row index maps to its action code: 1
        // cover, 2 top, 3 delete. For example, with only top and delete allowed, row 0 gives 2 and
        // row 1 gives 3.
        List<CharSequence> items = new ArrayList<>();
        List<Integer> optType = new ArrayList<>();
        if (permission.canSetCover()) {
            // The label follows the current state: cancel if the video is already the cover, set
            // otherwise.
            items.add(ResourceUtil.getStringById(data.isCoverVideo() ? R.string.cancel_club_cover : R.string.set_club_cover));
            optType.add(1);
        }
        if (permission.canSetTopActVideo()) {
            items.add(ResourceUtil.getStringById(isActTopVideo ? R.string.cancle_club_act_top : R.string.set_club_act_top));
            optType.add(2);
        }
        if (permission.canRemoveVideo()) {
            items.add(ResourceUtil.getStringById(R.string.del_club_act_video));
            optType.add(3);
        }
        actionDialog = new BdListDialog(getActivity());
        actionDialog.setAnimation(BdListDialog.DialogAnimation.BOTTOM_TO_TOP);
        actionDialog.setItemGravity(Gravity.CENTER);
        actionDialog.setGravity(Gravity.BOTTOM);
        // Choosing a row closes the menu and asks for confirmation before any request is sent.
        actionDialog.setItems(items, (dialog, which, targetView) -> {
            actionDialog.dismiss();
            showConfirmDialog(data, optType.get(which), isActTopVideo);
        });
        actionDialog.setCancelButton(true, ResourceUtil.getStringById(R.string.cancel), (dialog) -> dialog.dismiss());
        // build runs after every setting is applied and before show.
        actionDialog.build();
        actionDialog.show();
    }

    private void showConfirmDialog(VideoItemData videoItemData, int type, boolean isActTopVideo) {
        // A null video shows no dialog.
        if (videoItemData == null) return;
        final ConfirmDialog videoManageConfirmDialog = new ConfirmDialog(getActivity());
        videoManageConfirmDialog.setPositiveButton(R.string.confirm, new ConfirmDialog.DialogButtonListener() {
            @Override
            public void onClick(ConfirmDialog dialog) {
                // The dialog is dismissed first, then the chosen action runs. A type other than 1,
                // 2 or 3 does nothing.
                DialogUtils.dismissDialog(videoManageConfirmDialog, getActivity());
                switch (type) {
                    case 1:
                        toggleClubCover(videoItemData);
                        break;
                    case 2:
                        toggleActTop(videoItemData, isActTopVideo);
                        break;
                    case 3:
                        deleteVideo(videoItemData);
                        break;
                }
            }
        });
        videoManageConfirmDialog.setNegativeButton(R.string.cancel, new ConfirmDialog.DialogButtonListener() {
            @Override
            public void onClick(ConfirmDialog dialog) {
                DialogUtils.dismissDialog(videoManageConfirmDialog, getActivity());
            }
        });
        // The message comes from the same type code that the positive button will act on.
        videoManageConfirmDialog.setMessage(getConfirmTip(videoItemData, type, isActTopVideo));
        videoManageConfirmDialog.create(getActivity());
        DialogUtils.showDialog(videoManageConfirmDialog, getActivity());
    }

    private String getConfirmTip(VideoItemData videoItemData, int type, boolean isActTopVideo) {
        // A type other than 1, 2 or 3 leaves the message empty.
        String tipText = "";
        switch (type) {
            case 1:
                tipText = videoItemData.isCoverVideo() ? ResourceUtil.getStringById(R.string.cancel_club_cover_tip) : ResourceUtil.getStringById(R.string.set_club_cover_tip);
                break;
            case 2:
                tipText = isActTopVideo ? ResourceUtil.getStringById(R.string.cancel_club_act_top_tip) : ResourceUtil.getStringById(R.string.set_club_act_top_tip);
                break;
            case 3:
                tipText = ResourceUtil.getStringById(R.string.del_club_video_tip);
                break;
        }
        return tipText;
    }

    private void toggleClubCover(VideoItemData videoItemData) {
        StatsEvent event = new StatsEvent("c13210");
        // obj_locate is 2 when cancelling an existing cover and 1 when setting one.
        event.addParam("obj_locate", videoItemData.isCoverVideo() ? 2 : 1).addParam("obj_id", 2);
        StatsReporter.report(event);
        // On success the list goes back to the top and reloads. The toast text is chosen by
        // calling isCoverVideo() on the same object when the callback runs.
        clubActManager.toggleCoverVideo(clubId, videoItemData, new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                refreshVideoList();
                ToastUtil.showShortToast(getActivity(), videoItemData.isCoverVideo() ? R.string.succ_cancle_act_cover : R.string.succ_set_act_cover);
            }

            @Override
            public void onFailure(String errorCode, String errMsg) {
                ToastUtil.showShortToast(getActivity(), R.string.fail_act_video_opt);
            }
        });
    }

    private void toggleActTop(VideoItemData videoItemData, boolean isActTopVideo) {
        StatsEvent event = new StatsEvent("c13212");
        // obj_locate is 2 when cancelling the top position and 1 when setting it.
        event.addParam("obj_locate", isActTopVideo ? 2 : 1);
        StatsReporter.report(event);
        // On success the list reloads. The toast uses the isActTopVideo value captured when the
        // menu was opened.
        clubActManager.toggleActTop(clubId, actId, isActTopVideo, videoItemData, new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                refreshVideoList();
                ToastUtil.showShortToast(getActivity(), isActTopVideo ? R.string.succ_cancle_act_top : R.string.succ_set_act_top);
            }

            @Override
            public void onFailure(String errorCode, String errMsg) {
                ToastUtil.showShortToast(getActivity(), R.string.fail_act_video_opt);
            }
        });
    }

    private void deleteVideo(VideoItemData videoItemData) {
        StatsEvent event = new StatsEvent("c13211");
        event.addParam("obj_id", 2);
        StatsReporter.report(event);
        // A successful delete does not reload the list. It posts action 9 with the item's adapter
        // index, and onVideoPlayDeleteEvent then removes the card.
        clubActManager.deleteVideo(clubId, videoItemData, new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                Envelope envelope = Envelope.obtain(9);
                envelope.writeObject("page_from", tabType == 0 ? "PLAY_LOAD_FROM_DISCOVER_HOT" : "PLAY_LOAD_FROM_DISCOVER_NEW");
                // indexOf gives -1 if the object is no longer in the adapter's list.
                envelope.writeObject("del_video_index", adapter.getVideos().indexOf(videoItemData));
                envelope.writeObject("del_video_threadid", videoItemData.thread_id);
                TbEvent.post(envelope);
                ToastUtil.showShortToast(getActivity(), R.string.succ_delete_video);
                // Set so that onDestroyView posts action 167 for the source page.
                videoDeleted = true;
            }

            @Override
            public void onFailure(String errorCode, String errMsg) {
                ToastUtil.showShortToast(getActivity(), R.string.fail_act_video_opt);
            }
        });
    }

    /**
     * 回到顶部并重新加载
     */
    private void refreshVideoList() {
        mRecycleView.getRecyclerView().scrollToPosition(0);
        // The scroll to the top comes first, so the reloaded first page is seen from its top.
        presenter.loadData();
    }

    @Override
    public void onDestroyView() {
        // The deletion is reported only if one happened and the source page is known. It is posted
        // before super.onDestroyView() runs.
        if (videoDeleted && !TextUtils.isEmpty(pageFrom)) {
            // Carries only the page_from that was given to newInstance.
            Envelope envelope = Envelope.obtain(167);
            envelope.writeObject("page_from", pageFrom);
            TbEvent.post(envelope);
        }
        super.onDestroyView();
    }
}
