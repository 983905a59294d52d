/*
 * One tab of a music detail page, showing a two-column paged grid of videos for a music id loaded
 * through MusicDetailPresenter. newInstance puts the tab type and music id in the arguments, which
 * initData reads before initView builds the list, adapter and presenter and starts the first load.
 * The presenter delivers each page to showMusicInfo, which hands first-page music info to the host
 * callback and feeds videos to the adapter. Event-bus receivers let a video player screen ask for
 * more videos, scroll back to the last watched item, or remove a deleted one, each filtered by a
 * page_from value that must match this tab.
 */
package com.baidu.nani.musicdetail;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.baidu.nani.R;
import com.baidu.nani.corelib.BaseFragment;
import com.baidu.nani.corelib.data.VideoItemData;
import com.baidu.nani.corelib.entity.result.CloudMusicResult;
import com.baidu.nani.corelib.event.ActionCode;
import com.baidu.nani.corelib.event.Envelope;
import com.baidu.nani.corelib.event.TbEvent;
import com.baidu.nani.corelib.event.annotation.Receiver;
import com.baidu.nani.corelib.event.strategy.Priority;
import com.baidu.nani.corelib.event.strategy.ThreadModel;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.util.MainHandler;
import com.baidu.nani.corelib.util.NetworkUtil;
import com.baidu.nani.corelib.util.ResourceUtil;
import com.baidu.nani.corelib.util.StringUtils2;
import com.baidu.nani.corelib.util.ToastUtil;
import com.baidu.nani.corelib.view.FixGridLayoutManager;
import com.baidu.nani.corelib.view.GridSpacingDecoration;
import com.baidu.nani.corelib.widget.recyclerview.PageRecycleListView;
import com.baidu.nani.musicdetail.adapter.MusicDetailAdapter;
import com.baidu.nani.musicdetail.data.MusicDetailResult;
import com.baidu.nani.musicdetail.presenter.MusicDetailPresenter;
import com.baidu.nani.musicdetail.view.MusicDetailView;
import com.baidu.nani.musicdetail.view.MusicInfoLoadCallback;

import java.util.ArrayList;

public class MusicDetailFragment extends BaseFragment implements MusicDetailView {
    private MusicDetailAdapter adapter;
    private String musicId;
    /**
     * Token from a load-more request, answered and cleared by the next showMusicInfo call.
     */
    private String pendingVideoUuid;
    private MusicDetailPresenter presenter;
    private RecyclerView.OnScrollListener scrollListener;
    @BindView(R.id.music_detail_recycle_view)
    PageRecycleListView mRecycleView;
    /**
     * 0 pairs with the HOT page_from value and 1 with NEW in every event check below.
     */
    private int tabType = 0;
    private MusicInfoLoadCallback musicInfoLoader;

    /**
     * Only the tab type and id go into the arguments; the two callbacks are plain fields set on
     * this new instance.
     */
    public static MusicDetailFragment newInstance(int tabType, String musicId, MusicInfoLoadCallback musicInfoLoadCallback, RecyclerView.OnScrollListener listener) {
        MusicDetailFragment musicDetailFragment = new MusicDetailFragment();
        musicDetailFragment.setMusicInfoLoader(musicInfoLoadCallback);
        musicDetailFragment.setScrollListener(listener);
        Bundle bundle = new Bundle();
        bundle.putInt("tab_type", tabType);
        bundle.putString("music_id", musicId);
        musicDetailFragment.setArguments(bundle);
        return musicDetailFragment;
    }

    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // getInt yields 0 when the key is absent, so a missing argument falls back to the HOT
            // tab.
            this.tabType = bundle.getInt("tab_type");
            this.musicId = bundle.getString("music_id");
        }
    }

    @Override
    protected void initView() {
        // Two columns per row; the decoration below adds a fixed spacing between cells.
        this.mRecycleView.setLayoutManager(new FixGridLayoutManager(getActivity(), 2));
        this.mRecycleView.setLoadingHeaderEnable(false);
        this.mRecycleView.setEnableLoadMore(true);
        this.mRecycleView.setPreload(8);
        this.mRecycleView.setEmptyText(R.string.music_detail_data_empty);
        this.mRecycleView.setErrorText(R.string.music_detail_error_no_net);
        this.mRecycleView.getRecyclerView().addItemDecoration(new GridSpacingDecoration(getResources().getDimensionPixelSize(R.dimen.ds2)));
        // The host's scroll listener is attached only when one was supplied.
        if (this.scrollListener != null) {
            this.mRecycleView.getRecyclerView().addOnScrollListener(this.scrollListener);
        }
        this.adapter = new MusicDetailAdapter(getContext(), this.tabType);
        this.mRecycleView.setAdapter(this.adapter);
        this.mRecycleView.getEmptyBtn().setVisibility(View.VISIBLE);
        // The empty view's button retries the load when the network is connected and otherwise
        // shows a toast.
        this.mRecycleView.getEmptyBtn().setOnClickListener(v -> {
            if (!NetworkUtil.isNetConnected()) {
                ToastUtil.showShortToast(getContext(), ResourceUtil.getString(R.string.please_check_network));
            } else {
                this.presenter.loadData();
            }
        });
        // The presenter is created after the retry lambda is registered; that is sound because the
        // lambda reads this.presenter only when clicked.
        this.presenter = new MusicDetailPresenter(this, this.mRecycleView, this.musicId, this.tabType);
        this.presenter.loadData();
        // Runs after the list is configured so the empty view it adjusts already exists.
        adjustEmptyViewWeights();
    }

    private void adjustEmptyViewWeights() {
        if (this.mRecycleView.getEmptyView() instanceof LinearLayout) {
            LinearLayout linearLayout = (LinearLayout) this.mRecycleView.getEmptyView();
            View topBlankView = linearLayout.findViewById(R.id.top_blank);
            View bottomBlankView = linearLayout.findViewById(R.id.bottom_blank);
            if (topBlankView != null && bottomBlankView != null) {
                // Shift the empty hint towards the top of the page
                LinearLayout.LayoutParams topParams = (LinearLayout.LayoutParams) topBlankView.getLayoutParams();
                LinearLayout.LayoutParams bottomParams = (LinearLayout.LayoutParams) bottomBlankView.getLayoutParams();
                // With weights 1 and 5 the top blank takes one sixth of the spare height and the
                // bottom five sixths, so the hint sits near the top.
                topParams.weight = 1.0f;
                bottomParams.weight = 5.0f;
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_music_detail_activity;
    }

    public RecyclerView getRecyclerView() {
        // Returns null until view binding has set mRecycleView.
        if (this.mRecycleView != null) {
            return this.mRecycleView.getRecyclerView();
        }
        return null;
    }

    public void setMusicInfoLoader(MusicInfoLoadCallback musicInfoLoadCallback) {
        this.musicInfoLoader = musicInfoLoadCallback;
    }

    public void setScrollListener(RecyclerView.OnScrollListener listener) {
        this.scrollListener = listener;
    }

    @Override
    public void showMusicInfo(boolean isFirstPage, CloudMusicResult.MusicTagList.MusicInfo musicInfo, ArrayList<VideoItemData> videoList, MusicDetailResult.ShareInfo shareInfo) {
        // Only the first page reaches the host callback, tagged with the tab type so the host can
        // tell which tab loaded.
        if (isFirstPage && this.musicInfoLoader != null) {
            this.musicInfoLoader.onMusicInfoLoaded(musicInfo, shareInfo, videoList, this.tabType);
        }
        // isFirstPage is passed on so the adapter can tell a first page from a later one.
        this.adapter.updateVideoList(videoList, isFirstPage);
        // The end footer is switched on once a page brings videos and is never switched off here.
        if (ListUtils.size(videoList) > 0) {
            this.mRecycleView.setNeedEndFootView(true);
        }
        // A pending load-more request is answered with the adapter's full list, this tab's
        // page_from value and the echoed token, so the requester can match the reply.
        if (!StringUtils2.isEmpty(this.pendingVideoUuid)) {
            Envelope envelope = Envelope.obtain(ActionCode.ACTION_LOADED_MORE_VIDEO);
            envelope.writeObject("video_list", this.adapter.getVideos());
            envelope.writeObject("page_from", this.tabType == 0 ? "PLAY_LOAD_FROM_MUSIC_DETAIL_HOT" : "PLAY_LOAD_FROM_MUSIC_DETAIL_NEW");
            // has_more_video is sent as 1 when the page loader's showEmpty flag is set, otherwise
            // 0.
            envelope.writeObject("has_more_video", this.presenter.getPageLoader().showEmpty ? 1 : 0);
            envelope.writeObject("video_play_load_unique", this.pendingVideoUuid);
            TbEvent.post(envelope);
            this.pendingVideoUuid = null;
        }
    }

    @Receiver(action = ActionCode.ACTION_LOAD_MORE_VIDEO, priority = Priority.Normal, thread = ThreadModel.Main)
    public void onVideoPlayLoadMoreEvent(Envelope envelope) {
        if (envelope != null) {
            String from = (String) envelope.readObject("page_from");
            String uuid = (String) envelope.readObject("video_play_load_unique");
            // The token must be non-empty and page_from must match this tab, for example tab 1
            // accepts only the NEW value; in-flight requests are cancelled and the token waits for
            // the next showMusicInfo call.
            if (!StringUtils2.isEmpty(uuid) && (("PLAY_LOAD_FROM_MUSIC_DETAIL_HOT".equals(from) && this.tabType == 0) || ("PLAY_LOAD_FROM_MUSIC_DETAIL_NEW".equals(from) && this.tabType == 1))) {
                this.pendingVideoUuid = uuid;
                this.presenter.cancelRequests();
            }
        }
    }

    @Receiver(action = ActionCode.ACTION_LAST_SHOW_VIDEO_INDEX, priority = Priority.Normal, thread = ThreadModel.Main)
    public void onVideoPlayCloseEvent(Envelope envelope) {
        if (envelope != null) {
            String from = (String) envelope.readObject("page_from");
            if (("PLAY_LOAD_FROM_MUSIC_DETAIL_HOT".equals(from) && this.tabType == 0) || ("PLAY_LOAD_FROM_MUSIC_DETAIL_NEW".equals(from) && this.tabType == 1)) {
                // The index is unboxed from Integer, so a matching envelope must carry
                // last_video_index.
                int currentSelectIndex = (Integer) envelope.readObject("last_video_index");
                this.mRecycleView.getRecyclerView().scrollToPosition(currentSelectIndex);
            }
        }
    }

    @Receiver(action = ActionCode.ACTION_DELETE_VIDEO_INDEX, priority = Priority.Normal, thread = ThreadModel.Main)
    public void onVideoPlayDeleteEvent(Envelope envelope) {
        if (envelope != null) {
            String from = (String) envelope.readObject("page_from");
            if (("PLAY_LOAD_FROM_MUSIC_DETAIL_HOT".equals(from) && this.tabType == 0) || ("PLAY_LOAD_FROM_MUSIC_DETAIL_NEW".equals(from) && this.tabType == 1)) {
                final int deleteIndex = (Integer) envelope.readObject("del_video_index");
                // The list first scrolls to the deleted position, and the adapter removes that
                // item 1500 ms later on the main handler.
                this.mRecycleView.getRecyclerView().scrollToPosition(deleteIndex);
                MainHandler.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The adapter is checked again because the delayed task can run after the
                        // view is gone.
                        if (MusicDetailFragment.this.adapter != null) {
                            MusicDetailFragment.this.adapter.removeVideo(deleteIndex);
                        }
                    }
                }, 1500L);
            }
        }
    }

    @Override
    public boolean needsEventBus() {
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is null when initView never ran.
        if (this.presenter != null) {
            this.presenter.release();
        }
    }
}
