/*
 * Builds the music home panel on top of the shared base: the list gets three headers (the
 * active-music view, a category grid and the hot/collect tab strip), and rows come from a
 * MusicPanelPresenter. Hot and collect rows are cached in separate lists, so switching tabs puts
 * the cached rows back into the adapter at once. The refreshPending flag decides whether a first
 * hot page is accepted: loadHotMusic and the retry button set it, and switching to the collect tab
 * clears it. pageIndex tracks the next hot page and is handed back to the presenter when the hot
 * tab returns. The collect hooks keep the collect cache in step with successful adds and removals.
 */
package com.baidu.nani.music.view;

import android.view.View;

import com.baidu.nani.R;
import com.baidu.nani.corelib.entity.result.CloudMusicResult;
import com.baidu.nani.corelib.util.ResourceUtil;
import com.baidu.nani.corelib.util.StringUtils2;
import com.baidu.nani.music.MusicHomeActivity;
import com.baidu.nani.music.MusicDataListener;
import com.baidu.nani.music.presenter.MusicPanelPresenter;

import java.util.LinkedList;
import java.util.List;

/**
 * Description: 音乐首页界面
 */
public class MusicHomeMainView extends MusicHomeBaseView implements MusicDataListener {
    private MusicTabLayout mainTabs;
    private MusicCategoryGrid categoryLayout;

    /**
     * Next hot page to request; an accepted first page resets it to 1 and then increments it, so
     * it reads 2 after page one and 3 after page two.
     */
    private int pageIndex = 1;
    /**
     * True only while a hot first page is expected; the setters are loadHotMusic, the retry button
     * and the collect-tab switch (which clears it).
     */
    private boolean refreshPending;

    public MusicHomeMainView(MusicHomeActivity activity, String fromType) {
        super(activity, fromType);
        // initViews must come first, because the presenter is built with listView, which is null
        // before that.
        initViews();
        presenter = new MusicPanelPresenter(this, listView);
    }

    public void loadHotMusic() {
        activity.showLoadingView();
        // Set before the request so that the first page it returns passes the check in
        // onDataLoaded.
        refreshPending = true;
        presenter.loadTab(MusicPanelPresenter.TAB_HOT);
    }

    @Override
    protected void initViews() {
        super.initViews();
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.finish();
            }
        });
        // Only these two fromType values set a title; any other value keeps the text from the
        // layout.
        if ("from_record_activity".equals(fromType)) {
            titleText.setText(activity.getText(R.string.music_home_title_select_music));
        } else if ("from_edit_activity".equals(fromType)) {
            titleText.setText(activity.getText(R.string.music_home_from_edit_title));
        }
        listView.setLoadingHeaderEnable(true);
        // Headers are added in order: active music, then categories, then tabs. They appear above
        // the rows in that order.
        activeMusicView = new ActiveMusicView(activity);
        activeMusicView.setCallBack(activeMusicCallback);
        activeMusicView.setFromType(fromType);
        listView.addHeaderView(activeMusicView.getView());

        categoryLayout = new MusicCategoryGrid(activity);
        categoryLayout.setPadding(activity.getResources().getDimensionPixelSize(R.dimen.ds16),
                activity.getResources().getDimensionPixelSize(R.dimen.ds48),
                activity.getResources().getDimensionPixelSize(R.dimen.ds16), 0);
        listView.addHeaderView(categoryLayout);

        mainTabs = new MusicTabLayout(activity);
        mainTabs.setTabChangeCallBack(tabCallback);
        listView.addHeaderView(mainTabs);
    }

    public void setActiveId(String activeId) {
        if (activeMusicView != null) {
            activeMusicView.setActiveId(activeId);
        }
    }

    public void setActiveName(String activeName) {
        if (activeMusicView != null) {
            activeMusicView.setActiveName(activeName);
        }
    }

    /**
     * Same as the base itemCallback, except that clicks send no stats event and a play toggle
     * reports source 1 instead of 2.
     */
    private MusicItemCallback activeMusicCallback = new MusicItemCallback() {
        @Override
        public void onItemClick(CloudMusicResult.MusicTagList.MusicInfo musicInfo) {
            activity.onPlay(musicInfo);
        }

        @Override
        public void onItemDelete(CloudMusicResult.MusicTagList.MusicInfo musicInfo) {
            activity.onClipMusicSelected(musicInfo);
        }

        @Override
        public void onPlayToggle(CloudMusicResult.MusicTagList.MusicInfo musicInfo, int from) {
            if (musicInfo != null) {
                if (!musicInfo.isPlaying) {
                    activity.onCollectChanged(musicInfo, 1);
                    collectChecker.checkCollect(musicInfo.music_id);
                } else {
                    activity.onPanelVisibilityChanged(false);
                }
            }
        }

        @Override
        public void onCollectToggle(CloudMusicResult.MusicTagList.MusicInfo musicInfo, int opType) {
            if (musicInfo != null) {
                operationHelper.collect(musicInfo.music_id, opType);
            }
        }
    };

    @Override
    public void onDataLoaded(boolean isFirstPage, CloudMusicResult.Data data) {
        // Loading and refresh views are hidden even when data is null; null data changes nothing
        // else.
        activity.hideLoadingView();
        activity.hideNetRefreshView(contentLayout);
        if (data != null) {
            if (listView.getVisibility() == View.GONE) {
                listView.setVisibility(View.VISIBLE);
            }
            if (activity.isMusicPlaying()) {
                activity.onPanelVisibilityChanged(false);
            }
            // The category grid is refreshed from every non-null response, including responses for
            // the collect tab.
            categoryLayout.setDataList(data.tag_list);
            listView.setLoadingEndText(activity.getResources().getString(R.string.loading_end));
            if (mainTabs != null) {
                if (mainTabs.getCurTabType() == 1) {
                    // a first page that was not explicitly requested is ignored
                    if (!refreshPending && isFirstPage) {
                        return;
                    }
                    // Rows are handed to the adapter first, then hotMusicList is rebuilt from the
                    // adapter's own list so the cache matches what is shown.
                    musicAdapter.updateData(data.music_list, isFirstPage);
                    if (isFirstPage) {
                        pageIndex = 1;
                    }
                    pageIndex++;
                    hotMusicList.clear();
                    hotMusicList.addAll(musicAdapter.getMusicList());
                } else {
                    // On the collect tab an empty or missing list switches the end text to the
                    // no-collection message; pageIndex is not touched.
                    if (data.music_list == null || data.music_list.size() <= 0) {
                        listView.setLoadingEndText(activity.getResources().getString(R.string.music_home_no_collect));
                    }
                    musicAdapter.updateData(data.music_list, isFirstPage);
                    collectMusicList.clear();
                    collectMusicList.addAll(musicAdapter.getMusicList());
                }
            }
            activeMusicView.loadActive();
        }
    }

    public int getCurTabType() {
        // Returns -1 when the tab strip is absent, which the base stats code treats as neither
        // tab.
        return mainTabs != null ? mainTabs.getCurTabType() : -1;
    }

    @Override
    public void onDataLoadFailed(boolean isFirstPage, String errorCode, String errMsg) {
        activity.hideLoadingView();
        // The choice depends on the hot cache even when the collect tab is showing. With no cached
        // hot rows, the list is hidden and a full retry view reloads the hot tab; otherwise only a
        // toast is shown.
        if (hotMusicList.size() <= 0) {
            listView.setVisibility(View.GONE);
            activity.showNetRefreshView(contentLayout, ResourceUtil.getStringById(R.string.error_default),
                    activity.getResources().getString(R.string.error_txt_try_again),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Marks the retry as an explicit request so its first page is
                            // accepted.
                            refreshPending = true;
                            presenter.loadTab(MusicPanelPresenter.TAB_HOT);
                        }
                    });
        } else {
            activity.showToast(errMsg);
        }
    }

    public void setCategoryClick(MusicHomeActivity.TagListCallback categoryClick) {
        if (categoryLayout != null) {
            categoryLayout.setCategoryClick(categoryClick);
        }
    }

    /**
     * Called by MusicTabLayout only when the selected tab actually changes.
     */
    public interface TabChangeCallback {
        void onTabChange(int tabType);
    }

    private TabChangeCallback tabCallback = new TabChangeCallback() {
        @Override
        public void onTabChange(int tabType) {
            if (tabType == 1) {
                if (activity.isMusicPlaying()) {
                    activity.onPanelVisibilityChanged(false);
                }
                // Returning to hot shows the cached rows, turns paging back on and gives the
                // presenter pageIndex, but starts no request.
                listView.setLoadingEndText(activity.getResources().getString(R.string.loading_end));
                listView.setIsEnd(false);
                presenter.setPageNumber(pageIndex);
                presenter.setTab(MusicPanelPresenter.TAB_HOT);
                musicAdapter.updateData(hotMusicList, true);

            } else if (tabType == 2) {
                if (activity.isMusicPlaying()) {
                    activity.onPanelVisibilityChanged(false);
                }
                // The cached collect rows appear at once, then a fresh collect load starts.
                // refreshPending is cleared, so a hot first page that arrives after the user goes
                // back to hot is dropped instead of replacing the cache.
                if (collectMusicList != null && collectMusicList.size() <= 0) {
                    listView.setLoadingEndText(activity.getResources().getString(R.string.music_home_no_collect));
                }
                musicAdapter.updateData(collectMusicList, true);
                refreshPending = false;
                presenter.loadTab(MusicPanelPresenter.TAB_COLLECT);
            }
        }
    };

    /**
     * Caches for each tab, rebuilt from the adapter after loads and edited by the collect hooks.
     */
    private List<CloudMusicResult.MusicTagList.MusicInfo> hotMusicList = new LinkedList<>();
    private List<CloudMusicResult.MusicTagList.MusicInfo> collectMusicList = new LinkedList<>();

    @Override
    public void onCollectRemoved(String musicId) {
        if (StringUtils2.isEmpty(musicId) || collectMusicList.size() < 0) {
            return;
        }
        for (int i = 0; i < collectMusicList.size(); i++) {
            if (musicId.equals(collectMusicList.get(i).music_id)) {
                CloudMusicResult.MusicTagList.MusicInfo music = collectMusicList.remove(i);
                if (mainTabs.getCurTabType() == 2) {
                    if (music != null && music.isPlaying) {
                        activity.onPanelVisibilityChanged(false);
                    }
                    if (collectMusicList.size() <= 0) {
                        listView.setLoadingEndText(activity.getResources().getString(R.string.music_home_no_collect));
                    }
                    musicAdapter.updateData(collectMusicList, true);
                }
                break;
            }
        }
    }

    @Override
    public void onCollectAdded(String musicId) {
        if (StringUtils2.isEmpty(musicId) || hotMusicList.size() < 0) {
            return;
        }
        for (CloudMusicResult.MusicTagList.MusicInfo music : hotMusicList) {
            if (music != null && musicId.equals(music.music_id)) {
                collectMusicList.add(music);
            }
            if (mainTabs.getCurTabType() == 2) {
                musicAdapter.updateData(collectMusicList, true);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.onDetach();
        if (activeMusicView != null) {
            activeMusicView.release();
        }
    }
}
