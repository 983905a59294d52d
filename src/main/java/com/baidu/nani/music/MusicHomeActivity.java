/*
 * Music picker screen that holds two screen-wide panels side by side in a scroller layout: a tag
 * home panel and a per-tag music list panel. One MusicPlayer is shared by both and reports to
 * whichever panel is showing. When the home panel's tag callback delivers a list, the list panel
 * is filled and scrolled in. The back key or resetToTagList reverses this. Choosing a track, or a
 * matching child result, hands a MusicInfo back to the caller with RESULT_OK and finishes; pausing
 * the screen pauses playback.
 */
package com.baidu.nani.music;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.baidu.nani.R;
import com.baidu.nani.corelib.BaseActivity;
import com.baidu.nani.corelib.entity.result.CloudMusicResult;
import com.baidu.nani.corelib.entity.result.CloudMusicResult.MusicTagList.MusicInfo;
import com.baidu.nani.corelib.stats.StatsEvent;
import com.baidu.nani.corelib.stats.StatsReporter;
import com.baidu.nani.corelib.util.ScreenUtils;
import com.baidu.nani.corelib.util.StringUtils2;
import com.baidu.nani.music.view.MusicHomeMainView;
import com.baidu.nani.music.view.MusicItemCallback;
import com.baidu.nani.music.view.MusicScrollerLayout;
import com.baidu.nani.music.view.TagMusicView;

import java.io.Serializable;

public class MusicHomeActivity extends BaseActivity implements MusicItemCallback {

    /**
     * Extras keys read from the launching intent; KEY_MUSIC_INFO is also the key under which the
     * chosen music is returned to the caller.
     */
    private static final String KEY_MUSIC_INFO = "music_info_data";
    private static final String KEY_FROM_TYPE = "from_type";
    private static final String KEY_HAS_AUDIO = "has_audio";

    private String fromType;
    /**
     * True only while the list panel holds tag data; it decides whether back returns to the home
     * panel or leaves the screen.
     */
    private boolean hasTagData;

    private MusicScrollerLayout scrollerLayout;
    private MusicHomeMainView musicTagPanel;
    private TagMusicView musicListPanel;
    private MusicPlayer musicPlayer;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_music_home_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setSwipeBackAllowed(false);
        super.onCreate(savedInstanceState);
        // Stays null when the intent has no extras; fromType then stays null and the
        // preselected-music and topic steps below are skipped.
        Bundle bundle = null;
        if (getIntent() != null && getIntent().getExtras() != null) {
            bundle = getIntent().getExtras();
            fromType = bundle.getString(KEY_FROM_TYPE);
        }
        scrollerLayout = (MusicScrollerLayout) findViewById(R.id.music_home_view_layout);

        musicTagPanel = new MusicHomeMainView(this, fromType);
        musicTagPanel.setCategoryClick(tagListCallback);
        // The player starts out reporting to the home panel; tagListCallback and resetToTagList
        // move it between the two panels.
        musicPlayer = new MusicPlayer();
        musicPlayer.setPlayerView(musicTagPanel);
        // Each panel is exactly one screen wide, so the scroller shows one at a time and scrolling
        // in or out swaps them.
        LinearLayout.LayoutParams rlp = new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(this), ViewGroup.LayoutParams
                .MATCH_PARENT);
        scrollerLayout.addView(musicTagPanel.getRootView(), rlp);

        musicListPanel = new TagMusicView(this, fromType);
        LinearLayout.LayoutParams rlp1 = new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(this), ViewGroup.LayoutParams
                .MATCH_PARENT);
        scrollerLayout.addView(musicListPanel.getRootView(), rlp1);
        if (bundle != null) {
            Serializable musicSelected = bundle.getSerializable(KEY_MUSIC_INFO);
            boolean hasAudio = bundle.getBoolean(KEY_HAS_AUDIO, true);

            // Right-hand text is shown on both panels only when a MusicInfo was passed in; from
            // the edit screen it also needs has_audio, which defaults to true when absent, so only
            // an explicit false hides it.
            if (musicSelected != null && musicSelected instanceof MusicInfo) {
                MusicInfo info = (MusicInfo) musicSelected;
                if (!"from_edit_activity".equals(fromType) || hasAudio) {
                    musicTagPanel.showRightText();
                    musicListPanel.showRightText();
                }
            }
            String actId = bundle.getString("video_record_act_id");
            String actName = bundle.getString("video_record_topic");
            // The topic id and name are passed to the home panel only when an id is present; a
            // name without an id is dropped.
            if (!StringUtils2.isEmpty(actId)) {
                musicTagPanel.setActiveId(actId);
                musicTagPanel.setActiveName(actName);
            }
        }
        // Loading starts last, after the callback, player view and topic are set on the panel.
        musicTagPanel.loadHotMusic();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the foreground pauses playback but keeps the current music.
        onPanelVisibilityChanged(false);
    }

    public interface TagListCallback {
        void onTagListLoaded(CloudMusicResult.TagList tagInfo);
    }

    /**
     * Fired by the home panel when a tag's list is ready. Playback is paused first so the home
     * panel gets its pause callback before the player is pointed at the list panel.
     */
    private TagListCallback tagListCallback = new TagListCallback() {

        @Override
        public void onTagListLoaded(CloudMusicResult.TagList tagInfo) {
            onPanelVisibilityChanged(false);
            musicListPanel.setTagInfo(tagInfo);
            scrollerLayout.scrollIn();
            musicPlayer.setPlayerView(musicListPanel);
            hasTagData = true;
        }
    };

    @Override
    public void onPlay(MusicInfo musicInfo) {
        // The statistic is reported on every call, even when musicInfo is null; obj_type is 1 from
        // the record screen, 2 from the edit screen and omitted otherwise.
        StatsEvent statisticItem = new StatsEvent("c12856");
        if ("from_record_activity".equals(fromType)) {
            statisticItem.addParam("obj_type", 1);
        } else if ("from_edit_activity".equals(fromType)) {
            statisticItem.addParam("obj_type", 2);
        }
        StatsReporter.report(statisticItem);
        // Only a non-null selection ends the screen, returned under KEY_MUSIC_INFO.
        if (musicInfo != null) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable(KEY_MUSIC_INFO, musicInfo);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onClipMusicSelected(MusicInfo musicInfo) {
        if (musicInfo != null) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable(KEY_MUSIC_INFO, musicInfo);
            // Same result as onPlay plus an is_clip_music flag, stored as a serializable Boolean.
            bundle.putSerializable("is_clip_music", true);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A child result with this request and result code is passed unchanged to this screen's
        // caller, but marked RESULT_OK.
        if (requestCode == 10008 && resultCode == 10009 && null != data) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onPanelVisibilityChanged(boolean needClearMusicInfo) {
        // Passing true also drops the current music, but only when something was playing;
        // otherwise nothing changes.
        musicPlayer.pausePlayback(needClearMusicInfo);
    }

    public boolean isMusicPlaying() {
        return musicPlayer.isPlaying();
    }

    @Override
    public MusicInfo getMusicInfo() {
        return null;
    }

    @Override
    public void onCollectChanged(MusicInfo musicInfo, int from) {
        // Collect changes go into playMusic, so a second call with the same item and from value
        // while it plays stops it instead of replaying.
        musicPlayer.playMusic(musicInfo, from);
    }

    public void resetToTagList() {
        // No-op unless the list panel is showing; otherwise it pauses, scrolls back, points the
        // player at the home panel and empties the list.
        if (hasTagData) {
            onPanelVisibilityChanged(false);
            scrollerLayout.scrollOut();
            musicPlayer.setPlayerView(musicTagPanel);
            musicListPanel.clearTagInfo();
            hasTagData = false;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is consumed only while the list panel is showing; otherwise normal key handling
        // applies.
        if (hasTagData && keyCode == KeyEvent.KEYCODE_BACK) {
            resetToTagList();
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is released before the panels it reports to are destroyed.
        musicPlayer.release();
        scrollerLayout.release();
        musicTagPanel.onDestroy();
        musicListPanel.onDestroy();
    }
}
