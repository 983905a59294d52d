/*
 * Hosts the shared behaviour of the music list panels: one inflated layout supplies the navigation
 * bar, a paged list backed by MusicListAdapter, and a search entry that opens a popup. Taps on
 * list rows go through itemCallback to the hosting activity for play, clip and collect requests.
 * Collect changes go through operationHelper, and collect-state lookups go through collectChecker;
 * both answer through callbacks that update the adapter and, when present, the active-music
 * header. Player progress arrives through the MusicPlayerView methods and moves loading and
 * playing marks on whichever component started playback. Subclasses must call initViews before
 * using any view field, and onDestroy releases the popup, the collect manager and the checker.
 */
package com.baidu.nani.music.view;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.nani.R;
import com.baidu.nani.corelib.collect.CollectManager;
import com.baidu.nani.corelib.entity.result.CloudMusicResult;
import com.baidu.nani.corelib.stats.StatsEvent;
import com.baidu.nani.corelib.stats.StatsReporter;
import com.baidu.nani.corelib.widget.recyclerview.PageRecycleListView;
import com.baidu.nani.music.MusicHomeActivity;
import com.baidu.nani.music.MusicLinearLayoutManager;
import com.baidu.nani.music.MusicPlayerView;
import com.baidu.nani.music.adapter.MusicListAdapter;
import com.baidu.nani.music.data.MusicCheckCollectResult;
import com.baidu.nani.music.presenter.MusicCheckCollectPresenter;
import com.baidu.nani.music.presenter.MusicPanelPresenter;

/**
 * Shared shell for the music panels. It inflates the list, adapter and header views in initViews,
 * which each subclass calls from its own constructor before it sets presenter. Player callbacks
 * are routed by from: 1 goes to activeMusicView, 2 to musicAdapter and 3 to popupMenu. Other values are
 * ignored.
 */
public class MusicHomeBaseView implements MusicPlayerView {
    /**
     * Host activity; it receives every play, clip, collect and panel-visibility request made from
     * this panel.
     */
    protected MusicHomeActivity activity;

    protected ImageView closeButton;
    protected TextView titleText;
    protected RelativeLayout contentLayout;

    /**
     * Passed on to the adapter and the search popup; subclasses also compare it with fixed strings
     * to choose the title.
     */
    protected String fromType;
    /**
     * Left null here; each subclass assigns it after initViews, because the presenter is built
     * around listView.
     */
    protected MusicPanelPresenter presenter;

    protected PageRecycleListView listView;
    private View rootView;
    private TextView rightText;
    private View divider;
    /**
     * Never assigned in this class; only a subclass that adds the active header sets it, which is
     * why every use is null-checked.
     */
    protected ActiveMusicView activeMusicView;
    protected MusicListAdapter musicAdapter;

    protected CollectManager operationHelper;
    protected MusicCheckCollectPresenter collectChecker;
    /**
     * Created on the first search tap and reused after that; until then, player callbacks with
     * source 3 are dropped.
     */
    private MusicSearchPopup popupMenu;
    private LinearLayout searchLayout;

    /**
     * The constructor only wires the collect helpers; views exist only after a subclass calls
     * initViews.
     */
    public MusicHomeBaseView(MusicHomeActivity activity, String fromType) {
        this.activity = activity;
        this.fromType = fromType;

        operationHelper = new CollectManager();
        operationHelper.setCallback(collectOpCallback);

        collectChecker = new MusicCheckCollectPresenter();
        collectChecker.setCallback(collectCallback);
    }

    protected void initViews() {
        // Inflated without a parent; getRootView returns this view so the activity can attach it.
        rootView = LayoutInflater.from(activity).inflate(R.layout.music_home_main_view, null);
        closeButton = (ImageView) rootView.findViewById(R.id.img_navi_left);
        titleText = (TextView) rootView.findViewById(R.id.txt_navi_center);
        rightText = (TextView) rootView.findViewById(R.id.txt_navi_right_0);
        // The right-hand text is labelled for deleting music and stays hidden until showRightText
        // is called.
        rightText.setText(R.string.music_home_delete_music);
        rightText.setVisibility(View.GONE);
        rightText.setTextColor(activity.getResources().getColor(R.color.cont_a));
        rightText.setOnClickListener(clickListener);
        divider = rootView.findViewById(R.id.view_navi_divider);
        closeButton.setImageResource(R.drawable.icon_record_del);
        divider.setVisibility(View.GONE);
        titleText.setVisibility(View.VISIBLE);

        contentLayout = (RelativeLayout) rootView.findViewById(R.id.music_home_content_layout);
        listView = (PageRecycleListView) rootView.findViewById(R.id.music_home_list_view);
        listView.setLayoutManager(new MusicLinearLayoutManager(activity));
        musicAdapter = new MusicListAdapter(activity);
        musicAdapter.setFromType(fromType);
        musicAdapter.setListener(itemCallback);
        listView.setAdapter(musicAdapter);
        listView.setEnableLoadMore(true);
        listView.setNeedEndFootView(true);
        listView.setIsEnd(true);
        listView.setNeedEmptyView(true);
        searchLayout = (LinearLayout) rootView.findViewById(R.id.music_home_search_layout);
        searchLayout.setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The panel is hidden before the popup is shown, and the popup is anchored on the root
            // view.
            if (v == searchLayout) {
                activity.onPanelVisibilityChanged(false);
                if (popupMenu == null) {
                    popupMenu = new MusicSearchPopup(activity, activity);
                    popupMenu.setFromType(fromType);
                }
                popupMenu.show(rootView);
                StatsReporter.report(new StatsEvent("c12848"));
            } else if (v == rightText) {
                StatsReporter.report(new StatsEvent("c12853"));
                CloudMusicResult.MusicTagList.MusicInfo musicInfo = new CloudMusicResult.MusicTagList.MusicInfo();
                musicInfo.music_id = "";
                activity.onPlay(musicInfo);
            }

        }
    };

    public View getRootView() {
        return rootView;
    }

    /**
     * Only changes visibility, so initViews must already have run or rightText is null.
     */
    public void showRightText() {
        rightText.setVisibility(View.VISIBLE);
    }

    /**
     * Listener given to musicAdapter, so it handles actions on ordinary list rows.
     */
    protected MusicItemCallback itemCallback = new MusicItemCallback() {
        @Override
        public void onItemClick(CloudMusicResult.MusicTagList.MusicInfo musicInfo) {
            // obj_type is 1 for TagMusicView, 2 for the main view's hot tab (type 1) and 3 for its
            // collect tab (type 2); when the tab type is anything else, such as -1, the event is
            // sent without obj_type.
            StatsEvent statisticItem = new StatsEvent("c12861");
            if (MusicHomeBaseView.this instanceof TagMusicView) {
                statisticItem.put("obj_type", 1);
            } else if (MusicHomeBaseView.this instanceof MusicHomeMainView) {
                MusicHomeMainView tView = (MusicHomeMainView) MusicHomeBaseView.this;
                if (tView.getCurTabType() == 1) {
                    statisticItem.put("obj_type", 2);
                } else if (tView.getCurTabType() == 2) {
                    statisticItem.put("obj_type", 3);
                }
            }
            StatsReporter.report(statisticItem);
            activity.onPlay(musicInfo);
        }

        @Override
        public void onItemDelete(CloudMusicResult.MusicTagList.MusicInfo musicInfo) {
            activity.onClipMusicSelected(musicInfo);
        }

        @Override
        public void onPlayToggle(CloudMusicResult.MusicTagList.MusicInfo musicInfo, int from) {
            // A null item is ignored. For an item that is not playing, the activity is told with
            // source 2 and a collect check starts for its id, and the answer reaches
            // collectCallback. An item that is already playing only hides the panel.
            if (musicInfo != null) {
                if (!musicInfo.isPlaying) {
                    activity.onCollectChanged(musicInfo, 2);
                    collectChecker.checkCollect(musicInfo.music_id);
                } else {
                    activity.onPanelVisibilityChanged(false);
                }
            }
        }

        @Override
        public void onCollectToggle(CloudMusicResult.MusicTagList.MusicInfo musicInfo, int opType) {
            if (musicInfo != null) {
                // Only forwards the id and opType; the outcome arrives later in collectOpCallback.
                operationHelper.collect(musicInfo.music_id, opType);
            }
        }
    };

    /**
     * Errors are ignored, so a failed check leaves the shown collect state as it was.
     */
    private MusicCheckCollectPresenter.CheckCollectCallback collectCallback =
            new MusicCheckCollectPresenter.CheckCollectCallback() {
                @Override
                public void onCheckCollectSuccess(String musicId, MusicCheckCollectResult.Data result) {
                    if (musicAdapter != null) {
                        // Both the adapter and the header receive the same flag, so every view
                        // that shows this music reflects has_collected.
                        musicAdapter.setCollectStateIfActive(musicId, result.has_collected);
                    }
                    if (activeMusicView != null) {
                        activeMusicView.updateCollectState(musicId, result.has_collected);
                    }
                }

                @Override
                public void onCheckCollectError(String musicId, String errorCode, String errMsg) {
                }
            };

    private CollectManager.CollectCallback collectOpCallback = new CollectManager.CollectCallback() {
        @Override
        public void onCollectSuccess(String musicId, int opType) {
            // Only opType 1 counts as an add; any other value is handled as a removal, with its
            // own hook and toast.
            if (opType == 1) {
                onCollectAdded(musicId);
                activity.showToast(R.string.collection_success);
            } else {
                onCollectRemoved(musicId);
                activity.showToast(R.string.cancel_collection_success);
            }
        }

        @Override
        public void onCollectError(String musicId, int opType, String errorCode, String errMsg) {
            activity.showToast(errMsg);
            // revert to the opposite operation state
            opType = opType == 1 ? 2 : 1;
            if (musicAdapter != null) {
                musicAdapter.updateCollectState(musicId, opType);
            }
            if (activeMusicView != null) {
                activeMusicView.applyCollect(opType);
            }
        }
    };


    /**
     * Hook that runs after a removal succeeds; it does nothing here and is overridden to keep
     * cached lists in step.
     */
    public void onCollectRemoved(String musicId) {

    }

    /**
     * Hook that runs after an add succeeds; it does nothing here and is overridden in the same way
     * as onCollectRemoved.
     */
    public void onCollectAdded(String musicId) {

    }


    @Override
    public void onItemSelected(CloudMusicResult.MusicTagList.MusicInfo musicInfo, int from) {
        if (from == 2) {
            if (musicAdapter != null) {
                musicAdapter.setLoading(musicInfo);
            }
        } else if (from == 1) {
            if (activeMusicView != null) {
                activeMusicView.showLoading();
            }
        } else if (from == 3 && popupMenu != null) {
            popupMenu.onItemSelected(musicInfo, from);
        }
    }

    @Override
    public void onDownloadStarted(CloudMusicResult.MusicTagList.MusicInfo musicInfo, int from) {
        if (from == 2) {
            if (musicAdapter != null) {
                musicAdapter.clearLoading(musicInfo);
            }
        } else if (from == 1) {
            if (activeMusicView != null) {
                activeMusicView.hideLoading();
            }
        } else if (from == 3 && popupMenu != null) {
            popupMenu.onDownloadStarted(musicInfo, from);
        }
    }

    @Override
    public void onPlayStarted(CloudMusicResult.MusicTagList.MusicInfo musicInfo, int from) {
        if (from == 2) {
            if (musicAdapter != null) {
                musicAdapter.setPlaying(musicInfo);
            }
        } else if (from == 1) {
            if (activeMusicView != null) {
                activeMusicView.showPlaying();
            }
        } else if (from == 3 && popupMenu != null) {
            popupMenu.onPlayStarted(musicInfo, from);
        }
    }

    @Override
    public void onPlayPaused(CloudMusicResult.MusicTagList.MusicInfo musicInfo, int from) {
        if (from == 2) {
            if (musicAdapter != null) {
                musicAdapter.clearPlaying(musicInfo);
            }
        } else if (from == 1) {
            if (activeMusicView != null) {
                activeMusicView.showPaused();
            }
        } else if (from == 3 && popupMenu != null) {
            popupMenu.onPlayPaused(musicInfo, from);
        }
    }

    @Override
    public void onPlayFailed(CloudMusicResult.MusicTagList.MusicInfo musicInfo, int from) {
        activity.showToast(R.string.msuic_home_muisc_download_failed);
        if (from == 2) {
            if (musicAdapter != null) {
                musicAdapter.clearLoading(musicInfo);
                musicAdapter.clearPlaying(musicInfo);
            }
        } else if (from == 1) {
            if (activeMusicView != null) {
                activeMusicView.hideLoading();
                activeMusicView.showPaused();
            }
        } else if (from == 3 && popupMenu != null) {
            popupMenu.onPlayFailed(musicInfo, from);
        }
    }

    @Override
    public void onDownloadCompleted(CloudMusicResult.MusicTagList.MusicInfo musicInfo, int from) {
        if (from == 2) {
            if (musicAdapter != null) {
                musicAdapter.clearLoading(musicInfo);
                musicAdapter.clearPlaying(musicInfo);
            }
        } else if (from == 1) {
            if (activeMusicView != null) {
                activeMusicView.hideLoading();
                activeMusicView.showPaused();
            }
        } else if (from == 3 && popupMenu != null) {
            popupMenu.onDownloadCompleted(musicInfo, from);
        }
    }


    /**
     * Every helper is null-checked; subclasses call this first and then detach their own
     * presenter.
     */
    public void onDestroy() {
        if (popupMenu != null) {
            popupMenu.release();
        }
        if (operationHelper != null) {
            operationHelper.release();
        }
        if (collectChecker != null) {
            collectChecker.onDetach();
        }
    }

    /**
     * Row-level actions; implemented by itemCallback here and by the active-header callback in
     * MusicHomeMainView.
     */
    public interface MusicItemCallback {
        void onItemClick(CloudMusicResult.MusicTagList.MusicInfo musicInfo);

        void onPlayToggle(CloudMusicResult.MusicTagList.MusicInfo musicInfo, int from);

        void onItemDelete(CloudMusicResult.MusicTagList.MusicInfo musicInfo);

        void onCollectToggle(CloudMusicResult.MusicTagList.MusicInfo musicInfo, int opType);
    }


}
