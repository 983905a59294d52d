/*
 * Drives a camera recording screen that records in segments, optionally beside a follow video and
 * a background music track. initData reads launch extras and any resumed draft into fields that
 * initView then uses to wire the preview controller (recordManager), the segment and progress
 * controller (recordController), the music player and the follow-video player, and to replay saved
 * effects. The recorded length reported by recordController is the timeline that every music seek,
 * follow-video seek and timer tick aligns to. When the maximum duration is reached, the segments
 * are merged on a background task and the result is handed with a VideoRecordBox snapshot to one
 * of three follow-up pages. Music is kept in step by java.util.Timer tasks polling every 100 ms
 * through the shared musicTimer and loopTimer fields.
 */
package com.baidu.nani.record;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.nani.R;
import com.baidu.nani.corelib.BaseFragment;
import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.asyncTask.BdAsyncTask;
import com.baidu.nani.corelib.data.VideoExtraData;
import com.baidu.nani.corelib.data.VideoInfo;
import com.baidu.nani.corelib.entity.result.CloudMusicResult;
import com.baidu.nani.corelib.entity.result.StickerItem;
import com.baidu.nani.corelib.event.Envelope;
import com.baidu.nani.corelib.event.annotation.Receiver;
import com.baidu.nani.corelib.event.strategy.Priority;
import com.baidu.nani.corelib.event.strategy.ThreadModel;
import com.baidu.nani.corelib.monitor.post.PostSessionImpl;
import com.baidu.nani.corelib.net.download.DownloadManager;
import com.baidu.nani.corelib.net.executor.ExecutorProvider;
import com.baidu.nani.corelib.net.executor.SchedulerProvider;
import com.baidu.nani.corelib.sharedPref.SharedPrefManager;
import com.baidu.nani.corelib.stats.StatsEvent;
import com.baidu.nani.corelib.stats.StatsReporter;
import com.baidu.nani.corelib.util.DeviceUtil;
import com.baidu.nani.corelib.util.DialogUtils;
import com.baidu.nani.corelib.util.FileUtils;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.util.LogUtil;
import com.baidu.nani.corelib.util.MainHandler;
import com.baidu.nani.corelib.util.ParseUtils;
import com.baidu.nani.corelib.util.ResourceUtil;
import com.baidu.nani.corelib.util.ScreenUtils;
import com.baidu.nani.corelib.util.StringUtils2;
import com.baidu.nani.corelib.util.ToastUtil;
import com.baidu.nani.corelib.util.router.UriRouter;
import com.baidu.nani.corelib.widget.RoundProgressBar;
import com.baidu.nani.corelib.widget.dialog.ConfirmDialog;
import com.baidu.nani.record.util.ReplicationDialog;
import com.baidu.nani.record.util.RecordBundleReader;
import com.baidu.nani.record.util.VideoMerger;
import com.baidu.nani.record.editvideo.clip.SpeedSelectView;
import com.baidu.nani.record.editvideo.data.VideoRecordBox;
import com.baidu.nani.record.editvideo.data.VideoRecordInfo;
import com.baidu.nani.record.faceunity.FaceunityFilters;
import com.baidu.nani.record.filter.BeautyLevel;
import com.baidu.nani.record.filter.FilterValue;
import com.baidu.nani.record.meida.AudioFormatUtils;
import com.baidu.nani.record.meida.MediaResult;
import com.baidu.nani.record.widget.VideoEffectButtonLayout;
import com.baidu.nani.record.widget.VideoEffectLayout;
import com.baidu.nani.widget.ClipDragHelper;
import com.baidu.nani.widget.FollowRhythmViewController;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class RecordFragment2 extends BaseFragment implements View.OnClickListener, VideoControllerLayout.RecordControlListener, SpeedSelectView.SpeedChangeListener, RecordPreviewView3.FaceStateListener, RecordController2.SurfaceSizeListener, VideoEffectButtonLayout.OnEffectButtonClickListener, VideoEffectLayout.OnEffectSelectedListener {
    /**
     * Camera and preview controller; it owns cameraId, the recordedVideos segment list, outputPath
     * and the preview view that plays the follow video.
     */
    protected RecordController2 recordManager;
    /**
     * Background music player; initView turns auto play off, so it only sounds after an explicit
     * seek or start from this class.
     */
    protected MusicPlayer musicPlayer;
    /**
     * Selected track. applyMusic sets it to null when its resource or music_id is empty, and
     * clip_start_time (ms) is added to every timeline position before seeking the player.
     */
    private CloudMusicResult.MusicTagList.MusicInfo musicInfo;
    private StickerItem stickerItem;
    /**
     * Beauty and filter restored from a draft or extras in initData; restoreEffectsSelection
     * applies them once during initView.
     */
    private EffectItem<BeautyLevel> beautyEffect;
    private EffectItem<FilterValue> filterEffect;
    private VideoExtraData videoExtraData;
    /**
     * Both flags are ORed to decide whether the filter/beauty button shows as selected, so
     * clearing one does not clear the highlight while the other is set.
     */
    private boolean beautySelected;
    private boolean filterSelected;
    /**
     * Requested maximum from the launch bundle. getMaxDuration ignores values below 15000, and
     * isLongRecordMode treats values above 15000 as long recording.
     */
    private int maxDurationSetting;
    private String topic;
    private String videoRecordActId;
    private String topicReward;
    /**
     * Type read from the launch bundle; in step mode it is passed on unchanged instead of the
     * replication flag.
     */
    private int recordType;
    /**
     * Draft being resumed; null for a fresh session, which several checks use to tell the two
     * apart.
     */
    private VideoRecordBox recordBox;
    private StickerManager stickerDownloader;
    private int pageFrom;
    /**
     * Set by onRecordEnd when the controls fade out and cleared by onRecordStop, so the fade-in
     * and the follow-up syncing run once per hide.
     */
    private boolean controlsHidden;
    /**
     * Set when a face or background sticker has a description but face tracking is off;
     * onFaceIdentifyChanged shows the description once a face appears.
     */
    private boolean stickerNeedsTip;
    /**
     * True while a non-video sticker is applied; only then does losing the face show the face-fail
     * hint.
     */
    private boolean hasPreviewSticker;
    private ReplicationDialog replicationPopup;
    private PinchZoomController zoomHelper;
    private AnimatorSet showControlsAnimator;
    private AnimatorSet hideControlsAnimator;
    private boolean isStopped;

    /**
     * Timer that rewinds the music to its clip start when it runs past the follow video's length;
     * only created while nothing has been recorded.
     */
    private Timer loopTimer;
    /**
     * Path of the video played beside the camera; when it is empty every follow-video helper below
     * does nothing.
     */
    private String followVideoPath;
    /**
     * True between onPause2 and onResume3; the follow-video seek callback checks it so playback
     * does not start in the background.
     */
    private boolean paused;
    private boolean isDraggingFollow;
    /**
     * Polling timer shared by the rhythm panel (playMusicFrom) and the music clip popup; the
     * dismiss and pause paths cancel and null it.
     */
    private Timer musicTimer;
    /**
     * How many whole passes of a track shorter than the maximum have already played; the rhythm
     * timer adds repeatTimes * duration to the player position to get a timeline position.
     */
    private int repeatTimes;
    /**
     * Music position saved by onPause2 while the rhythm panel was open, used by onResume3 to
     * continue from there.
     */
    private long lastMusicPostion;
    private FollowRhythmViewController followRhythmController;
    /**
     * Waveform samples for the selected clip, filled asynchronously by loadMusicWave and handed to
     * the rhythm panel.
     */
    private List<Short> beatList;
    /**
     * Track that was selected before a clip-mode pick, restored when the clip popup is dismissed
     * without confirming.
     */
    private CloudMusicResult.MusicTagList.MusicInfo originalMusicInfo;
    private boolean clipConfirmed;

    /**
     * Replication mode flag; it also selects the preview recorder type (1 for replication, 0
     * otherwise) and the page opened after merging.
     */
    private boolean isReplicationMode;
    private boolean canSwitchRecordType;
    private int followVideoDuration;
    /**
     * True when the resumed draft already holds segments; then a prepared follow video is seeked
     * to the recorded length instead of restarted.
     */
    private boolean musicFromRecordBox;
    /**
     * The follow video and the music each prepare asynchronously. followPrepared and followReady
     * record each side, and whichever prepare callback runs second starts or seeks the follow
     * video.
     */
    private boolean followPrepared;
    private boolean followReady;

    private boolean needCheckLocalVideo;
    private boolean inStepMode;
    private VideoInfo inStepVideoInfo;
    /**
     * Speed chosen by the user; it is only applied in onRecordStart and after the rhythm panel
     * closes, while follow playback and the rhythm panel run at 1.0.
     */
    private float playbackSpeed = 1.0f;

    private RecordProgressController recordController;
    private android.view.View progressLayout;
    private RoundProgressBar progressBar;
    private RelativeLayout topControlLayout;
    private PreviewViewContainer previewContainer;
    private VideoControllerLayout controllerLayout;
    private android.widget.ImageView closeButton;
    private android.widget.ImageView flashButton;
    private android.widget.ImageView cameraSwitchButton;
    private VideoEffectButtonLayout effectButtonLayout;
    private android.widget.LinearLayout followLayout;
    private android.widget.ImageView followSwitch;
    private android.widget.TextView followSwitchText;
    private android.widget.TextView changeStickerText;
    private android.widget.ImageView followGuideImage;
    private android.widget.TextView inStepTipsText;
    private android.widget.ImageView inStepTipsImage;
    private android.widget.TextView countdownText;
    /**
     * Countdown scale animation, built once in startCountdownRecord and reused; its listener is
     * replaced on each start and removed in onRecordFinished.
     */
    private ScaleAnimation countdownAnimation;
    private ConfirmDialog backDialog;
    private ConfirmDialog exitDialog;
    private ConfirmDialog sixtySecondDialog;
    private android.widget.TextView gestureGuideText;
    PopupWindow beautyGuidePopup;

    /**
     * Full-screen popup for picking the music clip start, built once in showMusicClip and reused
     * afterwards.
     */
    PopupWindow musicClipPopup;
    private ClipDragHelper musicClipView;
    private RecordPreviewView3.StickerCallback recordCallback;

    @Override
    public int getLayoutId() {
        return R.layout.record_activity;
    }

    @Override
    public void initData() {
        // Without launch extras every field keeps its default, so recordBox stays null and
        // getMaxDuration falls back to 15000.
        if (getActivity() == null || getActivity().getIntent() == null || getActivity().getIntent().getExtras() == null) {
            return;
        }
        Bundle bundle = getActivity().getIntent().getExtras();
        recordBox = RecordBundleReader.getRecordVideoBox(bundle);
        videoExtraData = RecordBundleReader.getVideoExtraData(bundle);
        // Read after recordBox because several readers take the draft into account next to the
        // bundle.
        maxDurationSetting = RecordBundleReader.getMaxRecordDuration(bundle, recordBox);
        pageFrom = RecordBundleReader.getFromPage(bundle);
        topic = RecordBundleReader.getTopic(bundle, recordBox);
        videoRecordActId = RecordBundleReader.getActId(bundle);
        topicReward = RecordBundleReader.getRewardFlag(bundle, recordBox);
        recordType = RecordBundleReader.getActivityType(bundle);
        musicInfo = RecordBundleReader.getMusicInfo(bundle, recordBox);
        stickerItem = RecordBundleReader.getSticker(bundle, videoExtraData, recordBox);
        beautyEffect = RecordBundleReader.getBeautyEffect(recordBox);
        filterEffect = RecordBundleReader.getFilterEffect(recordBox, videoExtraData);
        followVideoPath = RecordBundleReader.getFollowVideoPath(bundle, recordBox);
        // Derived from the path, so it is only meaningful when a follow video is present.
        followVideoDuration = RecordBundleReader.getFollowVideoDuration(followVideoPath);
        musicFromRecordBox = RecordBundleReader.hasRecordVideos(recordBox);
        inStepMode = RecordBundleReader.isSpecialVideoType(bundle, recordType);
        // In step mode the follow video's length replaces the requested maximum; inStepVideoInfo
        // carries the path, length and joined tid on to the preview page and to buildVideoInfo.
        if (inStepMode) {
            inStepVideoInfo = new VideoInfo();
            inStepVideoInfo.setInStepVideoDuration(followVideoDuration);
            inStepVideoInfo.setInStepVideoPath(followVideoPath);
            maxDurationSetting = followVideoDuration;
            inStepVideoInfo.setJoinVideoTid(RecordBundleReader.getJoinVideoTid(bundle, recordBox));
        }
        StatsReporter.report(new StatsEvent("c12751")
                .param("obj_locate", pageFrom));
    }

    @Override
    protected void initView() {
        // Needs the fields from initData, because getMaxDuration reads inStepMode, inStepVideoInfo
        // and maxDurationSetting.
        recordController = new RecordProgressController(this, getMaxDuration());
        recordController.setProgressListener(new ProgressView.ProgressListener() {
            @Override
            public void onProgress(int position) {
                // position is a percentage of the maximum duration; for example 50 with a 15000 ms
                // maximum gives current = 7500 ms.
                int current = (int) (position / 100f * getMaxDuration());
                // Recording stops when it reaches the end chosen on the rhythm panel; the end is
                // then moved back to the maximum so the check does not fire again on the next
                // tick.
                if (followRhythmController != null && recordController != null && current >= followRhythmController.getEndPosition() && recordController.isRecording()) {
                    controllerLayout.stopRecord(false);
                    followRhythmController.setEndPosition(getMaxDuration());
                }
                //分步拍摄拍摄达到最大时长时
                if (recordController != null && inStepMode && current >= inStepVideoInfo.getInStepVideoDuration() && null == recordBox) {
                    if (recordController.isRecording()) {
                        controllerLayout.stopRecord(false);
                    }
                    onMaxDurationReached();
                }
            }
        });
        changeStickerText = (TextView) findViewById2(R.id.tv_change_sticker);

        // After all segments are deleted the follow video restarts from the beginning, and a
        // switchable replication session returns to normal mode without a toast.
        recordController.setDeleteAllListener(new RecordProgressController.OnDeleteAllListener() {
            @Override
            public void onDeleteAll() {
                if (!inStepMode) {
                    startFollowPlayback();
                }
                if (!isReplicationMode && !isLongRecordMode()) {
                    switchToNormalMode(false);
                }
            }
        });

        controllerLayout = (VideoControllerLayout) findViewById2(R.id.record_controller_layout);
        controllerLayout.setRecordController(recordController);
        controllerLayout.setRecordControlListener(this);
        controllerLayout.setEffectChoosedListener(this);
        controllerLayout.setSpeedChooseListner(this);

        topControlLayout = (RelativeLayout) findViewById2(R.id.top_control_layout);
        closeButton = (ImageView) findViewById2(R.id.close_page);
        closeButton.setOnClickListener(this);

        flashButton = (ImageView) findViewById2(R.id.flash_switch);
        flashButton.setOnClickListener(this);

        cameraSwitchButton = (ImageView) findViewById2(R.id.camera_switch);
        cameraSwitchButton.setOnClickListener(this);

        followLayout = (LinearLayout) findViewById2(R.id.layout_follow_video);
        followSwitch = (ImageView) findViewById2(R.id.follow_switch);
        followSwitchText = (TextView) findViewById2(R.id.tv_follow_switch);
        followSwitch.setOnClickListener(this);


        previewContainer = (PreviewViewContainer) findViewById2(R.id.video_surface_container);
        // isReplicationMode still has its default here; refreshRecordMode sets the recorder type
        // again once the mode is known.
        recordManager = new RecordController2(this);
        recordManager.setSurfaceSizeListener(this);
        recordManager.setFaceStateListener(this);
        recordManager.getPreviewView().setRecorderType(isReplicationMode ? 1 : 0);
        // Last camera used, saved back in onStop before the camera is released.
        recordManager.cameraId = SharedPrefManager.getInstance().getInt("key_camera_id", 0);
        if (!TextUtils.isEmpty(followVideoPath)) {
            // When the follow player is prepared, followPrepared is set; if the music has already
            // signalled followReady, playback starts now (fresh session) or is seeked to the
            // recorded length (draft or step mode).
            recordManager.startFollowPlayback(followVideoPath, new IMediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(IMediaPlayer mp) {
                    if (mp != null) {
                        followPrepared = true;
                        if (followReady) {
                            if (!musicFromRecordBox && !inStepMode) {
                                startFollowPlayback();
                            } else {
                                seekFollowVideo(recordController.getVideoTrueLength(), null);
                            }
                        }
                    }
                }
            });
            followLayout.setVisibility(View.VISIBLE);
            followSwitch.setSelected(true);
            // On the first session with a follow video the front-facing camera is chosen when the
            // device has one, and the one-time flag is written so later sessions keep the saved
            // camera.
            if (SharedPrefManager.getInstance().getBoolean("key_first_record_follow_video", true)) {
                if (CameraHelper.hasCameraFacing(true)) {
                    recordManager.cameraId = 1;
                }
                SharedPrefManager.getInstance().putBoolean("key_first_record_follow_video", false);
            }
        }

        // Any preview change closes open effect panels and hides the change-sticker hint.
        recordManager.setPreviewListener(new RecordController2.PreviewListener() {
            @Override
            public void onPreviewChanged() {
                closeEffectPopups();
                changeStickerText.setVisibility(View.GONE);
            }
        });

        effectButtonLayout = (VideoEffectButtonLayout) findViewById2(R.id.layout_effect_button);
        effectButtonLayout.setListener(this);
        effectButtonLayout.setFrom(1);
        recordController.addStatusListener(effectButtonLayout);
        if (!TextUtils.isEmpty(followVideoPath)) {
            // With a follow video present the music button is disabled.
            effectButtonLayout.disableMusicButton();
        }
        // Step mode hides effect button 0 and the follow switch, and shows its guide text at most
        // twice; the counter increases once per session that shows it.
        if (inStepMode) {
            effectButtonLayout.setItemVisible(0, false);
            int count = SharedPrefManager.getInstance().getInt("key_in_step_video_guide", 0);
            if (count < 2) {
                inStepTipsText = (TextView) findViewById2(R.id.tv_in_step_tips);
                inStepTipsText.setVisibility(View.VISIBLE);
                // The text stays 3000 ms, fades out over 300 ms, and is then set to GONE so it no
                // longer takes touches.
                inStepTipsText.animate().alpha(0).setStartDelay(3000).setDuration(300).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (inStepTipsText != null) {
                            inStepTipsText.setVisibility(android.view.View.GONE);
                        }
                    }
                }).start();
                SharedPrefManager.getInstance().putInt("key_in_step_video_guide", count + 1);
            }
            followLayout.setVisibility(android.view.View.GONE);
            controllerLayout.setMode(1);
        }

        countdownText = (TextView) findViewById2(R.id.tv_count_down);
        gestureGuideText = (TextView) findViewById2(R.id.gesture_guide_tv);
        // Centres the countdown in the camera area above the controller; for example a 1920 px
        // screen with dimens of 336 and 150 px gives (1920 - 336) / 2 - 150 = 642 px top margin.
        int screenHeight = ScreenUtils.getScreenHeight(getContext());
        int cameraViewHeight = screenHeight - ScreenUtils.getDimens(getContext(), R.dimen.ds336);
        int countdownTopMargin = cameraViewHeight / 2 - ScreenUtils.getDimens(getContext(), R.dimen.ds150);
        if (countdownText.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) countdownText.getLayoutParams()).topMargin = countdownTopMargin;
        }

        // Below API 17 the effect buttons are hidden; refreshRecordMode also disables replication
        // there.
        if (!ResourceUtil.hasApi17) {
            effectButtonLayout.setVisibility(View.GONE);
        }

        progressLayout = findViewById2(R.id.progress_layout);
        progressBar = (RoundProgressBar) progressLayout.findViewById(R.id.video_progress);
        musicPlayer = new MusicPlayer(getContext());
        musicPlayer.setAutoPlay(false);

        // Counts finished passes only for an unclipped track shorter than the maximum; for example
        // an 8000 ms track under a 15000 ms maximum adds one at each end of the track.
        musicPlayer.setCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                if (musicInfo == null) {
                    return;
                }
                // realDuration (ms, from the prepared player) is preferred over duration, which is
                // multiplied by 1000 as seconds.
                long duration = musicInfo.realDuration != 0 ? musicInfo.realDuration : musicInfo.duration * 1000;
                if (duration < getMaxDuration() && musicInfo.clip_start_time == 0) {
                    repeatTimes++;
                }
            }
        });

        // A zero duration or no selected track is not treated as ready, so the follow video does
        // not start on a failed prepare.
        musicPlayer.setPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                if (mp != null && mp.getDuration() != 0 && musicInfo != null) {
                    musicInfo.realDuration = mp.getDuration();
                    followReady = true;
                    if (!TextUtils.isEmpty(followVideoPath) && followPrepared) {
                        if (!musicFromRecordBox && !inStepMode) {
                            startFollowPlayback();
                        } else {
                            seekFollowVideo(recordController.getVideoTrueLength(), null);
                        }
                    }
                }
            }
        });
        recordController.setMusicPlayer(musicPlayer);
        controllerLayout.setMusicController(musicPlayer);

        // Order matters: the 60 s dialog must exist before showFollowGuide checks it,
        // restoreRecordState fills the segment list before effects and music are applied, and
        // refreshRecordMode must set isReplicationMode before showReplicationPopup reads it.
        showSixtySecondTips();
        if (!inStepMode) {
            showFollowGuide();
        }
        refreshFlashIcon();
        restoreRecordState();
        restoreEffectsFromExtra();
        restoreEffectsSelection();
        applyMusic();
        refreshRecordMode();
        if (!inStepMode) {
            showReplicationPopup();
        }
    }

    private void showSixtySecondTips() {
        // Only for a maximum of exactly 60000 ms, and only once per install because the flag is
        // written right after showing.
        if (getMaxDuration() == 60000 && !SharedPrefManager.getInstance().getBoolean("key_show_60s_tips", false)) {
            sixtySecondDialog = new ConfirmDialog(getActivity());
            sixtySecondDialog.setMessage(R.string.record_60s_tips);
            sixtySecondDialog.setPositiveButton(R.string.know_it, (ConfirmDialog.DialogButtonListener) dialog -> dialog.dismiss());
            sixtySecondDialog.create(getActivity());
            sixtySecondDialog.setCancelable(false);
            sixtySecondDialog.setCanceledOnTouchOutside(false);
            sixtySecondDialog.show();
            SharedPrefManager.getInstance().putBoolean("key_show_60s_tips", true);
        }
    }

    private void showFollowGuide() {
        followGuideImage = (ImageView) findViewById2(R.id.img_follow_guide);
        followGuideImage.setOnClickListener((view) -> view.setVisibility(android.view.View.GONE));
        // The guide is skipped while the 60 s dialog shows; its flag is then left unset, so it can
        // appear on a later session instead.
        if (sixtySecondDialog == null || !sixtySecondDialog.isShowing()) {
            if (!TextUtils.isEmpty(followVideoPath) && SharedPrefManager.getInstance().getBoolean("KEY_SHOW_FOLLOW_RECORD_SWITCH_TIPS", true)) {
                followGuideImage.setVisibility(android.view.View.VISIBLE);
                SharedPrefManager.getInstance().putBoolean("KEY_SHOW_FOLLOW_RECORD_SWITCH_TIPS", false);
            }
        }
    }

    private void refreshFlashIcon() {
        if (recordManager != null) {
            // Three icons: on, off, and off-disabled when the current camera cannot use the flash.
            if (recordManager.isFlashOn()) {
                flashButton.setImageResource(R.drawable.bg_record_lighting);
            } else {
                flashButton.setImageResource(R.drawable.bg_record_light_off);
                if (recordManager.isFlashDisabled()) {
                    flashButton.setImageResource(R.drawable.icon_record_light_off_dis);
                }
            }
        }
    }

    private void restoreRecordState() {
        if (recordBox != null) {
            if (!ListUtils.isListEmpty(recordBox.getRecordVideoList())) {
                // Segments from the draft are loaded into the progress controller first so
                // getVideoTrueLength reflects them before the follow video is seeked below.
                recordController.loadSegments(recordBox.getRecordVideoList());
                controllerLayout.updateRecordStatus();
                if (recordManager.recordedVideos == null) {
                    recordManager.recordedVideos = new ArrayList<>();
                }
                // 将还没有删除草稿路径添加至recordedVideos中
                for (VideoRecordInfo item : recordBox.getRecordVideoList()) {
                    // Only segments whose file still exists are added, so the merge never receives
                    // a missing path; the progress bar may still show the loaded segments.
                    if (item != null && FileUtils.isFileExists(item.getVideoPath())) {
                        recordManager.recordedVideos.add(item);
                    }
                }
                if (recordManager.recordedVideos.size() > 0) {
                    recordManager.getPreviewView().refreshPreview();
                }
                seekFollowVideo(recordController.getVideoTrueLength(), null);


            }
            effectButtonLayout.setFilterOrBeautySelected(recordBox.isFilterIconChoosed());
            effectButtonLayout.setStickerSelected(recordBox.isStickerIconChoosed());
            // A non-default draft speed is restored both in the controller and in playbackSpeed
            // via onSpeedChanged, which also reports it.
            if (recordBox.getSpeed() != 1.0f) {
                controllerLayout.setSpeed(recordBox.getSpeed());
                onSpeedChanged(recordBox.getSpeed());
            }

            if (!ListUtils.isListEmpty(recordBox.getChoosedBeautyList())) {
                controllerLayout.setChoosedBeautyList(recordBox.getChoosedBeautyList());
            }
            if (!ListUtils.isListEmpty(recordBox.getChoosedFilterList())) {
                // Draft filters are stored with String values and rebuilt here as FilterValue
                // items; the list is handed to the controller after each item, so the last call
                // carries the full list.
                List<EffectItem<FilterValue>> filterValues = new ArrayList<EffectItem<FilterValue>>();
                for (EffectItem<String> item : recordBox.getChoosedFilterList()) {
                    if (item != null) {
                        filterValues.add(new EffectItem<FilterValue>(item.getType(), item.getName(), new FilterValue(item.getValue()), item.getCoverId()));
                        controllerLayout.setChoosedFilterList(filterValues);
                    }
                }
            }
            if (!ListUtils.isListEmpty(recordBox.getChoosedStickerList())) {
                controllerLayout.setChoosedStickerList(recordBox.getChoosedStickerList());
            }

            if (!ListUtils.isListEmpty(recordBox.getChoosedSpeedList())) {
                controllerLayout.setChoosedSpeedList(recordBox.getChoosedSpeedList());
            }
        }
    }

    private void restoreEffectsFromExtra() {
        if (videoExtraData != null && controllerLayout != null) {
            // Applies the sticker and filter lists from the video extras so the session can repeat
            // another video's effects.
            if (!ListUtils.isListEmpty(videoExtraData.mStickerItemList)) {
                controllerLayout.applySameSticker(videoExtraData.mStickerItemList);
            }
            if (!ListUtils.isListEmpty(videoExtraData.mFilterList)) {
                controllerLayout.applySameFilter(videoExtraData.mFilterList);
            }
        }
    }

    private void restoreEffectsSelection() {
        // Sticker id -1 stands for no sticker in onStickerSelected, so it is not re-applied;
        // beauty level 1 is skipped, and a filter is only applied when its name is in the
        // FaceunityFilters map.
        if (stickerItem != null && stickerItem.id != -1) {
            onStickerSelected(stickerItem);
            controllerLayout.setStickerItem(stickerItem);
        }
        if (beautyEffect != null && beautyEffect.getValue() != null && beautyEffect.getValue().level != 1) {
            onEffectSelected(beautyEffect);
            controllerLayout.setBeautyItem(beautyEffect);
        }
        if (filterEffect != null && !TextUtils.isEmpty(filterEffect.getName())) {
            String filterName = filterEffect.getName();
            if (FaceunityFilters.getFilterMap() != null && FaceunityFilters.getFilterMap().containsKey(filterName)) {
                onEffectSelected(filterEffect);
                controllerLayout.setFilterItem(filterEffect);
            }
        }
    }

    private void applyMusic() {
        if (musicPlayer != null) {
            // An incomplete track is dropped entirely and the player released, so later code can
            // rely on musicInfo being null instead of half-filled.
            if (musicInfo == null || TextUtils.isEmpty(musicInfo.resource) || TextUtils.isEmpty(musicInfo.music_id)) {
                musicInfo = null;
                musicPlayer.release();
            } else {
                musicPlayer.selectMusic(musicInfo);
                musicPlayer.setStartPosition(musicInfo.clip_start_time);
            }
        }
        refreshEffectButton();
    }

    private void refreshEffectButton() {
        effectButtonLayout.setMusicInfo(musicInfo);
    }

    private void refreshRecordMode() {
        // The first matching source wins: the draft, then page_from 3 (launch type), then video
        // extras (never replication in step mode), then a bare follow video; canSwitchRecordType
        // is only true when a draft says so.
        if (recordBox != null) {
            isReplicationMode = recordBox.getRecordType() == 1;
            canSwitchRecordType = recordBox.isCanSwitchRecordType();
        } else if (pageFrom == 3) {
            isReplicationMode = recordType == 1;
            canSwitchRecordType = false;
        } else if (videoExtraData != null) {
            isReplicationMode = videoExtraData.video_record_type == 1 && !inStepMode;
            canSwitchRecordType = false;
        } else if (!StringUtils2.isEmpty(followVideoPath)) {
            canSwitchRecordType = false;
        }
        if (isReplicationMode) {
            StatsReporter.report("c13098");
            controllerLayout.setCanShowReplicationRecordImg(true);
            controllerLayout.setReplicationLayoutVisible(false);
            recordManager.getPreviewView().setRecorderType(isReplicationMode ? 1 : 0);
            effectButtonLayout.setStickerEnabled(true);
            controllerLayout.resetEffect();
            controllerLayout.setCanShowReplicationRecordImg(true);
            if (!canSwitchRecordType) {
                closeButton.setImageResource(R.drawable.bg_record_close_page);
            }
        } else {
            // Normal mode shows the replication entry only when switching is allowed and nothing
            // has been recorded yet.
            if (!canSwitchRecordType) {
                controllerLayout.setReplicationLayoutVisible(false);
            } else if (recordController != null && recordController.getVideoTrueLength() > 0) {
                controllerLayout.setReplicationLayoutVisible(false);
            } else {
                controllerLayout.setReplicationLayoutVisible(true);
            }
            controllerLayout.setCanShowReplicationRecordImg(false);
        }
        // Below API 17 or in long recording mode replication is forced off and its UI hidden,
        // whatever was chosen above.
        if (!ResourceUtil.hasApi17 || isLongRecordMode()) {
            isReplicationMode = false;
            controllerLayout.setReplicationLayoutVisible(false);
            controllerLayout.setCanShowReplicationRecordImg(false);
        }
    }

    private void showReplicationPopup() {
        if (isReplicationMode && !isLongRecordMode()) {
            // Only shown before anything is recorded. The first time it shows with its known
            // button and sets the flag; afterwards it shows without the button and dismisses
            // itself after 3000 ms.
            if (recordController == null || recordController.getVideoTrueLength() <= 0) {
                if (replicationPopup == null) {
                    replicationPopup = new ReplicationDialog(getActivity());
                }
                if (SharedPrefManager.getInstance().getBoolean("key_replication_popupwindow", false)) {
                    replicationPopup.setKnownButtonVisible(false);
                    replicationPopup.show();
                    MainHandler.getInstance().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (replicationPopup != null) {
                                replicationPopup.dismiss();
                            }
                        }
                    }, 3000);
                } else {
                    replicationPopup.setKnownButtonVisible(true);
                    SharedPrefManager.getInstance().putBoolean("key_replication_popupwindow", true);
                    replicationPopup.show();
                }
            }
        }
    }

    @Override
    public void onResume3() {
        super.onResume3();
        paused = false;
        controllerLayout.enableTouch();
        // A session stopped at the limit (status 8 with a pending stop) or a draft marked full
        // blocks further recording with a tip; the draft's full flag is consumed here so it only
        // applies once.
        if ((recordController.getStatus() == 8 && recordController.isStopPending())
                || (recordBox != null && recordBox.isFull())) {
            controllerLayout.setNeedFullRecordTip(true);
            if (recordBox != null) {
                recordBox.setFull(false);
            }
        }
        controllerLayout.updateRecordStatus();
        recordManager.onResumeCamera();
        if (recordManager.getPreviewView() != null) {
            recordManager.getPreviewView().refreshPreview();
        }
        // The zoom controller is fetched again after the camera resumes, and the progress
        // controller and preview container are attached to it.
        zoomHelper = recordManager.getZoomController();
        if (zoomHelper != null) {
            zoomHelper.setGestureController(recordController);
            previewContainer.setZoomHelper(zoomHelper);
        }
        checkLocalVideoExists();
        if (musicPlayer != null) {
            //从其他界面跳转回来，音乐应该继续播放
            musicPlayer.seekToPosition(recordController.getVideoTrueLength());
        }
        PostSessionImpl.getInstance().saveDraft("record");

        if (musicClipPopup != null && musicClipPopup.isShowing()) {
            resumeMusicClip();
        }
        // playMusicFrom adds clip_start_time back, so the saved player position is converted to a
        // timeline position first; for example 12000 saved with a 5000 clip start passes 7000 and
        // seeks the player to 12000.
        if (isFollowRhythmShowing()) {
            if (musicInfo != null) {
                playMusicFrom(lastMusicPostion - musicInfo.clip_start_time, false);
            }
        }
        if (effectButtonLayout != null) {
            effectButtonLayout.startMarquee();
        }
        // With nothing recorded the follow video restarts only when both the video and the music
        // are prepared, and never in step mode.
        if (recordController != null && recordController.getVideoTrueLength() == 0) {
            if (!StringUtils2.isEmpty(followVideoPath) && followPrepared && followReady && !inStepMode) {
                startFollowPlayback();
            }
        }
    }

    private void checkLocalVideoExists() {
        if (controllerLayout == null || !needCheckLocalVideo) {
            return;
        }
        // The result arrives asynchronously; once local videos are found the check is not repeated
        // on later resumes.
        RecordBundleReader.checkHasLocalVideos(hasLocalVideos -> {
            if (controllerLayout != null) {
                controllerLayout.setHasLocalVideo(hasLocalVideos);
            }
            if (hasLocalVideos) {
                needCheckLocalVideo = false;
            }
        });
    }

    @Override
    public void onPause2() {
        super.onPause2();
        paused = true;
        if (controllerLayout != null) {
            controllerLayout.disableTouch();
            // A paused recording is finalized as finished, while an active one is just stopped, so
            // no segment keeps recording while the page is hidden.
            if (recordController != null && recordController.isPaused()) {
                controllerLayout.stopRecord(false);
                onRecordFinished();
            }
            if (recordController != null && recordController.isRecording()) {
                controllerLayout.stopRecord(false);
            }
        }
        // The camera is released from preview before the flash icon is refreshed so the icon shows
        // the off state.
        recordManager.onPauseCamera();
        refreshFlashIcon();
        if (musicPlayer != null) {
            musicPlayer.suspend();
        }
        if (musicClipPopup != null && musicClipPopup.isShowing()) {
            cancelMusicTimer();
        }
        // While the rhythm panel is open, its music position is saved for onResume3 before the
        // panel is closed.
        if (isFollowRhythmShowing()) {
            cancelMusicTimer();
            if (musicPlayer != null) {
                lastMusicPostion = musicPlayer.getCurrentPosition();
            }
            hideFollowRhythm();
        }
        if (effectButtonLayout != null) {
            effectButtonLayout.stopMarquee();
        }
        // Loop and music timers are cancelled here so no Timer thread keeps seeking the player in
        // the background.
        cancelLoopTimer();
    }

    /**
     * 处理返回键。
     *
     * @return 是否已关闭跟拍节奏面板
     */
    @Override
    public boolean isBackHandled() {
        // Status 7 makes back do nothing. Otherwise a paused recording is finalized, the rhythm
        // panel is closed, or the recording is stopped and the exit path below runs; handled is
        // only true when the rhythm panel was closed.
        boolean handled = false;
        if (recordController == null || recordController.getStatus() != 7) {
            if (recordController != null && recordController.isPaused()) {
                if (controllerLayout != null) {
                    controllerLayout.stopRecord(false);
                }
                onRecordFinished();
            } else if (hideFollowRhythm()) {
                handled = true;
            } else {
                if (recordController.isRecording()) {
                    controllerLayout.stopRecord(true);
                }
                // A switchable replication session with segments switches straight to normal mode;
                // without segments it asks first, and on confirm resets the segments, switches
                // mode and deletes the files.
                if (isReplicationMode && canSwitchRecordType) {
                    if (recordController.hasSegments()) {
                        switchToNormalMode(true);
                    } else {
                        if (backDialog == null) {
                            backDialog = new ConfirmDialog(getActivity());
                            backDialog.setMessage(R.string.video_clear_back_to_monal);
                            backDialog.setPositiveButton(R.string.confirm, new ConfirmDialog.DialogButtonListener() {
                                @Override
                                public void onClick(ConfirmDialog dialog) {
                                    dialog.dismiss();
                                    if (recordController != null && controllerLayout != null) {
                                        recordController.reset();
                                        controllerLayout.clearChoosedLists();
                                        controllerLayout.updateStateUi(1);
                                        controllerLayout.setNeedFullRecordTip(false);
                                    }
                                    if (recordManager != null && recordManager.getPreviewView() instanceof RecordPreviewView3) {
                                        recordManager.getPreviewView().refreshPreview();
                                    }
                                    switchToNormalMode(false);
                                    deleteRecordedFiles();
                                }
                            });
                            backDialog.setNegativeButton(R.string.cancel, (ConfirmDialog.DialogButtonListener) dialog -> dialog.dismiss());
                            backDialog.setCancelable(true);
                            backDialog.create(getActivity());
                            // For devices whose Build.BRAND equals the checked value, the dialog
                            // is immersive and the sticky hide-navigation flags are set again
                            // after it closes.
                            if (android.os.Build.BRAND.equals("HUAWEI")) {
                                backDialog.setImmersive(true);
                                backDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        if (getActivity() != null) {
                                            android.view.View decorView = getActivity().getWindow().getDecorView();
                                            int uiOptions = android.view.View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                                    | android.view.View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                                            if (decorView != null) {
                                                decorView.setSystemUiVisibility(uiOptions);
                                            }
                                        }
                                    }
                                });
                            }
                        }
                        backDialog.show();
                    }
                } else if (recordController.hasSegments()) {
                    deleteRecordedFiles();
                    getActivity().finish();
                } else {
                    if (exitDialog == null) {
                        exitDialog = new ConfirmDialog(getActivity());
                        exitDialog.setMessage(R.string.video_quit_confirm);
                        exitDialog.setPositiveButton(R.string.confirm, new ConfirmDialog.DialogButtonListener() {
                            @Override
                            public void onClick(ConfirmDialog dialog) {
                                dialog.dismiss();
                                deleteRecordedFiles();
                                getActivity().finish();
                            }
                        });
                        exitDialog.setNegativeButton(R.string.cancel, (ConfirmDialog.DialogButtonListener) dialog -> dialog.dismiss());
                        exitDialog.setCancelable(true);
                        exitDialog.create(getActivity());
                        if (android.os.Build.BRAND.equals("HUAWEI")) {
                            exitDialog.setImmersive(true);
                            exitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    if (getActivity() != null) {
                                        android.view.View decorView = getActivity().getWindow().getDecorView();
                                        int uiOptions2 = android.view.View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                                | android.view.View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                                        if (decorView != null) {
                                            decorView.setSystemUiVisibility(uiOptions2);
                                        }
                                    }
                                }
                            });
                        }
                    }
                    exitDialog.show();
                }
            }
        }
        return handled;
    }

    private void deleteRecordedFiles() {
        // Runs off the main thread; segments marked isInDraft are kept because the draft still
        // refers to their files.
        new BdAsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                if (recordManager != null && !ListUtils.isListEmpty(recordManager.recordedVideos)) {
                    for (VideoRecordInfo item : recordManager.recordedVideos) {
                        if (item != null && !item.isInDraft() && !TextUtils.isEmpty(item.getVideoPath())) {
                            File file = new File(item.getVideoPath());
                            if (file.exists()) {
                                file.delete();
                            }
                        }
                    }
                }
                return null;
            }
        }.execute();
    }

    @Override
    public void onPageHide() {
        // Closes the 60 s dialog so it does not outlive the hidden page.
        if (sixtySecondDialog != null && sixtySecondDialog.isShowing()) {
            sixtySecondDialog.dismiss();
        }
        super.onPageHide();
    }

    @Override
    public void onStop() {
        isStopped = true;
        super.onStop();
        // The camera id is saved before releasing so the next session reopens the same camera.
        if (recordManager != null) {
            SharedPrefManager.getInstance().putInt("key_camera_id", recordManager.cameraId);
            recordManager.releaseCamera();
        }
        if (recordController != null && recordController.isRecording()) {
            recordController.stopRecording();
        }
        if (musicPlayer != null) {
            musicPlayer.release();
        }
        if (showControlsAnimator != null && showControlsAnimator.isRunning()) {
            showControlsAnimator.cancel();
        }
        if (hideControlsAnimator != null && hideControlsAnimator.isRunning()) {
            hideControlsAnimator.cancel();
        }
        if (effectButtonLayout != null) {
            effectButtonLayout.stopMarquee();
        }
        // The recording session is marked failed in the session monitor whenever the page stops.
        PostSessionImpl.getInstance().failTask("record");
    }

    private void switchToNormalMode(boolean toast) {
        // Does nothing unless the session may switch type; otherwise it leaves replication,
        // disables stickers and shows the replication entry again.
        if (canSwitchRecordType) {
            isReplicationMode = false;
            recordManager.getPreviewView().setRecorderType(isReplicationMode ? 1 : 0);
            effectButtonLayout.setStickerEnabled(false);
            controllerLayout.setReplicationLayoutVisible(true);
            controllerLayout.setCanShowReplicationRecordImg(false);
            closeButton.setImageResource(R.drawable.bg_record_close_page);
            if (toast) {
                ToastUtil.showShortToast(getActivity(), getString(R.string.now_is_normal_mode));
            }
        }
    }

    @Override
    public void onClick(android.view.View v) {
        // Clicks are ignored once recording has finished, so the merge cannot be interrupted from
        // the top bar.
        if (recordController.isFinished()) {
            return;
        }
        if (v == closeButton) {
            isBackHandled();
        } else if (v == this.flashButton) {
            // A disabled flash ignores the click and reports nothing; each toggle reports
            // obj_locate 1 when idle, else 2, plus obj_source in step mode.
            if (!recordManager.isFlashDisabled()) {
                toggleFlashLight();
                final StatsEvent statsEvent = new StatsEvent("c12752")
                        .param("obj_locate", recordController.isIdle() ? 1 : 2)
                        .param("obj_type", 1);
                if (inStepMode) {
                    statsEvent.param("obj_source", getRecordSource());
                }
                StatsReporter.report(statsEvent);
            }
        } else if (v == this.cameraSwitchButton) {
            // The flash is toggled off first if it is on, then the icon is refreshed after the
            // switch.
            if (recordManager.isFlashOn()) {
                toggleFlashLight();
            }
            // 防止快速点击
            cameraSwitchButton.setOnClickListener(null);
            recordManager.switchCamera();
            cameraSwitchButton.setOnClickListener(this);
            refreshFlashIcon();
            final StatsEvent statsEvent = new StatsEvent("c12752")
                    .param("obj_locate", recordController.isIdle() ? 1 : 2)
                    .param("obj_type", 2);
            if (inStepMode) {
                statsEvent.param("obj_source", getRecordSource());
            }
            StatsReporter.report(statsEvent);
        } else if (v == this.followSwitch) {
            // Turning the switch on restarts the follow video when nothing is recorded, or seeks
            // it to the recorded length; turning it off pauses the video and suspends the music.
            this.followSwitch.setSelected(!this.followSwitch.isSelected());
            followSwitchText.setText(followSwitch.isSelected() ? R.string.record_follow_close : R.string.record_follow_open);
            recordManager.setFollowVideoEnabled(followSwitch.isSelected());
            if (followSwitch.isSelected()) {
                if (recordController.getVideoTrueLength() == 0) {
                    startFollowPlayback();
                } else {
                    seekFollowVideo(recordController.getVideoTrueLength(), null);
                }
            } else {
                pauseFollowVideo();
                stopMusicPlayer();
            }
        } else if (v == this.inStepTipsImage) {

        }
    }

    private void toggleFlashLight() {
        recordManager.toggleFlash();
        refreshFlashIcon();
    }


    public FrameLayout getClubs() {
        return previewContainer;
    }

    public void startCountdownRecord() {
        // Guards run in order: paused or finished, full tip, sticker downloading, preview handler
        // busy, music downloading; each of the last four shows a toast and starts nothing.
        if (recordController.isPaused() || recordController.isFinished()) {
            return;
        }
        if (controllerLayout.isNeedFullRecordTip()) {
            ToastUtil.showShortToast(getContext(), R.string.full_video_record_tip);
            return;
        }
        if (controllerLayout.isStickerDownloading()) {
            ToastUtil.showShortToast(getContext(), R.string.sticker_downloading);
            return;
        }
        if (isFollowModeActive()) {
            ToastUtil.showShortToast(getContext(), R.string.sticker_setting);
            return;
        }
        if (musicPlayer != null && musicPlayer.isDownloading()) {
            ToastUtil.showShortToast(getContext(), R.string.music_downloading);
            return;
        }
        // Status 6 is set before the countdown; onRecordStart applies the speed and onRecordEnd
        // hides the controls while the countdown runs.
        recordController.setStatus(6);
        onRecordStart();
        controllerLayout.saveCurrentEffects();
        onRecordEnd();
        final AtomicInteger count = new AtomicInteger();
        if (countdownAnimation == null) {
            // 500 ms per pass, repeated 5 times in reverse, gives six passes, about 3 s in total,
            // scaling in and out around the centre.
            countdownAnimation = new ScaleAnimation(0, 1f, 0, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            countdownAnimation.setDuration(500);
            countdownAnimation.setRepeatCount(5);
            countdownAnimation.setRepeatMode(Animation.REVERSE);
            countdownAnimation.setInterpolator(new DecelerateInterpolator(2));
        }

        // The listener only acts while recordController reports paused. The start sets count 7 and
        // shows 7 / 2 = 3; each repeat decrements and shows count / 2, so the five repeats show 3,
        // 2, 2, 1, 1.
        countdownAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (recordController.isPaused()) {
                    count.set(7);
                    countdownText.setVisibility(android.view.View.VISIBLE);
                    countdownText.setText(String.valueOf(count.get() / 2));
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                countdownText.setVisibility(android.view.View.GONE);
                //动画结束后如果暂停状态，恢复录制界面
                if (recordController.isPaused()) {
                    controllerLayout.resumeRecordUi();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                if (recordController.isPaused()) {
                    if (count.decrementAndGet() > 1) {
                        countdownText.setText(String.valueOf(count.get() / 2));
                    } else {
                        countdownText.setText("");
                    }
                }
            }
        });
        countdownText.setAnimation(countdownAnimation);
        countdownAnimation.startNow();
        // Music and the follow video are paused and the follow video is seeked to the recorded
        // length, so both resume in step with the segments.
        controllerLayout.cancelRecord();
        if (musicPlayer != null) {
            musicPlayer.pause();
        }
        pauseFollowVideo();
        cancelMusicTimer();

        seekFollowVideo(recordController.getVideoTrueLength(), null);


    }

    public boolean isFollowModeActive() {
        if (recordManager != null) {
            // Only a RecordPreviewView3 preview can report a busy handler; other previews count as
            // idle.
            return recordManager.getPreviewView() instanceof RecordPreviewView3 && ((RecordPreviewView3) recordManager.getPreviewView()).isHandlerBusy();
        }
        return false;
    }

    public void onUndoRecordTapped() {
        // Blocked while paused, finished or recording; otherwise toggles the filter layout, closes
        // the beauty guide first, and reports obj_type 7.
        changeStickerText.setVisibility(android.view.View.GONE);
        if (recordController.isPaused() || recordController.isFinished() || recordController.isRecording()) {
            return;
        }
        if (beautyGuidePopup != null && beautyGuidePopup.isShowing()) {
            beautyGuidePopup.dismiss();
        }
        controllerLayout.toggleFilterLayout();
        final StatsEvent statsEvent = new StatsEvent("c12752")
                .param("obj_locate", recordController.isIdle() ? 1 : 2)
                .param("obj_type", 7);
        if (inStepMode) {
            statsEvent.param("obj_source", getRecordSource());
        }
        StatsReporter.report(statsEvent);
    }

    public void onRemoveRecordTapped() {
        if (recordController.isPaused() || recordController.isFinished() || recordController.isRecording()) {
            return;
        }
        // Also blocked while the follow guide image is visible; otherwise toggles the beauty
        // layout and reports obj_type 6.
        if (followGuideImage != null && followGuideImage.getVisibility() == android.view.View.VISIBLE) {
            return;
        }
        controllerLayout.toggleBeautyLayout();
        final StatsEvent statsEvent = new StatsEvent("c12752")
                .param("obj_locate", recordController.isIdle() ? 1 : 2)
                .param("obj_type", 6);
        if (inStepMode) {
            statsEvent.param("obj_source", getRecordSource());
        }
        StatsReporter.report(statsEvent);
    }

    @Override
    public void onRecordStart() {
        pauseFollowVideo();
        // The chosen speed takes effect only here, since onSpeedChanged only stores it.
        applySpeed(playbackSpeed);
        if (musicInfo != null) {
            musicPlayer.setStartPosition(musicInfo.clip_start_time);
        }
    }

    @Override
    public void onRecordEnd() {
        // Hides the top bar and effect buttons with a 300 ms fade; the animator set is built once
        // and reused.
        controlsHidden = true;
        controllerLayout.setReplicationLayoutVisible(false);
        changeStickerText.setVisibility(android.view.View.GONE);
        if (showControlsAnimator != null && showControlsAnimator.isRunning()) {
            showControlsAnimator.cancel();
        }
        if (hideControlsAnimator == null) {
            hideControlsAnimator = new AnimatorSet();
            hideControlsAnimator.playTogether(ObjectAnimator.ofFloat(topControlLayout, "alpha", 1f, 0),
                    ObjectAnimator.ofFloat(effectButtonLayout, "alpha", 1f, 0));
            // The cancelled flag keeps a fade that was cancelled by onRecordStop from hiding the
            // views at its end.
            hideControlsAnimator.addListener(new CancelTrackingAnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    if (!cancelled) {
                        effectButtonLayout.stopMarquee();
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!cancelled) {
                        topControlLayout.setVisibility(View.GONE);
                        effectButtonLayout.setVisibility(View.GONE);
                        effectButtonLayout.stopMarquee();
                    }
                }
            });
            hideControlsAnimator.setDuration(300);
        }
        hideControlsAnimator.start();
        cancelLoopTimer();
        // With nothing recorded yet the follow video is rewound to 0, and its looping is turned
        // off while recording.
        if (recordController != null && recordController.getVideoTrueLength() == 0) {
            seekFollowVideo(0, null);
        }
        setFollowLoop(false);

    }


    @Override
    public void onRecordStop(boolean cancel) {
        // Only runs when onRecordEnd hid the controls, so repeated stop callbacks do not replay
        // the fade-in.
        if (controlsHidden) {
            controlsHidden = false;
            if (musicPlayer != null) {
                musicPlayer.pause();
            }
            if (hideControlsAnimator != null && hideControlsAnimator.isRunning()) {
                hideControlsAnimator.cancel();
            }
            if (showControlsAnimator == null) {
                showControlsAnimator = new AnimatorSet();
                showControlsAnimator.playTogether(ObjectAnimator.ofFloat(topControlLayout, "alpha", 0, 1f),
                        ObjectAnimator.ofFloat(effectButtonLayout, "alpha", 0, 1f));
                showControlsAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        effectButtonLayout.startMarquee();
                    }
                });
                showControlsAnimator.setDuration(300);
            }
            topControlLayout.setVisibility(android.view.View.VISIBLE);
            if (ResourceUtil.hasApi17) {
                effectButtonLayout.setVisibility(android.view.View.VISIBLE);
            }
            showControlsAnimator.start();
            if (!cancel) {
                scheduleHideControls();
            }
            // keep the follow video in sync with the recorded length
            if (recordController != null && getFollowPosition() >= 0 && !StringUtils2.isEmpty(followVideoPath)) {
                // The follow video is seeked only when it drifted more than 150 ms from the
                // recorded length; for example 4000 recorded with the video at 4300 triggers a
                // seek.
                if (Math.abs(recordController.getVideoTrueLength() - getFollowPosition()) > 150) {
                    seekFollowVideo(recordController.getVideoTrueLength(), null);
                }

            }
            // When everything was discarded the follow video restarts from the start, if both
            // players are prepared and not in step mode.
            if (recordController != null && recordController.getVideoTrueLength() == 0) {
                if (!StringUtils2.isEmpty(followVideoPath) && followPrepared && followReady && !inStepMode) {
                    startFollowPlayback();
                }

            }


            // Re-evaluating the mode with an empty recording lets the replication entry appear
            // again.
            if (recordController != null && recordController.getVideoTrueLength() == 0) {
                refreshRecordMode();
            }
        }

    }

    Runnable hideControlsRunnable;

    private void scheduleHideControls() {
        MainHandler.getInstance().postDelayed(hideControlsRunnable, 500);
    }

    @Override
    public void onButtonClick(int type) {
        // Button types: 0 opens music, 1 and 2 toggle the filter and beauty layouts, 6 opens the
        // rhythm panel; any other type is ignored.
        switch (type) {
            case 0:
                openCloudMusic();
                break;
            case 1:
                onUndoRecordTapped();
                break;
            case 2:
                onRemoveRecordTapped();
                break;
            case 6:
                showFollowRhythm();
                closeEffectPopups();
                break;
            default:
                break;
        }
    }

    @Override
    public void onStatusChanged() {

    }

    @Override
    public void onRecordFinished() {
        // The countdown listener is removed before clearing so late animation callbacks cannot
        // resume the recording UI.
        countdownAnimation.cancel();
        countdownAnimation.setAnimationListener(null);
        countdownText.clearAnimation();
        countdownText.setVisibility(View.GONE);
        if (musicPlayer != null) {
            musicPlayer.seekToPosition(recordController.getVideoTrueLength());
        }
        if (followRhythmController != null) {
            followRhythmController.resetPosition();
        }
        // When no recording remains and a follow path is set, the follow video restarts, except in
        // step mode.
        if (recordController != null && followVideoPath != null && recordController.getVideoTrueLength() == 0) {
            if (!inStepMode) {
                startFollowPlayback();
            }
        }
    }

    @Override
    public void onMaxDurationReached() {
        // Below the available storage threshold the merge is not started and only a toast is
        // shown.
        if (FileUtils.getAvailableStorageSize() < 209715200L) {
            ToastUtil.showShortToast(getActivity(), R.string.has_not_enough_sdcard_size);
        } else if (progressLayout == null || progressLayout.getVisibility() != View.VISIBLE) {
            controllerLayout.showSpeedSelect();
            controllerLayout.prepareMerge();
            int recordDuration = recordController.getVideoTrueLength();
            // In step mode a recording shorter than both the follow video and the maximum is
            // rejected; the toast shows whole seconds, for example 12500 ms gives 12.
            if (inStepMode && recordDuration < inStepVideoInfo.getInStepVideoDuration() && recordDuration < getMaxDuration()) {
                int duration = ParseUtils.parseIntOrDefault(String.valueOf(inStepVideoInfo.getInStepVideoDuration() / 1000L), 0);
                if (duration > 0) {
                    ToastUtil.showLongToast(getContext(),
                            String.format(getString(R.string.toast_video_short), Integer.valueOf(duration), Integer.valueOf(duration)));
                }
            } else {
                // Status 8 plus onRecordStop(false) restores the controls before merging;
                // onResume3 later reads status 8 to show the full tip.
                recordController.setStatus(8);
                onRecordStop(false);
                if (recordManager.recordedVideos != null && recordManager.recordedVideos.size() > 0) {
                    progressLayout.setVisibility(View.VISIBLE);
                    // The progress ring cycles by 5 every 50 ms, wrapping at 100, so one cycle
                    // takes 1 s; messages go to a main-looper handler and repeat until
                    // onPostExecute removes them.
                    new BdAsyncTask<Void, Void, MediaResult>() {
                        int progress;
                        final int progressInterval;
                        final int msgProgress;
                        Handler handler;

                        {
                            progressInterval = 50;
                            msgProgress = 1;
                            handler = new Handler(Looper.getMainLooper()) {
                                @Override
                                public void handleMessage(Message msg) {
                                    if (msg.what == 1) {
                                        progress = (progress + 5) % 100;
                                        progressBar.setProgress(progress);
                                        scheduleProgress();
                                    }
                                }
                            };
                        }

                        public void scheduleProgress() {
                            handler.sendEmptyMessageDelayed(1, 50L);
                        }

                        @Override
                        protected MediaResult doInBackground(Void... params) {
                            scheduleProgress();
                            // Merges the existing segments with the chosen stickers, the
                            // downloaded music file and the follow-video switch state; runs off
                            // the main thread.
                            return VideoMerger.merge(recordManager.getPreviewView(), recordManager.recordedVideos,
                                    controllerLayout != null ? controllerLayout.getChoosedStickerList() : null,
                                    musicPlayer != null ? musicPlayer.getLocalPath() : null, recordManager.isFollowVideoEnabled());
                        }

                        @Override
                        protected void onPostExecute(MediaResult result) {
                            // Code 0 counts as success and opens the next page; any other result
                            // shows a failure toast, restores the record UI and reports the code
                            // and message when a result exists.
                            if (result != null && result.code == 0) {
                                navigateToEdit();
                                reportState(102);
                                progressLayout.setVisibility(View.GONE);
                            } else {
                                ToastUtil.showShortToast(RecordFragment2.this.getActivity(),
                                        NaniApplication2.getAppContext().getString(R.string.mix_fail));
                                progressLayout.setVisibility(View.GONE);
                                controllerLayout.updateRecordStatus();
                                if (result != null) {
                                    reportStateMessage(result.code, result.message);
                                }
                            }
                            progressBar.setProgress(0.0F);
                            handler.removeMessages(1);
                        }
                    }.execute();
                }
            }
        }
    }

    @Override
    public void onRecordTooShort() {
        if (inStepMode) {
            // Step mode shows the required length in whole seconds, for example 9800 ms gives 9; a
            // zero length shows nothing.
            int duration = ParseUtils.parseIntOrDefault(String.valueOf(inStepVideoInfo.getInStepVideoDuration() / 1000L), 0);
            if (duration > 0) {
                ToastUtil.showLongToast(getContext(),
                        String.format(getString(R.string.toast_video_short), Integer.valueOf(duration), Integer.valueOf(duration)));
            }
        } else {
            ToastUtil.showShortToast(getContext(), R.string.min_video_tips);
        }
    }

    @Override
    public void onDeleteRequested() {
        // Opens the local video picker with the current topic, music, draft id and type;
        // type_video is 1002 in step mode and 1001 otherwise.
        Bundle params = new Bundle();
        if (!TextUtils.isEmpty(topic)) {
            params.putString("topic", topic);
        }
        if (!TextUtils.isEmpty(topicReward)) {
            params.putString("topic_is_reward", topicReward);
        }
        if (musicInfo != null) {
            params.putSerializable("music_info", musicInfo);
        }
        if (recordBox != null && recordBox.getDBId() >= 0) {
            params.putLong("draft_db_id", recordBox.getDBId());
        }
        if (!TextUtils.isEmpty(videoRecordActId)) {
            params.putString("video_record_act_id", videoRecordActId);
        }
        // The same type rule as buildVideoInfo and navigateToEdit: replication gives 1, normal 0,
        // and step mode passes the launch type.
        int recordType = isReplicationMode ? 1 : 0;
        if (inStepMode) {
            recordType = this.recordType;
        }
        params.putInt("video_record_type", recordType);
        params.putInt("page_from", pageFrom);
        params.putInt("video_record_60s", getMaxDuration());
        params.putInt("type_video", inStepMode ? 1002 : 1001);
        if (inStepMode) {
            params.putSerializable("video_info", inStepVideoInfo);
        }
        UriRouter.open(getContext(), "com.baidu.nani://localvideo", params);
        final StatsEvent statsEvent = new StatsEvent("c12752")
                .param("obj_locate", recordController.isIdle() ? 1 : 2)
                .param("obj_type", 4);
        if (inStepMode) {
            statsEvent.param("obj_source", getRecordSource());
        }
        StatsReporter.report(statsEvent);
    }

    @Override
    public void onReplicationClicked() {
        // Turns replication on without checking canSwitchRecordType, resets the effects and shows
        // the return icon on the close button.
        isReplicationMode = true;
        recordManager.getPreviewView().setRecorderType(isReplicationMode ? 1 : 0);
        effectButtonLayout.setStickerEnabled(true);
        controllerLayout.resetEffect();
        controllerLayout.setCanShowReplicationRecordImg(true);
        closeButton.setImageResource(R.drawable.btn_topbar_return);
        StatsReporter.report("c13098");
        showReplicationPopup();
    }


    @Override
    public void onEffectSelected(EffectItem item) {
        if (recordManager != null && item != null) {
            // Type 1 applies a beauty level, where level 0 counts as unselected; type 2 applies a
            // filter, where the value "origin" counts as unselected.
            switch (item.getType()) {
                case 1:
                    if (item.getValue() instanceof BeautyLevel) {
                        recordManager.setBeauty((BeautyLevel) item.getValue());
                        if (((BeautyLevel) item.getValue()).level == 0) {
                            if (recordController != null) {
                                StatsReporter.report(new StatsEvent("c12756")
                                        .param("obj_locate", recordController.isIdle() ? 1 : 2)
                                        .param("obj_id", 0));
                            }
                            beautySelected = false;
                        } else {
                            if (recordController != null) {
                                StatsReporter.report(new StatsEvent("c12756")
                                        .param("obj_locate", recordController.isIdle() ? 1 : 2)
                                        .param("obj_id", ((BeautyLevel) item.getValue()).level));
                            }
                            beautySelected = true;
                        }
                        effectButtonLayout.setFilterOrBeautySelected(beautySelected || filterSelected);
                    }
                    break;
                case 2:
                    if (item.getValue() instanceof FilterValue) {
                        recordManager.setFilter((FilterValue) item.getValue());
                        if (!"origin".equals(((FilterValue) item.getValue()).getValue())) {
                            filterSelected = true;
                            if (recordController != null) {
                                StatsReporter.report(new StatsEvent("c12757")
                                        .param("obj_locate", recordController.isIdle() ? 1 : 2)
                                        .param("obj_id", ((FilterValue) item.getValue()).getValue()));
                            }
                        } else {
                            filterSelected = false;
                        }
                    }
                    effectButtonLayout.setFilterOrBeautySelected(beautySelected || filterSelected);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onStickerSelected(final StickerItem item) {
        stickerNeedsTip = false;
        // The download callback is created once. On success it applies the downloaded path to the
        // stickerItem field, that is, to the most recently selected sticker.
        if (stickerDownloader == null) {
            stickerDownloader = new StickerManager();
            stickerDownloader.setCallback(new StickerManager.StickerCallback() {
                @Override
                public void onStickerLoaded(StickerItem newSticker) {
                    if (newSticker != null) {
                        applySticker(stickerItem, newSticker.localPath);
                    }
                    if (controllerLayout != null) {
                        controllerLayout.setDownLoadSticker(null);
                    }
                }

                @Override
                public void onError(String error) {
                    // On download failure the panel falls back to a no-sticker item with id -1,
                    // the preview sticker is cleared, and the error or a default message is shown
                    // and reported with code 5.
                    if (controllerLayout != null) {
                        StickerItem noStickerItem = new StickerItem();
                        noStickerItem.id = -1;
                        noStickerItem.isSelect = true;
                        noStickerItem.name = "nosticker";
                        noStickerItem.sticker_name = NaniApplication2.getInstance().getResources().getString(R.string.filter_nature);
                        controllerLayout.setStickerItem(noStickerItem);
                        if (recordManager != null) {
                            recordManager.setSticker(null, recordCallback);
                        }
                        effectButtonLayout.setStickerSelected(false);
                    }
                    if (controllerLayout != null) {
                        controllerLayout.setDownLoadSticker(null);
                    }
                    if (TextUtils.isEmpty(error)) {
                        ToastUtil.showShortToast(NaniApplication2.getAppContext(), R.string.sticker_download_error);
                    } else {
                        ToastUtil.showShortToast(NaniApplication2.getAppContext(), error);
                    }
                    reportStateMessage(5,
                            StringUtils2.isEmpty(error) ? NaniApplication2.getAppContext().getString(R.string.sticker_download_error) : error);
                }
            });
        }
        // If the previous sticker had bound a filter, the filter chosen before it is restored when
        // it differs from the current one, undoing the sticker's filter.
        if (stickerItem != null && stickerItem.sticker_bind != null && !StringUtils2.isEmpty(stickerItem.sticker_bind.filter_id)) {
            if (controllerLayout.getLastFilterItem() != null && !StringUtils2.isEmpty(controllerLayout.getLastFilterItem().getName())) {
                if (controllerLayout.getCurrentFilterItem() == null || !(controllerLayout.getLastFilterItem().getName().equals(controllerLayout.getCurrentFilterItem().getName()))) {
                    onEffectSelected(controllerLayout.getLastFilterItem());
                    controllerLayout.setFilterItem(controllerLayout.getLastFilterItem());
                }
            }
        }
        if (item != null) {
            stickerItem = item;
            if (item.sticker_bind != null) {
                // A sticker's bound music is only taken before anything is recorded, and only when
                // no track is set or the current track was itself chosen by a sticker.
                if (recordController.getVideoTrueLength() <= 0) {
                    if (item.sticker_bind.music != null && (musicInfo == null || musicInfo.isChoosedBySticker)) {
                        item.sticker_bind.music.isChoosedBySticker = true;
                        musicInfo = item.sticker_bind.music;
                        applyMusic();
                    }
                }
                // The bound filter is applied only when its value appears in the FaceunityFilters
                // map, as a type 2 item with the matching name.
                if (recordManager != null && FaceunityFilters.getFilterMap() != null && FaceunityFilters.getFilterMap().containsValue(item.sticker_bind.filter_id)) {
                    EffectItem<FilterValue> filterItem = new EffectItem<FilterValue>();
                    filterItem.setName(FaceunityFilters.getFilterNameByValue(item.sticker_bind.filter_id));
                    filterItem.setValue(new FilterValue(item.sticker_bind.filter_id));
                    filterItem.setType(2);
                    onEffectSelected(filterItem);
                    controllerLayout.setFilterItem(filterItem);
                }
            }
            // A sticker without music drops music that an earlier sticker had chosen, but never a
            // track the user picked.
            if (recordController.getVideoTrueLength() <= 0) {
                if (musicInfo != null && musicInfo.isChoosedBySticker) {
                    if (item.sticker_bind == null || item.sticker_bind.music == null) {
                        //没有设置音乐，去掉已经自动选择的音乐
                        musicInfo = null;
                        applyMusic();
                    }
                }
            }

            // Id -1 clears the sticker, the face hint and the gesture text.
            if (item.id == -1) {
                if (recordManager != null) {
                    recordManager.setSticker(null, recordCallback);
                    hasPreviewSticker = false;
                    previewContainer.hideFaceFailIdentify();
                }
                if (controllerLayout != null) {
                    controllerLayout.setDownLoadSticker(null);
                }

                gestureGuideText.setVisibility(android.view.View.GONE);

                effectButtonLayout.setStickerSelected(false);
            } else {
                // When isStickerReady returns false the sticker is applied from its current
                // localPath; otherwise the panel marks it downloading and the callback applies it
                // once load finishes.
                if (!stickerDownloader.isStickerReady(item)) {
                    applySticker(item, item.localPath);
                    if (controllerLayout != null) {
                        controllerLayout.setDownLoadSticker(null);
                    }
                } else {
                    if (controllerLayout != null) {
                        controllerLayout.setDownLoadSticker(item);
                    }
                    stickerDownloader.load(item);
                }
                effectButtonLayout.setStickerSelected(true);
                if (recordController != null) {
                    StatsReporter.report(new StatsEvent("c12754")
                            .param("obj_locate", recordController.isIdle() ? 1 : 2)
                            .param("obj_id", item.id));
                }
            }
        }
    }


    private void applySticker(StickerItem item, String localPath) {
        // An empty local path applies nothing, so the preview keeps its previous sticker.
        if (item != null && !TextUtils.isEmpty(localPath)) {
            item.localPath = localPath;
            if (recordManager != null) {
                recordManager.setSticker(item, recordCallback);
                // Video stickers do not need a face, so the hint is hidden; other stickers show
                // the hint at once when face tracking is off.
                if (item.isVideoSticker()) {
                    hasPreviewSticker = false;
                    previewContainer.hideFaceFailIdentify();
                } else {
                    if (!recordManager.isFaceTrackingEnabled()) {
                        previewContainer.showFaceFailIdentify();
                    }
                    hasPreviewSticker = true;
                }
            }
            if (!TextUtils.isEmpty(item.desc)) {
                // With face tracking off, face and background stickers defer their description
                // until onFaceIdentifyChanged sees a face.
                if ((item.isFaceSticker() || item.isBackgroundSticker()) && !recordManager.isFaceTrackingEnabled()) {
                    stickerNeedsTip = true;
                } else {
                    showStickerDesc(item);
                }
            } else {
                gestureGuideText.setVisibility(android.view.View.GONE);
            }
        }
    }

    private void showStickerDesc(StickerItem sticker) {
        if (sticker != null && !TextUtils.isEmpty(sticker.desc)) {
            gestureGuideText.setText(sticker.desc);
            gestureGuideText.setVisibility(android.view.View.VISIBLE);
            // The description hides itself after 3000 ms.
            gestureGuideText.postDelayed(() -> gestureGuideText.setVisibility(View.GONE), 3000);
        }
    }

    @Override
    public void adjustControllerHeight(int width, int height) {
        int normalHeight = getResources().getDimensionPixelOffset(R.dimen.ds336);
        if (normalHeight > 0 && height > 0) {
            DisplayMetrics metric = ScreenUtils.getDisplayMetrics(getActivity());
            int screenHeight = metric.heightPixels;
            // The controller grows by whatever screen height the preview leaves unused; for
            // example a 1920 px screen, 1440 px preview and 336 px normal height give 480 px,
            // while a negative or zero gap leaves it unchanged.
            int diff = screenHeight - height - normalHeight;
            if (diff > 0) {
                int tc = (normalHeight + diff);
                ViewGroup.LayoutParams params = controllerLayout.getLayoutParams();
                params.height = tc;
                controllerLayout.setLayoutParams(params);
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            // 10000 is the request code openCloudMusic passes; results without data are ignored.
            if (requestCode == 10000) {
                applyMusicFromIntent(data);
            }
        }
    }

    @Override
    public void handleIntent(Intent intent) {
        if (intent != null) {
            applyMusicFromIntent(intent);
            // Topic, act id and reward are replaced together, and only when the new topic is
            // non-empty.
            String topic = intent.getStringExtra("video_record_topic");
            String subjectId = intent.getStringExtra("video_record_act_id");
            String rewardFlag = intent.getStringExtra("video_record_topic_is_reward");
            if (!StringUtils2.isEmpty(topic)) {
                this.topic = topic;
                this.videoRecordActId = subjectId;
                this.topicReward = rewardFlag;
            }
        }
    }

    private void applyMusicFromIntent(Intent data) {
        if (data != null) {
            if (data.getExtras() != null && data.getExtras().getSerializable("music_info_data") instanceof CloudMusicResult.MusicTagList.MusicInfo) {
                boolean isClip = false;
                if (data.getExtras().getSerializable("is_clip_music") instanceof Boolean) {
                    isClip = (Boolean) data.getExtras().getSerializable("is_clip_music");
                }
                // In clip mode the current track is kept as originalMusicInfo so cancelling the
                // clip can restore it; the popup opens 100 ms later, and the waveform loads only
                // after the clip is confirmed.
                if (isClip) {
                    if (musicInfo != null) {
                        originalMusicInfo = musicInfo;
                    }
                }
                musicInfo = (CloudMusicResult.MusicTagList.MusicInfo) data.getExtras().getSerializable("music_info_data");
                applyMusic();
                if (isClip) {
                    MainHandler.getInstance().postDelayed(() -> showMusicClip(), 100);
                } else {
                    loadMusicWave();
                }

            }
        }
    }

    @Override
    public void onFaceIdentifyChanged(boolean hasFace) {
        // The face-fail hint only shows while idle and a non-video sticker is applied; recording
        // or paused always hides it.
        if (recordController != null && !recordController.isRecording() && !recordController.isPaused()) {
            if (!hasFace && hasPreviewSticker) {
                previewContainer.showFaceFailIdentify();
            } else {
                previewContainer.hideFaceFailIdentify();
            }
        } else {
            previewContainer.hideFaceFailIdentify();
        }
        // A deferred description is shown once on the first detected face, and the flag is cleared
        // even if the sticker changed type meanwhile.
        if (hasFace && stickerNeedsTip) {
            if (stickerItem != null && (stickerItem.isBackgroundSticker() || stickerItem.isFaceSticker())) {
                showStickerDesc(stickerItem);
            }
            stickerNeedsTip = false;
        }
    }

    private void reportState(int code) {
        PostSessionImpl.getInstance().recordCompress(code, "record");
    }

    private void reportStateMessage(int code, String msg) {
        // A null message is normalized before reporting.
        msg = StringUtils2.isEmpty(msg) ? "" : msg;
        PostSessionImpl.getInstance().recordEvent(code, msg);
    }


    private void applySpeed(float speed) {
        recordManager.setPlaybackSpeed(speed);
        recordController.setSpeed(speed);
        // The music speed follows only when a follow video is present; the rhythm panel gets the
        // new speed too.
        if (!StringUtils2.isEmpty(followVideoPath) && musicPlayer != null) {
            musicPlayer.setPlaybackSpeed(speed);
        }

        if (followRhythmController != null) {
            followRhythmController.setSpeed(speed);
        }
    }

    @Override
    public void onSpeedChanged(float speed) {
        // Only stores the speed and reports it with two decimals, for example 0.5 as "0.50"; it
        // takes effect at the next onRecordStart.
        StatsReporter.report(new StatsEvent("c12755")
                .param("obj_locate", recordController.isIdle() ? 1 : 2)
                .param("obj_id", String.format("%.2f", speed)));
        playbackSpeed = speed;
    }

    @Override
    public void onEffectLayoutShown() {
        // Shown once per install, and only when the special-effect tab is showing.
        if (SharedPrefManager.getInstance().getInt("key_has_show_beauty_guide", 0) == 0
                && controllerLayout.isSpecialEffectShowing()) {
            showBeautyGuide(controllerLayout.getTabBeauty());
            SharedPrefManager.getInstance().putInt("key_has_show_beauty_guide", 1);
        }
    }

    @Override
    public void onEffectLayoutHidden() {
        if (beautyGuidePopup != null && beautyGuidePopup.isShowing()) {
            beautyGuidePopup.dismiss();
        }
    }

    private void showBeautyGuide(android.view.View anchor) {
        beautyGuidePopup = new PopupWindow(getActivity());
        android.view.View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.beauty_guide_view, null);
        beautyGuidePopup.setContentView(contentView);
        beautyGuidePopup.setWidth(android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        beautyGuidePopup.setHeight(android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        Drawable popupBackground = NaniApplication2.getInstance().getResources().getDrawable(R.drawable.popup_window_transparent);
        beautyGuidePopup.setBackgroundDrawable(popupBackground);
        beautyGuidePopup.setOutsideTouchable(true);
        beautyGuidePopup.setFocusable(true);
        beautyGuidePopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        beautyGuidePopup.setOnDismissListener(() -> DialogUtils.refreshSystemUi(getActivity()));
        // Drops down from the beauty tab shifted up by ds136, dismisses itself after 3000 ms, and
        // refreshes the system UI flags on dismiss.
        beautyGuidePopup.showAsDropDown(anchor, 0, -DeviceUtil.getDimenPixelSize(R.dimen.ds136));
        contentView.postDelayed(() -> {
            if (beautyGuidePopup != null && beautyGuidePopup.isShowing()) {
                beautyGuidePopup.dismiss();
            }
        }, 3000);
    }

    private void loadMusicWave() {
        // The list object is kept and cleared so the rhythm panel's reference stays valid while
        // new samples load.
        if (beatList != null) {
            beatList.clear();
        } else {
            beatList = new ArrayList<>();
        }
        if (musicInfo == null) {
            return;
        }
        DownloadManager.getInstance().download(musicInfo.resource, new DownloadManager.DownloadListener() {
            @Override
            public void onSuccess(String url, final String filePath) {
                Observable.create(new ObservableOnSubscribe<List<Short>>() {
                    @Override
                    public void subscribe(ObservableEmitter<List<Short>> emitter) throws Exception {
                        try {
                            List<Short> temp = new ArrayList<>();
                            if (musicInfo != null) {
                                // Reads samples for the clip window [clip_start_time,
                                // clip_start_time + max duration] on the executor, then appends
                                // them on the observe scheduler; download errors and cancels leave
                                // the list empty.
                                AudioFormatUtils.readWaveData(filePath, musicInfo.clip_start_time, musicInfo.clip_start_time + getMaxDuration(), false, temp);
                            }
                            emitter.onNext(temp);
                            emitter.onComplete();
                        } catch (Exception e) {
                            emitter.onError(e);
                            ThrowableExtension.printStackTrace(e);
                        }
                    }
                }).subscribeOn(Schedulers.from(ExecutorProvider.getExecutor()))
                        .observeOn(SchedulerProvider.getInstance().observeScheduler())
                        .subscribe(new Consumer() {
                            @Override
                            public void accept(Object result) throws Exception {
                                addBeats((List<Short>) result);
                            }

                            public void addBeats(List<Short> result) throws Exception {
                                if (!ListUtils.isListEmpty(result)) {
                                    beatList.addAll(result);
                                }
                            }
                        }, throwable -> LogUtil.logError(throwable));
            }

            @Override
            public void onProgress(String url, String filePath, int progress) {

            }

            @Override
            public void onError(String url, String filePath, Throwable t) {

            }

            @Override
            public void onCancel(String url, String filePath) {

            }
        });
    }


    private void showFollowRhythm() {
        // Not available while recording, paused or finished, or when the session is full.
        if (recordController.isPaused() || recordController.isFinished() || recordController.isRecording()) {
            return;
        }
        if (controllerLayout.isNeedFullRecordTip()) {
            ToastUtil.showShortToast(getContext(), R.string.full_video_record_tip);
            return;
        }
        if (followRhythmController == null) {
            // Created once with the maximum known at that time, and given the recorder's current
            // speed.
            followRhythmController = new FollowRhythmViewController(getActivity(), getMaxDuration());
            if (recordController != null) {
                followRhythmController.setSpeed(recordController.getSpeed());
            }
            followRhythmController.setListener(new FollowRhythmViewController.FollowRhythmListener() {
                @Override
                public void onConfirmRange(long start, long end) {
                    // Confirming closes the panel and starts the countdown; the chosen end stays
                    // in the panel's end position, which initView's progress listener reads.
                    controllerLayout.setRecordButtonVisible(false);
                    hideFollowRhythm();
                    startCountdownRecord();
                    final StatsEvent statsEvent = new StatsEvent("c12752")
                            .param("obj_locate", recordController.isIdle() ? 1 : 2)
                            .param("obj_type", 3);
                    if (inStepMode) {
                        statsEvent.param("obj_source", getRecordSource());
                    }
                    StatsReporter.report(statsEvent);
                    StatsReporter.report(new StatsEvent("c13034"));
                }

                @Override
                public void onSeeking(long position) {
                    isDraggingFollow = true;
                    if (musicTimer == null) {
                        // Dragging back before the music's current timeline position restarts
                        // playback from the recorded length with repeatTimes reset.
                        if (musicPlayer != null && musicInfo != null && position < musicPlayer.getCurrentPosition() - musicInfo.clip_start_time) {
                            //直接拖动控制条到某一点,重头开始播放
                            playMusicFrom(recordController.getVideoTrueLength(), true);
                        }
                    }
                }

                @Override
                public void onSeekFinished(long start) {
                    isDraggingFollow = false;
                    if (musicInfo != null) {
                        // For a short track, repeatTimes is set to the number of whole passes
                        // before the preview start; for example a 6000 ms track with end 15000 and
                        // nothing recorded gives (15000 - 2000) / 6000 = 2.
                        long duration = musicInfo.realDuration != 0 ? musicInfo.realDuration : musicInfo.duration * 1000;
                        if (duration < getMaxDuration()) {
                            if (followRhythmController.getEndPosition() - 2000L < recordController.getVideoTrueLength()) {
                                repeatTimes = (int) (followRhythmController.getEndPosition() / duration);
                            } else {
                                repeatTimes = (int) ((followRhythmController.getEndPosition() - 2000L) / duration);
                            }
                        }
                    }
                    // The preview plays from 2000 ms before the chosen end; playMusicFrom clamps
                    // it to the recorded length if that is later.
                    playMusicFrom(followRhythmController.getEndPosition() - 2000L, false);
                    StatsReporter.report(new StatsEvent("c13031")
                            .param("obj_locate", recordController.isIdle() ? 1 : 2));
                }

                @Override
                public void onRootClicked() {
                    hideFollowRhythm();
                }
            });
        }
        // In step mode the follow video plays while the panel is open, unless a pause sticker is
        // active.
        if (inStepMode && (stickerItem == null || !stickerItem.isPauseSticker())) {
            startFollowPlayback();
        }
        ViewGroup decorView = (ViewGroup) getActivity().getWindow().getDecorView();
        decorView.addView(followRhythmController.getView());
        if (musicInfo != null) {
            float rate = 1.0f;
            // A track shorter than the maximum is stretched over the timeline; for example a 10 s
            // track under 15000 ms gives rate 1.5.
            if (musicInfo != null && musicInfo.duration * 1000 < getMaxDuration()) {
                rate = (float) getMaxDuration() / (musicInfo.duration * 1000);
            }
            followRhythmController.setWaveValues(beatList, rate, recordController.getVideoTrueLength());
        } else {
            followRhythmController.setMusicSource("", 0, 0, recordController.getVideoTrueLength());
        }
        // Pause stickers disable recording from the panel and start no music; otherwise music
        // plays from the recorded length.
        if (stickerItem != null && stickerItem.isPauseSticker()) {
            followRhythmController.setRecordEnabled(false);
        } else {
            followRhythmController.setRecordEnabled(true);
            playMusicFrom(0, true);
        }
        // The panel runs at normal speed with the controls hidden, follow looping off and the loop
        // timer cancelled; stopFollowRhythm restores these.
        applySpeed(1.0f);
        setControlsVisible(true);
        setFollowLoop(false);
        cancelLoopTimer();
    }

    private boolean hideFollowRhythm() {
        boolean followRhythmHidden = false;
        // Returns true only when the panel view was attached and has now been removed; follow
        // looping is turned back on.
        if (isFollowRhythmShowing()) {
            ViewGroup decorView = (ViewGroup) getActivity().getWindow().getDecorView();
            decorView.removeView(followRhythmController.getView());
            followRhythmHidden = true;
            setFollowLoop(true);

            stopFollowRhythm();
        }
        return followRhythmHidden;
    }

    private boolean isFollowRhythmShowing() {
        boolean isFollowShowing = false;
        if (followRhythmController != null && followRhythmController.getView() != null) {
            android.view.View followView = followRhythmController.getView();
            ViewGroup decorView = (ViewGroup) getActivity().getWindow().getDecorView();
            // The panel counts as showing while its view is a child of the decor view.
            int index = decorView.indexOfChild(followView);
            if (index >= 0) {
                isFollowShowing = true;
            }
        }
        return isFollowShowing;
    }

    private void stopFollowRhythm() {

        if (musicTimer != null) {
            musicTimer.cancel();
            musicTimer = null;
        }
        if (musicPlayer != null) {
            musicPlayer.pause();
        }
        // The chosen speed is restored and both players paused before deciding how to resume.
        applySpeed(playbackSpeed);
        pauseFollowVideo();
        stopMusicPlayer();
        if (recordController != null) {
            // With segments the follow video is seeked to their length; with none, and unless the
            // status is 6 set by startCountdownRecord, the music returns to its clip start and the
            // follow video restarts (or is rewound in step mode).
            if (recordController.getVideoTrueLength() > 0) {
                seekFollowVideo(recordController.getVideoTrueLength(), null);
            } else if (recordController.getStatus() != 6) {
                if (musicPlayer != null && musicInfo != null) {
                    musicPlayer.setStartPosition(musicInfo.clip_start_time);
                }
                if (!paused && !inStepMode) {
                    startFollowPlayback();
                }
                if (inStepMode) {
                    seekFollowVideo(0, null);
                }
            }

        }
        isDraggingFollow = false;

        // Controls return and the sticky immersive flags are set again after the panel is removed.
        setControlsVisible(false);
        android.view.View decorView = getActivity().getWindow().getDecorView();
        int uiOptions = android.view.View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | android.view.View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        if (decorView != null) {
            decorView.setSystemUiVisibility(uiOptions);
        }
    }


    private void playMusicFrom(long position, boolean restRepeat) {
        // A one-element array so the timer task and seek callbacks can share a flag; it is false
        // while a follow-video seek is pending, and timer ticks then skip their work.
        final boolean[] canRunScheme = {true};
        if (restRepeat) {
            repeatTimes = 0;
        }
        // The start position never goes before the recorded length, and clip_start_time is then
        // added to get the player position.
        if (position < recordController.getVideoTrueLength()) {
            position = recordController.getVideoTrueLength();
        }
        if (musicPlayer != null && musicInfo != null) {
            position += musicInfo.clip_start_time;
            musicPlayer.setPlaybackSpeed(1.0f);
            // Past the follow video's end the video is parked 200 ms before its end and only the
            // music seeks.
            if (position >= followVideoDuration) {
                pauseFollowVideo();
                seekFollowVideo(followVideoDuration - 200, null);
                musicPlayer.seekToTime(position);
            } else {
                final long finalStartTime = position;
                if (StringUtils2.isEmpty(followVideoPath)) {
                    musicPlayer.seekToTime(finalStartTime);
                } else {
                    // With a follow video the music is suspended until the video seek completes,
                    // then the music seeks and the video starts, so both begin together.
                    canRunScheme[0] = false;
                    musicPlayer.suspend();
                    seekFollowVideo(position, new IMediaPlayer.OnSeekCompleteListener() {
                        @Override
                        public void onSeekComplete(IMediaPlayer mp) {
                            canRunScheme[0] = true;
                            musicPlayer.seekToTime(finalStartTime);
                            mp.start();
                        }
                    });
                }
            }
        }
        if (musicTimer != null) {
            musicTimer.cancel();
            musicTimer = null;
        }
        // Polls every 100 ms on the Timer thread; it stops itself if the panel, track or player is
        // gone.
        musicTimer = new Timer();
        musicTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (followRhythmController == null || musicInfo == null || musicPlayer == null) {
                    musicTimer.cancel();
                    musicTimer = null;
                    return;
                }
                if (canRunScheme[0]) {
                    if (isDraggingFollow) {
                        // While dragging, music that is ahead of the panel's position is pulled
                        // back to the recorded length.
                        if (followRhythmController.getCurrentPosition() < musicPlayer.getCurrentPosition() - musicInfo.clip_start_time) {
                            if (StringUtils2.isEmpty(followVideoPath)) {
                                musicPlayer.seekToTime(musicInfo.clip_start_time + recordController.getVideoTrueLength());
                            } else {
                                canRunScheme[0] = false;
                                musicPlayer.suspend();
                                seekFollowVideo(recordController.getVideoTrueLength(), new IMediaPlayer.OnSeekCompleteListener() {
                                    @Override
                                    public void onSeekComplete(IMediaPlayer mp) {
                                        if (musicInfo != null && musicPlayer != null) {
                                            musicPlayer.seekToTime(musicInfo.clip_start_time + recordController.getVideoTrueLength());
                                            mp.start();
                                            canRunScheme[0] = true;
                                        }
                                    }
                                });
                            }
                        }
                    }
                    // Timeline position = player position - clip start + repeatTimes * track
                    // length; for example a 6000 ms track, repeatTimes 1 and the player 2500 ms
                    // past the clip start give 8500.
                    long current = musicPlayer.getCurrentPosition() - musicInfo.clip_start_time;
                    long duration = musicInfo.realDuration != 0 ? musicInfo.realDuration : musicInfo.duration * 1000;
                    // When repeatTimes is 0 it is derived from the recorded length; for example
                    // 13000 recorded with a 6000 ms track gives 2.
                    if (repeatTimes == 0 && recordController.getVideoTrueLength() / duration > 0) {
                        repeatTimes = (int) (recordController.getVideoTrueLength() / duration);
                    }
                    long progress = current + repeatTimes * duration;
                    // A timeline position before the recorded length snaps back to it and resets
                    // repeatTimes.
                    if (progress < (recordController.getVideoTrueLength())) {
                        progress = recordController.getVideoTrueLength();
                        if (StringUtils2.isEmpty(followVideoPath)) {
                            musicPlayer.seekToTime(musicInfo.clip_start_time + recordController.getVideoTrueLength());
                        } else {
                            canRunScheme[0] = false;
                            musicPlayer.suspend();
                            seekFollowVideo(recordController.getVideoTrueLength(), new IMediaPlayer.OnSeekCompleteListener() {
                                @Override
                                public void onSeekComplete(IMediaPlayer mp) {
                                    if (musicInfo != null && musicPlayer != null) {
                                        musicPlayer.seekToTime(musicInfo.clip_start_time + recordController.getVideoTrueLength());
                                        mp.start();
                                        canRunScheme[0] = true;
                                    }
                                }
                            });
                        }
                        repeatTimes = 0;
                    }
                    // Capped at the maximum; reaching the panel's end loops playback back to the
                    // recorded length before the position is pushed to the panel.
                    final long realProgress = progress > getMaxDuration() ? getMaxDuration() : progress;
                    if (realProgress >= followRhythmController.getEndPosition()) {
                        if (StringUtils2.isEmpty(followVideoPath)) {
                            musicPlayer.seekToTime(musicInfo.clip_start_time + recordController.getVideoTrueLength());
                        } else {
                            canRunScheme[0] = false;
                            musicPlayer.suspend();
                            seekFollowVideo(recordController.getVideoTrueLength(), new IMediaPlayer.OnSeekCompleteListener() {
                                @Override
                                public void onSeekComplete(IMediaPlayer mp) {
                                    if (musicInfo != null && musicPlayer != null) {
                                        musicPlayer.seekToTime(musicInfo.clip_start_time + recordController.getVideoTrueLength());
                                        mp.start();
                                        canRunScheme[0] = true;
                                    }
                                }
                            });
                        }
                        repeatTimes = 0;
                    }
                    followRhythmController.updateVideoLength(realProgress);
                }
            }
        }, 0, 100);
    }

    public void showMusicClip() {
        if (musicInfo == null || TextUtils.isEmpty(musicInfo.resource)) {
            return;
        }
        // The popup and ClipDragHelper are built once from the first track's length and the
        // maximum; later calls only reset the duration and start.
        if (musicClipPopup == null) {
            musicClipPopup = new PopupWindow(getActivity());
            long duration = musicInfo.realDuration != 0 ? musicInfo.realDuration : musicInfo.duration * 1000;
            musicClipView = new ClipDragHelper(getActivity(), duration, getMaxDuration());
            musicClipView.setListener(new ClipDragHelper.ClipDragListener() {
                @Override
                public void onConfirm(long startPosition) {
                    // Confirming stores the clip start on the track and the player and reloads the
                    // waveform for the new window.
                    clipConfirmed = true;
                    musicClipPopup.dismiss();
                    if (musicInfo != null) {
                        musicInfo.clip_start_time = startPosition;
                        if (musicPlayer != null) {
                            musicPlayer.setStartPosition(musicInfo.clip_start_time);
                        }
                        loadMusicWave();
                    }
                }

                @Override
                public void onDrag(long startPosition) {
                    if (musicPlayer != null) {
                        // Dragging previews the new start on both the music and the follow video.
                        musicPlayer.setStartPosition(startPosition);
                        musicPlayer.seekToTime(startPosition);
                        seekFollowVideoTo(startPosition);

                    }
                }

                @Override
                public void onCancel() {
                    musicClipPopup.dismiss();

                }
            });
            musicClipPopup.setContentView(musicClipView.getView());
            musicClipPopup.setWidth(android.view.ViewGroup.LayoutParams.MATCH_PARENT);
            musicClipPopup.setHeight(android.view.ViewGroup.LayoutParams.MATCH_PARENT);
            Drawable popupBackground = NaniApplication2.getInstance().getResources().getDrawable(R.drawable.popup_window_transparent);
            musicClipPopup.setBackgroundDrawable(popupBackground);
            musicClipPopup.setOutsideTouchable(true);
            musicClipPopup.setFocusable(true);
            musicClipPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            musicClipPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Dismissal restores the controls and stops the music and its timer; without
                    // confirmation the track reverts to originalMusicInfo, or to a new placeholder
                    // when there was none.
                    setControlsVisible(false);
                    musicPlayer.pause();
                    musicTimer.cancel();
                    musicTimer = null;
                    if (!clipConfirmed) {
                        musicClipPopup.dismiss();
                        if (originalMusicInfo == null) {
                            originalMusicInfo = new CloudMusicResult.MusicTagList.MusicInfo();
                            originalMusicInfo.music_id = "";
                        }
                        musicInfo = originalMusicInfo;
                        applyMusic();
                    }
                    android.view.View decorView = getActivity().getWindow().getDecorView();
                    int uiOptions = android.view.View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | android.view.View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                    if (decorView != null) {
                        decorView.setSystemUiVisibility(uiOptions);
                    }
                }
            });
        }

        // Each opening starts unconfirmed at position 0, with the duration taken from realDuration
        // when known.
        clipConfirmed = false;
        if (musicInfo.realDuration != 0) {
            musicClipView.setDuration(musicInfo.realDuration);
        } else {
            musicClipView.setDuration((long) (musicInfo.duration * 1000));
        }
        musicClipView.setStartPosition(0);

        musicClipPopup.showAtLocation(previewContainer, Gravity.CENTER, 0, 0);
        setControlsVisible(true);
        musicTimer = new Timer();
        // Every 100 ms the popup shows the music position and loops the preview window; for
        // example start 20000 with a 15000 ms maximum jumps back at 35000.
        musicTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (musicClipView != null) {
                    musicClipView.updatePosition(musicPlayer.getCurrentPosition());
                    //当前播放的位置大于设置的最长播放时间的时候，重新播放
                    if (musicPlayer.getCurrentPosition() >= musicClipView.getStartPosition() + getMaxDuration() && musicPlayer != null) {
                        musicPlayer.seekToTime(musicClipView.getStartPosition());
                        //音乐进度大于跟拍视频时长的时候，跟拍视频暂停
                        if (musicPlayer.getCurrentPosition() > followVideoDuration) {
                            pauseFollowVideo();
                        } else {
                            seekFollowVideoTo(musicClipView.getStartPosition());
                        }
                    }
                }
            }
        }, 0, 100);
        if (musicPlayer != null) {
            musicPlayer.seekToTime(0);
            seekFollowVideoTo(0);
        }
    }

    private void cancelMusicTimer() {
        // Cancels the polling timer and suspends the music so nothing keeps playing while the page
        // is hidden.
        if (musicTimer != null) {
            musicTimer.cancel();
            musicTimer = null;
        }
        if (musicPlayer != null) {
            musicPlayer.suspend();
        }
    }

    private void resumeMusicClip() {
        // Recreates the clip popup's timer after a resume and seeks both players back to the
        // chosen clip start.
        if (musicTimer != null) {
            musicTimer.cancel();
            musicTimer = null;
        }
        musicTimer = new Timer();
        musicTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (musicClipView != null) {
                    musicClipView.updatePosition(musicPlayer.getCurrentPosition());
                    if (musicPlayer.getCurrentPosition() >= musicClipView.getStartPosition() + getMaxDuration() && musicPlayer != null) {
                        musicPlayer.seekToTime(musicClipView.getStartPosition());
                        seekFollowVideoTo(musicClipView.getStartPosition());
                    }
                }
            }
        }, 0, 100);
        if (musicPlayer != null && musicClipView != null) {
            musicPlayer.seekToTime(musicClipView.getStartPosition());
            seekFollowVideoTo(musicClipView.getStartPosition());
        }
    }

    private void setControlsVisible(boolean isMusicClip) {
        int visibility;
        // true hides the top bar, effect buttons and controller, false shows them.
        if (isMusicClip) {
            visibility = View.GONE;
        } else {
            visibility = View.VISIBLE;
        }
        topControlLayout.setVisibility(visibility);
        effectButtonLayout.setVisibility(visibility);
        controllerLayout.setVisibility(visibility);
    }


    private void openCloudMusic() {
        // Only from status 1 and while not paused, finished or recording; the chosen track returns
        // through onActivityResult with request code 10000.
        if (recordController.getStatus() != 1 || recordController.isPaused() || recordController.isFinished() || recordController.isRecording()) {
            return;
        }
        Bundle data = new Bundle();
        data.putSerializable("music_info_data", musicInfo);
        data.putString("from_type", "from_record_activity");
        if (!StringUtils2.isEmpty(videoRecordActId)) {
            data.putString("video_record_act_id", videoRecordActId);
            data.putString("video_record_topic", topic);
        }

        UriRouter.openForResult(getContext(), "com.baidu.nani://cloudmusic", data, 10000);
        final StatsEvent statsEvent = new StatsEvent("c12752")
                .param("obj_locate", recordController.isIdle() ? 1 : 2)
                .param("obj_type", 5);
        if (inStepMode) {
            statsEvent.param("obj_source", getRecordSource());
        }
        StatsReporter.report(statsEvent);
        StatsReporter.report(new StatsEvent("c12876")
                .param("obj_source", "1"));
        closeEffectPopups();

    }

    private void closeEffectPopups() {
        // Does nothing when the effect layout is not visible; otherwise closes the beauty guide
        // and the effect layout and shows the speed selector.
        if (!controllerLayout.isEffectLayoutVisible()) {
            return;
        }
        if (beautyGuidePopup != null && beautyGuidePopup.isShowing()) {
            beautyGuidePopup.dismiss();
        }
        controllerLayout.showSpeedSelect();
        controllerLayout.hideEffectLayout(null);
    }

    public void seekFollowVideo(long position, IMediaPlayer.OnSeekCompleteListener listener) {
        if (!StringUtils2.isEmpty(followVideoPath)) {
            // Only a RecordPreviewView3 preview plays the follow video; the listener is passed
            // through unchanged.
            if (recordManager != null && recordManager.getPreviewView() instanceof RecordPreviewView3) {
                recordManager.getPreviewView().seekFollowVideo(position, listener);
            }
        }
    }

    private long getFollowPosition() {
        if (!StringUtils2.isEmpty(followVideoPath)) {
            if (recordManager != null && recordManager.getPreviewView() instanceof RecordPreviewView3) {
                return recordManager.getPreviewView().getFollowVideoPlayerCurrentPosition();
            }
        }
        // -1 means no follow video is playing; onRecordStop only compares positions when this is
        // at least 0.
        return -1;
    }

    public void startFollowPlayback() {
        if (!StringUtils2.isEmpty(followVideoPath)) {
            // Starts at normal speed from 10 ms; the seek callback starts playback only when the
            // page is not paused, turns looping on, and restarts the loop timer.
            applySpeed(1.0f);
            seekFollowVideo(10, new IMediaPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(IMediaPlayer mp) {
                    if (!paused) {
                        setFollowLoop(true);
                        if (mp != null) {
                            mp.start();
                        }
                        if (musicPlayer != null && musicInfo != null) {
                            musicPlayer.setStartPosition(musicInfo.clip_start_time);
                            // The music is only seeked when the follow switch is on; its start
                            // position is reset either way.
                            if (followSwitch.isSelected()) {
                                musicPlayer.seekToTime(musicInfo.clip_start_time);
                            }
                        }
                        startLoopTimer();
                    }
                }
            });
        }
    }

    public void seekFollowVideoTo(long pos) {
        if (!StringUtils2.isEmpty(followVideoPath)) {
            if (recordManager != null && recordManager.getPreviewView() instanceof RecordPreviewView3) {
                recordManager.getPreviewView().seekFollowVideoTo(pos);
            }
        }
    }

    public void setFollowLoop(boolean loop) {
        if (!StringUtils2.isEmpty(followVideoPath)) {
            if (recordManager != null && recordManager.getPreviewView() instanceof RecordPreviewView3) {
                recordManager.getPreviewView().setFollowMediaPlayerLoop(loop);
            }
        }
    }

    public void pauseFollowVideo() {
        if (!StringUtils2.isEmpty(followVideoPath)) {
            if (recordManager != null && recordManager.getPreviewView() instanceof RecordPreviewView3) {
                recordManager.getPreviewView().pausePreview();
            }
            // Pausing the follow video also stops the music loop timer, so it does not rewind
            // music that no longer plays with the video.
            cancelLoopTimer();
        }

    }

    public void resetRecordController() {
        if (controllerLayout != null) {
            controllerLayout.clearLastRecordedItems();
        }
    }

    private void stopMusicPlayer() {
        if (musicPlayer != null) {
            musicPlayer.suspend();
        }
    }

    private void startLoopTimer() {
        // Only while nothing is recorded and no loop timer exists; for example with a 5000 ms clip
        // start and a 10000 ms follow video the music jumps back to 5000 once it reaches 15000.
        if (recordController != null && recordController.getVideoTrueLength() == 0) {
            if (followVideoPath != null && musicPlayer != null && musicInfo != null && loopTimer == null) {
                loopTimer = new Timer();
                loopTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (musicPlayer != null && musicInfo != null) {
                            if (musicPlayer.getCurrentPosition() - musicInfo.clip_start_time >= followVideoDuration) {
                                musicPlayer.setStartPosition(musicInfo.clip_start_time);
                                musicPlayer.seekToTime(musicInfo.clip_start_time);
                            }
                        }
                    }
                }, 0, 100);
            }

        }

    }


    private void cancelLoopTimer() {
        if (loopTimer != null) {
            loopTimer.cancel();
            loopTimer = null;
        }
    }

    private List<String> getSpeedList() {
        if (controllerLayout != null) {
            return controllerLayout.getChoosedSpeedList();
        }
        return null;
    }

    private List<String> getBeautyList() {
        List<String> beautyList = new ArrayList<>();
        if (controllerLayout != null && !ListUtils.isListEmpty(controllerLayout.getChoosedBeautyList())) {
            for (EffectItem<BeautyLevel> item : controllerLayout.getChoosedBeautyList()) {
                if (item != null && !TextUtils.isEmpty(item.getName())) {
                    // Names are reported as-is except "Normal", which becomes "0".
                    beautyList.add(item.getName().equals("Normal") ? "0" : item.getName());
                }
            }
        }
        return beautyList;
    }

    private List<String> getFilterList() {
        List<String> filterList = new ArrayList<>();
        if (controllerLayout != null && !ListUtils.isListEmpty(controllerLayout.getChoosedFilterList())) {
            for (EffectItem<FilterValue> item : controllerLayout.getChoosedFilterList()) {
                if (item != null && item.getValue() != null) {
                    String value = item.getValue().getValue();
                    if (!TextUtils.isEmpty(value)) {
                        filterList.add(value);
                    }
                }
            }
        }
        return filterList;
    }

    private List<String> getStickerIdList() {
        List<String> stickerIdList = new ArrayList<>();
        if (controllerLayout != null && !ListUtils.isListEmpty(controllerLayout.getChoosedStickerList())) {
            for (StickerItem item : controllerLayout.getChoosedStickerList()) {
                if (item != null) {
                    // Each sticker id is reported as a string, including -1 for the no-sticker
                    // item.
                    stickerIdList.add(String.valueOf(item.id));
                }
            }
        }
        return stickerIdList;
    }

    private int getMaxDuration() {
        // In step mode the follow video's length wins (15000 if it does not parse); otherwise the
        // setting applies only from 15000 up, so 0 or 10000 give 15000 and 60000 gives 60000.
        int maxDuration = 15000;
        if (inStepMode) {
            maxDuration = ParseUtils.parseIntOrDefault(String.valueOf(inStepVideoInfo.getInStepVideoDuration()), 15000);
        } else if (maxDurationSetting >= 15000) {
            maxDuration = maxDurationSetting;
        }
        return maxDuration;
    }

    private boolean isLongRecordMode() {
        // Strictly above 15000, so a setting of exactly 15000 is not long mode.
        return maxDurationSetting > 15000;
    }

    private VideoInfo buildVideoInfo() {
        // In step mode the shared inStepVideoInfo is filled in directly, so its path and length
        // fields carry on into the preview page.
        VideoInfo videoInfo = (inStepVideoInfo != null) ? inStepVideoInfo : new VideoInfo();
        videoInfo.setVideoPath(recordManager.outputPath);
        // Whole seconds, truncated; for example 14800 ms gives 14.
        videoInfo.setVideoDuration(recordController.getVideoTrueLength() / 1000);
        videoInfo.setVideoWidth(RecordPreviewView3.previewWidth);
        videoInfo.setVideoHeight(RecordPreviewView3.previewHeight);
        File file = new File(recordManager.outputPath);
        videoInfo.setVideoLength(file.length());
        videoInfo.setMaxRecordDuration(getMaxDuration());
        videoInfo.setVideoType(12);
        videoInfo.setIsCompressedVideo(false);
        int recordType = isReplicationMode ? 1 : 0;
        if (inStepMode) {
            recordType = this.recordType;
        }
        videoInfo.setVideoRecordType(recordType);
        videoInfo.setBeautifyListInfo(getBeautyList());
        videoInfo.setSpeedListInfo(getSpeedList());
        videoInfo.setFilterListInfo(getFilterList());
        videoInfo.setStickListInfo(getStickerIdList());
        // Both flags are derived from the downloaded music path and the chosen stickers, matching
        // the inputs the merge used.
        videoInfo.hasUserAudio = VideoMerger.needsRecordedAudio((musicPlayer != null ? musicPlayer.getLocalPath() : null),
                (controllerLayout != null ? controllerLayout.getChoosedStickerList() : null));
        videoInfo.isRecordChoosedMusic = VideoMerger.isMusicAvailable(musicPlayer != null ? musicPlayer.getLocalPath() : null);
        videoInfo.setVideoTransPath1(followVideoPath);
        videoInfo.setVideoTransPath2(recordManager.outputPath);
        return videoInfo;
    }

    private void navigateToEdit() {
        VideoInfo videoInfo = buildVideoInfo();
        Bundle params = new Bundle();
        params.putInt("page_from", pageFrom);
        params.putInt("data_type", 1);
        params.putSerializable("video_info", videoInfo);
        // The draft snapshot is only attached when segments exist, so the next page can return to
        // this session with the same effects, speed and type.
        if (!ListUtils.isListEmpty(recordManager.recordedVideos)) {
            VideoRecordBox videoRecordBox = new VideoRecordBox();
            videoRecordBox.setFull(recordController.isStopPending());
            videoRecordBox.setRecordVideoList(recordManager.recordedVideos);
            videoRecordBox.setBeautyEffect(controllerLayout.getCurrentBeautyItem());
            videoRecordBox.setFilterEffect(controllerLayout.getCurrentFilterItem());
            videoRecordBox.setStickerItem(controllerLayout.getCurrentStickItem());
            videoRecordBox.setMusicInfo(musicInfo);
            videoRecordBox.setCanSwitchRecordType(canSwitchRecordType);
            videoRecordBox.setSpeed(recordController.getSpeed());
            videoRecordBox.setChoosedBeautyList(controllerLayout.getChoosedBeautyList());
            videoRecordBox.setChoosedSpeedList(controllerLayout.getChoosedSpeedList());
            int recordType = isReplicationMode ? 1 : 0;
            if (inStepMode) {
                recordType = this.recordType;
            }
            videoRecordBox.setRecordType(recordType);
            if (!ListUtils.isListEmpty(controllerLayout.getChoosedFilterList())) {
                List<EffectItem<String>> filterValues = new ArrayList<EffectItem<String>>();
                for (EffectItem<FilterValue> item : controllerLayout.getChoosedFilterList()) {
                    if (item != null) {
                        // Filter values are stored as Strings, the inverse of the conversion in
                        // restoreRecordState.
                        filterValues.add(new EffectItem<String>(item.getType(), item.getName(), item.getValue().getValue(), item.getCoverId()));
                    }
                }
                videoRecordBox.setChoosedFilterList(filterValues);
            }
            videoRecordBox.setChoosedStickerList(controllerLayout.getChoosedStickerList());
            videoRecordBox.setStickerIconChoosed(effectButtonLayout.isViewSelected(2));
            videoRecordBox.setFilterIconChoosed(effectButtonLayout.isViewSelected(1));
            videoRecordBox.setFollowVideoPath(followVideoPath);
            videoRecordBox.setTopic(topic);
            videoRecordBox.setReward(topicReward);
            videoRecordBox.setMaxRecordDuration(getMaxDuration());
            if (null != inStepVideoInfo && !StringUtils2.isEmpty(inStepVideoInfo.getJoinVideoTid())) {
                videoRecordBox.setJoinVideoTid(inStepVideoInfo.getJoinVideoTid());
            }

            params.putSerializable("record_video_box", videoRecordBox);
        }
        if (musicInfo != null) {
            params.putSerializable("music_info", musicInfo);
        }
        if (!TextUtils.isEmpty(topic)) {
            params.putString("topic", topic);
        }
        if (!TextUtils.isEmpty(videoRecordActId)) {
            params.putString("video_record_act_id", videoRecordActId);
        }
        if (!TextUtils.isEmpty(topicReward)) {
            params.putString("topic_is_reward", topicReward);
        }
        if (recordBox != null && recordBox.getDBId() >= 0) {
            params.putLong("draft_db_id", recordBox.getDBId());
        }
        if (videoExtraData != null) {
            params.putSerializable("video_record_extra", videoExtraData);
        }
        // Replication takes precedence over step mode, and everything else opens the edit page;
        // the draft is then marked in the session monitor.
        if (isReplicationMode) {
            UriRouter.open(getContext(), "com.baidu.nani://replication", params);
        } else if (inStepMode) {
            UriRouter.open(getActivity(), "com.baidu.nani://video_in_step_preview", params);
        } else {
            UriRouter.open(getContext(), "com.baidu.nani://video_edit", params);
        }
        PostSessionImpl.getInstance().markDraft();
    }

    private int getRecordSource() {
        int recordSource = -1;
        // Maps page_from 3, 7, 8 and 10 to sources 4, 2, 3 and 1; any other page gives -1.
        switch (pageFrom) {
            case 3:
                recordSource = 4;
                break;
            case 7:
                recordSource = 2;
                break;
            case 8:
                recordSource = 3;
                break;
            case 10:
                recordSource = 1;
                break;
            default:
                break;
        }
        return recordSource;
    }

    @Override
    public int getObjSource() {
        return getRecordSource();
    }

    @Override
    protected boolean needsEventBus() {
        return true;
    }

    @Receiver(action = 142, priority = Priority.Normal, thread = ThreadModel.Main)
    public void onSubWindowEvent(Envelope envelope) {
        // Only reported in step mode, and obj_source is left out when the page source maps to -1.
        if (!inStepMode) {
            return;
        }
        StatsEvent event = new StatsEvent("c12752");
        event.param("obj_type", 13);
        int recordSource = getRecordSource();
        if (recordSource != -1) {
            event.param("obj_source", recordSource);
        }
        StatsReporter.report(event);
    }

}
