/*
 * Shows a full-screen preview of the recorded clips with a horizontal list of colour filters,
 * applies a tapped filter to the preview at once, and returns the chosen one to the caller under
 * "video_filter" with RESULT_OK. onCreate builds the views, then reads the intent extras and
 * builds the filter list, then wires the player, so the adapter is created only after filterItems
 * exists. Playback starts when the first frame is rendered while the activity is not paused.
 * Background music from MusicPlayer is kept in step by seeking it to the video position whenever
 * the video starts or loops.
 */
package com.baidu.nani.record.editvideo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.baidu.nani.R;
import com.baidu.nani.corelib.BaseActivity;
import com.baidu.nani.corelib.data.VideoInfo;
import com.baidu.nani.corelib.entity.result.CloudMusicResult;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.util.ScreenUtils;
import com.baidu.nani.corelib.widget.horizonalList.widget.HListView;
import com.baidu.nani.record.EffectItem;
import com.baidu.nani.record.EffectListAdapter;
import com.baidu.nani.record.MusicPlayer;
import com.baidu.nani.record.editvideo.view.MaskVideoView;
import com.baidu.nani.record.filter.FilterValue;
import com.baidu.nani.record.magicmusic.VideoEffectData;
import com.baidu.nani.record.player.VideoPlayData;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class SelectVideoFilterActivity extends BaseActivity implements EffectListAdapter.OnEffectClickListener {
    @BindView(R.id.effect_list_view)
    protected HListView mListView;
    @BindView(R.id.tv_ok)
    protected TextView mTvOk;
    @BindView(R.id.video_view)
    protected MaskVideoView mVideoView;

    /**
     * Clips passed as "video_list" and played in sequence. When this is null or empty,
     * setupVideoPlayer returns before wiring anything.
     */
    protected ArrayList<VideoPlayData> videoList;

    private VideoInfo videoInfo;

    /**
     * Player handed over in onPrepared. It is null until the video view has prepared.
     */
    private IMediaPlayer mediaPlayer;
    /**
     * Set at the end of onPrepared. onResume resumes the view only once this is true.
     */
    private boolean prepared = false;
    /**
     * True from onPause until onResume. It stops the first-frame callback from starting playback
     * while the activity is in the background.
     */
    private boolean paused = false;
    private float underStoreVolume = 0.8f;
    private float originMusicVolume = 0.8f;

    private EffectListAdapter filterAdapter;
    private List<EffectItem> filterItems;
    /**
     * Never null once loadArguments has run, because it falls back to the "origin" filter. It is
     * replaced on every filter tap.
     */
    private EffectItem<FilterValue> selectedFilter;
    private VideoEffectData videoEffectData;

    private MusicPlayer musicPlayer;
    private CloudMusicResult.MusicTagList.MusicInfo musicInfo;

    /**
     * Set by the first-frame callback. It tells onPrepared whether a frame has already been shown,
     * so that onPrepared can start playback itself.
     */
    private boolean firstFrameReady;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before any content view is set, so these window calls come
        // before super.onCreate.
        setSwipeBackAllowed(false);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        // Created before loadArguments, which selects music on it, and before setupVideoPlayer,
        // whose listeners use it.
        musicPlayer = new MusicPlayer(this);

        initViews();
        // Must precede setupVideoPlayer, which reads videoList, selectedFilter, filterItems and
        // the volumes filled in here.
        loadArguments();
        setupVideoPlayer();
    }

    private void initViews() {
        mListView = (HListView) findViewById(R.id.effect_list_view);
        mListView.setDividerWidth(ScreenUtils.getDimensionPixelSize(R.dimen.ds26));
        mListView.setSelector(getResources().getDrawable(R.drawable.transparent_bg));

        mTvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In practice this check always passes, because loadArguments guarantees a
                // selection. Tapping OK therefore returns either the incoming filter or the one
                // last tapped.
                if (selectedFilter != null) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("video_filter", selectedFilter);
                    intent.putExtras(bundle);
                    setResult(Activity.RESULT_OK, intent);
                    SelectVideoFilterActivity.this.finish();
                }
            }
        });
    }

    public void loadArguments() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            videoInfo = (VideoInfo) getIntent().getExtras().getSerializable("video_info");
            videoList = (ArrayList<VideoPlayData>) getIntent().getExtras().getSerializable("video_list");
            selectedFilter = (EffectItem) getIntent().getExtras().getSerializable("video_filter");
            musicInfo = (CloudMusicResult.MusicTagList.MusicInfo) getIntent().getExtras().getSerializable("music_info");
            videoEffectData = (VideoEffectData) getIntent().getExtras().getSerializable("video_effect_data");
            // Bundle.getFloat returns 0 for a missing key. An intent that has extras but no volume
            // keys therefore sets both volumes to 0 instead of keeping the 0.8 defaults.
            originMusicVolume = getIntent().getExtras().getFloat("video_origin_music_volume");
            underStoreVolume = getIntent().getExtras().getFloat("video_under_store_volume");
        }

        if (selectedFilter == null) {
            // The default uses type 2 and the same icon, name and "origin" value as the first list
            // entry.
            selectedFilter = createEffectItem(R.drawable.filter_icon_avatar_default, 2,
                    getString(R.string.filter_nature), new FilterValue("origin"));
        }
        initFilterList();
        // Music without a resource is dropped to null, so the prepared listener treats the video
        // as having no background music.
        if (musicInfo == null || TextUtils.isEmpty(musicInfo.resource)) {
            musicInfo = null;
        } else {
            musicPlayer.selectMusic(musicInfo);
            musicPlayer.setVolume(underStoreVolume);
            // Music starts from the clip's chosen start time rather than from the beginning of the
            // track.
            musicPlayer.seekToPosition(musicInfo.clip_start_time);
        }
    }

    public void setupVideoPlayer() {
        if (videoList == null || ListUtils.isListEmpty(videoList)) {
            return;
        }
        try {
            mVideoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(IMediaPlayer mp) {
                    mediaPlayer = mp;
                    // Original audio is muted only when the recording has no user audio and
                    // background music is present. Otherwise, including when videoInfo is null, it
                    // plays at originMusicVolume.
                    if (null != videoInfo && !videoInfo.hasUserAudio && musicInfo != null) {
                        mediaPlayer.setVolume(0, 0);
                    } else {
                        mediaPlayer.setVolume(originMusicVolume, originMusicVolume);
                    }

                    // Loops playback: at the end the video restarts at 0 and the music is rewound
                    // to 0 as well, keeping the two aligned.
                    mediaPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(IMediaPlayer mp) {
                            mediaPlayer.seekTo(0);
                            mediaPlayer.start();
                            if (musicPlayer != null) {
                                musicPlayer.seekToPosition(0);
                            }
                        }
                    });
                    prepared = true;
                    // If the first frame was already shown, playback is started again here at the
                    // current position, and the music is seeked to the same position.
                    if (firstFrameReady) {
                        int position = mVideoView.getCurrentPosition();
                        mVideoView.seekTo(position);
                        mVideoView.start();
                        if (musicPlayer != null) {
                            musicPlayer.seekToPosition(position);
                        }
                    }
                }
            });

            // Effect data and both listeners are installed before setVideoPath, so they are in
            // place once loading begins.
            mVideoView.setEffectData(videoEffectData);
            mVideoView.setOnFirstFrameAvailableListener(new MaskVideoView.OnFirstFrameListener() {
                @Override
                public void onFirstFrame() {
                    // A frame that arrives after onPause is ignored. firstFrameReady then stays
                    // false, so onPrepared will not start playback on its own either.
                    if (!paused) {
                        firstFrameReady = true;
                        // Seeking the video to its own position and passing the same value to
                        // MusicPlayer keeps music and picture at the same point, for example both
                        // at 1500 ms.
                        int position = mVideoView.getCurrentPosition();
                        mVideoView.seekTo(position);
                        mVideoView.start();
                        if (musicPlayer != null) {
                            musicPlayer.seekToPosition(position);
                        }
                    }
                }
            });
            mVideoView.setVideoPath(videoList);
            if (selectedFilter != null) {
                mVideoView.setFilter(selectedFilter.getValue());
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        filterAdapter = new EffectListAdapter(this);
        // The adapter receives the full list together with the display name of the current
        // selection.
        filterAdapter.setEffects(filterItems, selectedFilter != null ? selectedFilter.getName() : "");
        mListView.setAdapter(filterAdapter);
    }

    // 初始化滤镜
    private void initFilterList() {
        // Built only once. It holds 21 entries in display order, each of type 2 with a FilterValue
        // whose string is what setFilter receives.
        if (filterItems == null) {
            filterItems = new ArrayList();
            addFilter(R.drawable.filter_icon_avatar_default, getString(R.string.filter_nature), "origin");
            addFilter(R.drawable.filter_icon_avatar_danya, getString(R.string.filter_danya), "danya");
            addFilter(R.drawable.filter_icon_avatar_qingxin, getString(R.string.filter_refreshing), "qingxin");
            addFilter(R.drawable.filter_icon_avatar_hongrun, getString(R.string.filter_hongrun), "hongrun");
            addFilter(R.drawable.filter_icon_avatar_refreshing, getString(R.string.filter_huaijiu), "refreshing");
            addFilter(R.drawable.filter_icon_avatar_fennen, getString(R.string.filter_fennen), "fennen");
            addFilter(R.drawable.filter_icon_avatar_slowlived, getString(R.string.filter_wuhou), "slowlived");
            addFilter(R.drawable.filter_icon_avatar_pink, getString(R.string.filter_pink), "pink");
            addFilter(R.drawable.filter_icon_avatar_girly, getString(R.string.filter_girly), "girly");
            addFilter(R.drawable.filter_icon_avatar_sakura, getString(R.string.filter_sakura), "sakura");
            addFilter(R.drawable.filter_icon_avatar_rollei, getString(R.string.filter_rollei), "rollei");
            addFilter(R.drawable.filter_icon_avatar_dry, getString(R.string.filter_dry), "dry");
            addFilter(R.drawable.filter_icon_avatar_abao, getString(R.string.filter_abao), "abao");
            addFilter(R.drawable.filter_icon_avatar_hdr, getString(R.string.filter_hdr), "HDR");
            addFilter(R.drawable.filter_icon_avatar_japanese, getString(R.string.filter_japanese), "Japanese");
            addFilter(R.drawable.filter_icon_avatar_hongkong, getString(R.string.filter_hongkong), "hongkong");
            addFilter(R.drawable.filter_icon_avatar_hongcha, getString(R.string.filter_hongcha), "red tea");
            addFilter(R.drawable.filter_icon_avatar_tokyo, getString(R.string.filter_tokyo), "tokyo");
            addFilter(R.drawable.filter_icon_avatar_electric, getString(R.string.filter_electric), "electric");
            addFilter(R.drawable.filter_icon_avatar_warm, getString(R.string.filter_warm), "warm");
            addFilter(R.drawable.filter_icon_avatar_silver, getString(R.string.filter_silver), "silver");
        }
    }

    private void addFilter(int coverId, String name, String filterName) {
        // Items are added only after initFilterList has created the list.
        if (filterItems != null) {
            filterItems.add(createEffectItem(coverId, 2, name, new FilterValue(filterName)));
        }
    }

    /**
     * Generic, so the same factory builds filter items and the default selection with any value
     * type.
     */
    private <T> EffectItem<T> createEffectItem(int coverId, int type, String name, T value) {
        EffectItem<T> item = new EffectItem<>();
        item.setType(type);
        item.setCoverId(coverId);
        item.setName(name);
        item.setValue(value);
        return item;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.layout_select_video_filter_activity;
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        // Before preparation there is nothing to resume here. Starting is left to the prepared and
        // first-frame callbacks.
        if (prepared) {
            mVideoView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
        // Playback is paused, then the view is paused and its renderer released, and music is
        // suspended. The renderer is therefore released on every pause, not just on destroy.
        mVideoView.pausePlayback();
        mVideoView.onPause();
        mVideoView.releaseRenderer();
        musicPlayer.suspend();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pauses first, then frees the renderer and the player, and finally releases the music
        // player.
        mVideoView.pause();
        mVideoView.releaseRenderer();
        mVideoView.releasePlayer();
        musicPlayer.release();
    }

    @Override
    protected int getImmersiveMode() {
        return 3;
    }

    @OnClick(R.id.close_page)
    public void closePage(View view) {
        finish();
    }

    @Override
    public void onEffectClicked(EffectItem item) {
        // Taps on items whose value is not a FilterValue are ignored. A valid tap changes the
        // preview right away but is returned only when OK is pressed.
        if (item != null && item.getValue() instanceof FilterValue) {
            selectedFilter = item;
            mVideoView.setFilter((FilterValue) item.getValue());
        }
    }

}
