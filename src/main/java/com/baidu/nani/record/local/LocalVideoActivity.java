/*
 * Lets the user pick a local video from a grid, preview it in a looping player above the grid, and
 * pass the chosen clip on to the next recording screen. The presenter is built from the intent
 * extras and reports back through the view callbacks. onVideoListLoaded fills the grid and clicks
 * the first selectable item. That click leads to onVideoInfoReady, which plays the clip, and
 * onParamsReady builds the bundle for the next route. Vertical drags reported by the grid
 * container and the preview view move both areas together, pause or resume playback and fade a
 * cover over the video. onDragStart records the starting positions that onDragMove and
 * onDragRelease read, so each drag must begin with it.
 */
package com.baidu.nani.record.local;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.baidu.nani.R;
import com.baidu.nani.corelib.BaseActivity;
import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.anim.ActivityAnim;
import com.baidu.nani.corelib.data.VideoInfo;
import com.baidu.nani.corelib.event.Envelope;
import com.baidu.nani.corelib.event.annotation.Receiver;
import com.baidu.nani.corelib.event.strategy.Priority;
import com.baidu.nani.corelib.event.strategy.ThreadModel;
import com.baidu.nani.corelib.util.ActivityCloser;
import com.baidu.nani.corelib.util.FileUtils;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.util.LogUtil;
import com.baidu.nani.corelib.util.ResourceUtil;
import com.baidu.nani.corelib.util.ScreenUtils;
import com.baidu.nani.corelib.util.ToastUtil;
import com.baidu.nani.corelib.util.router.UriRouter;
import com.baidu.nani.corelib.widget.dialog.ConfirmDialog;
import com.baidu.nani.foundation.render.ScaleType;
import com.baidu.nani.record.commonview.ExpandGridView;
import com.baidu.nani.record.commonview.ExpandViewRelativeLayout;
import com.baidu.nani.record.util.LocalMediaUtils;
import com.baidu.nani.record.local.adapter.LocalVideoAdapter;
import com.baidu.nani.record.local.contract.LocalVideoContract;
import com.baidu.nani.record.local.data.RecordArgs;
import com.baidu.nani.record.local.data.RecordParams;
import com.baidu.nani.record.local.data.LocalVideoInfo;
import com.baidu.nani.record.local.presenter.LocalMediaPresenter;
import com.baidu.nani.record.local.widget.LocalQuickVideoView;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;
import java.io.IOException;
import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Serves as the grid's click listener, as the drag callback for both the grid container and the
 * preview view, and as the presenter's view.
 */
public class LocalVideoActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        ExpandViewRelativeLayout.ScrollCallback, LocalVideoContract.View2 {
    @BindView(R.id.local_video_gridview)
    ExpandGridView mLocalVideoGridView;
    @BindView(R.id.video_local)
    LocalQuickVideoView mQuickVideoView;
    @BindView(R.id.next_step_btn)
    TextView mNextStepButton;
    @BindView(R.id.preview_videoview_container)
    FrameLayout mVideoContainerLayout;
    @BindView(R.id.video_cover)
    View mCoverView;
    @BindView(R.id.container)
    ExpandViewRelativeLayout mGridContainerLayout;
    @BindView(R.id.top_container)
    FrameLayout mTopContainerLayout;
    @BindView(R.id.root_content_container)
    FrameLayout mRootContainerLayout;

    private LocalVideoContract.Presenter presenter;
    private LocalVideoAdapter gridAdapter;
    /**
     * Preview height in pixels, also used as the grid's resting top and as the centre of the band
     * where a drag may begin.
     */
    private int videoContainerHeight;
    /**
     * Captured in onDragStart; onDragRelease compares the grid's top with half of it to choose
     * between expanding and collapsing.
     */
    private int gridContainerHeight;
    /**
     * Equal to videoContainerHeight, so the grid rests directly under the preview.
     */
    private int gridDefaultTop;
    private float gridMaxTop;
    /**
     * During a drag, a grid top at or above this line pauses playback.
     */
    private float gridPauseTop;
    /**
     * Target reached by both the grid top and the preview bottom when a release collapses the
     * preview.
     */
    private float collapsedGridTop;
    private int gridStartTop;
    private int videoStartTop;
    /**
     * Half-width of the touch band around videoContainerHeight in which shouldInterceptDrag
     * accepts a drag.
     */
    private float dragTolerance;
    private float gridItemHeight;
    /**
     * Playback position saved on pause and restored with seekTo on resume.
     */
    private int savedPlayPosition;
    /**
     * Set by the player's error listener and cleared on prepare or on a new selection; while set,
     * the next-step button only shows a toast.
     */
    private boolean hasPlaybackError;
    /**
     * Tells onResume whether to restart playback; cleared whenever a drag or release leaves the
     * grid covering the preview.
     */
    private boolean shouldAutoPlay = true;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_local_video;
    }

    @Override
    protected int getImmersiveMode() {
        return 3;
    }

    @Override
    protected boolean isEventBusEnabled() {
        return true;
    }

    @Override
    public void enterAnimation() {
        ActivityAnim.applyAnimation(this, 4);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 取消标题栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);// 全屏
        // Window features are requested before super.onCreate because Android rejects
        // requestWindowFeature once content has been added.
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(null);
        setSwipeBackEnabled(false);
        presenter = new LocalMediaPresenter(new RecordArgs(getIntent().getExtras()));
        // The presenter is bound before the callbacks that reach back into the activity are wired.
        presenter.bindView(this);
        initDimens();
        initVideoListeners();
        initGrid();
        mGridContainerLayout.setScrollCallBack(this);
        mQuickVideoView.setScrollCallBack(this);
        // The loading view stays until onVideoListLoaded hides it.
        showLoadingView();
    }

    private void initDimens() {
        videoContainerHeight = ScreenUtils.getDimens(R.dimen.ds902);
        gridDefaultTop = videoContainerHeight;
        // Using the same dimension as gridDefaultTop means the grid can never be dragged below its
        // resting top.
        gridMaxTop = ScreenUtils.getDimens(R.dimen.ds902);
        gridPauseTop = ScreenUtils.getDimens(R.dimen.ds400);
        collapsedGridTop = ScreenUtils.getDimens(R.dimen.ds134);
        dragTolerance = ScreenUtils.getDimens(R.dimen.ds20);
        gridItemHeight = ScreenUtils.getDimens(R.dimen.ds200);
    }

    private void initVideoListeners() {
        mQuickVideoView.setLooping(true, null);
        // A newly prepared clip clears any earlier error; hideCover(false) hides the cover here
        // only on devices below API 18.
        mQuickVideoView.setOnPreparedListener(mp -> {
            hasPlaybackError = false;
            hideCover(false);
            mQuickVideoView.setScaleType(ScaleType.SPECIAL);
        });
        // On API 18 and above the cover waits for the first rendered frame. The code is checked in
        // both what and extra.
        if (ResourceUtil.hasApi18) {
            mQuickVideoView.setOnInfoListener((mp, what, extra) -> {
                if (what == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START || extra == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    hideCover(true);
                }
                return false;
            });
        }
        // Returning true reports the error as handled; the flag makes onNextClick refuse to
        // proceed.
        mQuickVideoView.setOnErrorListener((mp, what, extra) -> {
            hasPlaybackError = true;
            return true;
        });
    }

    private void hideCover(boolean isFirstFrame) {
        // Below API 18 any call hides the cover; on API 18 and above only the first-frame call
        // does.
        if ((ResourceUtil.hasApi18 && isFirstFrame) || !ResourceUtil.hasApi18) {
            mCoverView.setVisibility(View.GONE);
        }
    }

    private void initGrid() {
        gridAdapter = new LocalVideoAdapter();
        mLocalVideoGridView.setAdapter(gridAdapter);
        // A transparent selector leaves selection marking to the adapter.
        mLocalVideoGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        mLocalVideoGridView.setVerticalScrollBarEnabled(false);
        mLocalVideoGridView.setOnItemClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Playback resumes from the saved position. It restarts only if the preview was not left
        // collapsed, and any player exception is logged instead of crashing the resume.
        if (mQuickVideoView != null && presenter != null) {
            presenter.onResume();
            try {
                mQuickVideoView.seekTo(savedPlayPosition);
                if (shouldAutoPlay) {
                    mQuickVideoView.start();
                }
            } catch (Exception e) {
                LogUtil.logException(e);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.onAttach();
        }
        pauseVideo();
    }

    private void pauseVideo() {
        // The position is saved before pausing so that onResume's seekTo returns to the same
        // frame.
        savedPlayPosition = mQuickVideoView.getCurrentPosition();
        if (mQuickVideoView != null) {
            mQuickVideoView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        // The presenter is detached and the player stopped before the base class tears the
        // activity down.
        if (presenter != null) {
            presenter.onDetach();
        }
        if (mQuickVideoView != null) {
            mQuickVideoView.stopPlayer(true);
        }
        super.onDestroy();
    }

    @OnClick(R.id.next_step_btn)
    public void onNextClick() {
        // With a playback error only a toast is shown; otherwise, if the presenter reports a
        // selection, the video is paused.
        if (hasPlaybackError) {
            ToastUtil.showShortToast(NaniApplication2.getAppContext(), R.string.show_video_file_error);
        } else if (presenter != null && presenter.hasSelection()) {
            pauseVideo();
        }
    }

    @OnClick(R.id.close_btn)
    public void onCloseClick() {
        finish();
    }

    @Override
    public void onDragStart(float startY) {
        // Starting tops and container height are stored; onDragMove offsets from them by the total
        // drag distance dsY.
        gridStartTop = mLocalVideoGridView.getTop();
        videoStartTop = mVideoContainerLayout.getTop();
        gridContainerHeight = mGridContainerLayout.getHeight();
    }

    @Override
    public void onDragMove(float y, float dsY, int direction) {
        // Container layout is switched off while views are moved by hand and switched back on at
        // both exits below.
        mGridContainerLayout.setIsCanLayout(false);
        int gridCurrentTop = (int) (gridStartTop + dsY);
        int videoCurrentTop;
        // With direction 1 the preview follows the grid one to one; otherwise it moves at 30
        // percent, so a dsY of -200 moves the grid 200 px but the preview only 60.
        if (direction == 1) {
            videoCurrentTop = (int) (videoStartTop + dsY);
        } else {
            videoCurrentTop = (int) (videoStartTop + dsY * 0.3);
        }
        // A frame that would put the grid above the top bar or below gridMaxTop is dropped, and
        // the views keep their last positions.
        if (gridCurrentTop < mTopContainerLayout.getBottom() || gridCurrentTop > gridMaxTop) {
            mGridContainerLayout.setIsCanLayout(true);
            return;
        }
        // The preview keeps its full height and only its top moves.
        mVideoContainerLayout.layout(mVideoContainerLayout.getLeft(), videoCurrentTop, mVideoContainerLayout.getRight(), videoCurrentTop + videoContainerHeight);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLocalVideoGridView.getLayoutParams();
        // topMargin is updated so that a later layout pass keeps the position, and layout()
        // applies it at once.
        layoutParams.topMargin = gridCurrentTop;
        mLocalVideoGridView.setLayoutParams(layoutParams);
        mLocalVideoGridView.layout(mLocalVideoGridView.getLeft(), gridCurrentTop, mLocalVideoGridView.getRight(), mLocalVideoGridView.getBottom());
        // Each move event re-decides playback, so crossing gridPauseTop in either direction pauses
        // or restarts the video immediately.
        if (gridCurrentTop <= gridPauseTop) {
            shouldAutoPlay = false;
            mQuickVideoView.pause();
        } else {
            shouldAutoPlay = true;
            mQuickVideoView.start();
        }
        // Cover opacity grows as the grid rises; if gridMaxTop were 900 and the grid top 450,
        // alpha would be 0.5, and at the resting top the scale is 0 and the cover is hidden.
        float scale = (gridMaxTop - gridCurrentTop) / gridMaxTop;
        if (scale == 0) {
            mCoverView.setVisibility(View.GONE);
        } else {
            mCoverView.setVisibility(View.VISIBLE);
            mCoverView.setAlpha(scale);
        }
        mGridContainerLayout.setIsCanLayout(true);
    }

    @Override
    public void onDragRelease() {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(100);
        // A grid top below the container's midpoint snaps back to the expanded layout; otherwise
        // the release collapses the preview. Both views animate together for 100 ms.
        if (mLocalVideoGridView.getTop() > gridContainerHeight / 2) {
            shouldAutoPlay = true;
            mQuickVideoView.start();
            mCoverView.setVisibility(View.GONE);
            // When expanding, the preview's bottom animates back to its full height with its top
            // pinned at 0, and the grid top returns to its rest position.
            ValueAnimator va1 = ValueAnimator.ofInt(mVideoContainerLayout.getBottom(), videoContainerHeight);
            va1.addUpdateListener(animation -> updateVideoLayout(animation, true));
            ValueAnimator va2 = ValueAnimator.ofInt(mLocalVideoGridView.getTop(), videoContainerHeight);
            va2.addUpdateListener(animation -> updateGridLayout(animation));
            animatorSet.playTogether(va1, va2);
        } else {
            shouldAutoPlay = false;
            mQuickVideoView.pause();
            // When collapsing, both the preview bottom and the grid top animate to
            // collapsedGridTop, so the preview slides up behind the top area.
            ValueAnimator va1 = ValueAnimator.ofInt(mVideoContainerLayout.getBottom(), (int) collapsedGridTop);
            va1.addUpdateListener(animation -> updateVideoLayout(animation, false));
            ValueAnimator va2 = ValueAnimator.ofInt(mLocalVideoGridView.getTop(), (int) collapsedGridTop);
            va2.addUpdateListener(animation -> updateGridLayout(animation));
            animatorSet.playTogether(va1, va2);
        }
        animatorSet.start();
    }

    /**
     * Expanded, only the bottom edge moves from a fixed top of 0; collapsed, the whole preview
     * shifts so that its bottom sits at the animated value while its height stays the same.
     */
    private void updateVideoLayout(ValueAnimator animation, boolean isMoreHalf) {
        int bottom = (Integer) animation.getAnimatedValue();
        mVideoContainerLayout.layout(mVideoContainerLayout.getLeft(), isMoreHalf ? 0 : bottom - videoContainerHeight, mVideoContainerLayout.getRight(), bottom);
    }

    /**
     * Applies the animated top in the same two ways as onDragMove: as a margin for later layouts
     * and as an immediate layout.
     */
    private void updateGridLayout(ValueAnimator animation) {
        int top = (Integer) animation.getAnimatedValue();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLocalVideoGridView.getLayoutParams();
        layoutParams.topMargin = top;
        mLocalVideoGridView.setLayoutParams(layoutParams);
        mLocalVideoGridView.layout(mLocalVideoGridView.getLeft(), top, mLocalVideoGridView.getRight(), mLocalVideoGridView.getBottom());
    }

    @Override
    public boolean shouldInterceptDrag(float dsY, float y, int direction) {
        // With direction 1, the drag is taken only when the grid is not below its rest position
        // and the list is scrolled fully to its top, meaning the first item is visible and not
        // clipped.
        if (direction == 1
                && mLocalVideoGridView.getTop() <= gridDefaultTop
                && mLocalVideoGridView.getFirstVisiblePosition() == 0
                && mLocalVideoGridView.getChildCount() > 0
                && mLocalVideoGridView.getChildAt(0).getTop() >= 0) {
            return true;
        }
        // With direction 2 and at most 8 child views, the drag is never taken.
        if (direction == 2 && mLocalVideoGridView.getChildCount() <= 8) {
            return false;
        }
        // While the grid lies below the top bar, only a touch within dragTolerance of the seam at
        // videoContainerHeight starts a drag.
        if (mLocalVideoGridView.getTop() > mTopContainerLayout.getBottom()) {
            return (y > videoContainerHeight - dragTolerance) && (y < videoContainerHeight + dragTolerance);
        }
        return false;
    }

    @Override
    public boolean canExpandGrid(float y) {
        // Total grid height is estimated as count times item height over 4. For example, 40 items
        // at 200 px give 2000 px. Expansion is allowed only when that exceeds the screen height
        // and the grid is not below its rest position.
        float totalGridHeight = gridAdapter.getCount() * gridItemHeight / 4.0F;
        return totalGridHeight > ScreenUtils.getScreenHeight() && mLocalVideoGridView.getTop() <= gridDefaultTop;
    }

    /**
     * Either of these events closes the activity.
     */
    @Receiver(action = 106, priority = Priority.Normal, thread = ThreadModel.Main)
    private void onStartUploadVideo(Envelope envelope) {
        ActivityCloser.close(this);
    }

    @Receiver(action = 122, priority = Priority.Normal, thread = ThreadModel.Main)
    private void onSaveDraftVideo(Envelope envelope) {
        ActivityCloser.close(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A tap on the already selected item does nothing.
        if (position == gridAdapter.getSelectedPosition()) {
            return;
        }
        // The presenter decides whether the position may be chosen. On success the error flag is
        // reset, the item is marked, the preview is restored to the top at full height, and the
        // grid is snapped back to its rest position if a drag moved it.
        if (presenter != null && presenter.isItemSelected(position)) {
            hasPlaybackError = false;
            gridAdapter.selectItem(position, view, mGridContainerLayout);
            gridAdapter.notifyDataSetChanged();
            mGridContainerLayout.setIsCanLayout(true);
            mVideoContainerLayout.layout(mVideoContainerLayout.getLeft(), 0, mVideoContainerLayout.getRight(), videoContainerHeight);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLocalVideoGridView.getLayoutParams();
            if (layoutParams.topMargin != gridDefaultTop) {
                layoutParams.topMargin = gridDefaultTop;
                mLocalVideoGridView.setLayoutParams(layoutParams);
                mLocalVideoGridView.layout(mLocalVideoGridView.getLeft(), videoContainerHeight, mLocalVideoGridView.getRight(), mLocalVideoGridView.getBottom());
            }
        }
    }

    @Override
    public void onVideoListLoaded(List<LocalVideoInfo> list) {
        hideLoadingView();
        // For a non-empty list the cover is shown until the new clip renders, and
        // scrollToFirstSelected then selects the first selectable item through the click path.
        if (!ListUtils.isListEmpty(list)) {
            mCoverView.setVisibility(View.VISIBLE);
            if (presenter != null) {
                presenter.isItemSelected(0);
            }
            if (gridAdapter != null) {
                gridAdapter.setData(list);
            }
            scrollToFirstSelected(list);
            return;
        }
        // For an empty list, the root container is placed below the top bar and a tip without a
        // button is shown, while the preview and next button are hidden.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRootContainerLayout.getLayoutParams();
        layoutParams.addRule(RelativeLayout.BELOW, R.id.top_container);
        showNetRefreshView(mRootContainerLayout, ResourceUtil.getStringById(R.string.no_local_video_tip), "", null);
        getNetRefreshView().hideButton();
        mVideoContainerLayout.setVisibility(View.GONE);
        mNextStepButton.setVisibility(View.GONE);
    }

    private void scrollToFirstSelected(List<LocalVideoInfo> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        // Falls back to index 0 when no item is selectable; if items 0 and 1 are not selectable
        // but item 2 is, the index is 2.
        int firstSelectableIndex = 0;
        int size = list.size();
        for (int i = 0; i < size; i++) {
            LocalVideoInfo info = list.get(i);
            if (info.isSelectable()) {
                firstSelectableIndex = i;
                break;
            }
        }
        if (mLocalVideoGridView != null) {
            // performItemClick goes through onItemClick, so the presenter's check and the
            // adapter's marking happen there.
            mLocalVideoGridView.performItemClick(null, firstSelectableIndex, 0);
            mLocalVideoGridView.smoothScrollToPositionFromTop(firstSelectableIndex, 0);
            mLocalVideoGridView.setSelection(firstSelectableIndex);
        }
    }

    @Override
    public void onLoadStart() {
        ToastUtil.showShortToast(NaniApplication2.getAppContext(), R.string.mv_local_video_three_seconds_limit);
    }

    @Override
    public void onItemSelected(int duration) {
        // The duration fills both placeholders of the format string.
        ToastUtil.showLongToast(NaniApplication2.getAppContext(), String.format(ResourceUtil.getStringById(R.string.toast_album_in_step_short), duration, duration));
    }

    @Override
    public void onVideoInfoReady(LocalVideoInfo mediaInfo) {
        // The cover stays until the new clip is prepared or renders; player failures are logged.
        mCoverView.setVisibility(View.VISIBLE);
        try {
            mQuickVideoView.resetState(true);
            mQuickVideoView.setVideoPath(mediaInfo.getVideoPath());
            mQuickVideoView.setVisibility(View.VISIBLE);
            mQuickVideoView.start();
        } catch (Exception e) {
            LogUtil.logException(e);
        }
    }

    @Override
    public void onLoadEmpty() {
        // The dialog cannot be cancelled and closes only through its button.
        ConfirmDialog initStateDialog = new ConfirmDialog(this).setMessage(R.string.mv_local_video_too_long).setPositiveButton(R.string.group_create_private_isee, d -> d.dismiss());
        initStateDialog.create(this);
        initStateDialog.setCancelable(false);
        initStateDialog.show();
    }

    @Override
    public void onParamsReady(RecordParams localNextPageInfo) {
        // Missing parameters or a missing selection end the call without feedback.
        if (localNextPageInfo == null) {
            return;
        }
        if (localNextPageInfo.selectedVideo == null) {
            return;
        }

        LocalVideoInfo mediaInfo = LocalMediaUtils.getVideoInfoByPath(localNextPageInfo.selectedVideo.getVideoPath());
        // Metadata is read again from the file; if it cannot be read, a toast is shown and nothing
        // opens.
        if (mediaInfo == null) {
            ToastUtil.showShortToast(this, R.string.video_error);
            return;
        }

        VideoInfo videoInfo = new VideoInfo();
        videoInfo.setVideoPath(localNextPageInfo.selectedVideo.getVideoPath());
        // Integer division truncates milliseconds to whole seconds, so 3999 ms gives 3.
        int duration = (int) mediaInfo.getDuration() / 1000;
        videoInfo.setVideoDuration(duration);
        videoInfo.setVideoWidth(mediaInfo.getWidth());
        videoInfo.setVideoHeight(mediaInfo.getHeight());
        File videoFile = new File(mediaInfo.getVideoPath());
        videoInfo.setVideoLength(videoFile.length());
        videoInfo.setVideoType(13);
        videoInfo.setIsCompressedVideo(false);
        if (localNextPageInfo.autoStart) {
            videoInfo.setVideoTransPath1(localNextPageInfo.videoInfo.getInStepVideoPath());
            videoInfo.setVideoTransPath2(localNextPageInfo.selectedVideo.getVideoPath());
        }

        Bundle bundle = new Bundle();
        bundle.putInt("page_from", localNextPageInfo.pageFrom);
        bundle.putInt("data_type", 1);
        if (!TextUtils.isEmpty(localNextPageInfo.topic)) {
            bundle.putString("topic", localNextPageInfo.topic);
        }
        if (!TextUtils.isEmpty(localNextPageInfo.actId)) {
            bundle.putString("video_record_act_id", localNextPageInfo.actId);
        }
        if (!TextUtils.isEmpty(localNextPageInfo.topicIsReward)) {
            bundle.putString("topic_is_reward", localNextPageInfo.topicIsReward);
        }
        if (localNextPageInfo.musicInfo != null) {
            bundle.putSerializable("music_info", localNextPageInfo.musicInfo);
        }
        if (localNextPageInfo.clubData != null) {
            bundle.putSerializable("club_data", localNextPageInfo.clubData);
        }
        // A negative draft id is left out of the bundle.
        if (localNextPageInfo.draftDbId >= 0) {
            bundle.putLong("draft_db_id", localNextPageInfo.draftDbId);
        }
        if (localNextPageInfo.autoStart) {
            bundle.putSerializable("in_step_video_info", localNextPageInfo.videoInfo);
        }
        if (!TextUtils.isEmpty(localNextPageInfo.clubActType)) {
            bundle.putString("video_record_club_act_type", localNextPageInfo.clubActType);
        }
        bundle.putInt("video_record_60s", localNextPageInfo.duration60s);
        bundle.putSerializable("video_info", videoInfo);
        bundle.putInt("video_record_type", localNextPageInfo.recordType);
        bundle.putString("record_uuid", localNextPageInfo.recordUuid);

        // A clip of 3 seconds or less is copied into the record's uuid directory under a
        // timestamped name. If the copy fails, a toast is shown and nothing opens.
        if (duration <= 3) {
            String newPath = FileUtils.getUuidDir(localNextPageInfo.recordUuid) + "tmp_video_" + System.currentTimeMillis() + ".mp4";
            try {
                FileUtils.copyFile(new File(localNextPageInfo.selectedVideo.getVideoPath()), new File(newPath));
            } catch (IOException e) {
                ThrowableExtension.printStackTrace(e);
                ToastUtil.showShortToast(this, R.string.video_error);
                return;
            }
            videoInfo.setVideoPath(newPath);
            videoInfo.setIsCompressedVideo(true);
            // Record type 1 goes to the replication route and types 0 and 3 go to clipping; other
            // types open nothing.
            if (localNextPageInfo.recordType == 1) {
                UriRouter.open(this, "com.baidu.nani://replication", bundle);
            } else if (localNextPageInfo.recordType == 0 || localNextPageInfo.recordType == 3) {
                UriRouter.open(this, "com.baidu.nani://video_clip", bundle);
            }
            return;
        }
        // Clips longer than 3 seconds always go to the clipping route with the original path.
        UriRouter.open(this, "com.baidu.nani://video_clip", bundle);
    }

    @Override
    public void onLoadFailed() {
        ToastUtil.showShortToast(NaniApplication2.getAppContext(), R.string.mv_local_video_video_not_exist);
    }
}
