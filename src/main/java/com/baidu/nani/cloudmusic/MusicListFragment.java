/*
 * Shows the songs of one cloud music tag in a paging list and passes item actions to a
 * MusicItemCallback set through setProcessInterface. newInstance packs the tag, any preloaded
 * songs and a has-more flag into arguments, onCreate reads them and builds the collect helpers,
 * and initView creates the adapter and a CloudMusicPresenter bound to the list. Loaded pages come
 * back through onMusicList, and player callbacks mark rows as loading or playing. A successful
 * collect toggle posts ACTION_UPDATE_MUSIC_COLLECT, which makes the collect tab (id 1002) reload
 * its first page.
 */
package com.baidu.nani.cloudmusic;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.nani.R;
import com.baidu.nani.corelib.BaseFragment;
import com.baidu.nani.corelib.entity.result.CloudMusicResult;
import com.baidu.nani.corelib.event.ActionCode;
import com.baidu.nani.corelib.event.Envelope;
import com.baidu.nani.corelib.event.TbEvent;
import com.baidu.nani.corelib.event.annotation.Receiver;
import com.baidu.nani.corelib.event.strategy.Priority;
import com.baidu.nani.corelib.event.strategy.ThreadModel;
import com.baidu.nani.corelib.collect.CollectManager;
import com.baidu.nani.corelib.stats.StatsEvent;
import com.baidu.nani.corelib.stats.StatsReporter;
import com.baidu.nani.corelib.util.DeviceUtil;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.util.ResourceUtil;
import com.baidu.nani.corelib.util.ToastUtil;
import com.baidu.nani.corelib.widget.recyclerview.PageLoadListener;
import com.baidu.nani.corelib.widget.recyclerview.PageRecycleListView;
import com.baidu.nani.music.MusicPlayerView;
import com.baidu.nani.music.adapter.MusicListAdapter;
import com.baidu.nani.music.presenter.MusicCheckCollectPresenter;
import com.baidu.nani.music.data.MusicCheckCollectResult;
import com.baidu.nani.music.view.MusicHomeBaseView;
import com.baidu.nani.music.view.MusicItemCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 云音乐列表fragment
 */
public class MusicListFragment extends BaseFragment implements MusicListListener, MusicPlayerView {
    private PageRecycleListView listView;
    private MusicListAdapter adapter;
    private CloudMusicResult.TagList tag;
    private CloudMusicPresenter presenter;
    private String fromType;
    private ArrayList<CloudMusicResult.MusicTagList.MusicInfo> musicList;
    /**
     * Holds the has-more flag from the arguments, not a page number, and is passed to
     * loadNextPage.
     */
    private int page;
    /**
     * Flag from the latest onMusicList call; it stays 0 until the first page arrives.
     */
    private int hasMore;
    private CollectManager collectManager;//收藏
    private MusicCheckCollectPresenter collectRequester;//检查收藏状态

    /**
     * The hasMore argument is stored under "music_page_key" and read back into page. The list must
     * be an ArrayList so it can be stored as a Serializable.
     */
    public static MusicListFragment newInstance(CloudMusicResult.TagList tag,
            ArrayList<CloudMusicResult.MusicTagList.MusicInfo> list, int hasMore, String from) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("tag_key", tag);
        bundle.putSerializable("music_list_key", list);
        bundle.putInt("music_page_key", hasMore);
        bundle.putString("from", from);
        MusicListFragment fragment = new MusicListFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        collectManager = new CollectManager();
        collectManager.setCallback(collectListener);
        collectRequester = new MusicCheckCollectPresenter();
        collectRequester.setCallback(collectCheckListener);
        // Depends on arguments set by newInstance; a fragment built without them has null
        // arguments, and readArguments would throw a NullPointerException.
        readArguments();
    }

    private void readArguments() {
        tag = (CloudMusicResult.TagList) getArguments().getSerializable("tag_key");
        fromType = getArguments().getString("from");
        musicList = (ArrayList<CloudMusicResult.MusicTagList.MusicInfo>) getArguments().getSerializable(
                "music_list_key");
        page = getArguments().getInt("music_page_key");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initView() {
        listView = (PageRecycleListView) rootView.findViewById(R.id.cloud_music_list_view);
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        listView.setLoadingHeaderEnable(true);
        listView.setEnableLoadMore(true);

        // The adapter outlives the view, so a later initView on the same instance reuses it with
        // its rows. On first creation it is filled from the preloaded songs; on reuse only the end
        // state and first-load flag are restored.
        if (adapter == null) {
            adapter = new MusicListAdapter(getContext());
            adapter.setListener(itemListener);
            adapter.setFromType(fromType);
            if (!ListUtils.isListEmpty(musicList)) {
                adapter.updateData(musicList, true);
                // Only a hasMore of 1 recorded by onMusicList keeps loading open; 0, including
                // before any page arrives, marks the list as ended.
                if (hasMore == 1) {
                    listView.setIsEnd(false);
                } else {
                    listView.setIsEnd(true);
                }
            }
        } else {
            if (hasMore == 1) {
                listView.setIsEnd(false);
            } else {
                listView.setIsEnd(true);
            }
            listView.setIsFirstLoadData(false);
        }
        listView.setAdapter(adapter);

        listView.setLoadingEndSubText(getString(R.string.music_copyright));
        listView.setMarginBottom(DeviceUtil.getDimenPixelSize(R.dimen.ds100));
        listView.setNeedEndFootView(true);
        listView.setNeedFullEnd(true);
        listView.setEmptyText(R.string.has_nothing);

        // The presenter is created once per fragment instance; a recreated view only rebinds it to
        // the new listView.
        if (presenter == null) {
            int id = tag.id;
            presenter = new CloudMusicPresenter(listView, id, this);
            // With no preloaded songs the first page is requested. Otherwise loadNextPage moves
            // the request's page number past the preloaded page, so later loads continue after
            // those songs.
            if (ListUtils.isListEmpty(musicList)) {
                presenter.loadFirstPage();
            } else {
                presenter.loadNextPage(page);
                // A page value of 1 means more songs exist, so the list is marked as not ended and
                // not on its first load.
                if (page == 1) {
                    listView.setIsEnd(false);
                    listView.setIsFirstLoadData(false);
                }
            }
        } else {
            presenter.setPageView(listView);
        }

        listView.addLoadListener(new PageLoadListener() {
            @Override
            public void onLoadMore() {
            }

            @Override
            public void onRefresh() {
                // The null checks run first so that containsMusic is only asked about a real
                // current song. The panel is shown again only when that song belongs to this tab.
                if (processInterface != null && processInterface.getMusicInfo() != null
                        && adapter.containsMusic(processInterface.getMusicInfo())) {
                    processInterface.onPanelVisibilityChanged(true);
                }
            }
        });
    }

    /**
     * A click reports stats event c12861 before asking the callback to play, and a delete hands
     * the song to onClipMusicSelected.
     */
    protected MusicHomeBaseView.MusicItemCallback itemListener = new MusicHomeBaseView.MusicItemCallback() {
        @Override
        public void onItemClick(CloudMusicResult.MusicTagList.MusicInfo info) {
            StatsEvent statsEvent = new StatsEvent("c12861");
            StatsReporter.report(statsEvent);

            if (processInterface != null) {
                processInterface.onPlay(info);
            }
        }

        @Override
        public void onItemDelete(CloudMusicResult.MusicTagList.MusicInfo info) {
            if (processInterface != null) {
                processInterface.onClipMusicSelected(info);
            }
        }

        @Override
        public void onPlayToggle(CloudMusicResult.MusicTagList.MusicInfo info, int from) {
            if (info != null) {
                // When the song is not playing, the callback gets op type 2 and the server is
                // asked for the real collect state. When it is already playing, the panel is shown
                // instead.
                if (!info.isPlaying) {
                    if (processInterface != null) {
                        processInterface.onCollectChanged(info, 2);
                    }
                    collectRequester.checkCollectWithFallback(info.music_id, info);
                } else {
                    if (processInterface != null) {
                        processInterface.onPanelVisibilityChanged(true);
                    }
                }
            }
        }

        @Override
        public void onCollectToggle(CloudMusicResult.MusicTagList.MusicInfo musicInfo, int opType) {
            if (musicInfo != null) {
                collectManager.collect(musicInfo.music_id, opType);
            }
        }
    };

    // 收藏监听
    private CollectManager.CollectCallback collectListener = new CollectManager.CollectCallback() {
        @Override
        public void onCollectSuccess(String musicId, int opType) {
            // opType 1 shows the collect-success toast, and any other value shows the
            // cancel-success toast.
            if (opType == 1) {
                ToastUtil.showShortToast(getActivity(),
                        ResourceUtil.getStringById(R.string.collection_success));
            } else {
                ToastUtil.showShortToast(getActivity(),
                        ResourceUtil.getStringById(R.string.cancel_collection_success));
            }

            Envelope e = Envelope.obtain(ActionCode.ACTION_UPDATE_MUSIC_COLLECT);
            // tagId and opType are written only when this fragment has a tag; the event is posted
            // in both cases.
            if (tag != null) {
                int tagId = tag.id;
                e.writeObject("tagId", tagId);
                e.writeObject("opType", opType);
            }
            TbEvent.post(e);
            if (adapter != null) {
                adapter.updateCollectState(musicId, opType);
            }
        }

        @Override
        public void onCollectError(String musicId, int opType, String errorCode, String errMsg) {
            ToastUtil.showShortToast(getActivity(), errMsg);
            //恢复到之前的状态
            int newOpType = opType == 1 ? 2 : 1;
            if (adapter != null) {
                adapter.updateCollectState(musicId, newOpType);
            }
        }
    };

    private MusicCheckCollectPresenter.CheckCollectCallback collectCheckListener
            = new MusicCheckCollectPresenter.CheckCollectCallback() {
        @Override
        public void onCheckCollectSuccess(String musicId, MusicCheckCollectResult.Data data) {
            if (adapter != null) {
                // On error the state falls back to 2, the same value onPlayToggle reports before
                // the check.
                adapter.setCollectStateIfActive(musicId, data.has_collected);
            }
        }

        @Override
        public void onCheckCollectError(String musicId, String errorCode, String errMsg) {
            if (adapter != null) {
                adapter.setCollectStateIfActive(musicId, 2);
            }
        }
    };

    /**
     * Stays null until setProcessInterface is called, which is why every use is null-checked.
     */
    private MusicItemCallback processInterface;

    @Override
    protected boolean needsEventBus() {
        return true;
    }

    /**
     * 设置业务成功等接口回调
     */
    public void setProcessInterface(MusicItemCallback musicProcessInterface) {
        processInterface = musicProcessInterface;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_cloud_music_list;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (presenter != null) {
            // Pausing calls onDetach, which destroys the presenter's request and releases its
            // player. Resuming calls onAttach, which only cancels a pending download.
            presenter.onDetach();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.onAttach();
        }
    }

    @Override
    public void onMusicList(List<CloudMusicResult.MusicTagList.MusicInfo> list, boolean isPullRefresh,
            int hasMore) {
        // Stored so a later initView can restore the end state. An isPullRefresh of true replaces
        // the rows; false is passed to the adapter as-is.
        this.hasMore = hasMore;
        adapter.updateData(list, isPullRefresh);
    }

    @Receiver(action = ActionCode.ACTION_MUSIC_NOTIFY, priority = Priority.Normal, thread = ThreadModel.Main)
    public void onEventInMainThread(Envelope env) {
        if (adapter != null) {
            // Any ACTION_MUSIC_NOTIFY redraws every row rather than a single item.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemSelected(CloudMusicResult.MusicTagList.MusicInfo info, int from) {
        if (adapter != null) {
            // Player state maps to rows: selection marks loading, download start clears it, play
            // start marks playing, and pause clears it.
            adapter.setLoading(info);
        }
    }

    @Override
    public void onDownloadStarted(CloudMusicResult.MusicTagList.MusicInfo info, int from) {
        if (adapter != null) {
            adapter.clearLoading(info);
        }
    }

    @Override
    public void onPlayStarted(CloudMusicResult.MusicTagList.MusicInfo info, int from) {
        if (adapter != null) {
            adapter.setPlaying(info);
        }
    }

    @Override
    public void onPlayPaused(CloudMusicResult.MusicTagList.MusicInfo info, int from) {
        if (adapter != null) {
            adapter.clearPlaying(info);
        }
    }

    @Override
    public void onPlayFailed(CloudMusicResult.MusicTagList.MusicInfo info, int from) {
        if (processInterface != null) {
            // A failed play shows the panel again and clears the row's playing mark.
            processInterface.onPanelVisibilityChanged(true);
        }

        if (adapter != null) {
            adapter.clearPlaying(info);
        }
    }

    @Override
    public void onDownloadCompleted(CloudMusicResult.MusicTagList.MusicInfo info, int from) {
        if (adapter != null) {
            // A finished download clears both marks for the row.
            adapter.clearLoading(info);
            adapter.clearPlaying(info);
        }
    }

    /**
     * 接收到Action以后,如果当前是收藏列表,就更新数据
     */
    @Receiver(action = ActionCode.ACTION_UPDATE_MUSIC_COLLECT, priority = Priority.Urgent, thread = ThreadModel.Main)
    public void onUpdateList(Envelope env) {
        // Only the collect tab (id 1002) reacts to this event, and other tabs ignore it.
        if (tag != null && tag.id == 1002 && env != null) {
            int tagId = (Integer) env.readObject("tagId");
            if (listView != null) {
                //如果当前是收藏列表,展开
                if (processInterface != null && tagId == 1002) {
                    processInterface.onPanelVisibilityChanged(true);
                }
                // presenter is set here because a non-null listView means initView has run.
                // loadFirstPage installs a new callback and starts a fresh request.
                presenter.loadFirstPage();
            }
        }
    }

    public RecyclerView getRecyclerView() {
        // Returns null before initView has bound the list.
        if (listView != null) {
            return listView.getRecyclerView();
        }
        return null;
    }
}
