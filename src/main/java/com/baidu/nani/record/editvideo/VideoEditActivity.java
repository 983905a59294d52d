/*
 * Edits a recorded or local video before posting: it previews the clip through a GL view, with a
 * filter renderer and magic, particle and time-effect renderers, and plays a separate
 * background-music track in step with it. Intent extras enter through initData either as plain
 * arguments (data_type 1) or as a JSON draft (data_type 2). Both fill the shared fields
 * playDataList, videoEffectData, musicInfo, filterItem and the two volumes, and onCreate must
 * finish that step before initVideoView and updateMusicView read those fields. Child pages for
 * filter, effects, music, cover, topic, location and club are opened for a result and come back
 * through onActivityResult. saveDraft and publish both build the same
 * VideoPostManagerData/VideoPostData pair, extract a first frame and write the row to the draft
 * database on a background task.
 */
package com.baidu.nani.record.editvideo;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.R;
import com.baidu.nani.community.data.ClubInfoData;
import com.baidu.nani.community.myclub.presenter.ClubListController;
import com.baidu.nani.community.myclub.view.ClubListView;
import com.baidu.nani.corelib.BaseActivity;
import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.asyncTask.BdAsyncTask;
import com.baidu.nani.corelib.data.VideoExtraData;
import com.baidu.nani.corelib.data.VideoInfo;
import com.baidu.nani.corelib.entity.result.CloudMusicResult;
import com.baidu.nani.corelib.event.Envelope;
import com.baidu.nani.corelib.event.TbEvent;
import com.baidu.nani.corelib.event.annotation.Receiver;
import com.baidu.nani.corelib.event.strategy.Priority;
import com.baidu.nani.corelib.event.strategy.ThreadModel;
import com.baidu.nani.corelib.featureSwitch.FeatureSwitchManager;
import com.baidu.nani.corelib.location.data.PositionInfo;
import com.baidu.nani.corelib.monitor.post.PostSessionImpl;
import com.baidu.nani.corelib.permission.PermissionJudgePolicy;
import com.baidu.nani.corelib.request.ResultCallback;
import com.baidu.nani.corelib.sharedPref.SharedPrefManager;
import com.baidu.nani.corelib.stats.StatsEvent;
import com.baidu.nani.corelib.stats.StatsReporter;
import com.baidu.nani.corelib.util.DeviceInfo;
import com.baidu.nani.corelib.util.DeviceUtil;
import com.baidu.nani.corelib.util.FileUtils;
import com.baidu.nani.corelib.util.KeyboardUtils;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.util.LogUtil;
import com.baidu.nani.corelib.util.MainHandler;
import com.baidu.nani.corelib.util.ParseUtils;
import com.baidu.nani.corelib.util.PermissionUtil;
import com.baidu.nani.corelib.util.ResourceUtil;
import com.baidu.nani.corelib.util.ScreenUtils;
import com.baidu.nani.corelib.util.StringUtils2;
import com.baidu.nani.corelib.util.ToastUtil;
import com.baidu.nani.corelib.util.router.UriRouter;
import com.baidu.nani.corelib.widget.HeadImageView;
import com.baidu.nani.corelib.widget.MusicMarqueeView;
import com.baidu.nani.corelib.widget.dialog.ConfirmDialog;
import com.baidu.nani.discover.data.DiscoverActivityResult;
import com.baidu.nani.location.LocationLoader;
import com.baidu.nani.record.EffectItem;
import com.baidu.nani.record.editvideo.data.ClubData;
import com.baidu.nani.record.editvideo.data.DraftRepository;
import com.baidu.nani.record.editvideo.data.VideoMuxerData;
import com.baidu.nani.record.editvideo.data.VideoPostData;
import com.baidu.nani.record.editvideo.data.VideoPostManagerData;
import com.baidu.nani.record.editvideo.data.VideoRecordBox;
import com.baidu.nani.record.editvideo.data.VideoRecordInfo;
import com.baidu.nani.record.editvideo.data.VideoSpliceData;
import com.baidu.nani.record.editvideo.model.ActRewardModel;
import com.baidu.nani.record.editvideo.model.VideoFrameExtractor;
import com.baidu.nani.record.editvideo.model.VideoPostManager;
import com.baidu.nani.record.editvideo.particle.ParticleEffect;
import com.baidu.nani.record.editvideo.particle.ParticleEffectUtils;
import com.baidu.nani.record.editvideo.view.VolumeModifyController;
import com.baidu.nani.record.faceunity.FaceunityFilters;
import com.baidu.nani.record.filter.FilterValue;
import com.baidu.nani.record.local.data.LocalVideoInfo;
import com.baidu.nani.record.util.LocalMediaUtils;
import com.baidu.nani.record.magicmusic.EffectType;
import com.baidu.nani.record.magicmusic.VideoEffectData;
import com.baidu.nani.record.magicmusic.util.MagicMusicPathUtils;
import com.baidu.nani.record.magicmusic.effect.BaseEffect;
import com.baidu.nani.record.player.MediaPlayer2;
import com.baidu.nani.record.player.VideoPlayData;
import com.baidu.nani.record.record.frame.FaceUnityRenderer;
import com.baidu.nani.record.record.frame.FrameRenderer;
import com.baidu.nani.record.record.frame.OffscreenRenderer;
import com.baidu.nani.record.record.renderer.GlRenderer;
import com.baidu.nani.record.record.renderer.MagicEffectRenderer;
import com.baidu.nani.record.record.renderer.ParticleRenderer;
import com.baidu.nani.record.record.renderer.TimeEffectRenderer;
import com.baidu.nani.record.record.presenter2.CameraFactory;
import com.baidu.nani.record.record.presenter2.MusicPlayerPresenter;
import com.baidu.nani.record.record.presenter2.RecordContract;
import com.baidu.nani.record.record.preview.GLMediaPreviewView;
import com.baidu.nani.record.record.transition.TransitionEffectAdapter;
import com.baidu.nani.record.replication.model.ReplicationData;
import com.baidu.nani.record.widget.VideoEffectButtonLayout;
import com.baidu.nani.widget.ClipDragHelper;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Screen controller for video editing. It also receives the user's club list (showClubs), frames
 * from the frame extractor (onFrameExtracted) and taps on the effect buttons (onButtonClick).
 */
public class VideoEditActivity extends BaseActivity implements ClubListView, VideoFrameExtractor.FrameCallback, VideoEffectButtonLayout.OnEffectButtonClickListener {
    /**
     * 标题最大长度
     */
    public static int MAX_TITLE_LENGTH = 31;

    /**
     * onCreate first uses these injected views right after super.onCreate, so binding has happened
     * by then.
     */
    @BindView(R.id.video_view)
    protected GLMediaPreviewView mVideoView;
    @BindView(R.id.iv_back)
    protected ImageView mIvBack;
    @BindView(R.id.layout_effect_button)
    protected VideoEffectButtonLayout mVideoEffectButtonLayout;
    @BindView(R.id.tv_location)
    protected TextView mTvLocation;
    @BindView(R.id.tv_topic)
    protected TextView mTvTopic;
    @BindView(R.id.img_topic_icon)
    protected ImageView mTopicIcon;
    @BindView(R.id.layout_bottom)
    protected LinearLayout mLayoutBottom;
    @BindView(R.id.iv_cover)
    protected ImageView mIvCover;
    /**
     * Its selected state is the privacy flag that buildPostData writes through setIsPrivateVideo.
     * A restored draft marked private pre-selects it.
     */
    @BindView(R.id.iv_serect)
    protected ImageView mIvSerect;
    /**
     * Its selected state becomes setSaveDCIM. buildPostData also stores it under
     * "last_has_choose_save_local", which onCreate reads back with a default of true.
     */
    @BindView(R.id.iv_local_save)
    protected ImageView mIvLocalSave;
    @BindView(R.id.music_name)
    protected MusicMarqueeView mMusicName;
    @BindView(R.id.music_cover)
    protected HeadImageView mMusicCover;
    @BindView(R.id.music_cover_container)
    protected FrameLayout mMusicCoverContainer;
    /**
     * setPopupMode hides this tip together with the other edit controls while the volume or clip
     * popup is up.
     */
    @BindView(R.id.bottom_tip)
    protected TextView mBottomTip;
    /**
     * The topic, location and club rows are capped in width by fitTagWidth, so they share one
     * line.
     */
    @BindView(R.id.layout_add_location)
    LinearLayout mLayoutAddLocation;
    @BindView(R.id.layout_add_topic)
    LinearLayout mLayoutAddTopic;
    @BindView(R.id.club_name_container)
    LinearLayout mClubNameContainer;
    @BindView(R.id.club_name_tv)
    TextView mClubNameTv;
    /**
     * setPopupMode hides this header whenever a popup is shown.
     */
    @BindView(R.id.layout_edit_video_title_control)
    View mTitleControlLayout;
    /**
     * initData shows this only for draft edits. Record type 1 gets the replication text, type 3
     * the transition-draft text, and any other type keeps the layout's own text.
     */
    @BindView(R.id.txt_edit_video_title)
    TextView mTitleTextView;
    @BindView(R.id.edit_title)
    protected EditText mEditTitle;

    /**
     * A null value means no location. It is filled by the auto-locate callback or by the location
     * page, and buildPostData turns it into is_location 2 with coordinates, or 1 when absent.
     */
    protected PositionInfo positionInfo;

    private String coverPath;
    /**
     * Set in onPause and cleared at the end of onResume, so onResume restarts a finished video
     * only when coming back from a pause.
     */
    private boolean wasPaused;
    /**
     * Created only in initVideoView, which runs only when videoInfo was parsed. The lifecycle
     * methods check it for null before use.
     */
    private RecordContract.VideoPlayerContract mediaController;
    private VideoFrameExtractor frameExtractor;
    /**
     * One entry per played segment. Arguments or a plain draft give one entry; a splice draft or
     * the splice page gives several. onEffectResult replaces the list with a reversed copy, and
     * more than one entry makes the data count as spliced in buildPostManagerData and
     * hasUnsavedChanges.
     */
    private ArrayList<VideoPlayData> playDataList;
    /**
     * Built on the first back press that needs it and reused afterwards, so its message and
     * buttons are fixed by the branch taken that first time.
     */
    private ConfirmDialog quitDialog;
    /**
     * Full-width overlay shown above the keyboard while the title is edited. Its height is
     * computed once, when it is first created.
     */
    private PopupWindow titleEditWindow;
    /**
     * Cached window decor view that hosts the draft guide bubble, so the bubble can be removed
     * from the same parent later.
     */
    private FrameLayout decorView;
    /**
     * Non-null only while a guide bubble exists. The 5-second removal sets it back to null, so the
     * next showDraftTip builds a new one.
     */
    private FrameLayout guideTipView;
    private LocationLoader locationHelper;
    /**
     * Set to 1 when the user confirms leaving despite unsaved edits. openNextPage then strips
     * time, particle and magic effects before handing effect data to the transition page.
     */
    private int markEffect = 0;

    /**
     * initVideoView creates exactly one of these two frame renderers: this one when a filter was
     * restored, the plain offscreen one otherwise. onFilterResult later replaces the offscreen
     * renderer with this one.
     */
    private FaceUnityRenderer filterProcessor;
    private OffscreenRenderer effectProcessor;
    /**
     * The magic, particle and time renderers all read playback state from mediaController and are
     * refreshed from videoEffectData after the effect or splice pages return.
     */
    private MagicEffectRenderer magicRenderer;
    private TimeEffectRenderer timeRenderer;
    private ParticleRenderer particleRenderer;
    /**
     * Created on first use and kept. Its dismiss listener copies the slider values back into
     * originMusicVolume and underStoreVolume.
     */
    private PopupWindow volumePopup;
    private VolumeModifyController volumeView;
    /**
     * Background-music player. onCreate creates it before initData, because parseArgs and
     * parseDraftInfo already call setMusic, setStartPosition and setVolume on it.
     */
    private MusicPlayerPresenter audioPlayer;
    /**
     * Recorded segments handed in from recording or restored from a draft. A non-null value makes
     * back press check for unsaved changes, and saving flags each segment as in-draft.
     */
    private VideoRecordBox recordVideoBox;
    /**
     * Magic, particle, time and transition effects. Whether it holds a reverse time effect decides
     * which file plays and is saved, and whether the reversed temp file is kept.
     */
    private VideoEffectData videoEffectData;

    /**
     * Music-clip popup state. clipConfirmed is reset on each show and set only by onConfirm; a
     * dismiss without it restores originalMusicInfo.
     */
    private PopupWindow clipPopup;
    private ClipDragHelper clipView;
    private Timer clipTimer;
    private boolean clipConfirmed;
    /**
     * The music in use before a clip-mode return from the music page replaced it, kept so an
     * abandoned clip can restore it.
     */
    private CloudMusicResult.MusicTagList.MusicInfo originalMusicInfo;
    /**
     * Passed through unchanged to VideoPostData when non-empty.
     */
    private String clubActType;
    /**
     * Null means no filter was chosen. A value of "origin" also counts as no filter, both for the
     * filter button state and for hasUnsavedChanges.
     */
    private EffectItem<FilterValue> filterItem;
    /**
     * Created only when posting a draft needs a fresh reward check; onDestroy releases it.
     */
    private ActRewardModel draftModel;
    /**
     * Width cap for the topic, location and club tags. refreshClubLayout computes it and
     * fitTagWidth reads it.
     */
    private int tagMaxWidth;
    /**
     * Loads the user's clubs once in initData; the answer arrives in showClubs and decides whether
     * the club row is visible.
     */
    private ClubListController myClubPresenter;

    /**
     * Null when there is no background music. Arguments and the music page null it out when the
     * track has no resource.
     */
    private CloudMusicResult.MusicTagList.MusicInfo musicInfo;
    protected VideoInfo videoInfo;
    /**
     * Effect code lists carried from recording. They drive the effect-sign flag in initData and
     * are forwarded to the effect page.
     */
    private VideoExtraData videoExtraData;
    private ReplicationData replicationData;
    /**
     * Fetched lazily in buildPostManagerData. publish's onPostExecute relies on that call having
     * already set it.
     */
    private VideoPostManager postRepository;
    /**
     * Background-music volume, default 0.8. onMusicResult treats 0 as unset and raises it back to
     * 0.8 when new music is chosen.
     */
    private float underStoreVolume = 0.8f;
    /**
     * Volume of the video's own audio track, applied when the player prepares and changed live by
     * the volume popup.
     */
    private float originMusicVolume = 0.8f;

    /**
     * Stays true until the user picks a topic on this screen. Only while it is true does posting a
     * draft re-query whether the topic's activity is a reward one.
     */
    private boolean topicCheckEnabled = true;
    private ClubData clubData;
    /**
     * Set before opening the phone-binding page; the bind-success event posts the video only when
     * this is set.
     */
    private boolean waitingBindPhone = false;
    /**
     * Defaults to 1. The value 101 stops publish from opening the index page after finishing.
     */
    private int pageFrom = 1;
    private boolean isDraftEdit; // 是否来源于草稿编辑
    /**
     * A value of "1" makes needBindPhone require binding. It comes from arguments, the draft, the
     * topic page or the reward query.
     */
    private String isReward;
    /**
     * Counts requestLayout calls on the music title since the keyboard last appeared, capped at 10
     * per hide cycle.
     */
    private int musicLayoutRequests = 0;
    /**
     * 1 for plain arguments, 2 for a draft, 0 when no extras were present.
     */
    private int dataType;

    /**
     * Android requires requestWindowFeature before any content view is set, and the bound views
     * are used right after super.onCreate, so the window setup has to come first.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.setSwipeBackAllowed(false);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // Registers the global-layout listener that detects the soft keyboard and drives the title
        // overlay.
        observeKeyboard();

        audioPlayer = new MusicPlayerPresenter();
        audioPlayer.setVolume(underStoreVolume);
        // If the video already finished while the music was preparing, both restart from 0 so the
        // two tracks begin together.
        audioPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                if (mediaController.isFinished()) {
                    mediaController.seekTo(0L);
                    mediaController.startPlayback();
                    audioPlayer.startAt(0);
                }
            }
        });
        mVideoEffectButtonLayout.setFrom(2);
        mVideoEffectButtonLayout.setListener(this);


        frameExtractor = new VideoFrameExtractor();
        // Must run before initVideoView, which reads playDataList, filterItem and videoEffectData
        // from what initData parsed.
        initData();

        // Without a videoInfo no player is created, and mediaController stays null.
        if (videoInfo != null) {
            initVideoView();
        }
        bindTitleWatcher();
        // Runs after initData so music restored from arguments or a draft is already shown.
        updateMusicView();

        // Auto-locates only if the user picked a location last time, a flag onLocationResult keeps
        // up to date.
        if (SharedPrefManager.getInstance().getBoolean("last_has_choose_location", false)) {
            startLocation();
        }
        // This only ever turns local saving on, and the flag's default is true, so a first-time
        // user starts with it selected.
        if (SharedPrefManager.getInstance().getBoolean("last_has_choose_save_local", true)) {
            mIvLocalSave.setSelected(true);
        }

        // Reported after initData, so pageFrom and topicId hold the parsed values.
        StatsReporter.report(new StatsEvent("c12768")
                .addParam("obj_locate", pageFrom)
                .addParam("obj_source", topicId)
        );
        TbEvent.post(Envelope.obtain(117));
    }

    /**
     * Connects the player to the GL preview and builds the two renderer chains. Frame renderers
     * change each decoded frame; the media renderers apply time-based effects that need the
     * player's position.
     */
    private void initVideoView() {
        mediaController = CameraFactory.createPlayer();
        mediaController.setPreviewView(mVideoView);
        mediaController.setPlayList(playDataList);

        mVideoView.setZOrderMediaOverlay(true);
        // The surface texture is created asynchronously by the view; the player is handed it only
        // once it exists.
        mVideoView.setOnSurfaceTextureCreateListener(surfaceTexture -> mediaController.setPreviewTexture(surfaceTexture));
        mVideoView.setOnPreparedListener(new MediaPlayer2.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer2 mp) {
                // 视频无原声且存在背景乐时，视频渲染的音量为0
                if (videoInfo != null && !videoInfo.hasUserAudio && musicInfo != null) {
                    // The video's own track is muted only when it has no user audio and background
                    // music exists; otherwise it plays at originMusicVolume.
                    mp.setVolume(0, 0);
                } else {
                    mp.setVolume(originMusicVolume, originMusicVolume);
                }
                // Playback is resumed at the player's current position, and the music is started
                // at the same millisecond offset so both stay aligned.
                int currentPosition = (int) mediaController.getCurrentPosition();
                mediaController.seekTo(currentPosition);
                mediaController.startPlayback();
                audioPlayer.startAt(currentPosition);
            }
        });
        // Loops playback: on completion the video seeks to 0 and the music restarts at 0 with it.
        mVideoView.setOnCompleteListener(new MediaPlayer2.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer2 mp) {
                mediaController.seekTo(0L);
                mediaController.startPlayback();
                audioPlayer.startAt(0);
            }
        });

        // 滤镜效果
        List<FrameRenderer> effectProcessors = new ArrayList<>();
        // A FaceUnity renderer is used only when a draft restored a filter whose name
        // FaceunityFilters knows; otherwise a plain offscreen renderer is installed.
        if (filterItem != null) {
            filterProcessor = new FaceUnityRenderer();
            filterProcessor.setFilter(filterItem.getValue());
            effectProcessors.add(filterProcessor);
        } else {
            effectProcessor = new OffscreenRenderer();
            effectProcessors.add(effectProcessor);
        }
        mVideoView.setEffectProcessor(effectProcessors);

        // 魔法、粒子、时间效果
        List<GlRenderer> mediaRenderers = new ArrayList<>();
        // All three renderers take mediaController so they can follow its playback position; they
        // are handed to the view in the order magic, particle, time.
        magicRenderer = new MagicEffectRenderer(mediaController);
        particleRenderer = new ParticleRenderer(mediaController);
        particleRenderer.setPreviewMode(true);
        timeRenderer = new TimeEffectRenderer(mediaController);
        // With no effect data the renderers stay empty until the effect or splice page returns
        // some.
        if (videoEffectData != null) {
            magicRenderer.setEffects(videoEffectData.getMagicEffectList());
            particleRenderer.setParticleEffects(videoEffectData.getParticleEffect());
            timeRenderer.setCurrentEffect(videoEffectData.getTimeEffect());
        }
        mediaRenderers.add(magicRenderer);
        mediaRenderers.add(particleRenderer);
        mediaRenderers.add(timeRenderer);
        mVideoView.setMediaRenderers(mediaRenderers);
    }

    /**
     * Shows either the chosen track (title with author, full-size cover) or an "original sound"
     * entry with the user's name and portrait at a small fixed size. onCreate, onMusicResult and a
     * cancelled clip all call it.
     */
    private void updateMusicView() {
        // Since && binds tighter than ||, the original-sound branch is taken when there is no
        // music, no resource, or neither author.name_show nor author_name is set. Music with a
        // resource but no author name at all is shown as original sound.
        if (musicInfo == null || StringUtils2.isEmpty(musicInfo.resource) || (musicInfo.author == null || StringUtils2.isEmpty(musicInfo.author.name_show)) && StringUtils2.isEmpty(musicInfo.author_name)) {
            // 未选择音乐 显示原声信息
            if (NaniApplication2.getAccountData() != null) {
                // Skipped entirely when there is no account data. The portrait is loaded only for
                // a logged-in user, and the cover is shrunk to a ds52 square.
                mMusicName.setText(getResources().getString(R.string.music_original_sound, NaniApplication2.getAccountData().getNameShow()));
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mMusicCover.getLayoutParams();
                layoutParams.width = DeviceUtil.getDimenPixelSize(R.dimen.ds52);
                layoutParams.height = DeviceUtil.getDimenPixelSize(R.dimen.ds52);
                mMusicCover.setLayoutParams(layoutParams);
                if (NaniApplication2.isLoggedIn()) {
                    mMusicCover.loadImage(NaniApplication2.getAccountData().getPortrait(), 0);
                }
            }
        } else {
            // 已选择音乐 显示音乐信息
            String author;
            // The author object's display name wins; author_name is the fallback when the object
            // is missing.
            if (musicInfo.author != null) {
                author = musicInfo.author.name_show;
            } else {
                author = musicInfo.author_name;
            }
            String musicTitle = getResources().getString(R.string.music_name_author, musicInfo.name, author);
            // U+200E is the Unicode left-to-right mark, so a title that starts with right-to-left
            // characters still lays out left to right in the marquee.
            mMusicName.setText("\u200e" + musicTitle);

            // The music cover is stretched to fill its container, undoing the fixed size set for
            // the original-sound case.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mMusicCover.getLayoutParams();
            layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
            layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
            mMusicCover.setLayoutParams(layoutParams);
            mMusicCover.loadImage(musicInfo.image);
        }

        mMusicName.setTextSize(R.dimen.fontsize24);
        mMusicName.setShadowLayer(ScreenUtils.getDimenPixelSize(R.dimen.ds8), 1, 1, ResourceUtil.getColorById(R.color.black_alpha30, this));
        // The marquee is restarted on every refresh so a new title starts scrolling.
        mMusicName.startMarquee();
    }

    /**
     * Shows a bubble under the back button pointing at the draft box, limited by counters kept in
     * SharedPreferences. parseDraftInfo calls it when a draft has recorded segments.
     */
    private void showDraftTip() {
        // Record type 1, the replication case in openNextPage, never gets the tip.
        if (videoInfo != null && videoInfo.getVideoRecordType() == 1) {
            return;
        }

        boolean isTransVideo = videoInfo != null && videoInfo.getVideoRecordType() == 3;
        boolean canShowGuide = false;
        if (isTransVideo) {
            // Transition drafts have their own counter and show the tip once. Other videos show it
            // three times: the counter goes 0→1, 1→2, 2→3, and the fourth call sees 3 and returns.
            int guideCount = SharedPrefManager.getInstance().getInt("draft_back_trans_video_tip", 0);
            // 引导文案显示的次数未达最大限制
            if (guideCount < 1) {
                // The counter is bumped when the decision is made, before the bubble is drawn, so
                // a tip that never appears still uses up a showing.
                SharedPrefManager.getInstance().putInt("draft_back_trans_video_tip", ++guideCount);
                canShowGuide = true;
            }
        } else {
            int guideCount = SharedPrefManager.getInstance().getInt("draft_back_tip", 0);
            if (guideCount < 3) {
                SharedPrefManager.getInstance().putInt("draft_back_tip", ++guideCount);
                canShowGuide = true;
            }
        }

        if (!canShowGuide) {
            return;
        }

        // Posted to the back button so it runs after layout, when getLocationOnScreen gives real
        // coordinates.
        mIvBack.post(new Runnable() {
            @Override
            public void run() {
                // 显示引导提示到草稿箱
                if (guideTipView == null) {
                    // 文字提示气泡
                    guideTipView = new FrameLayout(VideoEditActivity.this);

                    // 文字提示气泡 背景
                    guideTipView.setBackgroundResource(R.drawable.icon_record_tip_left_up);
                    TextView textView = new TextView(VideoEditActivity.this);
                    if (null != videoInfo && videoInfo.getVideoRecordType() == 3) {
                        textView.setText(R.string.trans_video_edit_guide);
                    } else {
                        textView.setText(R.string.draft_back_tip);
                    }
                    textView.setTextColor(getResources().getColor(R.color.common_color_10034));
                    textView.setSingleLine();
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DeviceUtil.getDimenPixelSize(R.dimen.fontsize24));
                    FrameLayout.LayoutParams tvParams = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    tvParams.gravity = Gravity.CENTER;
                    tvParams.leftMargin = DeviceUtil.getDimenPixelSize(R.dimen.ds24);
                    tvParams.rightMargin = DeviceUtil.getDimenPixelSize(R.dimen.ds24);
                    // 用于调整text居中
                    tvParams.topMargin = DeviceUtil.getDimenPixelSize(R.dimen.ds2);
                    guideTipView.addView(textView, tvParams);
                    if (decorView == null) {
                        decorView = (FrameLayout) getWindow().getDecorView();
                    }
                    FrameLayout.LayoutParams tipParams = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    decorView.addView(guideTipView, tipParams);
                }
                int[] viewLocation = new int[2];
                mIvBack.getLocationOnScreen(viewLocation);
                // 提示引导气泡位置
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) guideTipView.getLayoutParams();
                // The bubble is placed relative to the back button's screen position, offset ds16
                // to the right and ds80 down.
                params.leftMargin = viewLocation[0] + DeviceUtil.getDimenPixelSize(R.dimen.ds16);
                params.topMargin = viewLocation[1] + DeviceUtil.getDimenPixelSize(R.dimen.ds80);
                guideTipView.setLayoutParams(params);

                // Removes the bubble after 5000 ms and nulls the field, so any later showing
                // builds a fresh view.
                mIvBack.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (guideTipView != null) {
                            guideTipView.setVisibility(View.GONE);
                            // The bubble is detached only from the decor view it was added to.
                            if (guideTipView.getParent() != null && guideTipView.getParent() == decorView) {
                                decorView.removeView(guideTipView);
                            }
                            guideTipView = null;
                        }
                    }
                }, 5000);
            }
        });
    }

    /**
     * Only hides the bubble; it stays attached until the 5-second removal in showDraftTip detaches
     * it.
     */
    private void hideGuideTip() {
        if (guideTipView != null) {
            guideTipView.setVisibility(View.GONE);
        }
    }

    /**
     * Loads nearby positions and uses the one at index 1. Lists with fewer than two entries leave
     * positionInfo as it was, and a null or nameless entry clears it without touching the label.
     */
    private void startLocation() {
        locationHelper = new LocationLoader();
        locationHelper.setCallback(data -> {
            if (ListUtils.isListEmpty(data)) {
                return;
            }
            if (data.size() >= 2) {
                PositionInfo positionInfo = data.get(1);
                if (positionInfo == null || TextUtils.isEmpty(positionInfo.name)) {
                    VideoEditActivity.this.positionInfo = null;
                    return;
                }
                VideoEditActivity.this.positionInfo = positionInfo;
                mTvLocation.setText(positionInfo.name);
            }
        });
        locationHelper.loadLocation();
    }

    /**
     * Keeps the title within MAX_TITLE_LENGTH chars as the user types or pastes.
     */
    private void bindTitleWatcher() {
        mEditTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (MAX_TITLE_LENGTH - getTitleLength() < 0) {
                    // Writing the cut text fires the watcher again with exactly 31 chars, which is
                    // not over the limit, so the recursion stops after one pass and the cursor
                    // moves to the end.
                    mEditTitle.setText(mEditTitle.getText().toString().substring(0, MAX_TITLE_LENGTH));
                    mEditTitle.setSelection(mEditTitle.getText().length());
                    showToast(getResources().getString(R.string.video_content_overflow));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Returns 0 when the Editable is null; otherwise its char count.
     */
    public long getTitleLength() {
        return (mEditTitle.getText() == null || mEditTitle.getText().toString() == null) ? 0 : mEditTitle.getText().length();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.layout_video_edit_activity;
    }

    /**
     * Creates playDataList first, since both parsers add to it. The club load starts even without
     * extras, and any data_type other than 1 or 2 parses nothing but is still stored in dataType.
     */
    public void initData() {
        playDataList = new ArrayList<>();
        myClubPresenter = new ClubListController(null, this);
        myClubPresenter.loadUserClubs(NaniApplication2.getUid());
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            int type = bundle.getInt("data_type");
            if (type == 1) {
                isDraftEdit = false;
                PostSessionImpl.getInstance().setDraft(false);
                parseArgs(bundle);
            } else if (type == 2) {
                // Draft edits tell the post session they are drafts; the flag also picks the draft
                // branch of onBackPressed.
                isDraftEdit = true;
                PostSessionImpl.getInstance().setDraft(true);
                parseDraftInfo(bundle);
            }

            //草稿顶部提示
            if (videoInfo != null && isDraftEdit) {
                mTitleTextView.setVisibility(View.VISIBLE);
                if (videoInfo.getVideoRecordType() == 1) {
                    mTitleTextView.setText(R.string.replication);
                } else if (videoInfo.getVideoRecordType() == 3) {
                    mTitleTextView.setText(R.string.trans_video_draft_edit_tip);
                }
            }
            this.dataType = type;

            // 更新特效按钮展示状态
            if (videoExtraData != null) {
                // Collects filter, magic and time effect codes, leaving out the magic code "-1".
                // The first code that parses to a known EffectType calls updateEffectSign once and
                // ends the loop; codes that are not numbers parse as 0.
                List<String> effectList = new ArrayList<>();
                if (!ListUtils.isListEmpty(videoExtraData.mFilterEffectList)) {
                    effectList.addAll(videoExtraData.mFilterEffectList);
                }
                if (!ListUtils.isListEmpty(videoExtraData.mMagicEffectList)) {
                    for (String typeCode : videoExtraData.mMagicEffectList) {
                        // 魔法效果编码对应的无效果
                        if (!TextUtils.equals(typeCode, "-1")) {
                            effectList.add(typeCode);
                        }
                    }
                }
                if (!ListUtils.isListEmpty(videoExtraData.mTimeEffectList)) {
                    effectList.addAll(videoExtraData.mTimeEffectList);
                }
                if (!ListUtils.isListEmpty(effectList)) {
                    for (String typeCode : effectList) {
                        EffectType effectType = EffectType.findType(ParseUtils.parseIntOrDefault(typeCode, 0));
                        if (effectType != EffectType.NO_MATCH) {
                            mVideoEffectButtonLayout.updateEffectSign();
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Reads the plain-argument form of the intent. Each serializable extra is taken only if it has
     * the expected type, so a missing or mismatched extra leaves its field unchanged.
     */
    private void parseArgs(Bundle bundle) {
        pageFrom = bundle.getInt("page_from");
        if (bundle.getSerializable("video_info") instanceof VideoInfo) {
            videoInfo = (VideoInfo) bundle.getSerializable("video_info");
            // A play entry is added only when the file exists, as one segment from 0 to the file's
            // duration truncated to int. If the file is missing, playDataList stays empty.
            if (videoInfo != null && FileUtils.isFileExists(videoInfo.getVideoPath())) {
                // This local shadows the videoInfo field, which is read as this.videoInfo on the
                // next lines.
                LocalVideoInfo videoInfo = LocalMediaUtils.getVideoInfoByPath(this.videoInfo.getVideoPath());
                int duration = (int) videoInfo.getDuration();
                playDataList.add(new VideoPlayData(this.videoInfo.getVideoPath(), 0, duration, true));
            }
        }
        if (bundle.getSerializable("record_video_box") instanceof VideoRecordBox) {
            recordVideoBox = (VideoRecordBox) bundle.getSerializable("record_video_box");
        }
        if (bundle.getSerializable("video_record_extra") instanceof VideoExtraData) {
            videoExtraData = (VideoExtraData) bundle.getSerializable("video_record_extra");
        }
        if (bundle.getSerializable("replication") instanceof ReplicationData) {
            replicationData = (ReplicationData) bundle.getSerializable("replication");
        }
        // Music is kept only with a non-empty resource. Its clip_start_time becomes the player's
        // start offset and button 0 is marked selected.
        if (bundle.getSerializable("music_info") instanceof CloudMusicResult.MusicTagList.MusicInfo) {
            musicInfo = (CloudMusicResult.MusicTagList.MusicInfo) bundle.getSerializable("music_info");
            if (musicInfo != null) {
                if (!TextUtils.isEmpty(musicInfo.resource)) {
                    audioPlayer.setMusic(musicInfo, false);
                    audioPlayer.setStartPosition(musicInfo.clip_start_time);
                    mVideoEffectButtonLayout.setViewSelected(0, true);
                } else {
                    musicInfo = null;
                }
            }
        }

        String topic = null;
        // An empty topic is passed as null, which setTopic shows as a blank label.
        if (!TextUtils.isEmpty(bundle.getString("topic"))) {
            topic = bundle.getString("topic");
        }

        if (!TextUtils.isEmpty(bundle.getString("video_record_act_id"))) {
            // A topic id that is not a number becomes -1, the value the rest of the class reads as
            // no topic.
            topicId = ParseUtils.parseIntOrDefault(bundle.getString("video_record_act_id"), -1);
        }
        if (!TextUtils.isEmpty(bundle.getString("video_record_club_act_type"))) {
            clubActType = bundle.getString("video_record_club_act_type");
        }
        // May be null; setTopic and needBindPhone receive it as is.
        isReward = bundle.getString("topic_is_reward");
        setTopic(topic, isReward);

        // A draft row id in the arguments makes saveToDb update that row instead of inserting a
        // new one.
        if (bundle.containsKey("draft_db_id")) {
            draftDbId = bundle.getLong("draft_db_id", -1);
        }

        // 特效数据
        if (bundle.getSerializable("video_effect_data") instanceof VideoEffectData) {
            videoEffectData = (VideoEffectData) bundle.getSerializable("video_effect_data");
        }

        if (bundle.getSerializable("club_data") instanceof ClubData) {
            clubData = (ClubData) bundle.getSerializable("club_data");
            setClubName(clubData.mClubName);
        }
    }

    /**
     * Restores state from the JSON draft: title, topic, cover, privacy, club, recorded segments,
     * music, filter, volumes and effects. Any exception is logged and whatever was restored up to
     * that point is kept.
     */
    private void parseDraftInfo(Bundle bundle) {
        String draftInfo = bundle.getString("draft_info");
        if (TextUtils.isEmpty(draftInfo)) {
            return;
        }

        try {
            Gson gson = new Gson();
            VideoPostManagerData videoPostManagerData = gson.fromJson(draftInfo, VideoPostManagerData.class);
            if (videoPostManagerData != null) {
                // A draft whose mVersionName is null has view 4 of the button layout hidden.
                // buildPostManagerData sets this field from DeviceInfo.getSdkVersion().
                if (videoPostManagerData.mVersionName == null) {
                    mVideoEffectButtonLayout.setViewVisibility(4, View.GONE);
                }
                // Keeping the row id makes a later save or publish update this draft instead of
                // adding a new row.
                draftDbId = videoPostManagerData.mDBId;
                VideoPostData videoPostData = videoPostManagerData.getVideoPostData();
                if (videoPostData != null) {
                    pageFrom = videoPostData.getFromPage();
                    videoInfo = videoPostData.getVideoInfo();
                    // setText runs the title watcher, so a stored title longer than the limit is
                    // cut to 31 chars.
                    if (!TextUtils.isEmpty(videoPostData.getTitle())) {
                        mEditTitle.setText(videoPostData.getTitle());
                    }
                    topicId = videoPostData.getTopicId();
                    // 空串传null,显示占位符
                    String topic = null;
                    if (!TextUtils.isEmpty(videoPostData.getTopic())) {
                        topic = videoPostData.getTopic();
                    }
                    setTopic(topic, videoPostData.getIsReward());
                    if (!TextUtils.isEmpty(videoPostData.getClubActType())) {
                        clubActType = videoPostData.getClubActType();
                    }
                    if (FileUtils.isFileExists(videoPostData.getCoverImagePath())) {
                        coverPath = videoPostData.getCoverImagePath();
                    }
                    if (videoPostData.getIsPrivateVideo()) {
                        mIvSerect.setSelected(true);
                    }

                    if (videoPostData.getClubData() != null) {
                        clubData = videoPostData.getClubData();
                        setClubName(clubData.mClubName);
                    }

                }
                // Recorded segments get the draft's row id before the guide tip may be shown.
                if (videoPostManagerData.getVideoRecordBox() != null) {
                    recordVideoBox = videoPostManagerData.getVideoRecordBox();
                    recordVideoBox.setDBId(videoPostManagerData.mDBId);
                    showDraftTip();
                }
                videoExtraData = videoPostManagerData.getVideoExtraData();
                replicationData = videoPostManagerData.getReplicationData();
                VideoMuxerData videoMuxerData = videoPostManagerData.getVideoMuxerData();
                if (videoMuxerData != null) {
                    musicInfo = videoMuxerData.getMusicInfo();
                    if (musicInfo != null && !TextUtils.isEmpty(musicInfo.resource)) {
                        audioPlayer.setMusic(musicInfo, false);
                        audioPlayer.setStartPosition(musicInfo.clip_start_time);
                        mVideoEffectButtonLayout.setViewSelected(0, true);
                    }
                    // A filter is restored only when it has a value and a name listed in
                    // FaceunityFilters. An "origin" value deselects button 1, any other value
                    // selects it.
                    if (videoMuxerData.getFilterValue() != null && videoMuxerData.getFilterValue().getValue() != null && !TextUtils.isEmpty(videoMuxerData.getFilterValue().getName())) {
                        String filterName = videoMuxerData.getFilterValue().getName();
                        if (FaceunityFilters.getFilterMap() != null && FaceunityFilters.getFilterMap().containsKey(filterName)) {
                            filterItem = videoMuxerData.getFilterValue();
                            if ("origin".equalsIgnoreCase(filterItem.getValue().getValue())) {
                                mVideoEffectButtonLayout.setViewSelected(1, false);
                            } else {
                                mVideoEffectButtonLayout.setViewSelected(1, true);
                            }
                        }
                    }
                    // Both volumes come from the draft, and the music player picks up its saved
                    // level right away.
                    originMusicVolume = videoMuxerData.getOriginMusicVolume();
                    underStoreVolume = videoMuxerData.getUnderStoreVolume();
                    // 设置发布背景音乐的音量
                    audioPlayer.setVolume(underStoreVolume);

                    // A spliced draft restores its saved segment list; otherwise one segment is
                    // rebuilt from the file's duration. This step relies on videoPostData having
                    // set this.videoInfo earlier.
                    videoEffectData = videoMuxerData.getVideoEffectData();
                    // 拼接视频 加载拼接数据
                    if (videoPostManagerData.getVideoSpliceData() != null) {
                        playDataList.addAll(videoPostManagerData.getVideoSpliceData().getVideoPlayDataList());
                    } else {
                        LocalVideoInfo videoInfo = LocalMediaUtils.getVideoInfoByPath(this.videoInfo.getVideoPath());
                        int duration = (int) videoInfo.getDuration();
                        // 存在逆序时间特效时，使用逆序文件作为编辑页逆播的原视频
                        if (!VideoEffectData.hasReverseTimeEffect(videoMuxerData.getVideoEffectData())) {
                            // With no reverse time effect the original file plays. With one, the
                            // reversed file from getReversePath plays if it still exists; if it is
                            // gone, the original plays and the time effect is dropped.
                            playDataList.add(new VideoPlayData(this.videoInfo.getVideoPath(), 0, duration, true));
                        } else if (FileUtils.isFileExists(MagicMusicPathUtils.getReversePath(this.videoInfo.getVideoPath()))) {
                            playDataList.add(new VideoPlayData(MagicMusicPathUtils.getReversePath(this.videoInfo.getVideoPath()), 0, duration, true));
                        } else {
                            // 原来的逆序视频已被删除，则去掉时间特效
                            playDataList.add(new VideoPlayData(this.videoInfo.getVideoPath(), 0, duration, true));
                            if (videoEffectData != null) {
                                videoEffectData.setTimeEffect(null);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.logError(e);
        }
    }

    /**
     * Replaces the cover preview with a newly extracted frame. A null bitmap is ignored and the
     * old bitmap is recycled before the field points to the new one.
     */
    @Override
    public void onFrameExtracted(Bitmap bitmap) {
        if (bitmap != null) {
            if (this.coverBitmap != null) {
                this.coverBitmap.recycle();
            }
            this.coverBitmap = bitmap;
            mIvCover.setImageBitmap(bitmap);
        }
    }

    /**
     * Without phone and location permission, requests fine location, coarse location and phone
     * state under code 10003. onPermissionResult opens the location page when all are granted, and
     * the page's result comes back to onLocationResult under the same 10003.
     */
    @OnClick(R.id.layout_add_location)
    protected void onClickLocation() {
        if (!PermissionUtil.hasPhoneAndLocationPermission(this)) {
            PermissionJudgePolicy judgePolicy = new PermissionJudgePolicy();
            judgePolicy.reset();
            judgePolicy.addPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
            judgePolicy.addPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
            judgePolicy.addPermission(this, Manifest.permission.READ_PHONE_STATE);
            judgePolicy.requestPermissions(this, 10003);

        } else {
            UriRouter.openForResult(this, "com.baidu.nani://location", null, 10003);
        }
        StatsReporter.report(new StatsEvent("c12769").addParam("obj_locate", 13));
    }

    /**
     * Opens the location picker only for the 10003 request and only when granted; a denial does
     * nothing.
     */
    @Override
    public void onPermissionResult(int reqCode, ArrayMap<String, Boolean> permissions, boolean granted) {
        if (reqCode == 10003 && granted) {
            UriRouter.openForResult(this, "com.baidu.nani://location", null, 10003);
        }
    }

    /**
     * When a club with an id is chosen, the topic page gets its club_id; the result returns under
     * 10004 to onTopicResult.
     */
    @OnClick(R.id.layout_add_topic)
    protected void onClickTopic() {
        Bundle params = new Bundle();
        if (clubData != null && !StringUtils2.isEmpty(clubData.mClubId)) {
            params.putString("club_id", clubData.mClubId);
        }
        UriRouter.openForResult(this, "com.baidu.nani://topic_select", params, 10004);
        StatsReporter.report(new StatsEvent("c12769").addParam("obj_locate", 12));
    }

    @OnClick(R.id.iv_back)
    protected void onClickBack() {
        onBackPressed();
    }

    /**
     * Requires at least 200 MiB (209,715,200 bytes) of free storage, then decides whether the
     * phone must be bound before publish runs.
     */
    @OnClick(R.id.layout_post)
    protected void onClickPost() {
        if (FileUtils.getAvailableStorageSize() < 200 * 1024 * 1024) {
            showToast(R.string.has_not_enough_sdcard_size);
            return;
        }

        // 草稿编辑且有关联话题时检测活动是否为红包活动
        if (isDraftEdit && topicId != -1 && topicCheckEnabled && NaniApplication2.getAccountData().notBindPhone()) {
            // Draft edits with a topic, no reward check done yet and an account without a bound
            // phone fetch the topic's activity. The fetched is_reward decides binding; an empty
            // result or a failure always goes to binding.
            draftModel = new ActRewardModel();
            draftModel.actId = topicId;
            draftModel.load(new ResultCallback<DiscoverActivityResult.Data>() {
                @Override
                public void onSuccess(DiscoverActivityResult.Data result) {
                    if (result != null && result.act_info != null) {
                        isReward = result.act_info.is_reward;
                        if (NaniApplication2.getAccountData().needBindPhone(TextUtils.equals(isReward, "1"))) {
                            bindPhoneThenPost();
                        } else {
                            doPost();
                        }
                    } else {
                        bindPhoneThenPost();
                    }
                }

                @Override
                public void onFailure(String errorCode, String errMsg) {
                    bindPhoneThenPost();
                }
            });

        } else if (NaniApplication2.getAccountData().needBindPhone(TextUtils.equals(isReward, "1"))) {
            // Otherwise the stored isReward decides: "1" asks needBindPhone whether binding is
            // required.
            bindPhoneThenPost();
        } else {
            doPost();
        }
    }

    /**
     * Posting is paused until the bind page reports success, which arrives in onBindPhoneSucc.
     */
    private void bindPhoneThenPost() {
        waitingBindPhone = true;
        UriRouter.open(this, "com.baidu.nani://nani_bind_phone", null);
    }

    /**
     * Marks the post session, publishes, and then reports the post click.
     */
    private void doPost() {
        PostSessionImpl.getInstance().markAborted();
        publish();
        StatsReporter.report(new StatsEvent("c12769").addParam("obj_locate", 8));
    }

    @OnClick(R.id.edit_title)
    protected void onClickTitle() {
        StatsReporter.report(new StatsEvent("c12769").addParam("obj_locate", 4));
    }

    /**
     * Leaving has three paths. With recorded segments or plain arguments, a confirm dialog appears
     * only when hasUnsavedChanges. Draft edits of record type 1 or 3 leave at once, and other
     * drafts always confirm. Anything else leaves at once, and the click is reported even when a
     * dialog is shown.
     */
    @Override
    public void onBackPressed() {
        if (recordVideoBox != null || dataType == 1) {
            if (hasUnsavedChanges()) {
                if (quitDialog == null) {
                    quitDialog = new ConfirmDialog(this);
                    quitDialog.setMessage(R.string.local_video_edit_quit_confirm);
                    // Continuing posts event 144 with mark_effect 1 and sets markEffect, so
                    // openNextPage strips effects from what it forwards.
                    quitDialog.setPositiveButton(R.string.s_continue, dialog -> {
                        Envelope envelope = Envelope.obtain(144);
                        envelope.writeObject("mark_effect", 1);
                        TbEvent.post(envelope);
                        markEffect = 1;
                        dialog.dismiss();
                        exitToPrevious();
                    });
                    quitDialog.setNegativeButton(R.string.cancel, dialog -> dialog.dismiss());
                    quitDialog.setCancelable(true);
                    quitDialog.attach(this);
                }
                quitDialog.show();
            } else {
                exitToPrevious();
            }
        } else if (isDraftEdit) {
            if (videoInfo.getVideoRecordType() == 1
                    || videoInfo.getVideoRecordType() == 3) {
                exitToPrevious();
            } else {
                if (quitDialog == null) {
                    quitDialog = new ConfirmDialog(this);
                    // Drafts whose video type is not 13 get the old-version message; type 13, or a
                    // null videoInfo, gets the local-draft message.
                    if (videoInfo != null && videoInfo.getVideoType() != 13) {
                        quitDialog.setMessage(R.string.old_version_video_draft_edit_quit_confirm);
                    } else {
                        quitDialog.setMessage(R.string.local_video_draft_edit_quit_confirm);
                    }

                    quitDialog.setPositiveButton(R.string.back, dialog -> {
                        dialog.dismiss();
                        exitToPrevious();
                    });
                    quitDialog.setNegativeButton(R.string.no_back, dialog -> dialog.dismiss());
                    quitDialog.setCancelable(true);
                    quitDialog.attach(this);
                }
                quitDialog.show();
            }
        } else {
            exitToPrevious();
        }
        StatsReporter.report(new StatsEvent("c12769").addParam("obj_locate", 9));
    }

    /**
     * For drafts, reopens the page the video came from before finishing. Video type 12 reopens
     * only when every recorded segment file still exists; record types 1 and 3 always reopen.
     */
    private void exitToPrevious() {
        if (this.dataType == 2 && videoInfo != null) {
            // 录制片段都存在时返回录制页面
            if (videoInfo.getVideoType() == 12) {
                if (recordVideoBox != null && !ListUtils.isListEmpty(recordVideoBox.getRecordVideoList())) {
                    boolean hasDraft = true;
                    for (VideoRecordInfo info : recordVideoBox.getRecordVideoList()) {
                        if (!FileUtils.isFileExists(info.getVideoPath())) {
                            hasDraft = false;
                            break;
                        }
                    }
                    if (hasDraft) {
                        openNextPage();
                    }
                }
            } else if (videoInfo.getVideoRecordType() == 1 || videoInfo.getVideoRecordType() == 3) {
                openNextPage();
            }
        }

        // Finishing runs after openNextPage so the next page is already started; the reversed temp
        // file is deleted in the background afterwards.
        super.onBackPressed();
        deleteReverseTempFile();
    }

    /**
     * Every route gets the record box and pageFrom. Record type 1 goes to replication, type 3 to
     * video transition with data_type and effect data, and everything else back to recording.
     */
    private void openNextPage() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("record_video_box", recordVideoBox);
        bundle.putInt("page_from", pageFrom);
        if (videoExtraData != null) {
            bundle.putSerializable("video_record_extra", videoExtraData);
        }
        if (replicationData != null) {
            bundle.putSerializable("replication", replicationData);
        }
        if (videoInfo != null && videoInfo.getVideoRecordType() == 1) {
            bundle.putSerializable("video_info", videoInfo);
            bundle.putSerializable("music_info", musicInfo);
            UriRouter.open(this, "com.baidu.nani://replication", bundle);
        } else if (videoInfo != null && videoInfo.getVideoRecordType() == 3) {
            bundle.putInt("data_type", dataType);
            if (videoEffectData != null) {
                // Clears the effects on the shared videoEffectData object itself, so this screen's
                // own copy also loses them.
                if (markEffect == 1) {
                    videoEffectData.setTimeEffect(null);
                    videoEffectData.setParticleEffect(null);
                    videoEffectData.setMagicEffectList(null);
                }
                bundle.putSerializable("video_effect_data", videoEffectData);
            }
            bundle.putSerializable("video_info", videoInfo);
            bundle.putSerializable("music_info", musicInfo);
            UriRouter.open(this, "com.baidu.nani://video_transition", bundle);
        } else {
            UriRouter.open(this, "com.baidu.nani://record", bundle);
        }
    }

    /**
     * Checks for changes in a fixed order. Music differs when the recording had none, when both
     * have music but the music_ids differ, or when the recording had music with an id and now
     * there is none. A non-origin filter, more than one segment, or any effect also counts.
     */
    private boolean hasUnsavedChanges() {
        // 存在录制没有保存的音乐信息
        if (musicInfo != null) {
            // 没有录制选择音乐
            if (recordVideoBox == null || recordVideoBox.getMusicInfo() == null) {
                // For example, recorded music id "a" and current id "b" returns true. A current
                // track with an empty music_id is not compared and counts as unchanged.
                return true;
            } else if (!TextUtils.isEmpty(musicInfo.music_id) && !musicInfo.music_id.equals(recordVideoBox.getMusicInfo().music_id)) {
                return true;
            }
        } else if (recordVideoBox != null && recordVideoBox.getMusicInfo() != null && !TextUtils.isEmpty(recordVideoBox.getMusicInfo().music_id)) {
            return true;
        }

        // 存在录制没有保存的滤镜信息
        if (filterItem != null && filterItem.getValue() != null && !"origin".equalsIgnoreCase(filterItem.getValue().getValue())) {
            return true;
        }

        // 存在多个片段
        if (!ListUtils.isListEmpty(playDataList) && playDataList.size() > 1) {
            return true;
        }

        // 存在特效
        return VideoEffectData.hasEffect(videoEffectData);
    }

    /**
     * Deletes the reversed copy of the video in the background, but only when this edit has no
     * draft row (draftDbId -1). Drafts keep the file, since parseDraftInfo plays it for a reverse
     * time effect.
     */
    private void deleteReverseTempFile() {
        new BdAsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                if (videoInfo != null && !TextUtils.isEmpty(videoInfo.getVideoPath()) && draftDbId == -1) {
                    String reversePath = MagicMusicPathUtils.getReversePath(videoInfo.getVideoPath());
                    if (FileUtils.isFileExists(reversePath)) {
                        FileUtils.deleteFile(new File(reversePath));
                    }
                }
                return null;
            }
        }.execute();
    }

    @OnClick(R.id.tv_draft)
    protected void onClickDraft() {
        saveDraft();
        StatsReporter.report(new StatsEvent("c12769").addParam("obj_locate", 7));
    }

    /**
     * Shared handler for the privacy and local-save icons, which toggle their selected state. The
     * privacy tip appears only the first time; the preference flag is then set to false.
     */
    @OnClick({R.id.iv_serect, R.id.iv_local_save})
    protected void onClickSecret(View v) {
        v.setSelected(!v.isSelected());
        if (v.getId() == R.id.iv_serect) {
            if (SharedPrefManager.getInstance().getBoolean("show_video_private_tip", true)) {
                showPrivateTip();
                SharedPrefManager.getInstance().putBoolean("show_video_private_tip", false);
            }
            StatsReporter.report(new StatsEvent("c12769").addParam("obj_locate", 5));
        } else {
            StatsReporter.report(new StatsEvent("c12769").addParam("obj_locate", 6));
        }
    }

    private void showPrivateTip() {
        ConfirmDialog alertDialog = new ConfirmDialog(this);
        alertDialog.setTitle(R.string.post_video_private_tip);
        alertDialog.setPositiveButton(R.string.confirm, dialog -> dialog.dismiss());
        alertDialog.attach(this);
        alertDialog.show();
    }

    /**
     * Passes the video and current filter value to the cover picker; the chosen file comes back
     * under 10001 to onCoverResult.
     */
    @OnClick(R.id.layout_cover)
    protected void onClickCover() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("video_info", videoInfo);
        if (filterItem != null) {
            bundle.putSerializable("video_filter", filterItem.getValue());
        }
        UriRouter.openForResult(this, "com.baidu.nani://select_video_cover", bundle, 10001);
        StatsReporter.report(new StatsEvent("c12769").addParam("obj_locate", 1));
    }

    @Override
    protected void onResume() {
        super.onResume();
        View decorView = getWindow().getDecorView();
        // Navigation is re-hidden on every resume, because the system can restore it while the
        // screen is away.
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        if (decorView != null) {
            decorView.setSystemUiVisibility(uiOptions);
        }
        if (mediaController != null) {
            mediaController.onResume();
        }
        mVideoView.onResume();
        // Only a video that finished while the screen was paused is restarted, at its current
        // position, with the music at the same offset.
        if (mediaController != null && mediaController.isFinished() && wasPaused) {
            int currentPosition = (int) mediaController.getCurrentPosition();
            mediaController.seekTo(currentPosition);
            mediaController.startPlayback();
            audioPlayer.startAt(currentPosition);
        }
        // The clip popup's polling timer was cancelled in onPause, so a new one starts if the
        // popup is still up.
        if (clipPopup != null && clipPopup.isShowing()) {
            startClipTimer();
        }
        if (mMusicName != null) {
            mMusicName.startMarquee();
        }
        wasPaused = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Set first so the next onResume knows it follows a pause; the keyboard is hidden and
        // video, GL view and music are all paused.
        wasPaused = true;
        KeyboardUtils.hideKeyboard(this, mEditTitle);
        if (mediaController != null) {
            mediaController.onPause();
        }
        mVideoView.onPause();
        audioPlayer.userPause();
        // A cancelled java.util.Timer cannot be scheduled again, so the timer is dropped here and
        // startClipTimer creates a new one.
        if (clipPopup != null && clipPopup.isShowing()) {
            stopClipTimer();
        }
        if (mMusicName != null) {
            mMusicName.stopMarquee();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Player, preview and music are stopped and released; the reward model is released only if
        // a post created it.
        if (mediaController != null) {
            mediaController.onStop();
        }
        mVideoView.onStop();
        audioPlayer.release();
        if (mMusicName != null) {
            mMusicName.stopMarquee();
        }
        if (draftModel != null) {
            draftModel.destroy();
        }
    }

    /**
     * Shows the two-slider volume popup. The original-audio slider is enabled when the video
     * exists and the recording did not choose music; the music slider is enabled when a track with
     * a resource is set.
     */
    public void showVolumePopup() {
        hideGuideTip();
        boolean originVolumeEnabled = false;
        boolean underscoreVolumeEnabled = false;
        // 是否打开原声调整
        if (videoInfo != null) {
            if (videoInfo.isRecordChoosedMusic) {
                originVolumeEnabled = false;
            } else {
                originVolumeEnabled = true;
            }
        }
        // 是否打开背景音乐
        if (musicInfo != null && !TextUtils.isEmpty(musicInfo.resource)) {
            underscoreVolumeEnabled = true;
        }

        if (volumePopup == null) {
            // 创建PopupWindow
            volumePopup = new PopupWindow(this);
            // The controller is built once with the starting volumes, using 0 for a disabled
            // slider. Later calls only update the enabled flags, so the sliders keep their last
            // values.
            volumeView = new VolumeModifyController(this, originVolumeEnabled ? originMusicVolume : 0, underscoreVolumeEnabled ? underStoreVolume : 0, originVolumeEnabled, underscoreVolumeEnabled);
            volumeView.setListener(new VolumeModifyController.VolumeModifyListener() {
                @Override
                public void onUnderscoreVolumeChanged(float volume) {
                    // Music volume goes to the player live, while the underStoreVolume field is
                    // updated only from the controller when the popup is dismissed.
                    audioPlayer.setVolume(volume);
                }

                @Override
                public void onOriginVolumeChanged(float volume) {
                    // Original volume updates the field and the player at once, so playback
                    // reflects the slider while dragging.
                    originMusicVolume = volume;
                    mediaController.setVolume(originMusicVolume, originMusicVolume);
                }

                @Override
                public void onComplete() {
                    setPopupMode(false);
                    volumePopup.dismiss();
                }

                @Override
                public void onClose() {
                    volumePopup.dismiss();
                }
            });
            volumePopup.setContentView(volumeView.getView());

            volumePopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            volumePopup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

            // 设置背景图片，点击外部可以关闭窗口
            Drawable bg = NaniApplication2.getInstance().getResources().getDrawable(R.drawable.popup_window_transparent);
            volumePopup.setBackgroundDrawable(bg);
            volumePopup.setOutsideTouchable(true);
            volumePopup.setFocusable(true);
            volumePopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

            // Any dismiss, including outside taps, restores the edit controls and reads both
            // slider values back into the fields used for saving.
            volumePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    setPopupMode(false);
                    if (volumeView != null) {
                        originMusicVolume = volumeView.getOriginVolume();
                        underStoreVolume = volumeView.getUnderscoreVolume();
                    }
                }
            });
        }

        volumeView.setOriginVolumeEnabled(originVolumeEnabled);
        volumeView.setUnderscoreVolumeEnabled(underscoreVolumeEnabled);

        // Centred over the preview; the edit controls are hidden while it is up.
        volumePopup.showAtLocation(mVideoView, Gravity.CENTER, 0, 0);
        setPopupMode(true);
        StatsReporter.report(new StatsEvent("c12769").addParam("obj_locate", 14));
    }


    /**
     * 弹窗显示时隐藏编辑页的控件，弹窗关闭后恢复
     */
    private void setPopupMode(boolean isClipOrVolumeModify) {
        int visibility = isClipOrVolumeModify ? View.GONE : View.VISIBLE;
        mVideoEffectButtonLayout.setVisibility(visibility);
        mLayoutBottom.setVisibility(visibility);
        mIvBack.setVisibility(visibility);
        mTitleControlLayout.setVisibility(visibility);
        mBottomTip.setVisibility(visibility);
        mMusicName.setVisibility(visibility);
        mMusicCoverContainer.setVisibility(visibility);
        // The marquee is stopped while hidden and restarted when the controls return.
        if (isClipOrVolumeModify) {
            mMusicName.stopMarquee();
        } else {
            mMusicName.startMarquee();
        }
    }

    /**
     * Hands the effect page the current state under request 10005; its result is applied in
     * onEffectResult. Recorded effect code lists are forwarded only when non-empty.
     */
    public void openEffectPage() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("video_info", videoInfo);
        bundle.putSerializable("video_list", playDataList);
        if (filterItem != null) {
            bundle.putSerializable("video_filter", filterItem);
        }
        bundle.putSerializable("music_info", musicInfo);
        bundle.putSerializable("video_effect_data", videoEffectData);

        bundle.putFloat("video_origin_music_volume", originMusicVolume);
        bundle.putFloat("video_under_store_volume", underStoreVolume);

        if (videoExtraData != null) {
            if (!ListUtils.isListEmpty(videoExtraData.mFilterEffectList)) {
                bundle.putStringArrayList("video_filter_effect_list", videoExtraData.mFilterEffectList);
            }
            if (!ListUtils.isListEmpty(videoExtraData.mTimeEffectList)) {
                bundle.putStringArrayList("video_time_effect_list", videoExtraData.mTimeEffectList);
            }
            if (!ListUtils.isListEmpty(videoExtraData.mMagicEffectList)) {
                bundle.putStringArrayList("video_magic_effect_list", videoExtraData.mMagicEffectList);
            }
        }
        UriRouter.openForResult(this, "com.baidu.nani://video_effect", bundle, 10005);
        StatsReporter.report(new StatsEvent("c12769").addParam("obj_locate", 10));
    }


    /**
     * Hands the filter page the current state under request 10002; its result is applied in
     * onFilterResult.
     */
    public void openFilterPage() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("video_info", videoInfo);
        bundle.putSerializable("video_list", playDataList);
        if (filterItem != null) {
            bundle.putSerializable("video_filter", filterItem);
        }
        bundle.putSerializable("music_info", musicInfo);
        bundle.putSerializable("video_effect_data", videoEffectData);

        bundle.putFloat("video_origin_music_volume", originMusicVolume);
        bundle.putFloat("video_under_store_volume", underStoreVolume);

        UriRouter.openForResult(this, "com.baidu.nani://select_video_filter", bundle, 10002);
        StatsReporter.report(new StatsEvent("c12769").addParam("obj_locate", 3));
    }

    /**
     * Saves the edit as a draft. Playback is paused and both data objects are built on the main
     * thread; frame extraction and the database write run in the background. Transition videos
     * (record type 3) go to the index page, other videos finish this screen.
     */
    private void saveDraft() {
        pauseForSave();
        showLoadingView();

        final VideoPostManagerData postManagerData = buildPostManagerData();
        final VideoPostData postData = buildPostData();
        // 标记此次数据为草稿数据
        postData.setIsFromDraft(true);

        // The preview bitmap is released before the save; the saved cover is the extracted first
        // frame, not this bitmap.
        if (coverBitmap != null) {
            mIvCover.setImageDrawable(null);
            coverBitmap.recycle();
            coverBitmap = null;
        }

        new BdAsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {

                // The cover bitmap was released before this task. Both the first-frame and the cover path are
                // set to the frame extracted from the first segment, or from videoInfo's path when
                // no segment path exists.


                String firstFramePath = null;
                // Uses the first segment's path, falling back to videoInfo's path when there is no
                // segment or its path is empty.
                String videoPath = "";
                if (!ListUtils.isListEmpty(playDataList) && playDataList.get(0) != null) {
                    videoPath = playDataList.get(0).videoPath;
                }
                if (TextUtils.isEmpty(videoPath)) {
                    videoPath = videoInfo.getVideoPath();
                }
                firstFramePath = VideoFrameExtractor.extractFirstFrame(videoPath, 0L);
                postData.setFirstFrameImagePath(firstFramePath);
                postData.setCoverImagePath(firstFramePath);
                // Unlike publish, the post data is attached here in the background after the frame
                // paths are set.
                postManagerData.setVideoPostData(postData);

                saveToDb(postManagerData);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // The post session ends before navigation. Transition videos post events 14 and 20
                // and open the index without finishing.
                PostSessionImpl.getInstance().endSession();
                if (postData != null && postData.getVideoInfo() != null && postData.getVideoInfo().getVideoRecordType() == 3) {
                    hideLoadingView();
                    showToast(R.string.save_draft_tip);
                    TbEvent.post(Envelope.obtain(14));
                    TbEvent.post(Envelope.obtain(20));
                    // 跳转到首页
                    UriRouter.open(VideoEditActivity.this, "com.baidu.nani://index");
                } else {
                    // Below Android M the screen finishes before events 122, 14 and 20 are posted;
                    // from M on the events go first.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        hideLoadingView();
                        showToast(R.string.save_draft_tip);
                        finish();
                        TbEvent.post(Envelope.obtain(122));
                        TbEvent.post(Envelope.obtain(14));
                        TbEvent.post(Envelope.obtain(20));
                    } else {
                        TbEvent.post(Envelope.obtain(122));
                        TbEvent.post(Envelope.obtain(14));
                        TbEvent.post(Envelope.obtain(20));
                        hideLoadingView();
                        showToast(R.string.save_draft_tip);
                        finish();
                    }
                }
            }
        }.execute();
    }

    /**
     * Stops video, GL rendering and music so nothing plays while the loading view covers the save.
     */
    private void pauseForSave() {
        mediaController.pausePlayback();
        mVideoView.onPause();
        audioPlayer.suspend();
    }

    /**
     * Builds the container stored in the draft database and handed to the post manager: version,
     * splice data, recorded segments, extra and replication data, and the muxing settings.
     */
    private VideoPostManagerData buildPostManagerData() {
        if (postRepository == null) {
            postRepository = VideoPostManager.getInstance();
        }

        VideoPostManagerData postManagerData = new VideoPostManagerData();
        postManagerData.setVersionName(DeviceInfo.getSdkVersion());

        // 拼接视频 保存拼接的数据
        if (!ListUtils.isListEmpty(playDataList) && playDataList.size() > 1) {
            VideoSpliceData spliceData = new VideoSpliceData();
            spliceData.setVideoPlayDataList(playDataList);
            postManagerData.setVideoSpliceData(spliceData);

            List<String> materialList = new ArrayList<>();
            for (VideoPlayData playData : playDataList) {
                if (playData != null && !StringUtils2.isEmpty(playData.material_id)) {
                    materialList.add(playData.material_id);
                }
            }
            videoInfo.setMaterialListInfo(materialList);
        }

        // Marks every recorded segment as in a draft before the box is stored.
        if (recordVideoBox != null && !ListUtils.isListEmpty(recordVideoBox.getRecordVideoList())) {
            for (VideoRecordInfo recordInfo : recordVideoBox.getRecordVideoList()) {
                recordInfo.setInDraft(true);
            }
            postManagerData.setVideoRecordBox(recordVideoBox);
        }

        postManagerData.setVideoExtraData(videoExtraData);
        postManagerData.setReplicationData(replicationData);

        // muxerData
        VideoMuxerData muxerData = new VideoMuxerData();
        // With a reverse time effect the reversed file is what gets muxed; otherwise the original
        // path is used.
        muxerData.setVideoPath(VideoEffectData.hasReverseTimeEffect(videoEffectData) ? MagicMusicPathUtils.getReversePath(videoInfo.getVideoPath()) : videoInfo.getVideoPath());
        // Writes the player's local file path into the shared musicInfo object, so the change is
        // also visible on this screen.
        if (musicInfo != null) {
            musicInfo.localPath = audioPlayer.getPath();
            muxerData.setMusicInfo(musicInfo);
        }
        // A filter is stored only if its value string is non-empty; "origin" is stored as well.
        if (filterItem != null && filterItem.getValue() != null && !TextUtils.isEmpty(filterItem.getValue().getValue())) {
            muxerData.setFilterValue(filterItem);
        }
        muxerData.setVideoEffectData(videoEffectData);
        // 设置原声与音乐的比例
        muxerData.setOriginMusicVolume(originMusicVolume);
        muxerData.setUnderStoreVolume(underStoreVolume);

        // Muxing learns whether the video has its own audio; publish clears this before building
        // when a reverse time effect is present.
        if (videoInfo != null) {
            muxerData.setHasOriginMusic(videoInfo.hasUserAudio);
        }
        postManagerData.setVideoMuxerData(muxerData);
        return postManagerData;
    }

    /**
     * Builds the post metadata from the screen controls, and as a side effect writes effect and
     * music summaries onto videoInfo.
     */
    private VideoPostData buildPostData() {
        VideoPostData postData = new VideoPostData();
        // 音乐id
        if (musicInfo != null) {
            // One music id is recorded, converted to its string form.
            List<String> musicList = new ArrayList<>();
            musicList.add(String.valueOf(musicInfo.music_id));
            videoInfo.setMusicListInfo(musicList);
        }

        // 设置来自社团相关的信息
        if (clubData != null) {
            // The club gets the topic label text and topicId as its activity name and id.
            clubData.mClubActivityName = mTvTopic.getText().toString();
            clubData.mClubActivityId = topicId;
            postData.setClubData(clubData);
        }

        if (!StringUtils2.isEmpty(clubActType)) {
            postData.setClubActType(clubActType);
        }

        if (videoEffectData != null) {
            // 魔法效果
            List<String> filterEffectList = new ArrayList<>();
            // Magic effect types are recorded in list order as strings, with repeats kept.
            if (!ListUtils.isListEmpty(videoEffectData.getMagicEffectList())) {
                for (BaseEffect effect : videoEffectData.getMagicEffectList()) {
                    if (effect != null) {
                        filterEffectList.add(String.valueOf(effect.effectType.getType()));
                    }
                }
            }

            videoInfo.setFilterEffectListInfo(filterEffectList);

            // 粒子效果
            List<String> particleEffectList = new ArrayList<>();
            // Particle effects count only when they have touch points; type names are
            // deduplicated.
            if (!ListUtils.isListEmpty(videoEffectData.getParticleEffect())) {
                for (ParticleEffect pe : videoEffectData.getParticleEffect()) {
                    if (pe != null && pe.mTouchList != null && pe.mTouchList.size() > 0) {
                        String ss = ParticleEffectUtils.getTypeName(pe.mType);
                        if (!particleEffectList.contains(ss)) {
                            particleEffectList.add(ss);
                        }
                    }
                }
            }

            videoInfo.setParticleEffectListInfo(particleEffectList);

            // 转场效果
            List<String> tranEffectList = new ArrayList<>();
            // Transition codes come from TransitionEffectAdapter and are deduplicated.
            if (!ListUtils.isListEmpty(videoEffectData.getTransitionEffectList())) {
                for (BaseEffect pe : videoEffectData.getTransitionEffectList()) {
                    if (pe != null) {
                        int type = TransitionEffectAdapter.getEffectTypeCode(pe.effectType);
                        if (!tranEffectList.contains(String.valueOf(type))) {
                            tranEffectList.add(String.valueOf(type));
                        }
                    }
                }
            }
            videoInfo.setTranEffectListInfo(tranEffectList);

            // 时间效果
            List<String> timeEffectList = new ArrayList<>();
            // At most one time effect exists, so this list has zero or one entry.
            if (videoEffectData.getTimeEffect() != null) {
                timeEffectList.add(String.valueOf(videoEffectData.getTimeEffect().effectType.getType()));
            }

            videoInfo.setTimeEffectListInfo(timeEffectList);
        }

        postData.setFromPage(pageFrom);
        postData.setVideoInfo(videoInfo);
        postData.setTitle(mEditTitle.getText().toString());
        postData.setTopic(mTvTopic.getText().toString());
        postData.setTopicId(topicId);
        postData.setTopicFirstUse(topicFirstUse);
        postData.setIsPrivateVideo(mIvSerect.isSelected());
        postData.setSaveDCIM(mIvLocalSave.isSelected());
        postData.setIsReward(isReward);
        SharedPrefManager.getInstance().putBoolean("last_has_choose_save_local", mIvLocalSave.isSelected());
        if (positionInfo != null) {
            // is_location 2 carries name and coordinates; without a position only is_location 1 is
            // sent.
            VideoPostData.Location location = new VideoPostData.Location();
            location.addr_name = positionInfo.name;
            location.lat = positionInfo.lat;
            location.lng = positionInfo.lng;
            location.is_location = 2;
            postData.setLocation(location);
        } else {
            VideoPostData.Location location = new VideoPostData.Location();
            location.is_location = 1;
            postData.setLocation(location);
        }
        return postData;
    }

    /**
     * Publishes the edit. Playback pauses and the data is built; in the background the first frame
     * is extracted, an unneeded reversed file is deleted and the row is saved; then it hands off
     * to the post manager and leaves the screen.
     */
    private void publish() {
        pauseForSave();
        showLoadingView();
        // A reversed video plays its audio backwards, so the user's audio is marked absent before
        // the muxer data copies the flag.
        if (VideoEffectData.hasReverseTimeEffect(videoEffectData)) {
            videoInfo.hasUserAudio = false;
        }

        final VideoPostManagerData postManagerData = buildPostManagerData();

        final VideoPostData postData = buildPostData();
        postManagerData.setVideoPostData(postData);

        // The preview bitmap is recycled now; the cover path set in the background is the
        // extracted first frame.
        if (coverBitmap != null) {
            mIvCover.setImageDrawable(null);
            coverBitmap.recycle();
            coverBitmap = null;
        }

        new BdAsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {

                String firstFramePath = null;
                String videoPath = "";
                if (!ListUtils.isListEmpty(playDataList) && playDataList.get(0) != null) {
                    videoPath = playDataList.get(0).videoPath;
                }
                if (TextUtils.isEmpty(videoPath)) {
                    videoPath = videoInfo.getVideoPath();
                }
                firstFramePath = VideoFrameExtractor.extractFirstFrame(videoPath, 0L);
                postData.setFirstFrameImagePath(firstFramePath);
                postData.setCoverImagePath(firstFramePath);

                // When no reverse time effect remains, a leftover reversed file is deleted before
                // saving.
                if (!VideoEffectData.hasReverseTimeEffect(videoEffectData) &&
                        FileUtils.isFileExists(MagicMusicPathUtils.getReversePath(videoInfo.getVideoPath()))) {
                    FileUtils.deleteFile(new File(MagicMusicPathUtils.getReversePath(videoInfo.getVideoPath())));
                }

                // Runs before postVideo, so a new draft row id is already stored in
                // postManagerData when it is posted.
                saveToDb(postManagerData);

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                hideLoadingView();
                postRepository.postVideo(postManagerData);

                if (null != postManagerData && postManagerData.getVideoPostData() != null
                        && postManagerData.getVideoPostData().getVideoInfo() != null
                        && postManagerData.getVideoPostData().getVideoInfo().getVideoRecordType() == 3) {
                    UriRouter.open(VideoEditActivity.this, "com.baidu.nani://index");
                } else {
                    // Below Android M the screen finishes before event 106 is posted; from M on
                    // the event goes first.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        finish();
                        TbEvent.post(Envelope.obtain(106));
                    } else {
                        TbEvent.post(Envelope.obtain(106));
                        finish();
                    }
                    // 退出编辑页 打开首页
                    if (pageFrom != 101) {
                        // Opening the index is posted to the main handler, so it runs after finish
                        // has been requested; pageFrom 101 skips it.
                        MainHandler.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                UriRouter.open(VideoEditActivity.this, "com.baidu.nani://index");
                            }
                        });
                    }
                }

            }
        }.execute();
    }

    /**
     * -1 means no draft row. It is set from arguments or from the parsed draft.
     */
    private long draftDbId = -1;

    /**
     * Called from background tasks only. With a known row id the row is updated; otherwise a new
     * row is inserted and its id is stored on postManagerData.
     */
    private void saveToDb(VideoPostManagerData postManagerData) {
        DraftRepository draftRepository = new DraftRepository(NaniApplication2.getUid());
        if (draftDbId != -1) {
            postManagerData.mDBId = draftDbId;
            draftRepository.updateDraft(postManagerData);
        } else {
            long dbId = draftRepository.saveDraft(postManagerData, 0);
            postManagerData.mDBId = dbId;
        }
    }

    /**
     * The only bitmap this screen owns. It is recycled whenever it is replaced and before a save
     * or publish.
     */
    private Bitmap coverBitmap;
    /**
     * -1 means no topic; it is set from arguments, the draft or the topic page.
     */
    private int topicId = -1;
    /**
     * Taken from the topic page's is_first flag and forwarded with the post.
     */
    private int topicFirstUse = 0;

    /**
     * Only RESULT_OK results are dispatched, each request code to its handler; cancelled child
     * pages leave state unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 10002:
                    onFilterResult(data);
                    break;

                case 10001:
                    onCoverResult(data);
                    break;

                case 10003:
                    onLocationResult(data);
                    break;

                case 10004:
                    onTopicResult(data);
                    break;

                case 10000:
                    onMusicResult(data);
                    break;
                case 10005:
                    onEffectResult(data);
                    break;
                case 10006:
                    onSpliceResult(data);
                    break;
                case 10015:
                    onClubResult(data);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 定位页面返回的处理
     */
    private void onLocationResult(Intent data) {
        // An empty name, or the picker's "no location" entry, clears the location and the
        // remembered flag. Any other entry is kept, and the flag makes the next session
        // auto-locate.
        if (data != null) {
            if (data.getSerializableExtra("select_location") instanceof PositionInfo) {
                PositionInfo positionInfo = (PositionInfo) data.getSerializableExtra("select_location");

                if (TextUtils.isEmpty(positionInfo.name) || getString(R.string.select_position_no_location).equals(positionInfo.name)) {
                    this.positionInfo = null;
                    mTvLocation.setText(ResourceUtil.getStringById(R.string.add_location));
                    SharedPrefManager.getInstance().putBoolean("last_has_choose_location", false);
                } else {
                    this.positionInfo = positionInfo;
                    mTvLocation.setText(positionInfo.name);
                    SharedPrefManager.getInstance().putBoolean("last_has_choose_location", true);
                }
            }
            // 刷新社团布局
            refreshClubLayout();
        }
    }

    /**
     * 封面选择页面返回的处理
     */
    private void onCoverResult(Intent data) {
        if (data != null) {
            String coverPath = data.getStringExtra("cover_path");
            if (!TextUtils.isEmpty(coverPath) && FileUtils.isFileExists(coverPath)) {

                // The file is deleted only after a successful decode, since the bitmap then holds
                // the image. A file that fails to decode stays on disk.
                Bitmap bitmap = BitmapFactory.decodeFile(coverPath);
                if (bitmap != null) {
                    mIvCover.setImageBitmap(bitmap);
                    if (this.coverBitmap != null) {
                        this.coverBitmap.recycle();
                    }
                    this.coverBitmap = bitmap;
                    FileUtils.deleteFile(new File(coverPath));
                }

            }
        }

    }

    /**
     * 滤镜页面返回的处理
     */
    private void onFilterResult(Intent resultData) {
        if (resultData != null && resultData.getExtras() != null && resultData.getExtras().getSerializable("video_filter") instanceof EffectItem) {
            filterItem = (EffectItem<FilterValue>) resultData.getExtras().getSerializable("video_filter");
        }
        // Button 1 is selected for any filter whose value is not "origin".
        if (filterItem != null && filterItem.getValue() != null && !"origin".equalsIgnoreCase(filterItem.getValue().getValue())) {
            mVideoEffectButtonLayout.setViewSelected(1, true);
        } else {
            mVideoEffectButtonLayout.setViewSelected(1, false);
        }

        // The first time a filter returns, the offscreen renderer is stopped and replaced by a
        // FaceUnity renderer. Later results only change its filter, and the FaceUnity renderer
        // stays even for "origin".
        if (effectProcessor != null) {
            effectProcessor.onStop();
        }
        List<FrameRenderer> effectProcessors = new ArrayList<>();
        if (filterProcessor == null) {
            filterProcessor = new FaceUnityRenderer();
            filterProcessor.setFilter(filterItem.getValue());
            effectProcessors.add(filterProcessor);
            mVideoView.setEffectProcessor(effectProcessors);
        } else {
            filterProcessor.setFilter(filterItem.getValue());
        }
    }


    /**
     * A topic result brings fresh is_reward data, so the reward re-query in onClickPost is
     * switched off. Club data in the same result is merged through onClubResult.
     */
    private void onTopicResult(Intent data) {
        if (data != null && data.getStringExtra("topic") != null) {
            String topic = data.getStringExtra("topic");
            topicId = data.getIntExtra("topic_id", -1);
            topicFirstUse = data.getIntExtra("is_first", 0);
            isReward = data.getStringExtra("is_reward");
            setTopic(topic, isReward);
            topicCheckEnabled = false;
            if (data.getStringExtra("video_record_club_act_type") != null) {
                clubActType = data.getStringExtra("video_record_club_act_type");
            }

            if (data.getSerializableExtra("club_data") != null) {
                onClubResult(data);
            }
        }
    }

    private void setTopic(String topic, String isReward) {
        // Null, empty or the "no topic" string all display as blank; the icon is chosen by
        // FeatureSwitchManager.isEnabled(isReward).
        mTvTopic.setText(StringUtils2.isEmpty(topic) ? "" : getResources().getString(R.string.no_topic).equals(topic) ? "" : topic);
        if (FeatureSwitchManager.getInstance().isEnabled(isReward)) {
            mTopicIcon.setImageResource(R.drawable.ic_hongbao_label);
        } else {
            mTopicIcon.setImageResource(R.drawable.icon_play_label);
        }
        refreshClubLayout();
    }

    private void onClubResult(Intent data) {
        if (data != null && data.getSerializableExtra("club_data") instanceof ClubData) {
            ClubData clubData = (ClubData) data.getSerializableExtra("club_data");
            // With no current club, or a null result, the new data replaces it. Otherwise name and
            // id are copied, and canModifyClub is copied only while it is false, so once true it
            // stays true.
            if (this.clubData == null || clubData == null) {
                this.clubData = clubData;
            } else {
                this.clubData.mClubName = clubData.mClubName;
                this.clubData.mClubId = clubData.mClubId;
                if (!this.clubData.canModifyClub) {
                    this.clubData.canModifyClub = clubData.canModifyClub;
                }
            }
            setClubName(this.clubData != null ? this.clubData.mClubName : null);
        } else {
            this.clubData = null;
            setClubName(null);
        }
    }

    /**
     * An empty name shows the "send to club" placeholder; the tag widths are refit either way.
     */
    private void setClubName(String clubName) {
        if (!StringUtils2.isEmpty(clubName)) {
            mClubNameTv.setText(clubName);
        } else {
            mClubNameTv.setText(ResourceUtil.getStringById(R.string.send_to_club));
        }
        refreshClubLayout();
    }

    /**
     * 拼接页面返回数据处理
     */
    private void onSpliceResult(Intent resultData) {
        // The segment list is cleared and refilled in place, so the player and the other readers
        // keep the same list object. The effect data is replaced even if null, but the renderers
        // are refreshed only when it is non-null.
        if (resultData != null && resultData.getExtras() != null) {
            Bundle bundle = resultData.getExtras();
            List<VideoPlayData> playDataList = (List<VideoPlayData>) bundle.getSerializable("splice_material_list");
            VideoEffectData data = (VideoEffectData) bundle.getSerializable("video_effect_data");
            this.playDataList.clear();
            this.playDataList.addAll(playDataList);

            mediaController.setPlayList(this.playDataList);
            videoEffectData = data;
            if (videoEffectData != null) {
                magicRenderer.setEffects(videoEffectData.getMagicEffectList());
                particleRenderer.setParticleEffects(videoEffectData.getParticleEffect());
                timeRenderer.setCurrentEffect(videoEffectData.getTimeEffect());
            }
        }
    }

    /**
     * 特效页面返回的处理
     */
    private void onEffectResult(Intent resultData) {
        // Swaps the play list only when the reverse time effect is switched on or off. Old without
        // reverse and new with reverse calls reversePlayDataList(list, true); the opposite case
        // passes false; no change leaves the list alone.
        if (resultData != null && resultData.getExtras() != null) {
            Bundle bundle = resultData.getExtras();
            if (bundle.getSerializable("video_effect_data") instanceof VideoEffectData) {
                VideoEffectData data = (VideoEffectData) bundle.getSerializable("video_effect_data");
                boolean needUpdate = false;
                boolean reverse = false;
                if (VideoEffectData.hasReverseTimeEffect(videoEffectData)) {
                    if (!VideoEffectData.hasReverseTimeEffect(data)) {
                        needUpdate = true;
                        reverse = false;
                    }
                } else {
                    if (VideoEffectData.hasReverseTimeEffect(data)) {
                        needUpdate = true;
                        reverse = true;
                    }
                }

                if (needUpdate) {
                    playDataList = VideoPlayData.reversePlayDataList(playDataList, reverse);
                    mediaController.setPlayList(playDataList);
                }
                // A repeat time effect with no reverse change still resets the player's play list.
                if (!needUpdate && VideoEffectData.hasRepeatTimeEffect(data)) {
                    mediaController.setPlayList(playDataList);
                }

                videoEffectData = data;
                if (videoEffectData != null) {
                    magicRenderer.setEffects(videoEffectData.getMagicEffectList());
                    particleRenderer.setParticleEffects(videoEffectData.getParticleEffect());
                    timeRenderer.setCurrentEffect(videoEffectData.getTimeEffect());
                }
            }
        }
    }

    /**
     * 音乐页面返回的处理
     */
    private void onMusicResult(Intent resultData) {
        // A result flagged is_clip_music keeps the previous track in originalMusicInfo so an
        // abandoned clip can restore it. A track without resource or music_id clears the music and
        // releases the player.
        if (resultData != null && resultData.getExtras() != null && resultData.getExtras().getSerializable("music_info_data") instanceof CloudMusicResult.MusicTagList.MusicInfo) {
            boolean changeMode = false;
            //判断此次的音乐返回是更改裁剪的还是选择音乐
            if (resultData.getExtras().getSerializable("is_clip_music") instanceof Boolean && (boolean) resultData.getExtras().getSerializable("is_clip_music")) {
                changeMode = true;
            }
            if (changeMode && musicInfo != null) {
                originalMusicInfo = musicInfo;
            }
            musicInfo = (CloudMusicResult.MusicTagList.MusicInfo) resultData.getExtras().getSerializable("music_info_data");
            if (!TextUtils.isEmpty(musicInfo.resource) && !TextUtils.isEmpty(musicInfo.music_id)) {
                audioPlayer.setMusic(musicInfo, false);
                audioPlayer.setStartPosition(musicInfo.clip_start_time);
                mVideoEffectButtonLayout.setViewSelected(0, true);
                //如果原来的值为0，即原来没有更换背景乐设置默认值
                if (underStoreVolume == 0) {
                    // A music volume of 0 is reset to the 0.8 default for the new track, and the
                    // slider is updated if it exists.
                    underStoreVolume = 0.8f;
                    audioPlayer.setVolume(underStoreVolume);
                    if (volumeView != null) {
                        volumeView.setUnderscoreVolume(underStoreVolume);
                    }
                }
                // In clip mode the clip popup opens at once so the new start offset can be chosen.
                if (changeMode) {
                    showClipPopup();
                }
            } else {
                musicInfo = null;
                audioPlayer.release();
                mVideoEffectButtonLayout.setViewSelected(0, false);
            }

            updateMusicView();
        }
    }

    /**
     * Shows a full-width overlay above the keyboard with a "complete" button. A tap anywhere on it
     * hides the keyboard, and observeKeyboard then dismisses the overlay.
     */
    public void showTitleEditor() {
        //正在引导气泡显示，再次弹出键盘则取消气泡
        hideGuideTip();

        if (isFinishing()) {
            return;
        }
        View child = getWindow().getDecorView();
        if (!(titleEditWindow != null && titleEditWindow.isShowing())) {

            if (titleEditWindow == null) {
                View view = LayoutInflater.from(this).inflate(R.layout.edit_title_complete_view_layout, null);
                View.OnClickListener listener = view1 -> KeyboardUtils.hideKeyboard(VideoEditActivity.this, mEditTitle);
                view.setOnClickListener(listener);
                TextView confirm = (TextView) view.findViewById(R.id.edit_title_complete);
                confirm.setOnClickListener(listener);
                Rect rect = new Rect();
                // 获取Window显示区域
                child.getWindowVisibleDisplayFrame(rect);
                titleEditWindow = new PopupWindow(view);
                titleEditWindow.setWidth(ScreenUtils.getScreenWidth());
                // Height is the visible frame height minus the title field's height, measured when
                // the overlay is created.
                titleEditWindow.setHeight(rect.bottom - rect.top - mEditTitle.getHeight());
            }
            if (!titleEditWindow.isShowing()) {
                titleEditWindow.showAtLocation(child, Gravity.TOP, 0, 0);
            }

        }
    }

    /**
     * Detects the keyboard on every layout pass by comparing the screen height from display
     * metrics with the bottom of the visible frame. For example, a height of 2340 px and a frame
     * bottom of 1500 gives 840 > 0, so the keyboard counts as shown.
     */
    private void observeKeyboard() {
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    Rect rect = new Rect();
                    final View decor = getWindow().getDecorView();

                    @Override
                    public void onGlobalLayout() {
                        // 计算root view的可视范围
                        int bottom;
                        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                        bottom = decor.getContext().getResources().getDisplayMetrics().heightPixels;

                        // 计算可视范围和原始高度的差值
                        int dis = bottom - rect.bottom;
                        // 根据差值判断软键盘的显示与隐藏
                        if (dis > 0) {
                            // Layout passes repeat while the keyboard stays up, so the overlay is
                            // shown only when it is not already showing.
                            if (!(titleEditWindow != null && titleEditWindow.isShowing())) {
                                showTitleEditor();
                            }
                            onKeyboardVisibility(true);
                        } else {
                            if (titleEditWindow != null && titleEditWindow.isShowing()) {
                                titleEditWindow.dismiss();
                            }
                            onKeyboardVisibility(false);
                        }
                    }
                });
    }

    /**
     * Hides the effect buttons and music row while the keyboard is up. When it goes down, they
     * return unless the volume or clip popup is showing.
     */
    protected void onKeyboardVisibility(boolean isVisible) {
        if (isVisible) {
            mVideoEffectButtonLayout.setVisibility(View.GONE);
        } else {
            if ((volumePopup != null && volumePopup.isShowing()) || (clipPopup != null && clipPopup.isShowing())) {
                return;
            }
            // Focus moves to the bottom layout so the title field loses focus once the keyboard is
            // gone.
            if (mVideoEffectButtonLayout.getVisibility() == View.GONE) {
                mLayoutBottom.setFocusable(true);
                mLayoutBottom.setFocusableInTouchMode(true);
                mLayoutBottom.requestFocus();
            }
            mVideoEffectButtonLayout.setVisibility(View.VISIBLE);
        }

        if (mMusicName != null && mMusicCoverContainer != null) {
            if (isVisible) {
                musicLayoutRequests = 0;
                mMusicName.setVisibility(View.GONE);
                mMusicCoverContainer.setVisibility(View.GONE);
            } else {
                mMusicName.setVisibility(View.VISIBLE);
                mMusicCoverContainer.setVisibility(View.VISIBLE);
                // The music title is relaid out at most 10 times before the keyboard appears again
                // and resets the counter.
                if (musicLayoutRequests < 10) {
                    mMusicName.requestLayout();
                    musicLayoutRequests++;
                }
            }
        }
    }

    @Override
    protected int getImmersiveMode() {
        return 3;
    }

    /**
     * Opens the music page under 10000 with the current track and audio flags; onMusicResult
     * applies the choice.
     */
    @OnClick({R.id.music_name, R.id.music_cover_container})
    public void onViewClicked(View view) {
        Bundle bundle = new Bundle();
        bundle.putString("from_type", "from_edit_activity");
        bundle.putSerializable("music_info_data", musicInfo);
        if (videoInfo != null) {
            bundle.putBoolean("has_audio", videoInfo.hasUserAudio);
            // 录制选择了音乐
            bundle.putBoolean("is_record_choose_music", videoInfo.isRecordChoosedMusic);
        }

        UriRouter.openForResult(this, "com.baidu.nani://cloudmusic", bundle, 10000);
        StatsReporter.report(new StatsEvent("c12769").addParam("obj_locate", 2));
    }

    /**
     * Shows the music-clip popup; it needs a track with a resource and a video. musicInfo.duration
     * is multiplied by 1000 to compare with the player's duration in milliseconds.
     */
    public void showClipPopup() {
        if (musicInfo == null || TextUtils.isEmpty(musicInfo.resource) || videoInfo == null) {
            return;
        }

        if (clipPopup == null) {
            clipPopup = new PopupWindow(this);
            // The controller is built once with the first track's duration; every show resets
            // duration, video length, start and mode with setters.
            clipView = new ClipDragHelper(this, musicInfo.duration * 1000, mediaController.getDuration());
            clipView.setListener(new ClipDragHelper.ClipDragListener() {
                @Override
                public void onConfirm(long startOffset) {
                    // Confirming stores the chosen offset as the track's clip_start_time, which
                    // buildPostManagerData saves with the music.
                    clipConfirmed = true;
                    clipPopup.dismiss();
                    //裁剪结束重新存储开始加载音乐的位置
                    if (musicInfo != null) {
                        musicInfo.clip_start_time = startOffset;
                        audioPlayer.setStartPosition(musicInfo.clip_start_time);
                    }
                }

                @Override
                public void onDrag(long startOffset) {
                    // While dragging, the music jumps to the new offset and the video restarts at
                    // 0, so the user hears the chosen segment from the video's start.
                    audioPlayer.setStartPosition(startOffset);
                    audioPlayer.seekTo(startOffset);
                    mediaController.seekTo(0L);
                }

                @Override
                public void onCancel() {
                    clipPopup.dismiss();
                }
            });
            clipPopup.setContentView(clipView.getView());

            clipPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            clipPopup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

            Drawable bg = NaniApplication2.getInstance().getResources().getDrawable(R.drawable.popup_window_transparent);
            clipPopup.setBackgroundDrawable(bg);
            clipPopup.setOutsideTouchable(true);
            clipPopup.setFocusable(true);
            clipPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            // On any dismiss the timer stops and the controls return; without confirmation the
            // previous track is restored, or released when there was none.
            clipPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    setPopupMode(false);
                    clipTimer.cancel();
                    clipTimer = null;
                    if (!clipConfirmed) {
                        //如果裁剪放弃，则恢复原来的音乐
                        clipPopup.dismiss();
                        musicInfo = originalMusicInfo;
                        updateMusicView();
                        if (musicInfo == null) {
                            audioPlayer.release();
                        } else {
                            mediaController.seekTo(0L);
                            audioPlayer.setMusic(musicInfo, false);
                            audioPlayer.setStartPosition(musicInfo.clip_start_time);
                            mVideoEffectButtonLayout.setViewSelected(0, true);
                        }

                    }
                }
            });
        }

        clipConfirmed = false;
        clipView.setVideoDuration(mediaController.getDuration());
        // The track's realDuration is used when non-zero; otherwise duration × 1000.
        if (musicInfo.realDuration != 0) {
            clipView.setDuration(musicInfo.realDuration);
        } else {
            clipView.setDuration((long) (musicInfo.duration * 1000));
        }
        clipView.setStartPosition(0L);
        // Mode 1 is chosen when the video is longer than the track. For example, a 15000 ms video
        // with a 10 s track gives 15000 > 10000, so mode 1.
        if (mediaController.getDuration() > (musicInfo.duration * 1000)) {
            clipView.setMode(1);
        } else {
            clipView.setMode(0);
        }
        clipPopup.showAtLocation(mVideoView, Gravity.CENTER, 0, 0);
        setPopupMode(true);
        // Every 100 ms, on the timer's own thread, the position is read from the video in state 1
        // and from the music otherwise.
        clipTimer = new Timer();
        clipTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (clipView != null) {
                    if (clipView.getState() == 1) {
                        clipView.updatePosition(mediaController.getCurrentPosition());
                    } else {
                        clipView.updatePosition(audioPlayer.getCurrentPosition());
                    }
                }
            }
        }, 0, 100);
        // Music restarts from 0 so the popup begins at the start of the track.
        audioPlayer.seekTo(0L);
    }

    /**
     * A cancelled Timer cannot be reused, so the field is nulled and startClipTimer builds a new
     * one.
     */
    private void stopClipTimer() {
        if (clipTimer != null) {
            clipTimer.cancel();
            clipTimer = null;
        }
    }

    /**
     * Starts the same 100 ms position polling as showClipPopup; onResume uses it when the popup
     * survived a pause.
     */
    private void startClipTimer() {
        clipTimer = new Timer();
        clipTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (clipView != null) {
                    if (clipView.getState() == 1) {
                        clipView.updatePosition(mediaController.getCurrentPosition());
                    } else {
                        clipView.updatePosition(audioPlayer.getCurrentPosition());
                    }
                }
            }
        }, 0, 100);
    }

    /**
     * Type 1 opens filters, 3 the volume popup and 4 the effect page; any other type is ignored.
     */
    @Override
    public void onButtonClick(int type) {
        switch (type) {
            case 1:
                openFilterPage();
                break;
            case 3:
                showVolumePopup();
                break;
            case 4:
                openEffectPage();
                break;
            default:
                break;
        }
    }

    /**
     * Handles event 152 on the main thread; the video is posted only if this screen itself sent
     * the user to bind a phone.
     */
    @Receiver(action = 152, priority = Priority.Normal, thread = ThreadModel.Main)
    private void onBindPhoneSucc(Envelope envelope) {
        if (waitingBindPhone) {
            doPost();
        }
    }


    /**
     * A club that cannot be modified only shows a toast; otherwise the club list opens under 10015
     * and the result is handled in onClubResult.
     */
    @OnClick(R.id.club_name_container)
    public void toMyClub() {
        if (clubData != null && !clubData.canModifyClub) {
            ToastUtil.showShortToast(this, ResourceUtil.getStringById(R.string.can_not_change_club_in_club_send));
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("USER_ID", NaniApplication2.getUid());
            bundle.putInt("type_key", 1);
            bundle.putString("page_from", "page_from_video_edit");
            UriRouter.openForResult(this, "com.baidu.nani://my_club_list", bundle, 10015);

        }
    }

    /**
     * The club row is shown only when the user has at least one club; the tag widths are refit for
     * the new row count.
     */
    @Override
    public void showClubs(boolean isFirstPage, List<ClubInfoData> clubInfoDatas) {
        if (ListUtils.isListEmpty(clubInfoDatas)) {
            mClubNameContainer.setVisibility(View.GONE);
        } else {
            mClubNameContainer.setVisibility(View.VISIBLE);
        }
        refreshClubLayout();
    }

    /**
     * Splits the row width among the visible tags: three tags when the club row shows (subtracting
     * 2×ds32 and 2×ds24), otherwise two (2×ds32 and one ds24). If ds32 were 32 px and ds24 24 px
     * on a 1080 px screen, three tags give (1080 − 112) / 3 = 322 px each.
     */
    private void refreshClubLayout() {
        if (mClubNameContainer.getVisibility() == View.VISIBLE) {
            int reSizeWidth = ScreenUtils.getScreenWidth() - (ScreenUtils.getDimenPixelSize(R.dimen.ds32) * 2 + ScreenUtils.getDimenPixelSize(R.dimen.ds24) * 2);
            tagMaxWidth = reSizeWidth / 3;
        } else {
            int reSizeWidth = ScreenUtils.getScreenWidth() - (ScreenUtils.getDimenPixelSize(R.dimen.ds32) * 2 + ScreenUtils.getDimenPixelSize(R.dimen.ds24));
            tagMaxWidth = reSizeWidth / 2;
        }
        fitTagWidth(mLayoutAddTopic, mTvTopic);
        fitTagWidth(mLayoutAddLocation, mTvLocation);
        if (mClubNameContainer.getVisibility() == View.VISIBLE) {
            fitTagWidth(mClubNameContainer, mClubNameTv);
        }
    }

    /**
     * Measures the tag's text at the club label's text size and caps the container at tagMaxWidth
     * if wider; otherwise it wraps. For example, a 400 px text with a 322 px cap is set to 322.
     */
    private void fitTagWidth(LinearLayout view, TextView tv) {
        Paint p = new Paint();
        Rect bounds = new Rect();
        p.setTextSize(mClubNameTv.getTextSize());
        p.getTextBounds(String.valueOf(tv.getText()), 0, tv.getText().length(), bounds);
        int with = bounds.width();
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        if (with > tagMaxWidth) {
            layoutParams.width = tagMaxWidth;
        } else {
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        view.setLayoutParams(layoutParams);
    }

}
