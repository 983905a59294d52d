/*
 * Lets the user splice material clips into an edited video's play list, with a preview player and
 * a seek bar. parseIntentData loads the clips, filter, effects and music from the intent, and
 * initSpliceViews builds the preview, the horizontal material list and the seek bar. A material
 * picked from the list or from the material library passes through canInsertMaterial and then
 * onMaterialReady, which first reverses it on a worker thread when the video is reversed.
 * insertVideoClip then rewrites playList in place, and prepareVideo reloads the player;
 * handlePlayAction clears the shared isSpliceBusy flag once the preview is prepared. Undo removes
 * the newest material and merges split pieces, and save returns playList and the effect data to
 * the caller.
 */
package com.baidu.nani.record.splice;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.baidu.nani.R;
import com.baidu.nani.corelib.BaseActivity;
import com.baidu.nani.corelib.data.MaterialData;
import com.baidu.nani.corelib.data.VideoInfo;
import com.baidu.nani.corelib.entity.result.CloudMusicResult;
import com.baidu.nani.corelib.net.download.DownloadManager;
import com.baidu.nani.corelib.net.executor.ExecutorProvider;
import com.baidu.nani.corelib.net.executor.SchedulerProvider;
import com.baidu.nani.corelib.sharedPref.SharedPrefManager;
import com.baidu.nani.corelib.stats.StatsEvent;
import com.baidu.nani.corelib.stats.StatsReporter;
import com.baidu.nani.corelib.util.FileUtils;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.util.LogUtil;
import com.baidu.nani.corelib.util.MainHandler;
import com.baidu.nani.corelib.util.ParseUtils;
import com.baidu.nani.corelib.util.ToastUtil;
import com.baidu.nani.corelib.util.router.UriRouter;
import com.baidu.nani.corelib.widget.TbVImageView;
import com.baidu.nani.record.EffectItem;
import com.baidu.nani.record.filter.FilterValue;
import com.baidu.nani.record.magicmusic.EffectType;
import com.baidu.nani.record.magicmusic.VideoEffectData;
import com.baidu.nani.record.magicmusic.effect.BaseEffect;
import com.baidu.nani.record.magicmusic.reverse.ReverseVideoManager;
import com.baidu.nani.record.magicmusic.util.MagicMusicPathUtils;
import com.baidu.nani.record.player.LoopablePlayer;
import com.baidu.nani.record.player.MediaPlayer2;
import com.baidu.nani.record.player.VideoPlayData;
import com.baidu.nani.record.record.presenter2.CameraFactory;
import com.baidu.nani.record.record.presenter2.MusicPlayerPresenter;
import com.baidu.nani.record.record.presenter2.RecordContract;
import com.baidu.nani.record.record.preview.GLMediaPreviewView;
import com.baidu.nani.record.record.frame.FaceUnityRenderer;
import com.baidu.nani.record.record.frame.FrameRenderer;
import com.baidu.nani.record.record.frame.OffscreenRenderer;
import com.baidu.nani.record.record.renderer.GlRenderer;
import com.baidu.nani.record.record.renderer.MagicEffectRenderer;
import com.baidu.nani.record.record.renderer.ParticleRenderer;
import com.baidu.nani.record.record.renderer.TimeEffectRenderer;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the MaterialListView bound to its MaterialListPresenter in parseIntentData, so material
 * pages arrive through onMaterialsLoaded and feed the adapter.
 */
public class VideoSpliceActivity extends BaseActivity implements MaterialListView {
    @BindView(R.id.video_container) FrameLayout mVideoContainer;
    @BindView(R.id.btn_play) ImageButton mBtnPlay;
    @BindView(R.id.btn_revocation) TextView mBtnRevocation;
    @BindView(R.id.video_view) GLMediaPreviewView mVideoView;
    @BindView(R.id.effect_nav_center) TextView mEffectNavCenter;
    @BindView(R.id.effect_nav_left) TextView mEffectNavLeft;
    @BindView(R.id.effect_nav_right) TextView mEffectNavRight;
    @BindView(R.id.img_revocation) View mRevocationImageView;
    @BindView(R.id.splice_factory_img) TbVImageView mSpliceFactoryImg;
    @BindView(R.id.splice_list_container) LinearLayout mSpliceListContainer;
    @BindView(R.id.splice_list_view) RecyclerView mSpliceListView;
    @BindView(R.id.splice_seek_tips) TextView mSpliceSeekTips;
    @BindView(R.id.splice_material_tips) TextView mSpliceMaterialTips;
    @BindView(R.id.splice_seek_bar) SpliceSeekBar mSpliceSeekBar;

    /**
     * Created by CameraFactory in initVideoView. Its positions and duration cover the whole
     * concatenated play list, which is the same timeline that VideoPlayData.offset values are
     * measured on.
     */
    private RecordContract.VideoPlayerContract mediaPlayer;

    private CloudMusicResult.MusicTagList.MusicInfo musicInfo;
    private MusicPlayerPresenter musicController;
    /**
     * Volume for the video's own sound track, applied in the prepared callbacks unless that track
     * is muted in favour of background music.
     */
    private float originMusicVolume;
    /**
     * Volume for the background music controller, read from the intent with a default of 1.
     */
    private float understoreVolume;
    private EffectItem<FilterValue> filterItem;
    private VideoEffectData effectData;
    private VideoInfo videoInfo;
    /**
     * Ordered clips that make up the video. Each clip plays start to end of its file and begins at
     * offset on the combined timeline. insertVideoClip and onClickRevocation rewrite it in place,
     * and onClickSave returns it.
     */
    private ArrayList<VideoPlayData> playList;
    /**
     * Set when the time effect is TIME_REVERSE. The seek bar then runs mirrored to the player, so
     * bar progress p matches player position (1 - p) times the duration.
     */
    private boolean isReverse;

    /**
     * Mirrors the "splice_first_in" preference at startup. It drives the one-time tips, and the
     * load-more listener clears it after showing the material tip.
     */
    private boolean isFirstIn;

    /**
     * Material IDs already used by the caller, so onMaterialsLoaded can flag matching list items
     * as isSame.
     */
    private List<String> materialIds;

    private MaterialListPresenter presenter;
    private MaterialAdapter materialAdapter;

    /**
     * Inserted materials keyed by insertIndex. insertVideoClip uses the current size as the new
     * key, so keys run 0 to n-1 and the highest key is the newest insertion, which undo reads with
     * size() - 1. The click paths refuse a fourth entry.
     */
    private SparseArray<VideoPlayData> insertedMaterials = new SparseArray<>();

    /**
     * Taken from the player position the first time handlePlayAction(0) pauses while this is still
     * zero.
     */
    private int startPosition;

    /**
     * While playback runs, the timer ticks every 10 units and copies the player position to the
     * seek bar. It is rebuilt on every start because a cancelled Timer cannot be scheduled again.
     */
    private Timer progressTimer;
    private TimerTask progressTask;
    /**
     * Set while a download, reverse, insert or undo is in flight. It blocks taps, seeks, undo and
     * togglePlayback until handlePlayAction or a failure path clears it.
     */
    private boolean isSpliceBusy;
    /**
     * Position to resume at after a reload or pause. Zero means the player's live position is
     * used; removeLastMaterial returning -1 means nothing was removed.
     */
    private int pendingSeekPos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before a content view exists, so the window setup comes
        // ahead of super.onCreate.
        setSwipeBackAllowed(false);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        StatsReporter.report(new StatsEvent("c12872"));
        // Has to run before initSpliceViews, because initVideoView and the tip layout read
        // playList, filterItem, effectData and isReverse.
        parseIntentData();

        initSpliceViews();

        // The seek bar gets the clip list and the player's total duration so it can draw the clip
        // segments.
        mSpliceSeekBar.applyVideoPathList(playList, (int) mediaPlayer.getDuration());

        // A single clip means nothing is spliced in yet, so both undo controls start hidden.
        if (playList.size() == 1) {
            mBtnRevocation.setVisibility(View.INVISIBLE);
            mRevocationImageView.setVisibility(View.INVISIBLE);
        } else {
            mBtnRevocation.setVisibility(View.VISIBLE);
            mRevocationImageView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Reloads the player with the edited playList and, once prepared, runs handlePlayAction with
     * the given type: 0 keeps the position, 1 seeks to pendingSeekPos and plays, 2 seeks there and
     * pauses. It replaces the prepared listener set in initVideoView. An empty list only clears
     * isSpliceBusy.
     */
    private void prepareVideo(int type) {
        if (ListUtils.isListEmpty(playList)) {
            isSpliceBusy = false;
            return;
        }
        mVideoView.setOnPreparedListener(new MediaPlayer2.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer2 mp) {
                // The video's own sound is muted when the user recorded no audio but background
                // music is set; otherwise the original volume is applied.
                if (videoInfo != null && !videoInfo.hasUserAudio && musicInfo != null) {
                    mp.setVolume(0, 0);
                } else {
                    mp.setVolume(originMusicVolume, originMusicVolume);
                }

                handlePlayAction(type);

            }
        });

        // The prepared listener above fires for this new list, which is what later clears
        // isSpliceBusy.
        mediaPlayer.setPlayList(playList);

        if (playList.size() == 1) {
            mBtnRevocation.setVisibility(View.INVISIBLE);
            mRevocationImageView.setVisibility(View.INVISIBLE);
        } else {
            mBtnRevocation.setVisibility(View.VISIBLE);
            mRevocationImageView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Branches first on whether the play button shows playing. When it does, type 0 only syncs the
     * button to the player, type 1 seeks and restarts, and type 2 leaves the player alone. When it
     * does not, type 0 pins and pauses the current frame, type 1 seeks and plays, and type 2 seeks
     * and pauses.
     */
    private void handlePlayAction(int type) {
        if (mBtnPlay.isSelected()) {
            if (type == 0) {
                mBtnPlay.setSelected(mediaPlayer.isPlayingNow());
            } else if (type == 1) {
                mediaPlayer.seekTo(pendingSeekPos);
                // The restart is posted instead of called directly because isSpliceBusy is still
                // true here, and togglePlayback would return early. The posted runnable runs after
                // the flag is cleared below.
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (!mediaPlayer.isPlayingNow()) {
                            togglePlayback();
                        }
                    }
                });
            }
        } else {
            // In case 0, seeking to the current position before pausing makes the preview show
            // that frame after a reload.
            switch (type) {
                case 0:
                    int pos = (int) mediaPlayer.getCurrentPosition();
                    mediaPlayer.seekTo(pos);
                    mediaPlayer.pausePlayback();
                    if (startPosition == 0) {
                        startPosition = (int) mediaPlayer.getCurrentPosition();
                    }
                    break;
                case 1:
                    mediaPlayer.seekTo(pendingSeekPos);
                    MainHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            if (!mediaPlayer.isPlayingNow()) {
                                togglePlayback();
                            }
                        }
                    });
                    break;
                case 2:
                    mediaPlayer.seekTo(pendingSeekPos);
                    mediaPlayer.pausePlayback();
                    break;
            }
        }

        // Every type ends the busy state begun by an insert, an undo or a material tap.
        isSpliceBusy = false;

    }

    /**
     * Works out the position passed to the music controller when playback starts. A TIME_REPEAT
     * section plays its span extra times, so the music must be further along. For example, with a
     * repeat over 2000..3000 and a video position of 5000, the music starts at 5000 + 1000 * 2 =
     * 7000.
     */
    private int computeVideoPosition() {
        int videoPostion;
        // Zero marks "no pending seek", so the live player position is used instead.
        if (pendingSeekPos == 0) {
            videoPostion = (int) mediaPlayer.getCurrentPosition();
        } else {
            videoPostion = pendingSeekPos;
        }

        if (effectData != null && effectData.getTimeEffect() != null) {
            BaseEffect timeEffect = effectData.getTimeEffect();
            if (timeEffect.effectType == EffectType.TIME_REPEAT && videoPostion > timeEffect.endTime) {
                videoPostion += (timeEffect.endTime - timeEffect.startTime) * 2;
            }
        }

        return videoPostion;
    }

    private void initSpliceViews() {
        initVideoView();

        mEffectNavCenter.setText(R.string.video_splice);

        // Material thumbnails scroll horizontally under the preview.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mSpliceListView.setLayoutManager(layoutManager);
        materialAdapter = new MaterialAdapter();
        materialAdapter.setItemClickListener(new MaterialAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {


                // Taps are dropped while another material is still being downloaded, reversed or
                // inserted.
                if (isSpliceBusy) {
                    return;
                }

                // At most three materials may be spliced in; the same check guards the library
                // button in onClickMaterial.
                if (insertedMaterials.size() == 3) {
                    ToastUtil.showShortToast(VideoSpliceActivity.this, R.string.surpass_splice_material);
                    return;
                }

                if (!canInsertMaterial()) {
                    ToastUtil.showShortToast(VideoSpliceActivity.this, R.string.can_not_splice_material);
                    return;
                }

                // Playback is paused first so the insertion point read by insertVideoClip stays
                // where the user tapped.
                if (mediaPlayer.isPlayingNow()) {
                    togglePlayback();
                }

                final int currentPosition = (int) mediaPlayer.getCurrentPosition();

                final MaterialData materialData = materialAdapter.getMaterial(position);
                if (materialData != null) {
                    StatsReporter.report(new StatsEvent("c12873").addParam("obj_locate", 1).addParam("obj_id", materialData.material_id));
                    // isSpliceBusy is set before the download starts. Error and cancel clear it,
                    // and success hands it on to onMaterialReady.
                    isSpliceBusy = true;
                    DownloadManager.getInstance()
                            .downloadTo(materialData.material_url, FileUtils.getMaterialVideoDir(),
                                    new DownloadManager.DownloadListener() {
                                        // Only the first progress callback turns on the item's
                                        // downloading state, which keeps repeated progress events
                                        // from touching the adapter again.
                                        private boolean progressShown = false;

                                        @Override
                                        public void onSuccess(String url, String filePath) {
                                            materialAdapter.setDownloading(position, false);
                                            // The downloaded file goes through the same path as a
                                            // library pick, which reverses it if needed before
                                            // inserting.
                                            onMaterialReady(position, filePath, materialData.material_id);
                                        }

                                        @Override
                                        public void onProgress(String url, String filePath, int progress) {
                                            if (!progressShown) {
                                                materialAdapter.setDownloading(position, true);
                                                progressShown = true;
                                            }
                                        }

                                        @Override
                                        public void onError(String url, String filePath, Throwable e) {
                                            materialAdapter.setDownloading(position, false);
                                            ToastUtil.showShortToast(VideoSpliceActivity.this,
                                                    R.string.material_download_fail);
                                            isSpliceBusy = false;
                                        }

                                        @Override
                                        public void onCancel(String url, String filePath) {
                                            materialAdapter.setDownloading(position, false);
                                            isSpliceBusy = false;
                                        }
                                    });
                }

            }
        });
        materialAdapter.setLoadMoreListener(new MaterialAdapter.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // On the first load-more of a first visit, the material tip fades in over 200,
                // stays for 3000, then fades out. Clearing isFirstIn stops it from showing again.
                if (isFirstIn) {
                    mSpliceMaterialTips.animate().alpha(1f).setDuration(200).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);

                            mSpliceMaterialTips.animate().alpha(0f).setDuration(200).setStartDelay(3000).setListener(
                                    new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            super.onAnimationEnd(animation);
                                        }
                                    }).start();

                        }
                    }).start();
                    isFirstIn = false;
                }

            }
        });
        mSpliceListView.setAdapter(materialAdapter);

        mSpliceFactoryImg.loadRounded(R.drawable.icon_record_materiallibrary,
                getResources().getDimensionPixelSize(R.dimen.ds4), getResources().getDimensionPixelSize(R.dimen.ds160),
                getResources().getDimensionPixelSize(R.dimen.ds160));

        mSpliceSeekBar.setOnProgressChanged(new SpliceSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(float progress) {
                // After a drag, the player is paused and moved to the matching fraction of its
                // duration, mirrored in reverse mode. With progress 0.25 and duration 8000, it
                // seeks to 2000 normally and 6000 when reversed.
                if (isSpliceBusy) return;
                if (mSpliceSeekTips.getVisibility() == View.VISIBLE) {
                    mSpliceSeekTips.animate().alpha(0f).setDuration(200).start();
                }
                if (mediaPlayer.isPlayingNow()) {
                    togglePlayback();
                }

                if (isReverse) {
                    mediaPlayer.seekTo((int) ((1 - progress) * mediaPlayer.getDuration()));
                } else {
                    mediaPlayer.seekTo((int) (progress * mediaPlayer.getDuration()));
                }
                // Clearing the pending seek makes the next play start from the dragged position
                // instead of an older resume point.
                pendingSeekPos = 0;
            }
        });
        mSpliceSeekBar.setOnInsertMaterialClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickMaterial();
            }
        });

        // The preference is written false right away, so both tips appear only on the first visit
        // to this screen.
        isFirstIn = SharedPrefManager.getInstance().getBoolean("splice_first_in", true);
        if (isFirstIn) {
            // On a reversed timeline the seek tip is anchored to the right edge with a
            // right-pointing background; otherwise it is anchored to the left.
            if (isReverse) {
                mSpliceSeekTips.setBackgroundResource(R.drawable.icon_record_tip_right_down);
                RelativeLayout.LayoutParams params =
                        (RelativeLayout.LayoutParams) mSpliceSeekTips.getLayoutParams();
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params.rightMargin = getResources().getDimensionPixelSize(R.dimen.ds12);
                params.bottomMargin = getResources().getDimensionPixelSize(R.dimen.ds12);

                mSpliceSeekTips.setPadding(getResources().getDimensionPixelSize(R.dimen.ds24), 0,
                        getResources().getDimensionPixelSize(R.dimen.ds24),
                        getResources().getDimensionPixelSize(R.dimen.ds6));
            } else {
                mSpliceSeekTips.setBackgroundResource(R.drawable.icon_record_tip);
                RelativeLayout.LayoutParams params =
                        (RelativeLayout.LayoutParams) mSpliceSeekTips.getLayoutParams();
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                params.leftMargin = getResources().getDimensionPixelSize(R.dimen.ds12);
                params.bottomMargin = getResources().getDimensionPixelSize(R.dimen.ds12);

                mSpliceSeekTips.setPadding(getResources().getDimensionPixelSize(R.dimen.ds24), 0,
                        getResources().getDimensionPixelSize(R.dimen.ds24),
                        getResources().getDimensionPixelSize(R.dimen.ds6));
            }

            // The seek tip fades out after 3000. The material tip is kept transparent until the
            // load-more listener animates it.
            mSpliceSeekTips.animate().alpha(0f).setDuration(200).setStartDelay(3000).start();
            mSpliceMaterialTips.setAlpha(0f);

            SharedPrefManager.getInstance().putBoolean("splice_first_in", false);
        } else {
            mSpliceSeekTips.setVisibility(View.GONE);
            mSpliceMaterialTips.setVisibility(View.GONE);
        }

        // The seek bar is told the direction so its drawing matches the mirrored progress used in
        // the seek and timer code.
        mSpliceSeekBar.setIsReverse(isReverse);
    }

    /**
     * Creates the player, links it to the GL preview's surface, and installs the prepared and
     * completion listeners. It then builds a frame processor chain and three media renderers that
     * apply the incoming effects during preview.
     */
    private void initVideoView() {
        mediaPlayer = CameraFactory.createPlayer();
        mediaPlayer.setPreviewView(mVideoView);
        mediaPlayer.setPlayList(playList);
        mVideoView.setAdjustToFill(false);
        mVideoView.setZOrderMediaOverlay(true);
        // The surface texture is created asynchronously by the view, so it reaches the player only
        // from this callback.
        mVideoView.setOnSurfaceTextureCreateListener((surfaceTexture -> {
            mediaPlayer.setPreviewTexture(surfaceTexture);
        }));
        mVideoView.setOnPreparedListener(new MediaPlayer2.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer2 mp) {

                if (videoInfo != null && !videoInfo.hasUserAudio && musicInfo != null) {
                    mp.setVolume(0, 0);
                } else {
                    mp.setVolume(originMusicVolume, originMusicVolume);
                }
                handlePlayAction(0);

            }
        });
        // At the end of the list, playback restarts from 0 together with the music, unless the
        // player is a LoopablePlayer whose looping is off.
        mVideoView.setOnCompleteListener(new MediaPlayer2.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer2 mp) {
                if (!(mp instanceof LoopablePlayer) || ((LoopablePlayer) mp).isLooping()) {
                    mp.seekTo(0L);
                    mp.start();

                    if (musicController != null) {
                        musicController.startAt(0);
                    }
                }
            }
        });

        // Exactly one frame processor is installed: FaceUnityRenderer carrying the chosen filter,
        // or a plain OffscreenRenderer when no filter was passed.
        List<FrameRenderer> effectProcessors = new ArrayList<>();
        if (filterItem != null) {
            FaceUnityRenderer effectProcessor = new FaceUnityRenderer();
            effectProcessor.setFilter(filterItem.getValue());
            effectProcessors.add(effectProcessor);
        } else {
            OffscreenRenderer effectProcessor = new OffscreenRenderer();
            effectProcessors.add(effectProcessor);
        }
        mVideoView.setEffectProcessor(effectProcessors);

        // Each renderer is built around the player. Without effectData they get no effects and the
        // preview shows only the filter. Renderers are added in the order magic, time, particle.
        MagicEffectRenderer filterEffectRenderer = new MagicEffectRenderer(mediaPlayer);
        ParticleRenderer particleEffectRenderer = new ParticleRenderer(mediaPlayer);
        particleEffectRenderer.setPreviewMode(true);
        TimeEffectRenderer timeEffectRenderer = new TimeEffectRenderer(mediaPlayer);
        if (effectData != null) {
            filterEffectRenderer.setEffects(effectData.getMagicEffectList());
            particleEffectRenderer.setParticleEffects(effectData.getParticleEffect());
            timeEffectRenderer.setCurrentEffect(effectData.getTimeEffect());
        }
        List<GlRenderer> mediaRenderers = new ArrayList<>();
        mediaRenderers.add(filterEffectRenderer);
        mediaRenderers.add(timeEffectRenderer);
        mediaRenderers.add(particleEffectRenderer);
        mVideoView.setMediaRenderers(mediaRenderers);
    }

    /**
     * A position of -1 comes from a library pick (handleUriParams), where there is no adapter item
     * whose loading state should change. A missing or empty path clears the busy flag and inserts
     * nothing.
     */
    private void onMaterialReady(final int position, final String filePath, final String material_id) {
        if (TextUtils.isEmpty(filePath) || !FileUtils.isFileExists(filePath)) {
            isSpliceBusy = false;
            return;
        }

        isSpliceBusy = true;

        // In reverse mode the material file is reversed on the executor, and the result is handled
        // on the main thread. On success the reversed copy at getReversePath(filePath) is
        // inserted; on failure a toast is shown and the busy flag is cleared. The item's loading
        // state stays on for the whole run.
        if (isReverse) {
            if (position >= 0) {
                materialAdapter.setDownloading(position, true);
            }

            // The material has to be reversed too before it is spliced into a reversed video
            Observable.create(new ObservableOnSubscribe<Boolean>() {
                @Override
                public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                    boolean result = ReverseVideoManager.getInstance().prepareReverseVideo(filePath);
                    emitter.onNext(result);
                    emitter.onComplete();
                }
            }).subscribeOn(Schedulers.from(ExecutorProvider.getExecutor()))
                    .observeOn(SchedulerProvider.getInstance().mainThread())
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean result) throws Exception {
                            if (position >= 0) {
                                materialAdapter.setDownloading(position, false);
                            }
                            if (result) {
                                String resultPath = MagicMusicPathUtils.getReversePath(filePath);
                                insertVideoClip(resultPath, material_id);
                            } else {
                                ToastUtil.showShortToast(VideoSpliceActivity.this,
                                        getResources().getString(R.string.reverse_video_error));
                                isSpliceBusy = false;
                            }
                        }
                    }, new Consumer<Throwable>() {
                        // An exception while reversing only logs it, turns off the item indicator
                        // and releases the busy flag.
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            LogUtil.printStackTrace(throwable);
                            if (position >= 0) {
                                materialAdapter.setDownloading(position, false);
                            }
                            isSpliceBusy = false;
                        }
                    });
        } else {
            insertVideoClip(filePath, material_id);
        }

    }

    private void startProgressTimer() {
        // Any running timer is cancelled first, so repeated calls never leave two timers driving
        // the seek bar.
        stopProgressTimer();
        if (progressTimer == null) {
            progressTimer = new Timer();
            progressTask = new TimerTask() {
                @Override
                public void run() {
                    MainHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            if (mediaPlayer != null && mediaPlayer.isPlayingNow() &&
                                    mediaPlayer.getDuration() > 0) {
                                // Ticks arrive on the Timer thread and are posted to the main
                                // thread before touching views. With position 3000 of 12000,
                                // progress is 0.25, or 0.75 when reversed. The check on duration
                                // above avoids dividing by zero.
                                float progress = mediaPlayer.getCurrentPosition() * 1.0f / mediaPlayer.getDuration();
                                if (isReverse) {
                                    mSpliceSeekBar.setProgress(1 - progress);
                                } else {
                                    mSpliceSeekBar.setProgress(progress);
                                }
                            }
                        }
                    });
                }
            };

            // Fires right away and then every 10 units of the Timer's period.
            progressTimer.schedule(progressTask, 0, 10);
        }
    }

    /**
     * Cancels the timer and drops both references, so the next startProgressTimer builds a new
     * one.
     */
    private void stopProgressTimer() {
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
            progressTask = null;
        }
    }

    /**
     * Inserting is always possible at either end or close to a clip boundary; inside a clip
     * the player has to be prepared.
     */
    private boolean canInsertMaterial() {
        // The position is checked against the ends of the timeline, then against the seek bar's
        // ends, then against clip boundaries within 100.
        int currentPosition = (int) mediaPlayer.getCurrentPosition();
        if (mediaPlayer.getCurrentPosition() == 0 || currentPosition ==
                mediaPlayer.getDuration()) {
            return true;
        }
        if (mSpliceSeekBar.getProgress() == 0 || mSpliceSeekBar.getProgress() == 1) {
            return true;
        }
        // A clip covers offset to offset + (end - start) on the timeline. For a clip at offset
        // 4000 with start 0 and end 3000, position 6950 is 50 before its end and passes, while
        // 5000 falls through to the isPrepared check.
        for (VideoPlayData data : playList) {
            if (data.offset <= currentPosition && (data.end - data.start +
                    data.offset) >= currentPosition) {
                if (data.end - data.start + data.offset - currentPosition < 100 &&
                        data.end - data.start + data.offset - currentPosition >= 0) {
                    return true;
                }

                if (currentPosition - data.offset < 100 &&
                        currentPosition - data.offset >= 0) {
                    return true;
                }

            }
        }
        return mediaPlayer.isPrepared();
    }

    /**
     * Reads the material's length, wraps the whole file as a non-original clip, and places it by
     * seek bar progress. Progress 0 or 1 puts it at a timeline end, swapped when reversed;
     * otherwise it goes at the paused position. currentPosition ends up where the material starts,
     * which the seek bar and the resume seek both use.
     */
    private void insertVideoClip(String materialUrl, String material_id) {
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            mediaMetadataRetriever.setDataSource(materialUrl);
            String strDuration = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // A missing or unparsable duration gives a zero-length clip.
            int duration = ParseUtils.parseIntOrDefault(strDuration, 0);
            VideoPlayData videoPlayData = new VideoPlayData(materialUrl, 0, duration, false);
            // Using the current count as the key makes the newest material the highest key, which
            // undo depends on.
            int insertIndex = insertedMaterials.size();
            videoPlayData.setInsertIndex(insertIndex);

            videoPlayData.setMaterialId(material_id);
            mediaMetadataRetriever.release();

            int currentPosition = (int) mediaPlayer.getCurrentPosition();
            // Because the bar is mirrored in reverse mode, its start matches the end of the player
            // timeline, so the material is appended there.
            if (mSpliceSeekBar.getProgress() == 0) {
                if (!isReverse) {
                    playList.add(0, videoPlayData);
                    currentPosition = 0;
                } else {
                    playList.add(videoPlayData);
                    currentPosition = (int) mediaPlayer.getDuration();
                }
            } else if (mSpliceSeekBar.getProgress() == 1) {
                if (!isReverse) {
                    playList.add(videoPlayData);
                    currentPosition = (int) mediaPlayer.getDuration();
                } else {
                    playList.add(0, videoPlayData);
                    currentPosition = 0;
                }
            } else {
                // Copies playList into a new list and places the material at the first clip whose
                // span contains the position; clips after it are copied unchanged.
                boolean added = false;
                ArrayList<VideoPlayData> newMaterialList = new ArrayList<>();
                for (VideoPlayData data : playList) {

                    if (added) {
                        newMaterialList.add(data);
                        continue;
                    }

                    if (data.offset <= currentPosition && data.end - data.start +
                            data.offset >= currentPosition) {

                        // Splits the clip unless the position lies strictly within 100 of one of
                        // its ends. For a clip file 0..5000 at offset 2000 and position 4500, the
                        // pieces are 0..2500 and 2500..5000, and the material starts at 2000 +
                        // 2500 = 4500.
                        if (!((data.end - data.start + data.offset) - currentPosition > 0 &&
                                (data.end - data.start + data.offset) - currentPosition < 100) &&
                                !(currentPosition - data.offset > 0 && currentPosition - data.offset < 100)) {
                            // Split the clip at the current position and put the material in between
                            VideoPlayData previousData = new VideoPlayData(data.videoPath, data.start,
                                    currentPosition - data.offset + data.start, data.isOriginal);
                            newMaterialList.add(previousData);
                            newMaterialList.add(videoPlayData);
                            VideoPlayData behindData = new VideoPlayData(data.videoPath,
                                    currentPosition - data.offset + data.start, data.end, data.isOriginal);
                            newMaterialList.add(behindData);
                            // The material starts where the first piece ends on the timeline.
                            currentPosition = data.offset + (previousData.end - previousData.start);

                        } else {
                            // Near the clip's end the material goes after the clip and starts at
                            // its end. Otherwise the position is near its start, so the material
                            // goes before the clip and starts at the clip's offset.
                            if ((data.end - data.start + data.offset) - currentPosition > 0 &&
                                    (data.end - data.start + data.offset) - currentPosition < 100) {
                                newMaterialList.add(data);
                                newMaterialList.add(videoPlayData);
                                currentPosition = data.offset + (data.end - data.start);
                            } else {
                                newMaterialList.add(videoPlayData);
                                newMaterialList.add(data);
                                currentPosition = data.offset;
                            }
                        }
                        added = true;
                        continue;
                    }

                    newMaterialList.add(data);
                }

                // If no clip span contains the position, the material is appended at the end.
                if (!added) {
                    newMaterialList.add(videoPlayData);
                }

                playList.clear();
                playList.addAll(newMaterialList);
            }

            // Resume lands one unit past the insertion point, which is the material's first frame,
            // once prepareVideo(1) has reloaded the player.
            pendingSeekPos = currentPosition + 1;
            // The player has not yet been given the new list, so getDuration still returns the
            // length before the material was added.
            mSpliceSeekBar.addMaterial(materialUrl, currentPosition, (int) mediaPlayer.getDuration());

            insertedMaterials.put(insertIndex, videoPlayData);

            // Type 1 seeks to pendingSeekPos and starts playback once the new list is prepared;
            // handlePlayAction then clears the busy flag.
            prepareVideo(1);

            // Hides the loading view that handleUriParams shows for library picks.
            hideLoadingView();
        } catch (Exception e) {
            // On failure the retriever is released and the busy flag is cleared so the user can
            // try again.
            try {
                mediaMetadataRetriever.release();
            } catch (IOException e2) {
                ThrowableExtension.printStackTrace(e2);
            }
            isSpliceBusy = false;
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Reads the clip list, filter, effects, music and volumes from the intent extras, then sets up
     * the music controller, the material presenter and the reverse flag. Volumes default to 1 when
     * absent.
     */
    private void parseIntentData() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            videoInfo = (VideoInfo) getIntent().getExtras().getSerializable("video_info");
            playList = (ArrayList<VideoPlayData>) getIntent().getExtras().getSerializable("video_list");
            filterItem = (EffectItem<FilterValue>) getIntent().getExtras().getSerializable("video_filter");
            effectData = (VideoEffectData) getIntent().getExtras().getSerializable("video_effect_data");
            musicInfo = (CloudMusicResult.MusicTagList.MusicInfo)
                    getIntent().getExtras().getSerializable("music_info");
            // Clips spliced in before reaching this screen are re-registered under their stored
            // insertIndex, so undo and the three-item limit take them into account.
            if (playList != null && playList.size() > 1) {
                for (VideoPlayData videoPlayData : playList) {
                    if (!videoPlayData.isOriginal) {
                        insertedMaterials.put(videoPlayData.insertIndex, videoPlayData);
                    }
                }
            }
            // These are read even though the volume getters do not need the extras bundle; both
            // default to 1.
            originMusicVolume = getIntent().getFloatExtra("video_origin_music_volume", 1f);
            understoreVolume = getIntent().getFloatExtra("video_under_store_volume", 1f);

            materialIds = getIntent().getStringArrayListExtra("video_material_list");
        }

        // Background music is set up only when there is a resource. It starts at the track's
        // clip_start_time offset.
        if (musicInfo != null && !TextUtils.isEmpty(musicInfo.resource)) {
            musicController = new MusicPlayerPresenter();
            musicController.setVolume(understoreVolume);
            musicController.setMusic(musicInfo, false);
            musicController.setStartPosition(musicInfo.clip_start_time);
        }

        // The presenter is bound before the list is built; its loaded pages come back through
        // onMaterialsLoaded.
        presenter = new MaterialListPresenter();
        presenter.bindView(this);

        // Reverse mode is set only by a TIME_REVERSE time effect, and it mirrors the seek bar and
        // the timer throughout.
        if (effectData != null
                && effectData.getTimeEffect() != null
                && effectData.getTimeEffect().effectType == EffectType.TIME_REVERSE) {
            isReverse = true;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10007 is the request code used by onClickMaterial, so this handles a material chosen in
        // the library.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 10007:
                    handleUriParams(data);
                    break;
            }
        }
    }

    /**
     * Shows the loading view and marks the play button as paused, so the reload after insertion
     * follows the not-playing branch of handlePlayAction. It then passes the returned file to
     * onMaterialReady with position -1.
     */
    private void handleUriParams(Intent data) {
        if (data != null) {
            showLoadingView();
            mBtnPlay.setSelected(false);
            String filePath = data.getStringExtra("video_material_local_path");
            String material_id = data.getStringExtra("video_material_id");
            if (!TextUtils.isEmpty(filePath) && FileUtils.isFileExists(filePath)) {
                onMaterialReady(-1, filePath, material_id);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mVideoView.onResume();
        mediaPlayer.onResume();
    }

    /**
     * If playback was running, the music, timer and player are stopped, and the position is saved
     * in pendingSeekPos. The next togglePlayback then syncs the music to that point through
     * computeVideoPosition. The preview view is paused in either case.
     */
    @Override
    protected void onPause() {
        super.onPause();

        if (mBtnPlay.isSelected()) {
            if (musicController != null) {
                musicController.userPause();
            }

            stopProgressTimer();
            mediaPlayer.onPause();
            // The position is saved here so resuming does not jump back to zero.
            pendingSeekPos = (int) mediaPlayer.getCurrentPosition();
            mBtnPlay.setSelected(false);
        }

        mVideoView.onPause();

    }

    /**
     * Stops the timer first so no posted tick reaches the player after it is stopped. It then
     * releases the music and detaches the presenter if they were created.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        stopProgressTimer();
        mediaPlayer.onStop();
        mVideoView.onStop();
        if (musicController != null) {
            musicController.release();
        }
        if (presenter != null) {
            presenter.onDetach();
        }

    }

    /**
     * Applies the same limit and position checks as a tap on a list item, then opens the material
     * library for a result that onActivityResult receives under 10007.
     */
    @OnClick(R.id.splice_factory_img)
    protected void onClickMaterial() {

        if (insertedMaterials.size() == 3) {
            ToastUtil.showShortToast(this, R.string.surpass_splice_material);
            return;
        }

        if (!canInsertMaterial()) {
            ToastUtil.showShortToast(this, R.string.can_not_splice_material);
            return;
        }

        StatsReporter.report(new StatsEvent("c12873").addParam("obj_locate", 2));

        UriRouter.openForResult(this, "com.baidu.nani://video_material", new Bundle(), 10007);
    }

    @OnClick(R.id.btn_play)
    protected void onClickPlay() {
        StatsReporter.report(new StatsEvent("c12873").addParam("obj_locate", 3));

        togglePlayback();
    }

    /**
     * Toggles between playing and paused, keeping music, progress timer and button in step. It
     * does nothing while a splice is busy.
     */
    private void togglePlayback() {

        if (isSpliceBusy) return;

        boolean nextPlayingState;
        int playPosition;
        if (mediaPlayer.isPlayingNow()) {
            mediaPlayer.pausePlayback();
            if (musicController != null) {
                musicController.userPause();
            }
            stopProgressTimer();
            nextPlayingState = false;
        } else {
            startProgressTimer();
            // A finished player, or a bar at 0.99 or more, restarts from 0 so play does not stop
            // at once at the end.
            if (mediaPlayer.isCompleted() || mSpliceSeekBar.getProgress() >= 0.99) {
                mediaPlayer.seekTo(0L);
                playPosition = 0;
            } else {
                // Otherwise the music is placed with the repeat-adjusted position from
                // computeVideoPosition.
                playPosition = computeVideoPosition();
            }
            // The pending resume point is used up once playback starts.
            pendingSeekPos = 0;
            if (musicController != null) {
                musicController.startAt(playPosition);
            }
            mediaPlayer.startPlayback();
            nextPlayingState = true;
        }
        mBtnPlay.setSelected(nextPlayingState);
    }

    @Override
    protected int getImmersiveMode() {
        return 3;
    }

    /**
     * Items whose material_id was already used by the caller are flagged isSame before being
     * appended. A null page is ignored.
     */
    @Override
    public void onMaterialsLoaded(List<MaterialData> data) {
        if (data != null) {
            if (!ListUtils.isListEmpty(materialIds)) {
               for (MaterialData materialData : data) {
                   if (materialIds.contains(materialData.material_id)) {
                       materialData.isSame = true;
                   }
               }
            }
            materialAdapter.addMaterials(data);
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_video_splice;
    }

    @OnClick(R.id.effect_nav_left)
    protected void onClickBack() {
        finish();
    }

    /**
     * Returns the edited clip list, plus the effect data when present, because undo may have
     * shortened or dropped its repeat effect.
     */
    @OnClick(R.id.effect_nav_right)
    protected void onClickSave() {
        Intent intent = new Intent();
        Bundle data = new Bundle();
        data.putSerializable("splice_material_list", playList);
        if (effectData != null) {
            data.putSerializable("video_effect_data", effectData);
        }
        intent.putExtras(data);
        setResult(RESULT_OK, intent);
        finish();

    }

    /**
     * Undoes the newest insertion. The last-keyed material is removed from the seek bar and
     * playList, the offsets of later materials are shifted back, and a repeat effect that now
     * overruns the video is trimmed or dropped. It then reloads paused at the returned position.
     */
    @OnClick({R.id.btn_revocation, R.id.img_revocation})
    protected void onClickRevocation() {
        // Nothing is undone while busy, while the undo controls are hidden, or when there is only
        // one clip and no inserted material.
        if (isSpliceBusy
                || (mBtnRevocation.getVisibility() == View.INVISIBLE && mRevocationImageView.getVisibility() == View.INVISIBLE)
                || (playList.size() == 1 && insertedMaterials.size() == 0)) {
            return;
        }

        if (mediaPlayer.isPlayingNow()) {
            togglePlayback();
        }

        // The highest key is the newest insertion because insertVideoClip keys by count.
        VideoPlayData videoPlayData = insertedMaterials.get(insertedMaterials.size() - 1);

        if (videoPlayData == null) {
            mBtnRevocation.setVisibility(View.INVISIBLE);
            mRevocationImageView.setVisibility(View.INVISIBLE);
            return;
        }

        isSpliceBusy = true;
        // The new total duration once the material is gone. For example, 15000 minus a 3000-long
        // material gives 12000.
        int pendingSeekPosition =
                (int) (mediaPlayer.getDuration() - (videoPlayData.end - videoPlayData.start));

        // The seek bar removes its last segment and returns where to seek. A value of -1 means
        // nothing changed, and the else branch only releases the busy flag.
        pendingSeekPos = mSpliceSeekBar.removeLastMaterial(pendingSeekPosition);
        if (pendingSeekPos != -1) {
            // A material sitting at either end of the timeline is simply removed. One inside the
            // timeline split a clip, so its two pieces have to be joined again.
            if (videoPlayData.offset <= 0) {
                playList.remove(videoPlayData);
            } else if (videoPlayData.offset >= mediaPlayer.getDuration() -
                    (videoPlayData.end - videoPlayData.start)) {
                playList.remove(videoPlayData);
            } else {
                // Join the two pieces of a clip that the removed material had split
                ArrayList<VideoPlayData> newMaterialList = new ArrayList<>();
                // lastData holds each clip back one step so it can be merged with the next clip.
                // Two pieces of the same file where one's end equals the next one's start become
                // one clip; for example, pieces 0..2500 and 2500..5000 merge into 0..5000.
                VideoPlayData lastData = null;
                for (int i = 0; i < playList.size(); i++) {
                    VideoPlayData data = playList.get(i);
                    if (data == videoPlayData) {
                        continue;
                    }
                    if (lastData != null) {
                        if (lastData.videoPath.equals(data.videoPath) && lastData.end == data.start) {
                            lastData.end = data.end;
                            newMaterialList.add(lastData);
                            lastData = null;
                            continue;
                        }
                        newMaterialList.add(lastData);
                    }
                    lastData = data;

                    // The final clip is still held in lastData when the loop ends, so it is added
                    // here.
                    if (i == playList.size() - 1) {
                        newMaterialList.add(lastData);
                    }

                }
                playList.clear();
                playList.addAll(newMaterialList);
            }
            // Drops the newest key, which keeps the remaining keys contiguous from 0.
            insertedMaterials.remove(insertedMaterials.size() - 1);

            // Materials at or after the removed one move earlier by its length. For example,
            // offset 9000 becomes 6000 after removing a 3000-long material at 4000.
            for (int i = 0; i < insertedMaterials.size(); i++) {
                VideoPlayData insertVideoPlayData = insertedMaterials.get(i);
                if (videoPlayData.offset <= insertVideoPlayData.offset) {
                    insertVideoPlayData.offset -= videoPlayData.end - videoPlayData.start;
                }
            }

            // A repeat effect starting at or past the new duration is removed. One ending past it
            // is cut to end 100 before the new duration and removed if less than 1000 remains.
            // With a new duration of 12000, a repeat over 10500..12500 becomes 10500..11900, while
            // one starting at 11000 would keep only 900 and is dropped.
            if (effectData != null && effectData.getTimeEffect() != null
                    && effectData.getTimeEffect().effectType == EffectType.TIME_REPEAT) {
                if (effectData.getTimeEffect().startTime >= pendingSeekPosition) {
                    effectData.setTimeEffect(null);
                } else {
                    if (effectData.getTimeEffect().endTime >= pendingSeekPosition) {
                        effectData.getTimeEffect().endTime = pendingSeekPosition - 100;
                        if (pendingSeekPosition - 100 - effectData.getTimeEffect().startTime < 1000) {
                            effectData.setTimeEffect(null);
                        }
                    }
                }
            }

            // Type 2 seeks to the returned position and stays paused once the shorter list is
            // prepared, which also clears the busy flag.
            prepareVideo(2);

        } else {
            isSpliceBusy = false;
        }

    }

}
