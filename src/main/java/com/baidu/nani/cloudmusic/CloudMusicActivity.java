/*
 * Screen for picking background music from tagged cloud music lists. onCreate reads launch options
 * from the intent, sets up a tab bar and pager that follow each other, and asks
 * CloudMusicPresenter for the hot tab; showData then builds one MusicListFragment per tag. Player
 * callbacks from the list fragments or the search popup come back here and are routed by their
 * from code, either to every fragment or to the popup, while a MusicPlayer does the playback. A
 * chosen track ends the screen with RESULT_OK and the MusicInfo in the result intent.
 */
package com.baidu.nani.cloudmusic;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.baidu.nani.R;
import com.baidu.nani.cloudmusic.presenter.CloudMusicPresenter;
import com.baidu.nani.corelib.BaseActivity;
import com.baidu.nani.corelib.BaseFragment;
import com.baidu.nani.corelib.anim.ActivityAnim;
import com.baidu.nani.corelib.entity.result.CloudMusicResult;
import com.baidu.nani.corelib.stats.StatsEvent;
import com.baidu.nani.corelib.stats.StatsReporter;
import com.baidu.nani.corelib.util.DeviceUtil;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.util.NetworkUtil;
import com.baidu.nani.corelib.util.ResourceUtil;
import com.baidu.nani.corelib.widget.BdBaseViewPager;
import com.baidu.nani.music.MusicPlayer;
import com.baidu.nani.music.MusicPlayerView;
import com.baidu.nani.music.presenter.MusicPanelPresenter;
import com.baidu.nani.music.view.MusicItemCallback;
import com.baidu.nani.music.view.MusicSearchPopup;
import com.baidu.nani.widget.scrollablelayout.ScrollableLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CloudMusicActivity extends BaseActivity implements CloudMusicView, BaseFragment.OnFragmentInteractionListener, MusicPlayerView, MusicItemCallback {
    /**
     * Read from is_record_choose_music; when true, the remove-music button only closes the screen.
     */
    private boolean chooseMusicMode;
    /**
     * Caller tag from the from_type extra; it picks the title and the obj_type of the play stat,
     * and is handed to every list fragment.
     */
    private String fromType;
    /**
     * Together with chooseMusicMode and selectedMusic, decides whether the remove-music button
     * returns an empty track or just closes.
     */
    private boolean hasAudio;
    private CloudMusicActivity.MusicTabAdapter pagerAdapter;
    private CloudMusicPresenter musicPresenter;
    /**
     * Created on the first search tap and then reused; callbacks with from 3 reach it only once it
     * exists.
     */
    private MusicSearchPopup searchPanel;
    private TabLayout.ViewPagerOnTabSelectedListener tabSelectedListener;
    private BdBaseViewPager viewPager;
    /**
     * Tab titles, in the same order as fragments, read by the pager adapter.
     */
    private List<String> tagNames;
    /**
     * Track the caller already had, from the music_info_data extra; null when that extra is absent
     * or of another type.
     */
    private CloudMusicResult.MusicTagList.MusicInfo selectedMusic;
    /**
     * The pause and release calls below use this field without a null check, so they rely on
     * onCreate having set it.
     */
    private MusicPlayer musicController;

    @BindView(R.id.cloud_music_nav)
    TabLayout mCloudMusicNav;

    @BindView(R.id.cloud_music_view_pager)
    BdBaseViewPager mCloudMusicViewPager;

    @BindView(R.id.cloud_music_root_view)
    RelativeLayout mRootView;

    @BindView(R.id.music_scroll_layout)
    ScrollableLayout mScrollableLayout;

    @BindView(R.id.tv_cloud_music_title)
    TextView mTitleView;


    /**
     * One list fragment per tag, in tab order; null until showData receives tags, and the adapter
     * reports zero pages until then.
     */
    private List<MusicListFragment> fragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the setting is in place while the base class's onCreate
        // runs.
        setSwipeBackAllowed(false);
        super.onCreate(savedInstanceState);
        // With no intent extras every option keeps its field default, so hasAudio is then false
        // even though a bundle lacking the key gives true.
        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent() != null && getIntent().getExtras() != null) {
                Bundle bundle = getIntent().getExtras();
                hasAudio = bundle.getBoolean("has_audio", true);
                chooseMusicMode = bundle.getBoolean("is_record_choose_music", false);
                fromType = bundle.getString("from_type");
                Serializable musicSelected = bundle.getSerializable("music_info_data");
                // A value of any other type leaves selectedMusic null.
                if (musicSelected != null && musicSelected instanceof CloudMusicResult.MusicTagList.MusicInfo) {
                    selectedMusic = (CloudMusicResult.MusicTagList.MusicInfo) musicSelected;
                }
            }
        }
        // Any other fromType keeps the title set in the layout.
        if ("from_record_activity".equals(fromType)) {
            mTitleView.setText(getText(R.string.music_home_title_select_music));
        } else if ("from_edit_activity".equals(fromType)) {
            mTitleView.setText(getText(R.string.music_home_from_edit_title));
        }
        // Looked up from the same id as mCloudMusicViewPager, so both fields refer to one pager.
        this.viewPager = (BdBaseViewPager) findViewById(R.id.cloud_music_view_pager);
        // Keeps two pages on each side of the current one alive, so neighbouring tag lists are not
        // destroyed while swiping.
        viewPager.setOffscreenPageLimit(2);
        pagerAdapter = new CloudMusicActivity.MusicTabAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // The two listeners tie tab bar and pager together in both directions: swiping moves the
        // tab selection, and selecting a tab moves the pager.
        mCloudMusicViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mCloudMusicNav));
        tabSelectedListener = new TabLayout.ViewPagerOnTabSelectedListener(mCloudMusicViewPager);
        mCloudMusicNav.addOnTabSelectedListener(tabSelectedListener);
        enterAnimation();
        musicPresenter = new CloudMusicPresenter(this);
        // When offline at start no request is sent; the retry view's button sends the same hot-tab
        // request later.
        if (NetworkUtil.isNetConnected()) {
            musicPresenter.loadCloudMusic(MusicPanelPresenter.TAB_HOT);
        } else {
            showNetRefreshView(mRootView, ResourceUtil.getString(R.string.error_no_net),
                    getResources().getString(R.string.error_txt_try_again),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            musicPresenter.loadCloudMusic(MusicPanelPresenter.TAB_HOT);
                        }
                    });

            // The cast matches the retry view being placed in the RelativeLayout root; it gets a
            // top margin of ds200 and a bottom margin of ds100.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getNetRefreshView().getView().getLayoutParams();
            if (layoutParams != null) {
                layoutParams.setMargins(0, DeviceUtil.getDimenPixelSize(R.dimen.ds200), 0, DeviceUtil
                        .getDimenPixelSize(R.dimen.ds100));
            }
        }
        // The player reports playback changes back through the MusicPlayerView methods this
        // activity implements.
        musicController = new MusicPlayer();
        musicController.setPlayerView(this);
        setupPageListener();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_cloud_music;
    }

    @Override
    public void enterAnimation() {
        ActivityAnim.enter(this, 4);
    }

    @Override
    public void exitAnimation() {
        ActivityAnim.exit(this, 4);
    }

    /**
     * Builds tabs and fragments only for a non-empty tag list; null data or no tags leave the
     * screen unchanged. For tags with ids [5, 1001, 7], three tabs and fragments are made, the
     * 1001 tab is added selected, and only its fragment gets the preloaded music_list and has_more
     * (and only if tag_info is non-null); the other two start with null and 0. The pager then
     * opens at index 1.
     */
    @Override
    public void showData(CloudMusicResult.Data data) {
        if (data != null && !ListUtils.isListEmpty(data.tag_list)) {
            fragments = new ArrayList<MusicListFragment>(data.tag_list.size());
            tagNames = new ArrayList<String>(data.tag_list.size());
            for (int i = 0; i < data.tag_list.size(); i++) {
                CloudMusicTabView customView = new CloudMusicTabView(this);
                customView.setData(data.tag_list.get(i));
                if (data.tag_list.get(i).id == 1001) {
                    mCloudMusicNav.addTab(mCloudMusicNav.newTab().setCustomView(customView), true);
                } else {
                    mCloudMusicNav.addTab(mCloudMusicNav.newTab().setCustomView(customView), false);
                }
                tagNames.add(data.tag_list.get(i).name);
                MusicListFragment fragment;
                if (data.tag_info != null && data.tag_list.get(i).id == 1001) {
                    fragment = MusicListFragment.newInstance(data.tag_list.get(i), data.music_list, data.has_more, fromType);
                } else {
                    fragment = MusicListFragment.newInstance(data.tag_list.get(i), null, 0, fromType);
                }
                // Each fragment reports its player events back to this activity.
                fragment.setProcessInterface((MusicItemCallback) this);
                fragments.add(fragment);
                // Called on each pass so the adapter's page count keeps up with the growing list.
                pagerAdapter.notifyDataSetChanged();
            }
            // Selects the default tab again after all tabs are added; with no 1001 tag this is the
            // first tab.
            mCloudMusicNav.getTabAt(findDefaultTagIndex(data.tag_list)).select();
            if (ListUtils.size(tagNames) >= 1) {
                viewPager.setCurrentItem(findDefaultTagIndex(data.tag_list), false);
            }
        }
    }

    /**
     * Returns the index of the first tag whose id is 1001, or 0 when there is none or the list is
     * null or empty.
     */
    private int findDefaultTagIndex(List<CloudMusicResult.TagList> lists) {
        if (!ListUtils.isListEmpty(lists)) {
            int length = lists.size();
            for (int i = 0; i < length; i ++) {
                if (lists.get(i).id == 1001) {
                    return i;
                }
            }
            return 0;
        }

        return 0;
    }

    @Override
    public void showLoading() {
        // A new load removes any retry view left from an earlier failure.
        hideNetRefreshView(mRootView);
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void onLoadSuccess() {
    }

    /**
     * A failed load shows the retry view, whose button requests the hot tab again.
     */
    @Override
    public void onLoadFail() {
        showNetRefreshView(mRootView, ResourceUtil.getString(R.string.error_no_net),
                getResources().getString(R.string.error_txt_try_again),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        musicPresenter.loadCloudMusic(MusicPanelPresenter.TAB_HOT);
                    }
                });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen pauses playback without clearing the current track, and onResume
        // resumes it.
        onPanelVisibilityChanged(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (musicController != null) {
            musicController.resumePlayback();
        }
    }

    /**
     * Reports the c12856 stats event (obj_type 1 when opened from recording, 2 from editing, none
     * otherwise), then, for a non-null track, returns it as music_info_data with RESULT_OK and
     * closes the screen; a null track only records the event.
     */
    @Override
    public void onPlay(CloudMusicResult.MusicTagList.MusicInfo musicInfo) {
        StatsEvent statisticItem = new StatsEvent("c12856");
        if ("from_record_activity".equals(fromType)) {
            statisticItem.addParam("obj_type", 1);
        } else if ("from_edit_activity".equals(fromType)) {
            statisticItem.addParam("obj_type", 2);
        }
        StatsReporter.report(statisticItem);
        if (musicInfo != null) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("music_info_data", musicInfo);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onClipMusicSelected(CloudMusicResult.MusicTagList.MusicInfo musicInfo) {
        if (musicInfo != null) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("music_info_data", musicInfo);
            bundle.putSerializable("is_clip_music", true);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onCollectChanged(CloudMusicResult.MusicTagList.MusicInfo musicInfo, int from) {
        musicController.playMusic(musicInfo, from);
    }

    @Override
    public void onPanelVisibilityChanged(boolean needClearMusicInfo) {
        musicController.pausePlayback(needClearMusicInfo);
    }

    @Override
    public CloudMusicResult.MusicTagList.MusicInfo getMusicInfo() {
        // Null if the player has not been created yet.
        return musicController == null ? null : musicController.getPlayingMusic();
    }


    /**
     * Each callback below routes by from: 2 means the event is broadcast to every list fragment so
     * each can update the item it shows, 3 goes only to the search popup if it exists, and any
     * other value is dropped.
     */
    @Override
    public void onItemSelected(CloudMusicResult.MusicTagList.MusicInfo musicInfo, int from) {
        if (from == 2) {
            dispatchMusicPlayRequest(musicInfo, from);
        } else if (from == 3) {
            if (searchPanel != null) {
                searchPanel.onItemSelected(musicInfo, from);
            }
        }
    }

    @Override
    public void onDownloadStarted(CloudMusicResult.MusicTagList.MusicInfo musicInfo, int from) {
        if (from == 2) {
            dispatchMusicPrepared(musicInfo, from);
            dispatchMusicPrepared(musicInfo, from);
        } else if (from == 3) {
            if (searchPanel != null) {
                searchPanel.onDownloadStarted(musicInfo, from);
            }
        }
    }

    @Override
    public void onPlayStarted(CloudMusicResult.MusicTagList.MusicInfo musicInfo, int from) {
        if (from == 2) {
            dispatchMusicPaused(musicInfo, from);
        } else if (from == 3) {
            if (searchPanel != null) {
                searchPanel.onPlayStarted(musicInfo, from);
            }
        }
    }

    @Override
    public void onPlayPaused(CloudMusicResult.MusicTagList.MusicInfo musicInfo, int from) {
        if (from == 2) {
            dispatchMusicPlaying(musicInfo, from);
        } else if (from == 3) {
            if (searchPanel != null) {
                searchPanel.onPlayPaused(musicInfo, from);
            }
        }
    }

    @Override
    public void onPlayFailed(CloudMusicResult.MusicTagList.MusicInfo musicInfo, int from) {
        // The failure toast shows for any from value; with from 2 the fragments then receive
        // onDownloadStarted.
        showToast(R.string.msuic_home_muisc_download_failed);
        if (from == 2) {
            dispatchMusicPrepared(musicInfo, from);
        } else if (from == 3) {
            if (searchPanel != null) {
                searchPanel.onPlayFailed(musicInfo, from);
            }
        }
    }

    /**
     * Calls onDownloadStarted on each non-null fragment; does nothing before showData has filled
     * the list.
     */
    private void dispatchMusicPrepared(CloudMusicResult.MusicTagList.MusicInfo musicInfo, int from) {
        if (!ListUtils.isListEmpty(fragments)) {
            int length = fragments.size();
            for (int i = 0; i < length; i++) {
                if (fragments.get(i) != null) {
                    fragments.get(i).onDownloadStarted(musicInfo, from);
                }
            }
        }
    }

    /**
     * Calls onPlayPaused on each non-null fragment.
     */
    private void dispatchMusicPlaying(CloudMusicResult.MusicTagList.MusicInfo musicInfo, int from) {
        if (!ListUtils.isListEmpty(fragments)) {
            int length = fragments.size();
            for (int i = 0; i < length; i++) {
                if (fragments.get(i) != null) {
                    fragments.get(i).onPlayPaused(musicInfo, from);
                }
            }
        }
    }

    /**
     * Calls onItemSelected on each non-null fragment.
     */
    private void dispatchMusicPlayRequest(CloudMusicResult.MusicTagList.MusicInfo musicInfo, int from) {
        if (!ListUtils.isListEmpty(fragments)) {
            int length = fragments.size();
            for (int i = 0; i < length; i++) {
                if (fragments.get(i) != null) {
                    fragments.get(i).onItemSelected(musicInfo, from);
                }
            }
        }
    }

    /**
     * Calls onPlayStarted on each non-null fragment.
     */
    private void dispatchMusicPaused(CloudMusicResult.MusicTagList.MusicInfo musicInfo, int from) {
        if (!ListUtils.isListEmpty(fragments)) {
            int length = fragments.size();
            for (int i = 0; i < length; i++) {
                if (fragments.get(i) != null) {
                    fragments.get(i).onPlayStarted(musicInfo, from);
                }
            }
        }
    }

    @Override
    public void onDownloadCompleted(CloudMusicResult.MusicTagList.MusicInfo musicInfo, int from) {
        // With from 2 the fragments receive onDownloadStarted first and then onPlayPaused.
        if (from == 2) {
            dispatchMusicPrepared(musicInfo, from);
            dispatchMusicPlaying(musicInfo, from);
        } else if (from == 3) {
            if (searchPanel != null) {
                searchPanel.onDownloadCompleted(musicInfo, from);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the player after the base teardown; the presenter is then told to detach from
        // this view.
        musicController.release();
        if (musicPresenter != null) {
            musicPresenter.onDetach();
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @OnClick({R.id.tv_cloud_music_cancle})
    public void onCancelClick(View view) {
        finish();
    }

    @OnClick({R.id.img_cancle_music})
    public void onRemoveMusicClick(View view) {
        // When the caller passed a current track, audio is allowed and the screen is not in choose
        // mode, a fresh MusicInfo with a null music_id is returned through onPlay; otherwise the
        // screen closes without setting a result here.
        if (selectedMusic != null && hasAudio && !chooseMusicMode) {
            CloudMusicResult.MusicTagList.MusicInfo musicInfo = new CloudMusicResult.MusicTagList.MusicInfo();
            musicInfo.music_id = null;
            onPlay(musicInfo);
        } else {
            finish();
        }
    }

    @OnClick({R.id.img_search_music})
    public void onClickSearch(View view) {
        // Pauses playback and clears the current track before the popup is shown.
        onPanelVisibilityChanged(true);
        if (searchPanel == null) {
            searchPanel = new MusicSearchPopup(this, this);
            // The popup is tagged from_record_activity no matter which fromType this screen
            // received.
            searchPanel.setFromType("from_record_activity");
        }
        searchPanel.show(mRootView);
        StatsReporter.report(new StatsEvent("c12848"));
    }

    /**
     * Whenever a page scrolls or is selected, the scroll helper is pointed at that page's
     * RecyclerView and playback is paused with the track cleared.
     */
    private void setupPageListener() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // During a scroll the helper is set only if it has no view yet; getItem returns
                // null for an index past the list, which the instanceof check skips.
                if (mScrollableLayout.getHelper().getCurrentScrollableView() == null) {
                    Fragment fragment = pagerAdapter.getItem(position);
                    if (fragment instanceof MusicListFragment) {
                        if (((MusicListFragment) fragment).getRecyclerView() != null) {
                            mScrollableLayout.getHelper().setCurrentScrollableView(((MusicListFragment) fragment).getRecyclerView());
                        }
                    }
                }
                onPanelVisibilityChanged(true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                Fragment fragment = pagerAdapter.getItem(position);
                if (fragment instanceof MusicListFragment) {
                    // The RecyclerView is null until the fragment's view exists, in which case the
                    // helper keeps its previous view.
                    if (((MusicListFragment) fragment).getRecyclerView() != null) {
                        mScrollableLayout.getHelper().setCurrentScrollableView(((MusicListFragment) fragment).getRecyclerView());
                    }
                }
                onPanelVisibilityChanged(true);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with request code 10008, result code 10009 and non-null data is passed straight
        // on to this screen's caller as RESULT_OK.
        if (requestCode == 10008 &&
                resultCode == 10009) {
            if (data != null) {
                setResult(RESULT_OK, data);
                finish();
            }
        }

    }

    /**
     * Pages come from the shared fragments list rather than being created in getItem, so the list
     * has to be filled before the pager asks for pages; getItem is also called directly by the
     * page listener.
     */
    private class MusicTabAdapter extends FragmentPagerAdapter {

        public MusicTabAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return ListUtils.isListEmpty(fragments) ? 0 : fragments.size();
        }

        @Override
        public Fragment getItem(int i) {
            return !ListUtils.isListEmpty(fragments) && fragments.size() > i ? fragments.get(i) :
                    null;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Reads tagNames by position without a bounds check; it is filled in step with
            // fragments, so every position the pager uses has an entry.
            return ListUtils.isListEmpty(tagNames) ? "" : tagNames.get(position);
        }
    }
}
