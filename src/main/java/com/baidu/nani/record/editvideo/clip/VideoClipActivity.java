/*
 * Lets the user pick a time window of a local video on a scrolling thumbnail strip with draggable
 * selection blocks, optionally change playback speed and rotate the picture, then writes a clipped
 * file, or a plain copy when nothing would change, and routes it to the next page. Intent extras
 * are read first in onCreate and loadIntentData, and only then does initViews build the strip, so
 * the path, size, duration and msPerPixel must already be set. Strip scrolls and block moves feed
 * scrollOffset into updateSelectionMasks, which keeps startTime and endTime. The next button hands
 * these, with playbackSpeed and rotateDegree, to a background task. ClipListener callbacks then
 * come back to the main thread to close the progress view and open the edit page.
 */
package com.baidu.nani.record.editvideo.clip;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.baidu.nani.R;
import com.baidu.nani.corelib.BaseActivity;
import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.asyncTask.BdAsyncTask;
import com.baidu.nani.corelib.data.VideoInfo;
import com.baidu.nani.corelib.entity.result.CloudMusicResult;
import com.baidu.nani.corelib.event.Envelope;
import com.baidu.nani.corelib.event.annotation.Receiver;
import com.baidu.nani.corelib.event.strategy.Priority;
import com.baidu.nani.corelib.event.strategy.ThreadModel;
import com.baidu.nani.corelib.stats.StatsEvent;
import com.baidu.nani.corelib.stats.StatsReporter;
import com.baidu.nani.corelib.util.ActivityCloser;
import com.baidu.nani.corelib.util.DialogUtils;
import com.baidu.nani.corelib.util.FileUtils;
import com.baidu.nani.corelib.util.LogUtil;
import com.baidu.nani.corelib.util.MainHandler;
import com.baidu.nani.corelib.util.ParseUtils;
import com.baidu.nani.corelib.util.ResourceUtil;
import com.baidu.nani.corelib.util.ScreenUtils;
import com.baidu.nani.corelib.util.StringUtils2;
import com.baidu.nani.corelib.util.ToastUtil;
import com.baidu.nani.corelib.util.router.UriRouter;
import com.baidu.nani.foundation.host.MediaUtils;
import com.baidu.nani.widget.ProgressView2;
import com.baidu.nani.record.util.LocalMediaUtils;
import com.baidu.nani.record.editvideo.clip.processor.ThumbNailLoader;
import com.baidu.nani.record.editvideo.clip.processor.VideoClipper;
import com.baidu.nani.record.editvideo.clip.processor.VideoUtils;
import com.baidu.nani.record.editvideo.data.ClubData;
import com.baidu.nani.record.editvideo.view.ScrollSelectLayout;
import com.baidu.nani.record.local.data.LocalVideoInfo;
import com.baidu.nani.corelib.sharedPref.SharedPrefManager;

import java.io.File;
import java.io.Serializable;

/**
 * 视频剪切界面视图类
 */
public class VideoClipActivity extends BaseActivity implements View.OnClickListener, VideoClipper.ClipListener,
        ScrollSelectLayout.BlockMoveIntercept, ScrollSelectLayout.BlockMoveListener {
    @Override
    protected int getImmersiveMode() {
        return 3;
    }

    @BindView(R.id.clip_surface)
    ClipVideoView mVideoView;

    @BindView(R.id.select_time)
    TextView mTimeTv;

    @BindView(R.id.clip_sample_view)
    ClipVideoRecyclerView mClipSampleListView;

    @BindView(R.id.clip_video_close_btn)
    TextView mCloseTv;

    @BindView(R.id.clip_video_next_step_btn)
    TextView mNextTv;

    @BindView(R.id.scroll_select_layout)
    ScrollSelectLayout mSelectLayout;

    @BindView(R.id.rotate_btn)
    View mRotateBtn;

    @BindView(R.id.speed_select_view)
    SpeedSelectView mSpeedView;

    /**
     * Thumbnail strip adapter; it is reloaded whenever playbackSpeed changes so the strip length
     * follows the sped-up duration.
     */
    private ClipVideoThumbNailAdapter thumbAdapter;
    private ProgressView2 progressView;
    private int sideMargin;
    private int blockWidth;

    /**
     * Destination of the clip or copy; it is set per next-button press, cleared once handed to the
     * next page, and deleted in onDestroy while still set.
     */
    private String outputPath;
    private ClipManager processor;
    private String videoPath;
    private String recordUuid;
    private ThumbNailLoader thumbLoader;

    private int videoWidth;
    private int videoHeight;
    /**
     * Scale applied to the video view when it is turned to 90 or 270 degrees, computed in
     * computeDisplayScale.
     */
    private float fitScale;
    private int frameWidth;
    private int videoRotation;
    /**
     * Extra rotation chosen by the user, always one of 0, 90, 180 or 270 because rotateVideo wraps
     * it modulo 360.
     */
    private int rotateDegree;
    /**
     * Blocks a second processing task while one runs; reset in VideoProcessTask.onPostExecute.
     */
    private boolean isProcessing;
    private long videoDuration;
    private boolean isInStepMode = false;

    private PopupWindow rotateGuide;
    private AnimatorSet rotateAnimator;

    private VideoInfo videoInfo;
    private float playbackSpeed = 1f;
    private String topic;
    private String videoRecordActId;

    private CloudMusicResult.MusicTagList.MusicInfo musicInfo;
    private int recordType = 0;
    private int pageFrom = 1;
    /**
     * Length of the selection window in ms; it also fixes the time scale of the strip, since the
     * frame width in pixels always stands for this many ms.
     */
    private int maxDurationMs = 15 * 1000;

    /**
     * Milliseconds per strip pixel, for example 15000 ms over a 600 px frame width gives 25 ms per
     * pixel.
     */
    private double msPerPixel;
    /**
     * Width in pixels of the whole video on the strip at the current speed, set in
     * updateSelectLayout.
     */
    private int totalTimelineWidth = 0;
    /**
     * Width in pixels of the longest selection, capped at the window length or the shorter video.
     */
    private int selectionPx = 0;
    /**
     * Horizontal scroll distance of the strip in pixels, rebuilt from the first visible item on
     * each scroll.
     */
    private long scrollOffset = 0;

    /**
     * Draft row id passed through to the next page; -1 means none and is not forwarded.
     */
    private long draftDbId = -1;
    /**
     * Selected range in ms on the speed-adjusted timeline; VideoProcessTask multiplies it by
     * playbackSpeed before clipping.
     */
    private double startTime = 0;
    private double endTime = 0;

    private ClubData clubData;
    private VideoInfo inStepVideoInfo = null;

    /**
     * Delivers clip progress, posted from onProgress, on the main thread.
     */
    private Handler progressHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1:
                    // Drops any other progress messages still queued, so a burst of updates
                    // collapses to one redraw.
                    removeMessages(1);
                    if (progressView != null && progressView.isShowing()) {
                        progressView.setPercent(msg.arg1);
                    }
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public int getLayoutResId() {
        return R.layout.activity_clip_video;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to be called before content is added to the window, so these
        // calls come ahead of super.onCreate.
        setSwipeBackAllowed(false);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            topic = intent.getStringExtra("topic");
            videoRecordActId = intent.getStringExtra("video_record_act_id");
            musicInfo = (CloudMusicResult.MusicTagList.MusicInfo) intent.getSerializableExtra("music_info");
            recordType = intent.getIntExtra("video_record_type", 0);
            // The extra gives the window length in ms; 15 seconds when absent.
            maxDurationMs = intent.getIntExtra("video_record_60s", 15 * 1000);
            // Any in-step video switches the page into in-step mode, where the selection length is
            // fixed by that video.
            Serializable instep = intent.getSerializableExtra("in_step_video_info");
            if (instep != null) {
                inStepVideoInfo = (VideoInfo) instep;
                isInStepMode = true;
            }
        }
        loadIntentData();
        // loadIntentData may already have called finish on bad data; this return keeps initViews
        // from running with no video.
        if (TextUtils.isEmpty(videoPath)) {
            finish();
            return;
        }
        initViews();

        StatsReporter.report("c13148");
    }

    /**
     * 解析传入的数据
     */
    private void loadIntentData() {
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            pageFrom = intent.getIntExtra("page_from", 1);
            recordUuid = intent.getStringExtra("record_uuid");
            videoInfo = (VideoInfo) intent.getExtras().getSerializable("video_info");
            // A missing VideoInfo or path shows an error and finishes; videoPath then stays empty,
            // which onCreate checks.
            if (videoInfo == null || TextUtils.isEmpty(videoInfo.getVideoPath())) {
                ToastUtil.show(this, R.string.data_error);
                finish();
                return;
            }
            videoPath = videoInfo.getVideoPath();
            videoWidth = videoInfo.getVideoWidth();
            videoHeight = videoInfo.getVideoHeight();
            videoDuration = VideoUtils.getVideoDurationMs(videoPath);
            draftDbId = intent.getLongExtra("draft_db_id", -1);

            createThumbLoader(videoPath);
            processor = new ClipManager(this);
            clubData = (ClubData) intent.getSerializableExtra("club_data");
        }

        // Runs even without extras, so the time scale is always defined before any selection math.
        msPerPixel = maxDurationMs * 1.f / VideoUtils.getFrameWidth();
    }

    private void createThumbLoader(String videoPath) {
        thumbLoader = new ThumbNailLoader(videoPath);
        // Each thumbnail uses the strip item width and a fixed dimension height.
        int frameWidth = VideoUtils.getFrameItemWidth();
        int frameHeight = getResources().getDimensionPixelOffset(R.dimen.ds120);
        thumbLoader.setFrameSize(frameWidth, frameHeight);
    }

    private void initViews() {
        sideMargin = ScreenUtils.getDimens(R.dimen.ds58);
        blockWidth = ScreenUtils.getDimens(R.dimen.ds36);
        // 播放视频
        mVideoView.setVideoFilePath(videoPath);
        mVideoView.setSpeed(playbackSpeed);
        mSpeedView.setVideoLength(videoDuration);
        mSpeedView.setVisibility(View.GONE);

        mCloseTv.setOnClickListener(this);
        mNextTv.setOnClickListener(this);
        mRotateBtn.setOnClickListener(this);

        // The strip uses a layout manager that scrolls slowly, and its scroll events drive both
        // the selection times and the preview seek.
        ClipVideoRecyclerView.SlowScrollLayoutManager recycleViewManager = new ClipVideoRecyclerView.SlowScrollLayoutManager(this);
        mClipSampleListView.setLayoutManager(recycleViewManager);
        thumbAdapter = new ClipVideoThumbNailAdapter(this, videoPath, maxDurationMs);
        thumbAdapter.loadThumbnailsWithInfo(thumbLoader, playbackSpeed, inStepVideoInfo);
        mClipSampleListView.setAdapter(thumbAdapter);
        mClipSampleListView.setHasFixedSize(true);

        mClipSampleListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int position = layoutManager.findFirstVisibleItemPosition();
                View firstVisiableChildView = layoutManager.findViewByPosition(position);
                // Item 0 is counted as sideMargin wide and each later item as one frame width. For
                // example, at position 3 with 60 px items, left at -20 and a 58 px margin, the
                // offset is 2*60+20+58 = 198.
                if (position <= 1) {
                    scrollOffset = sideMargin * position - firstVisiableChildView.getLeft();
                } else {
                    scrollOffset = (position - 1) * VideoUtils.getFrameItemWidth() - firstVisiableChildView.getLeft() + ScreenUtils.getDimens(R.dimen.ds58);
                }
                updateSelectionMasks(scrollOffset);
                seekToScrollOffset(scrollOffset);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Sound comes back and the release is reported only once scrolling stops.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    mVideoView.setVolume(1);
                    onBlockReleased();
                } else {
                    // 滑动时禁音，缓解卡顿问题
                    mVideoView.setVolume(0);
                }
            }
        });

        // Rotation metadata is read from the file itself; a missing or unparsable value counts as
        // 0.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(videoPath);
        videoRotation = ParseUtils.parseIntOrDefault(
                retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION),
                0
        );

        // A zero width skips the layout, guide, block listeners and speed picker, so the page then
        // shows only the raw video.
        if (videoWidth != 0) {
            if (videoWidth > 0 && videoHeight > 0) {
                // 根据手机宽适配
                layoutVideoView();
            }
            showRotateGuide();
            frameWidth = VideoUtils.getFrameItemWidth();
            // In normal mode the blocks report moves; in in-step mode moves are intercepted and
            // the blocks are recolored, since the length is fixed.
            if (!isInStepMode) {
                mSelectLayout.setOnBlockMoveListener(this);
            } else {
                mSelectLayout.setBlockMoveIntercept(this);
                mSelectLayout.setBlockColor(ResourceUtil.getColorById(R.color.cp_cont_i));
            }
            updateSelectLayout();
            // 视频长度小于selectBgWidth时，无法使selectLayout.triggerOnMove被调用，需主动调用
            onBlockMoved();
            mSpeedView.setSpeedSelectListener(speed -> {
                playbackSpeed = speed;
                refreshAfterSpeedChange();
            });
        }
    }

    /**
     * Builds the rotate hint popup once, shows it after 500 ms so the button has been laid out and
     * its size and window position are known, and dismisses it after 3 seconds if it is still up.
     * Each runnable checks for null in case the page is gone.
     */
    private void showRotateGuide() {
        if (shouldShowGuide()) {
            StatsReporter.report("c13149");
            View contentView = LayoutInflater.from(this).inflate(R.layout.layput_video_clip_rotate_guide, null);
            rotateGuide = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            Drawable drawable = NaniApplication2.getInstance().getResources().getDrawable(R.drawable.popup_window_transparent);
            rotateGuide.setBackgroundDrawable(drawable);
            rotateGuide.setOutsideTouchable(true);
            rotateGuide.setFocusable(true);
            rotateGuide.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            rotateGuide.setAnimationStyle(R.style.ClipRotatePopupAnimation);
            rotateGuide.update();

            mRotateBtn.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mRotateBtn == null || rotateGuide == null) {
                        return;
                    }
                    int[] location = new int[2];
                    mRotateBtn.getLocationInWindow(location);
                    int x = ResourceUtil.getDimensionOffset(R.dimen.ds168) - mRotateBtn.getWidth();
                    int y = ResourceUtil.getDimensionOffset(R.dimen.ds74) + mRotateBtn.getHeight();
                    DialogUtils.showPopup(rotateGuide, mRotateBtn, -x, -y);
                }
            }, 500);
            mRotateBtn.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (rotateGuide != null && rotateGuide.isShowing()) {
                        DialogUtils.dismissPopup(rotateGuide);
                    }
                }
            }, 3 * 1000);
        }
    }

    /**
     * Shows the guide the first time any video is clipped and the first time a landscape video is
     * clipped. Each preference flag is cleared as it is used, so each case fires once.
     */
    private boolean shouldShowGuide() {
        boolean bNeedShow = false;
        boolean firstIn = SharedPrefManager.getInstance().getBoolean("key_first_clip", true);
        if (firstIn) {
            SharedPrefManager.getInstance().putBoolean("key_first_clip", false);
            bNeedShow = true;
        }

        boolean firstHorizontalVideo = SharedPrefManager.getInstance().getBoolean("key_first_clip_horizontal_video", true);
        if (getOrientation(videoRotation) == 1 &&
                firstHorizontalVideo) {
            SharedPrefManager.getInstance().putBoolean("key_first_clip_horizontal_video", false);
            bNeedShow = true;
        }
        return bNeedShow;
    }

    /**
     * Applies a new speed in order: player speed, seek to the start, reload thumbnails at the new
     * speed, recompute the block range, then recompute the times and label through onBlockMoved.
     */
    private void refreshAfterSpeedChange() {
        mVideoView.setSpeed(playbackSpeed);
        mVideoView.seekTo(0);
        thumbAdapter.loadThumbnails(thumbLoader, playbackSpeed);
        updateSelectLayout();
        // 视频长度小于selectBgWidth时，无法使selectLayout.triggerOnMove被调用，需主动调用
        onBlockMoved();
    }

    /**
     * 计算video view宽高
     */
    private void layoutVideoView() {
        // Fills the screen width and scales the height by the same factor, for example 720x1280 on
        // a 1080 px screen gives a factor of 1.5 and a height of 1920.
        int screenWidth = ScreenUtils.getScreenWidth();
        float proport = (float) screenWidth / videoWidth;
        int proportHeight = (int) (videoHeight * proport);
        mVideoView.setVideoLayout(screenWidth, proportHeight, videoRotation);
        computeDisplayScale();
    }

    /**
     * Finds how far the view must grow when turned sideways so it fills the screen. Example: on a
     * 1080x1920 screen with a 1920x1080 video at 0 degrees, the fitted height is 607 and fitScale
     * is about 1.78. The video is landscape and 1.78*1080 exceeds 1920, so fitScale becomes
     * 1920/1080.
     */
    private void computeDisplayScale() {
        int screenWidth = ScreenUtils.getScreenWidth();
        int screenHeight = ScreenUtils.getScreenHeight();

        int videoWidth = this.videoWidth;
        int VideoHeight = this.videoHeight;
        // A 90 or 270 degree source is displayed with width and height swapped.
        if (videoRotation == 90 || videoRotation == 270) {
            videoWidth = this.videoHeight;
            VideoHeight = this.videoWidth;
        }
        int videoViewHeight = (int) ((float) screenWidth / videoWidth * VideoHeight);
        if (videoViewHeight > screenHeight) {
            videoViewHeight = screenHeight;
        }
        fitScale = (float) screenWidth / videoViewHeight;
        if (getOrientation(videoRotation) == 1
                && fitScale * screenWidth > screenHeight) {
            fitScale = (float) screenHeight / screenWidth;
        }
    }

    /**
     * Sizes the strip and block range from the speed-adjusted duration. Example with a 600 px
     * frame width and a 15000 ms window: a 30000 ms video at speed 1 gives a 1200 px strip and a
     * 600 px selection, and 3 seconds is 120 px. A 9000 ms video gives 360 px, and the right block
     * moves in by 6000*0.04 = 240 px.
     */
    private void updateSelectLayout() {
        totalTimelineWidth = (int) (VideoUtils.getFrameWidth() * videoDuration * 1.0 / playbackSpeed / maxDurationMs);
        long duration;
        if (videoDuration / playbackSpeed > maxDurationMs) {
            duration = maxDurationMs;
        } else {
            duration = (long) (videoDuration / playbackSpeed);
        }
        int rightPos;
        // 每毫秒对应的像素数
        double pxProgress = 1.f * VideoUtils.getFrameWidth() / maxDurationMs;
        // 3秒对应的像素值
        int threeSecondRange = (int) Math.round(3 * 1000.f * pxProgress);
        // 过滤时长小于maxDurationMs的情况
        if (duration < maxDurationMs && !isInStepMode) {
            selectionPx = (int) (duration * pxProgress);
            rightPos = (int) (ScreenUtils.getScreenWidth() - sideMargin - (maxDurationMs - duration) * pxProgress);
        } else {
            selectionPx = (int) (maxDurationMs * pxProgress);
            rightPos = ScreenUtils.getScreenWidth() - sideMargin;
        }
        mSelectLayout.setBlockRange(blockWidth, rightPos, threeSecondRange, selectionPx);
    }

    /**
     * 根据滑动位置，调整masks
     *
     * @param scrollOffset RecyclerView滑动距离
     */
    private void updateSelectionMasks(long scrollOffset) {
        // The left edge of the selection in strip pixels is the left block offset minus one block
        // width, never below 0.
        int leftBlockMarginLeft = mSelectLayout.getLeftBlockOffset() - blockWidth;
        if (leftBlockMarginLeft < 0) {
            leftBlockMarginLeft = 0;
        }
        int rightBlockMarginRight = mSelectLayout.getRightBlockOffset();
        long offsetStart = scrollOffset + leftBlockMarginLeft;
        // offsetEnd是under视图右边到选择框左边的空影宽度
        long offsetEnd = rightBlockMarginRight + scrollOffset - sideMargin;

        // 调整左侧空影
        if (scrollOffset >= sideMargin) {
            mSelectLayout.setLeftMaskMWidth(mSelectLayout.getLeftBlockOffset());
        } else if ((int) (mSelectLayout.getLeftBlockOffset() - sideMargin + scrollOffset) >= 0) {
            mSelectLayout.setLeftMaskMWidth((int) (mSelectLayout.getLeftBlockOffset() - sideMargin + scrollOffset));
        } else {
            mSelectLayout.setLeftMaskMWidth(0);
        }
        // The right mask covers strip that lies past the end of the video but inside the view, and
        // is clamped at 0 once the video runs beyond the right block.
        int rightMaskWidth = (int) (totalTimelineWidth - scrollOffset + blockWidth -
                mSelectLayout.getRightBlockOffset());
        // 调整右侧空影
        if (rightMaskWidth >= 0) {
            mSelectLayout.setRightMaskWidth(rightMaskWidth);
        } else {
            mSelectLayout.setRightMaskWidth(0);
        }
        startTime = msPerPixel * offsetStart;

        // When the blocks span the whole selection, the end is start plus the window for a long
        // video, or the video duration for a short one; otherwise it comes from the right edge's
        // pixel position.
        if ((offsetEnd - offsetStart + 1) >= selectionPx) {
            // 实际裁剪的视频长度考虑了原视频播放速度，而selectionPx是基于原视频上的像素值，所以需要考虑速度
            if (videoDuration / playbackSpeed > maxDurationMs) {
                endTime = startTime + maxDurationMs;
            } else {
                endTime = videoDuration;
            }
        } else {
            endTime = msPerPixel * offsetEnd;
        }
        // In-step mode overrides both times: pixels map to in-step duration over the frame width,
        // the length equals the in-step duration, and the end is capped at this video's duration.
        if (isInStepMode) {
            startTime = offsetStart * (inStepVideoInfo.getInStepVideoDuration() * 1.f / VideoUtils.getFrameWidth());
            endTime = startTime + inStepVideoInfo.getInStepVideoDuration();
            if (endTime > videoDuration) {
                endTime = videoDuration;
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mVideoView.pause();
    }

    @Override
    protected void onResume() {
        // The rotate button is re-enabled here after the next button disabled it during
        // processing.
        super.onResume();
        mVideoView.start();
        mRotateBtn.setClickable(true);
    }

    @Override
    protected void onDestroy() {
        // Tears down the player, any running clip, the leftover output file, the thumbnail loader,
        // the guide popup and a running rotate animation.
        super.onDestroy();
        mVideoView.release();
        if (progressHandler != null) {
            progressHandler.removeCallbacksAndMessages(this);
        }
        if (processor != null) {
            processor.stop();
        }
        deleteTempFile();

        if (thumbLoader != null) {
            thumbLoader.release();
        }
        if (rotateGuide != null && rotateGuide.isShowing()) {
            DialogUtils.dismissPopup(rotateGuide);
        }
        if (rotateAnimator != null && rotateAnimator.isRunning()) {
            rotateAnimator.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clip_video_close_btn:
                StatsReporter.report(new StatsEvent("c13150")
                        .addParam("obj_id", 1));
                finish();
                break;
            case R.id.clip_video_next_step_btn:
                // Repeat taps are ignored while a task runs, so only one output file is written at
                // a time.
                if (isProcessing) {
                    return;
                }
                isProcessing = true;
                // The output goes in the record's uuid directory, with a timestamp so each attempt
                // gets a new name.
                outputPath = FileUtils.getUuidDir(recordUuid) + "clip_" + System.currentTimeMillis();
                new VideoProcessTask(processor).execute();
                showProgress();
                mRotateBtn.setClickable(false);

                StatsReporter.report(new StatsEvent("c13150")
                        .addParam("obj_id", 2));
                // Reports the orientation before and after the user's rotation; both go through
                // getOrientation.
                StatsReporter.report(new StatsEvent("c13151")
                        .addParam("obj_source", getOrientation(this.videoRotation))
                        .addParam("obj_id", getOrientation((this.videoRotation + rotateDegree) % 360)));
                break;
            case R.id.rotate_btn:
                rotateVideo();

                StatsReporter.report(new StatsEvent("c13150")
                        .addParam("obj_id", 5));
                break;
            default:
                break;
        }
    }

    /**
     * Returns 1 for landscape at the given rotation and 2 otherwise.
     */
    private int getOrientation(int degree) {
        return MediaUtils.isLandscape(videoWidth, videoHeight, degree) ? 1 : 2;
    }

    /**
     * 旋转视频
     */
    private void rotateVideo() {
        // Steps the rotation by 90 degrees and wraps it at 360. At 90 or 270 the view is scaled up
        // to fitScale, and back to 1 otherwise. The animation always turns from the previous
        // angle, so going from 270 to 0 animates from -90 to 0.
        rotateDegree = rotateDegree + 90;
        rotateDegree = rotateDegree % 360;
        float startScale, endScale;
        if (rotateDegree == 90 || rotateDegree == 270) {
            // 从全屏到裁剪的
            startScale = 1;
            endScale = fitScale;
        } else {
            // 从裁剪到全屏
            startScale = fitScale;
            endScale = 1;
        }
        // rotate
        rotateAnimator = new AnimatorSet();
        rotateAnimator.playTogether(
                ObjectAnimator.ofFloat(mVideoView, "rotation", rotateDegree - 90, rotateDegree),
                ObjectAnimator.ofFloat(mVideoView, "scaleX", startScale, endScale),
                ObjectAnimator.ofFloat(mVideoView, "scaleY", startScale, endScale));
        rotateAnimator.setDuration(300).start();
    }

    @Override
    public void onBlockMoved() {
        updateSelectionMasks(scrollOffset);
        // The cast applies before the division, so 14999.6 ms becomes 14999 and then shows as 14
        // seconds.
        String timeStr = String.format(getString(R.string.clip_video_select_time),
                "" + (int) (endTime - startTime) / 1000);
        mTimeTv.setText(timeStr);
    }

    @Override
    public void onBlockReleased() {
        StatsReporter.report(new StatsEvent("c13150")
                .addParam("obj_id", 4));
    }

    /**
     * 根据所处位置滚动至视频相应位置
     *
     * @param scrollOffset RecyclerView内部的滚动距离
     */
    private void seekToScrollOffset(long scrollOffset) {
        // Maps scroll position linearly to source time over the whole strip. With 10 items of 60
        // px, an offset of 150 is 25%, and a 30000 ms video seeks to 7500.
        int allVideoItemLength = thumbAdapter.getItemCount() * frameWidth;
        float percent = (float) scrollOffset / allVideoItemLength;
        int startTime = (int) (videoDuration * percent);
        mVideoView.seekTo(startTime);
    }

    /**
     * A real clip finished, so the result is marked as processed.
     */
    @Override
    public void onSuccess(String path) {
        onClipResult(path, true);
    }

    /**
     * Callbacks may come from a worker thread, so the progress view and page routing are moved
     * onto the main thread.
     */
    private void onClipResult(String path, boolean isClipped) {
        MainHandler.getInstance().post(() -> {
            hideProgress();
            openEditPage(path, isClipped);
        });
    }

    @Override
    public void onProgress(int progress) {
        Message message = new Message();
        message.what = 1;
        message.arg1 = progress;
        progressHandler.sendMessage(message);
    }

    @Override
    public void onStateChanged(int progress) {
    }

    /**
     * Hides the progress and shows a toast; isProcessing is reset by the task itself, not here.
     */
    @Override
    public void onError(String err) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(VideoClipActivity.this, getString(R.string.process_error), Toast.LENGTH_SHORT).show();
                hideProgress();
            }
        });
    }

    /**
     * Called when the user tries to move a block in in-step mode. The toast gives the in-step
     * length in whole seconds and is skipped when it rounds down to 0, for example 800 ms.
     */
    @Override
    public void intercept() {
        String toast = ResourceUtil.getStringById(R.string.toast_lock_scroll);
        int duration = ParseUtils.parseIntOrDefault(
                String.valueOf(inStepVideoInfo.getInStepVideoDuration() / 1000), 0);
        if (duration > 0) {
            ToastUtil.showToast(this, String.format(toast, duration));
        }
    }

    /**
     * Runs the copy-or-clip choice off the main thread; results come back through the ClipListener
     * methods, not through the return value.
     */
    private class VideoProcessTask extends BdAsyncTask<Void, Void, Boolean> {
        private ClipManager processor;

        public VideoProcessTask(ClipManager processor) {
            // A null processor leaves the field null.
            if (processor != null) {
                this.processor = processor;
            }
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            if (!tryCopyWithoutClip()) {
                // 计算裁剪选择范围
                processor.start(videoPath, outputPath,
                        (long) (startTime * playbackSpeed * 1000), (long) ((endTime - startTime) * playbackSpeed * 1000),
                        playbackSpeed, rotateDegree);
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean res) {
            // doInBackground always returns true, so this branch clears the busy flag.
            if (res != null) {
                super.onPostExecute(res);
                isProcessing = false;
            }
        }
    }

    /**
     * Skips transcoding only when speed is 1, there is no rotation, and the selection starts at 0
     * and ends within 200 ms of the full duration. A copy failure is logged and returns false, so
     * the caller falls back to a real clip.
     */
    private boolean tryCopyWithoutClip() {
        if (playbackSpeed != 1 || !(startTime == 0 && Math.abs(videoDuration - endTime) < 200) || rotateDegree != 0) {
            return false;
        }

        LocalVideoInfo info = LocalMediaUtils.getVideoInfoByPath(videoPath);
        if (info == null) {
            return false;
        }
        int width = info.getWidth();
        int height = info.getHeight();
        // 宽高不是16的倍数时需要转码
        if (width % 16 != 0 || height % 16 != 0) {
            return false;
        }
        if (TextUtils.equals(videoPath, outputPath)) {
            return true;
        }
        try {
            FileUtils.copyFileIfWritable(new File(videoPath), new File(outputPath));
            // The copied file goes to the next page marked as not processed.
            onClipResult(outputPath, false);
            return true;
        } catch (Exception e) {
            LogUtil.logException(e);
        }
        return false;
    }

    /**
     * Deletes the pending output in the background; openEditPage nulls outputPath first, so a file
     * already handed on survives.
     */
    private void deleteTempFile() {
        new BdAsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                if (outputPath != null) {
                    File file = new File(outputPath);
                    if (file.exists()) {
                        file.delete();
                    }
                }
                return null;
            }
        }.execute();
    }

    private void openEditPage(String editVideoPath, boolean isClipped) {
        if (StringUtils2.isEmpty(editVideoPath)) {
            ToastUtil.show(this, R.string.mv_local_video_video_not_exist);
            return;
        }

        // The next page gets the size, duration and byte length read from the output file, not the
        // values of the source video.
        LocalVideoInfo info = LocalMediaUtils.getVideoInfoByPath(editVideoPath);
        if (info == null) {
            ToastUtil.show(this, R.string.video_error);
            return;
        }
        VideoInfo videoInfo = new VideoInfo();
        videoInfo.setVideoPath(editVideoPath);
        // The cast binds before the division, so the duration is divided by 1000 in whole numbers.
        int duration = (int) info.getDuration() / 1000;
        videoInfo.setVideoDuration(duration);
        videoInfo.setVideoWidth(info.getWidth());
        videoInfo.setVideoHeight(info.getHeight());
        File videoFile = new File(info.getVideoPath());
        videoInfo.setVideoLength(videoFile.length());
        videoInfo.setVideoType(13);
        videoInfo.setVideoRecordType(recordType);
        videoInfo.setMaxRecordDuration(maxDurationMs);
        // In-step mode passes both the in-step video and the new clip as the two trans paths.
        if (isInStepMode) {
            videoInfo.setVideoTransPath1(inStepVideoInfo.getInStepVideoPath());
            videoInfo.setVideoTransPath2(editVideoPath);
        }

        videoInfo.setIsCompressedVideo(isClipped);
        Bundle bundle = new Bundle();
        bundle.putInt("page_from", pageFrom);
        bundle.putString("record_uuid", recordUuid);
        bundle.putInt("data_type", 1);
        bundle.putSerializable("video_info", videoInfo);

        if (!TextUtils.isEmpty(topic)) {
            bundle.putString("topic", topic);
        }
        if (!TextUtils.isEmpty(videoRecordActId)) {
            bundle.putString("video_record_act_id", videoRecordActId);
        }
        if (musicInfo != null) {
            bundle.putSerializable("music_info", musicInfo);
        }
        if (draftDbId >= 0) {
            bundle.putLong("draft_db_id", draftDbId);
        }
        if (clubData != null) {
            bundle.putSerializable("club_data", clubData);
        }

        // Record type 1 opens the replication page; types 0 and 3 open the in-step preview or the
        // editor; any other type opens nothing.
        if (recordType == 1) {
            UriRouter.open(this, "com.baidu.nani://replication", bundle);
        } else if (recordType == 0 || recordType == 3) {
            if (isInStepMode) {
                bundle.putInt("where", 9);
                UriRouter.open(this, "com.baidu.nani://video_in_step_preview", bundle);
            } else {
                UriRouter.open(this, "com.baidu.nani://video_edit", bundle);
            }
        }
        // Cleared after routing so onDestroy does not delete a file the next page now uses.
        outputPath = null;
    }

    /**
     * Reuses one progress view, leaves it if it is already attached, centers it in the container,
     * and starts it at 0 percent.
     */
    private void showProgress() {
        RelativeLayout container = (RelativeLayout) findViewById(R.id.container);
        if (container != null) {
            if (progressView == null) {
                progressView = new ProgressView2(this);
            }
            if (progressView.getParent() != null) {
                return;
            }
            container.addView(progressView);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) progressView.getLayoutParams();
            lp.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            lp.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            progressView.setLayoutParams(lp);
        }
        if (progressView != null) {
            progressView.setPercent(0);
        }

    }

    private void hideProgress() {
        RelativeLayout container = (RelativeLayout) findViewById(R.id.container);
        if (container != null && progressView.getParent() != null) {
            container.removeView(progressView);
        }
    }

    /**
     * Bus events with action 106 or 122 close this page; isEventBusEnabled returns true, which
     * opts this activity into the event bus.
     */
    @Receiver(action = 106, priority = Priority.Normal, thread = ThreadModel.Main)
    private void onStartUploadVideo(Envelope e) {
        ActivityCloser.close(this);
    }

    @Receiver(action = 122, priority = Priority.Normal, thread = ThreadModel.Main)
    private void onSaveDraftVideo(Envelope e) {
        ActivityCloser.close(this);
    }

    @Override
    protected boolean isEventBusEnabled() {
        return true;
    }
}
