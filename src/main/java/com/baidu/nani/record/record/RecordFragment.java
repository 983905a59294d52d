/*
 * Runs the video recording screen. initData creates the presenters from the activity's intent
 * extras, and initView wires the bound widgets to the anonymous listener fields. initView then
 * hands recordCallbacks to the record presenter, which calls back into it to attach preview
 * surfaces, install renderers, apply music and effects, and open the next screen. Each listener
 * field turns a widget event into presenter calls plus a stats report. The callbacks share
 * recordStatus (set through onStatusChanged), the paused flag (set by onPause and onResume), and
 * the speedListeners and busyChecks lists. initData must run before initView, and previewView must
 * be assigned through hideProgress before it is used.
 */
package com.baidu.nani.record.record;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.baidu.nani.R;
import com.baidu.nani.corelib.BaseFragment;
import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.data.VideoInfo;
import com.baidu.nani.corelib.entity.result.CloudMusicResult;
import com.baidu.nani.corelib.entity.result.StickerItem;
import com.baidu.nani.corelib.stats.StatsEvent;
import com.baidu.nani.corelib.stats.StatsReporter;
import com.baidu.nani.corelib.util.DeviceUtil;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.util.ResourceUtil;
import com.baidu.nani.corelib.util.ScreenUtils;
import com.baidu.nani.corelib.util.StringUtils2;
import com.baidu.nani.corelib.util.ToastUtil;
import com.baidu.nani.corelib.util.router.UriRouter;
import com.baidu.nani.record.EffectItem;
import com.baidu.nani.record.ProgressView;
import com.baidu.nani.record.common.FollowRhythmMusicHost;
import com.baidu.nani.record.provider.RecordEngineProvider;
import com.baidu.nani.record.host.RecordViewHost;
import com.baidu.nani.record.editvideo.data.VideoRecordBox;
import com.baidu.nani.record.faceunity.FaceunityFilters;
import com.baidu.nani.record.filter.BeautyLevel;
import com.baidu.nani.record.filter.FilterValue;
import com.baidu.nani.record.util.VideoMerger;
import com.baidu.nani.record.music.FollowRhythmLayout;
import com.baidu.nani.record.record.presenter2.CameraStateListener;
import com.baidu.nani.record.record.presenter2.CameraViewContracts;
import com.baidu.nani.record.record.contract.MusicDragContract;
import com.baidu.nani.record.record.contract.MusicFollowContract;
import com.baidu.nani.record.record.contract.MusicPanelContract;
import com.baidu.nani.record.record.contract.RecordContract;
import com.baidu.nani.record.record.contract.RecordEffectContract;
import com.baidu.nani.record.record.contract.RecordPathContract;
import com.baidu.nani.record.record.control.impl.RecordControl;
import com.baidu.nani.record.record.control.impl.RecordControlImpl;
import com.baidu.nani.record.record.frame.FaceUnityRenderer;
import com.baidu.nani.record.record.frame.FrameRenderer;
import com.baidu.nani.record.record.data.CameraState;
import com.baidu.nani.record.record.data.RecordArgsParser;
import com.baidu.nani.record.record.data.RecordSessionData;
import com.baidu.nani.record.record.presenter.FollowRhythmPresenter;
import com.baidu.nani.record.record.presenter.FollowRhythmPresenter2;
import com.baidu.nani.record.record.presenter.MusicRecordPresenter;
import com.baidu.nani.record.record.presenter.RecordDataPresenter;
import com.baidu.nani.record.record.presenter.RecordPresenter;
import com.baidu.nani.record.record.presenter.ShadowImagePresenter;
import com.baidu.nani.record.record.preview.GLRecordPreviewView;
import com.baidu.nani.record.record.preview.MediaPreviewView;
import com.baidu.nani.record.record.preview.RecordPreviewView;
import com.baidu.nani.record.record.renderer.OverlayRenderer;
import com.baidu.nani.record.record.renderer.StickerEffectRenderer;
import com.baidu.nani.record.record.listener.RecordStatusListener;
import com.baidu.nani.record.StickerCallback;
import com.baidu.nani.record.widget.RecordBottomLayout;
import com.baidu.nani.record.widget.RecordCompositeLoadingView;
import com.baidu.nani.record.widget.RecordGuideAndDialogTogether;
import com.baidu.nani.record.widget.RecordPreviewContainer;
import com.baidu.nani.record.widget.RecordProgressView;
import com.baidu.nani.record.widget.RecordTopLayout;
import com.baidu.nani.record.widget.VideoEffectButtonLayout;
import com.baidu.nani.record.widget.VideoEffectDashboardLayout;
import com.baidu.nani.record.widget.VideoEffectLayout;
import com.baidu.nani.record.widget.VideoRecordButton;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is also a RecordStatusListener. setClipSegments adds it to the presenter's listener
 * list so that every status change is stored in recordStatus.
 */
public class RecordFragment extends BaseFragment implements RecordStatusListener {

    /**
     * The view side handed to recordPresenter.bindView in initView. Several method names do not
     * match what their bodies do, so read each body before changing a caller.
     */
    private final RecordContract.RecordViewActions recordCallbacks = new RecordContract.RecordViewActions() {
        @Override
        public List<CameraStateListener> getTimelineItems() {
            // Builds a new list on every call. previewView is added as it stands at call time, and
            // it is null until hideProgress has assigned it.
            List<CameraStateListener> stateListeners = new ArrayList<>();
            stateListeners.add(previewView);
            stateListeners.add(cameraStateListener);
            return stateListeners;
        }

        @Override
        public CameraViewContracts.CameraView getRecordInfo() {
            return cameraCallbacks;
        }

        @Override
        public void setClipSegments(List<RecordStatusListener> segments) {
            // Appends to the caller's list without clearing it, so calling twice registers every
            // entry twice. Each cast presenter must also implement RecordStatusListener, or the
            // cast throws ClassCastException.
            segments.add(RecordFragment.this);
            segments.add(mRecordBottomLayout);
            segments.add(mRecordTopLayout);
            segments.add(mVideoEffectButtonLayout);
            segments.add(mVideoEffectDashboardLayout);
            segments.add(mRecordPreviewContainer);
            segments.add(mProgressView);
            segments.add((RecordStatusListener) followVideoController);
            segments.add((RecordStatusListener) musicController);
            segments.add((RecordStatusListener) rhythmController);
            segments.add((RecordStatusListener) shadowImageController);
            segments.add((RecordStatusListener) recordDataHolder);
            segments.add(videoStickerRenderer);
        }

        @Override
        public void setRecordMode(int maxRecordDuration) {
            // The same maximum duration goes to four consumers, so the progress bar, music, rhythm
            // and dashboard limits stay equal.
            mProgressView.setMaxRecordingDuration(maxRecordDuration);
            musicController.setMaxRecordingDuration(maxRecordDuration);
            rhythmController.setMaxRecordingDuration(maxRecordDuration);
            mVideoEffectDashboardLayout.setMaxRecordingDuration(maxRecordDuration);
        }

        @Override
        public void setRecordViewListener(FollowRhythmMusicHost speedListener) {
            // speedListeners is created in initData, so this must run after it. A second call adds
            // the five fixed listeners again, and each of them then gets setSpeed twice per
            // change.
            speedListeners.add(speedListener);
            speedListeners.add(mProgressView);
            speedListeners.add(musicController);
            speedListeners.add(followVideoController);
            speedListeners.add(rhythmController);
            speedListeners.add(recordDataHolder);
        }

        @Override
        public void hideProgress() {
            // This is the only assignment of previewView. Which surface callback is installed
            // depends on the concrete view type. A GLRecordPreviewView delivers a SurfaceTexture
            // to the presenter, and a RecordPreviewView delivers a SurfaceHolder. Any other type
            // gets neither.
            previewView = mRecordPreviewContainer.getMediaPreviewView();
            MediaPreviewView view = previewView;
            if (view instanceof GLRecordPreviewView) {
                GLRecordPreviewView GLRecordPreviewView = (GLRecordPreviewView) view;
                GLRecordPreviewView.setOnSurfaceTextureCreateListener(surfaceTexture -> recordPresenter.setSurfaceTexture(surfaceTexture));
            } else if (view instanceof RecordPreviewView) {
                ((RecordPreviewView) view).setOnSurfaceHolderCreateListener(surfaceHolder ->
                        recordPresenter.setSurfaceHolder(surfaceHolder));
            }
        }

        @Override
        public void startRecording() {
            // Creates a new renderer on every call and replaces effectProcessor. The effect and
            // sticker listeners and checkRecordable dereference effectProcessor, so they depend on
            // this having run first.
            List<FrameRenderer> processors = new ArrayList<>();
            effectProcessor = new FaceUnityRenderer();
            // Passes the controller's preview width value as it stands to setCameraFacing.
            effectProcessor.setCameraFacing(recordController.getPreviewWidth());
            effectProcessor.setFaceDetectionListener(mRecordPreviewContainer);
            processors.add(effectProcessor);

            previewView.setEffectProcessor(processors);
        }

        @Override
        public void addClip(String musicPath, boolean stepRecord, long currentDuration) {
            // Sticker mode is 1 for step recording and 0 otherwise. For example, with stepRecord
            // false and a non-empty musicPath, the mode is 0, the follow-video toggle is shown and
            // the music button is disabled. With stepRecord true, the toggle is hidden whatever
            // the path is.
            mVideoEffectDashboardLayout.setStickerMode(stepRecord ? 1 : 0);
            followVideoController.bindView(recordDataSupplier);
            previewView.setFollowVideoRenderer(followVideoController.createDragClip(musicPath, stepRecord, currentDuration));
            mRecordTopLayout.setFollowVideoVisible(!stepRecord && !StringUtils2.isEmpty(musicPath));
            if (!StringUtils2.isEmpty(musicPath)) {
                mVideoEffectButtonLayout.disableMusicButton();
            }
        }

        @Override
        public void prepareRecord(String followPath, int followType, int followRecordType, int maxRecordDuration, boolean stepMode) {
            guideDialogLayout.showGuideTips(followPath, followType, followRecordType, maxRecordDuration, stepMode);
        }

        @Override
        public void restoreEffects(List<StickerItem> stickers, List<String> beauties) {
            // A null or empty list is skipped, so the dashboard keeps its current selection for
            // that kind of effect.
            if (!ListUtils.isListEmpty(stickers)) {
                mVideoEffectDashboardLayout.applySameStickers(stickers);
            }
            if (!ListUtils.isListEmpty(beauties)) {
                mVideoEffectDashboardLayout.applySameFilters(beauties);
            }
        }

        @Override
        public void setRecordEnabled(boolean enabled) {
            // The shadow image controller is bound and its renderer installed only while
            // isPathEnabled is false. Later calls only change visibility. The cast requires
            // getPathController to return an OverlayRenderer.
            if (!shadowImageController.isPathEnabled()) {
                shadowImageController.bindView(shadowImageSupplier);
                OverlayRenderer renderer = (OverlayRenderer) shadowImageController.getPathController();
                previewView.setShadowImageRenderer(renderer);
            }
            shadowImageController.setPathVisible(enabled);
        }

        @Override
        public void applyEffects(StickerItem stickerItem, EffectItem<BeautyLevel> beautyItem, EffectItem<FilterValue> filterValueItem) {
            // A null argument leaves that part of the dashboard selection unchanged, so callers
            // can update one effect at a time.
            if (stickerItem != null) {
                mVideoEffectDashboardLayout.setCurrentStickerItem(stickerItem);
            }
            if (beautyItem != null) {
                mVideoEffectDashboardLayout.setCurrentBeautyItem(beautyItem);
            }
            if (filterValueItem != null) {
                mVideoEffectDashboardLayout.setCurrentFilterItem(filterValueItem);
            }
        }

        @Override
        public void setMusicWithOffset(CloudMusicResult.MusicTagList.MusicInfo musicInfo, int offset) {
            // The views are bound before applyMusic so the music has somewhere to show. The offset
            // argument is then used as the maximum recording duration for both the music and
            // rhythm controllers.
            musicController.bindView(musicSelectCallbacks);
            rhythmController.bindView(mVideoEffectDashboardLayout.getFollowRhythmView());
            musicController.bindClipView(mVideoEffectDashboardLayout.getClipMusicView());
            musicController.applyMusic(musicInfo);
            musicController.setMaxRecordingDuration(offset);
            rhythmController.setMaxRecordingDuration(offset);
        }

        @Override
        public void updateControls(boolean isReplication, boolean canSwitchRecordType, int maxRecordDuration, boolean showToast) {
            // Only the replication branch resets the sticker, shows the popup with the current
            // recorded duration and reports. The three calls after the if/else run in both cases.
            // In the normal branch, setStickerDisabled(false) is therefore applied twice.
            if (isReplication) {
                mVideoEffectDashboardLayout.resetSticker();
                guideDialogLayout.showReplicationPopup(isReplication, recordPresenter.getRecordDuration(), maxRecordDuration);
                StatsReporter.report("c13098");
            } else {
                mVideoEffectButtonLayout.setStickerDisabled(false);
                if (showToast) {
                    ToastUtil.showShortToast(NaniApplication2.getAppContext(), R.string.now_is_normal_mode);
                }
            }
            mRecordBottomLayout.setReplicationState(isReplication, canSwitchRecordType);
            mVideoEffectButtonLayout.setStickerDisabled(isReplication);
            mRecordTopLayout.updateCloseIcon(isReplication, canSwitchRecordType);
        }

        @Override
        public void stopRecording() {
            // Resets the bottom bar and hides item 0 of the effect button row.
            mRecordBottomLayout.resetRecordState();
            mVideoEffectButtonLayout.setItemVisible(0, false);
        }

        @Override
        public void pauseRecording() {
            guideDialogLayout.showClearConfirmDialog();
        }

        @Override
        public void setControlsVisible(boolean filterSelected, boolean stickerSelected) {
            mVideoEffectButtonLayout.setFilterSelected(filterSelected);
            mVideoEffectButtonLayout.setStickerSelected(stickerSelected);
        }

        @Override
        public void setZoomRatio(float ratio) {
            // Forwards the ratio as a speed to every registered speed listener and also to the
            // bottom bar. onSpeedSelected runs the same loop but leaves the bottom bar alone.
            for (int i = 0, size = speedListeners.size(); i < size; i++) {
                FollowRhythmMusicHost listener = speedListeners.get(i);
                listener.setSpeed(ratio);
            }
            mRecordBottomLayout.setSpeed(ratio);
        }

        @Override
        public RecordEffectContract.RecordEffectView getEffectView() {
            // The same object is reached through recordDataSupplier, which calls this method
            // lazily.
            return recordDataHolder;
        }

        @Override
        public void resetRecord() {
            // Only shows the storage-space toast; no record state is touched here.
            ToastUtil.showShortToast(NaniApplication2.getAppContext(), R.string.has_not_enough_sdcard_size);
        }

        @Override
        public void setFlashEnabled(boolean enabled) {
            // true makes the composite loading view visible and false hides it.
            if (!enabled) {
                mRecordCompositeLoadingView.setVisibility(View.GONE);
            } else {
                mRecordCompositeLoadingView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void setBeautyEnabled(boolean enabled) {
            // Only a false value has an effect, which is a failure toast.
            if (!enabled) {
                ToastUtil.showShortToast(NaniApplication2.getAppContext(), ResourceUtil.getStringById(R.string.mix_fail));
            }
        }

        @Override
        public void setRecordStateListener(RecordSessionData parser) {
            // Collects the finished session into a bundle and opens one of three routes. The
            // record box is added only when recorded segments exist.
            VideoInfo videoInfo = buildVideoInfo(parser);
            Bundle bundle = new Bundle();
            bundle.putInt("page_from", parser.pageFrom);
            bundle.putInt("data_type", 1);
            bundle.putSerializable("video_info", videoInfo);
            if (!ListUtils.isListEmpty(recordDataHolder.getRecordInfos())) {
                VideoRecordBox videoRecordBox = new VideoRecordBox();
                // Copies the list so that later changes to recordDataHolder's list do not change
                // the box.
                videoRecordBox.setRecordVideoList(new ArrayList<>(recordDataHolder.getRecordInfos()));
                videoRecordBox.setBeautyEffect(mVideoEffectDashboardLayout.getCurrentBeautyItem());
                videoRecordBox.setFilterEffect(mVideoEffectDashboardLayout.getCurrentFilterItem());
                videoRecordBox.setStickerItem(mVideoEffectDashboardLayout.getCurrentStickerItem());
                videoRecordBox.setMusicInfo(musicController.getCurrentMusic());
                videoRecordBox.setCanSwitchRecordType(parser.canSwitchRecordType);
                videoRecordBox.setSpeed(mRecordBottomLayout.getSpeed());
                videoRecordBox.setChoosedBeautyList(recordDataHolder.getBeautyList());
                videoRecordBox.setChoosedSpeedList(recordDataHolder.getLocalEffectPaths());
                // The type is 1 for replication, 3 for step video, and 0 otherwise, with
                // replication checked first. buildVideoInfo uses parser.stepRecordType for step
                // video instead of 3.
                videoRecordBox.setRecordType(parser.isReplication ? 1 :
                        (parser.isStepVideo ? 3 : 0));
                // filter转化成string
                if (!ListUtils.isListEmpty(recordDataHolder.getFilterList())) {
                    // Each non-null filter item becomes a string item with the same type, name and
                    // cover, and with the FilterValue's string value. Null entries are dropped, so
                    // the new list can be shorter than the source.
                    List<EffectItem<String>> itemList = new ArrayList<>();
                    for (EffectItem<FilterValue> filterValueEffectItem : recordDataHolder.getFilterList()) {
                        if (filterValueEffectItem != null) {
                            itemList.add(new EffectItem(filterValueEffectItem.getType(), filterValueEffectItem.getName(),
                                    filterValueEffectItem.getValue().getValue(), filterValueEffectItem.getCoverId()));
                        }
                    }
                    videoRecordBox.setChoosedFilterList(itemList);
                }
                videoRecordBox.setChoosedStickerList(recordDataHolder.getStickerList());
                // Uses the same button indices that onButtonClick treats as sticker (2) and filter
                // (1).
                videoRecordBox.setStickerIconChoosed(mVideoEffectButtonLayout.isViewSelected(2));
                videoRecordBox.setFilterIconChoosed(mVideoEffectButtonLayout.isViewSelected(1));
                videoRecordBox.setFollowVideoPath(parser.followVideoPath);
                videoRecordBox.setTopic(parser.topic);
                videoRecordBox.setReward(parser.topicReward);
                videoRecordBox.setMaxRecordDuration(parser.maxRecordDuration);
                videoRecordBox.setUuid(parser.uuid);
                bundle.putSerializable("record_video_box", videoRecordBox);
            }
            if (musicController.getCurrentMusic() != null) {
                bundle.putSerializable("music_info", musicController.getCurrentMusic());
            }
            if (!TextUtils.isEmpty(parser.topic)) {
                bundle.putString("topic", parser.topic);
            }
            if (!TextUtils.isEmpty(parser.actId)) {
                bundle.putString("video_record_act_id", parser.actId);
            }
            if (!TextUtils.isEmpty(parser.topicReward)) {
                bundle.putString("topic_is_reward", parser.topicReward);
            }
            // The draft id is sent only when a draft exists and its id is not negative. A negative
            // id is treated as not stored.
            if (parser.draft != null && parser.draft.getDBId() >= 0) {
                bundle.putLong("draft_db_id", parser.draft.getDBId());
            }
            if (parser.recordExtra != null) {
                bundle.putSerializable("video_record_extra", parser.recordExtra);
            }
            if (parser.clubData != null) {
                bundle.putSerializable("club_data", parser.clubData);
            }
            if (!TextUtils.isEmpty(parser.clubActType)) {
                bundle.putString("video_record_club_act_type", parser.clubActType);
            }

            // Replication is checked first, so if both flags are set the replication screen opens.
            // The step preview route is opened with getActivity, while the other two use
            // getContext.
            if (parser.isReplication) {
                UriRouter.open(getContext(), "com.baidu.nani://replication", bundle);
            } else if (parser.isStepVideo) {
                // 跳转至视频分步预览
                UriRouter.open(getActivity(), "com.baidu.nani://video_in_step_preview", bundle);
            } else {
                // 跳转至后期编辑
                UriRouter.open(getContext(), "com.baidu.nani://video_edit", bundle);
            }
        }

        @Override
        public void hideBottomLayout() {
            // Only shows the minimum-length toast.
            ToastUtil.showShortToast(NaniApplication2.getAppContext(), R.string.min_video_tips);
        }

        @Override
        public void setMaxDuration(int minPicTime) {
            // The same value fills both placeholders of the format string.
            ToastUtil.showLongToast(NaniApplication2.getAppContext(), String.format(getString(R.string.toast_video_short), minPicTime, minPicTime));
        }

        @Override
        public void showBottomLayout() {
            // Only shows the quit confirmation dialog.
            guideDialogLayout.showQuitConfirmDialog();
        }

        @Override
        public void hideEffectLayout() {
            // Finishes the host activity when the fragment is attached. onCloseClicked reaches
            // this method as well.
            if (getActivity() != null) {
                getActivity().finish();
            }
        }

        @Override
        public String getRecordPath() {
            // Returns the current music path from musicController.
            return musicController.getMusicPath();
        }

        @Override
        public void releaseRecord() {
            // Goes through the same finish path as a full progress bar, a rhythm stop and a
            // sticker pause request.
            recordButtonCallbacks.onRecordFinish();
        }
    };
    /**
     * Camera-side callbacks, returned to the presenter by getRecordInfo.
     */
    private final CameraViewContracts.CameraView cameraCallbacks = new CameraViewContracts.CameraView() {
        @Override
        public Activity getActivity() {
            return RecordFragment.this.getActivity();
        }

        @Override
        public Camera.PreviewCallback getPreviewCallback() {
            // The cast requires the current preview view to implement Camera.PreviewCallback.
            return (Camera.PreviewCallback) RecordFragment.this.previewView;
        }

        @Override
        public void onCameraError(int errorCode) {
            // Error code 0 shows the camera-permission toast and 1 shows the audio-permission
            // toast. Both then finish the activity unless it is already finishing. Any other code
            // is ignored.
            switch (errorCode) {
                case 0: {
                    ToastUtil.showShortToast(NaniApplication2.getAppContext(), R.string.disallow_camera_permission);
                    if (RecordFragment.this.getActivity() != null && !RecordFragment.this.getActivity().isFinishing()) {
                        RecordFragment.this.getActivity().finish();
                    }
                    break;
                }
                case 1: {
                    ToastUtil.showShortToast(NaniApplication2.getAppContext(), R.string.disallow_audio_record_permission);
                    if (RecordFragment.this.getActivity() != null && !RecordFragment.this.getActivity().isFinishing()) {
                        RecordFragment.this.getActivity().finish();
                    }
                    break;
                }
                default:
                    break;
            }
        }

        @Override
        public void onPreviewSizeChanged(int switchWidth, int switchHeight) {
            // The surface and the view get the raw camera size before the layout is scaled.
            recordPresenter.setSurfaceSize(switchWidth, switchHeight);
            previewView.setPreviewSize(switchWidth, switchHeight);

            // 按相机比例缩放预览，使其铺满屏幕
            int w = ScreenUtils.getScreenWidth();
            int h = ScreenUtils.getScreenHeight();
            int newWidth = w;
            int newHeight = h;
            // Camera sizes are compared as height over width, which treats the reported size as
            // landscape. For example, a 1080x2160 screen gives 0.5 and a 1280x720 preview gives
            // 0.5625. Since 0.5 is not greater, newWidth becomes 2160*0.5625 = 1215 and the height
            // stays 2160.
            float screenSize = w * 1.0f / h;
            float viewSize = switchHeight * 1.0f / switchWidth;
            // When the screen is relatively wider, the height grows instead. For example, a
            // 1080x1800 screen gives 0.6, which is greater than 0.5625, so newHeight = 1080/0.5625
            // = 1920. Either way the view covers the screen and overflows on one axis only.
            if (screenSize > viewSize) {
                newHeight = (int) (w / viewSize);
            } else {
                newWidth = (int) (h * viewSize);
            }
            // The preview must be a SurfaceView whose parent gives it FrameLayout.LayoutParams, or
            // the casts throw.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ((SurfaceView) previewView)
                    .getLayoutParams();
            layoutParams.width = newWidth;
            layoutParams.height = newHeight;
            layoutParams.gravity = Gravity.CENTER;
            ((SurfaceView) previewView).setLayoutParams(layoutParams);
            ((SurfaceView) previewView).invalidate();
            // This local name hides the musicController field. It refers to followVideoController.
            MusicPanelContract.MusicPanelView musicController = followVideoController;
            // Half the overflow on each axis. In the 1215-wide example, clipLeft is (1215-1080)/2
            // = 67. In the 1920-high example, clipTop is (1920-1800)/2 = 60.
            int clipLeft = (newWidth - w) / 2;
            // 预览视图中心与屏幕中心的偏移量
            int clipTop = (newHeight - h) / 2;
            // The top offset adds the ds112 dimension to the vertical crop. The status bar height
            // is added only when the status bar is translucent.
            int offsetTop = DeviceUtil.getDimenPixelSize(R.dimen.ds112) + clipTop;
            int stateHeight = 0;
            if (ScreenUtils.isTranslucentStatusBar()) {
                stateHeight = ScreenUtils.getStatusBarHeight(RecordFragment.this.getActivity());
            }

            musicController.setClipRange(clipLeft, offsetTop + stateHeight);
        }
    };
    /**
     * Bound into recordDataHolder in initView. It reports the progress value as the item index,
     * along with the dashboard's current beauty, filter and sticker selections.
     */
    private RecordEffectContract.EffectItemSource recordStateProvider = new RecordEffectContract.EffectItemSource() {
        @Override
        public int getItemIndex() {
            return mProgressView.getProgress();
        }

        @Override
        public EffectItem<BeautyLevel> getBeautyItem() {
            return mVideoEffectDashboardLayout.getCurrentBeautyItem();
        }

        @Override
        public EffectItem<FilterValue> getFilterItem() {
            return mVideoEffectDashboardLayout.getCurrentFilterItem();
        }

        @Override
        public StickerItem getStickerItem() {
            return mVideoEffectDashboardLayout.getCurrentStickerItem();
        }
    };
    private final RecordPreviewContainer.PreviewStateListener previewStateCallbacks = new RecordPreviewContainer.PreviewStateListener() {
        @Override
        public void onFocusRequested(int focusWidth, int focusHeight, int focusX, int focusY) {
            // Forwards the focus area unchanged to the camera controller.
            recordController.setPreviewArea(focusWidth, focusHeight, focusX, focusY);
        }

        @Override
        public void onZoomChanged(int delta) {
            // Forwards the pinch delta unchanged to recordController.setCameraFacing.
            recordController.setCameraFacing(delta);
        }

        @Override
        public void onCountDownFinished() {
            // Acts only while recordStatus holds the countdown value. checkRecordable(true) skips
            // the countdown and step-mode tests. onRecordPress(false) runs its own check with
            // needsDelay false, which passes only if recordStatus has left the countdown value by
            // then.
            if (isCountingDown()) {
                if (checkRecordable(true)) {
                    previewView.onRecordStart(recordPresenter.getCameraController());
                    recordPresenter.startPreview();
                }
                recordButtonCallbacks.onRecordPress(false);
            }
        }

        @Override
        public void onRecordingTouchDown() {
            // Any touch during recording asks the presenter to refresh its status.
            recordPresenter.refreshRecordStatus();
        }

        @Override
        public void onGlViewTouched() {
            // Reports only once the surface is ready. obj_source is added only when pageFrom maps
            // to a known code, not -1.
            if (recordPresenter.isSurfaceReady()) {
                StatsEvent event = new StatsEvent("c12752");
                event.put("obj_type", 13);
                int recordSource = getRecordSourceCode();
                if (recordSource != -1) {
                    event.put("obj_source", recordSource);
                }
                StatsReporter.report(event);
            }
        }
    };
    /**
     * The null checks allow this to run before the view fields are bound. resetMusicState also
     * calls onCameraOpened directly to refresh the same two views.
     */
    private final CameraStateListener cameraStateListener = new CameraStateListener() {
        @Override
        public void onCameraOpened(int previewWidth) {
            if (mRecordTopLayout != null)
                mRecordTopLayout.updateCameraState(previewWidth);
            if (mRecordPreviewContainer != null)
                mRecordPreviewContainer.resetPinchState();
        }

        // No action is taken when the camera closes.
        @Override
        public void onCameraClosed() {

        }
    };
    private RecordTopLayout.TopItemClickListener topItemCallbacks = new RecordTopLayout.TopItemClickListener() {
        @Override
        public void onFlashClicked() {
            // Refreshes the flash icon from the controller's current config; this listener does
            // not toggle the flash. obj_locate is 1 when isNormalMode holds and 2 otherwise, the
            // pattern most reports here follow.
            CameraState config = recordController.getVideoConfig();
            RecordFragment.this.mRecordTopLayout.updateFlashIcon(config.isFront, config.isFlashOn);
            StatsEvent eventFlash = new StatsEvent("c12752").put("obj_locate", isNormalMode() ? 1 : 2).put("obj_type", 1);
            if (recordPresenter.isSurfaceReady()) {
                eventFlash.put("obj_source", getRecordSourceCode());
            }
            StatsReporter.report(eventFlash);

        }

        @Override
        public void onCameraSwitchClicked() {
            // Passes the controller's current video rotation to the preview's camera switch.
            previewView.switchCamera(recordController.getVideoRotation());
            StatsEvent event = new StatsEvent("c12752").put("obj_locate", isNormalMode() ? 1 : 2).put("obj_type", 2);
            if (recordPresenter.isSurfaceReady()) {
                event.put("obj_source", getRecordSourceCode());
            }
            StatsReporter.report(event);
        }

        @Override
        public void onFollowVideoToggled(boolean opened) {
            followVideoController.setMusicPanelVisible(opened);
        }

        @Override
        public void onCloseClicked() {
            // Uses the same first test as isBackHandled: closing is allowed only when the bottom
            // layout is not showing and no preview is running.
            if (!mRecordBottomLayout.isShowing() && !recordPresenter.isPreviewing()) {
                recordCallbacks.hideEffectLayout();
            }
        }
    };
    private VideoEffectLayout.OnEffectSelectedListener effectSelectedCallbacks = new VideoEffectLayout.OnEffectSelectedListener() {
        @Override
        public void onEffectSelected(EffectItem itemChecked) {
            // A null item is ignored. Type 1 is a beauty level and type 2 is a filter; any other
            // type does nothing. The beauty button shows as selected for any level other than 0.
            if (itemChecked != null) {
                if (itemChecked.getType() == 1) {
                    BeautyLevel item = (BeautyLevel) itemChecked.getValue();
                    effectProcessor.setBeautyLevel(item);
                    mVideoEffectButtonLayout.setBeautySelected(item.level != 0);

                    StatsEvent event = new StatsEvent("c12756").put("obj_locate", isNormalMode() ? 1 : 2)
                            .put("obj_id", item.level);
                    StatsReporter.report(event);
                } else if (itemChecked.getType() == 2) {
                    FilterValue item = (FilterValue) itemChecked.getValue();
                    effectProcessor.setFilter(item);
                    // The "origin" filter counts as no filter. It clears the filter button and is
                    // not reported, while every other value selects the button and sends a report.
                    mVideoEffectButtonLayout.setFilterSelected(!"origin".equals(item.getValue()));
                    if (!"origin".equals(item.getValue())) {
                        StatsEvent event = new StatsEvent("c12757").put("obj_locate", isNormalMode() ? 1 : 2)
                                .put("obj_id", item.getValue());
                        StatsReporter.report(event);
                    }
                }
            }
        }

        @Override
        public void onStickerSelected(StickerItem itemChecked) {
            if (itemChecked != null) {
                // A sticker with id -1 means no sticker. A video sticker goes to
                // videoStickerRenderer and clears the face renderer's sticker, while any other
                // sticker does the reverse. This way only one renderer holds a real sticker at a
                // time.
                StickerItem empty = new StickerItem();
                empty.id = -1;
                boolean isVideoSticker = itemChecked.isVideoSticker();
                if (isVideoSticker) {
                    effectProcessor.setSticker(empty);
                    videoStickerRenderer.setEnabled(true);
                    videoStickerRenderer.setSticker(itemChecked);
                    mRecordPreviewContainer.showStickerText(itemChecked.desc);

                } else {
                    videoStickerRenderer.setEnabled(false);
                    videoStickerRenderer.setSticker(empty);
                    effectProcessor.setSticker(itemChecked);
                    mRecordPreviewContainer.hideStickerText();
                }
                // Music clipping is enabled only for video stickers, and the rhythm panel is
                // visible only for other stickers.
                followVideoController.setMusicClipEnabled(isVideoSticker);
                rhythmController.setRhythmVisible(!isVideoSticker);
                syncStickerFilter();
                applyStickerMusic(itemChecked);
                applyStickerFilter(itemChecked);
                // Choosing an item whose id is -1 clears the sticker button's selected state.
                mVideoEffectButtonLayout.setStickerSelected(itemChecked.id != -1);
                StatsEvent event = new StatsEvent("c12754").put("obj_locate", isNormalMode() ? 1 : 2)
                        .put("obj_id", itemChecked.id);
                StatsReporter.report(event);
            }
        }

        private void syncStickerFilter() {
            mVideoEffectDashboardLayout.syncFilterWithSticker();
        }

        private void applyStickerMusic(StickerItem item) {
            // Sticker-bound music is applied only while nothing has been recorded yet (duration <=
            // 0). Bound music is marked as chosen by the sticker and passed to removeMusic. A
            // sticker without bound music resets the clip instead.
            if (item != null && recordPresenter.getRecordDuration() <= 0) {
                if (item.sticker_bind != null && item.sticker_bind.music != null) {
                    item.sticker_bind.music.isChoosedBySticker = true;
                    musicController.removeMusic(item.sticker_bind.music);
                } else {
                    musicController.resetClip();
                }
            }
        }

        private void applyStickerFilter(StickerItem item) {
            // The bound filter is applied only when its id is one of the values in the filter map.
            // The dashboard then gets a type-2 item named from that map.
            if (item != null && item.sticker_bind != null && FaceunityFilters.getFilterMap() != null &&
                    FaceunityFilters.getFilterMap().containsValue(item.sticker_bind.filter_id)) {
                EffectItem<FilterValue> effectItem = new EffectItem<>();
                effectItem.setName(FaceunityFilters.getFilterNameByValue(item.sticker_bind.filter_id));
                effectItem.setValue(new FilterValue(item.sticker_bind.filter_id));
                effectItem.setType(2);
                mVideoEffectDashboardLayout.setCurrentFilterItem(effectItem);
            }
        }
    };
    private FollowRhythmLayout.OnFollowRhythmClickListener followRhythmCallbacks = new FollowRhythmLayout.OnFollowRhythmClickListener() {
        @Override
        public void onRecordClicked(long duration, long currentTime) {
            // Hides the rhythm panel and restores the bottom bar before the countdown and reports
            // start.
            mVideoEffectDashboardLayout.hideFollowRhythm();
            mRecordBottomLayout.showBottomLayout();

            reportRhythmFinished();
        }

        private void reportRhythmFinished() {
            // The countdown starts only if recording is currently allowed. It runs on the
            // container whose listener is previewStateCallbacks. Both reports are sent even when
            // the countdown does not start.
            if (checkRecordable(false)) {
                recordPresenter.unlockSurface();
                mRecordPreviewContainer.startCountDown();
            }
            StatsEvent event = new StatsEvent("c12752").put("obj_locate", isNormalMode() ? 1 : 2).put("obj_type", 3);
            if (recordPresenter.isSurfaceReady()) {
                event.put("obj_source", getRecordSourceCode());
            }
            StatsReporter.report(event);
            StatsReporter.report(new StatsEvent("c13034"));
        }
    };

    private MusicFollowContract.FollowRhythmStopListener rhythmCallback = new MusicFollowContract.FollowRhythmStopListener() {
        @Override
        public void onRhythmStopped() {
            // A stopped rhythm track finishes the recording through the record button's finish
            // path.
            recordButtonCallbacks.onRecordFinish();
        }
    };
    private final ProgressView.ProgressListener progressCallbacks = new ProgressView.ProgressListener() {
        @Override
        public void onProgress(int progressPercent) {
            // At 100 percent or more the recording finishes. Rhythm progress is forwarded only in
            // statuses 4, 6 and 8, so at 100 in one of those statuses both steps run.
            if (progressPercent >= 100) {
                recordButtonCallbacks.onRecordFinish();
            }
            if (rhythmController != null && (recordStatus == 4
                    || recordStatus == 6
                    || recordStatus == 8)) {
                rhythmController.setRhythmProgress(progressPercent);
            }
        }
    };
    /**
     * The last status received in onStatusChanged. Its default of 0 matches none of
     * isCountingDown, isNormalMode or isStepRecordMode.
     */
    private int recordStatus;
    private final MusicDragContract.MusicDragListener musicSelectCallbacks = new MusicDragContract.MusicDragListener() {
        @Override
        public void onMusicDragged(CloudMusicResult.MusicTagList.MusicInfo music) {
            // Keeps the music button, the follow-video panel and the rhythm view showing the same
            // dragged track.
            mVideoEffectButtonLayout.setMusicInfo(music);
            followVideoController.showMusic(music);
            rhythmController.setRhythmMusic(music);
        }

        @Override
        public void onMusicDropped(CloudMusicResult.MusicTagList.MusicInfo music) {
            // Shows the clip panel and hides the other controls. onClipReset reverses each of
            // these four steps.
            mVideoEffectDashboardLayout.showClipMusic();
            mRecordBottomLayout.hideBottomLayout();
            mRecordTopLayout.hide();
            mVideoEffectButtonLayout.hide();
        }

        @Override
        public void onClipReset() {
            mVideoEffectDashboardLayout.hideClipMusic();
            mRecordBottomLayout.showBottomLayout();
            mRecordTopLayout.show();
            mVideoEffectButtonLayout.show();
        }
    };
    /**
     * true between onPause and onResume. checkRecordable refuses recording while it is set.
     */
    private boolean paused;
    /**
     * Filled in initView with three widgets. If any of them reports isShowing, isBackHandled
     * returns false.
     */
    private List<RecordViewHost> busyChecks;
    /**
     * Every listener in this list gets the same speed from onSpeedSelected and setZoomRatio.
     */
    private List<FollowRhythmMusicHost> speedListeners;
    /**
     * The lambda reads recordCallbacks only when it is called. By then initData has set
     * recordDataHolder, even though this field is initialised before that.
     */
    private MusicPanelContract.MusicPanelHost recordDataSupplier = () -> recordCallbacks.getEffectView();
    /**
     * Reads recordDataHolder when called rather than at construction, when the field is still
     * null.
     */
    private RecordPathContract.RecordPathProvider shadowImageSupplier = () -> this.recordDataHolder.getCurrentEffectName();
    private StickerCallback stickerProvider = new StickerCallback() {
        @Override
        public StickerItem getStickerForPlayback() {
            // Returns the most recently added sticker. For example, with three stickers the
            // position is 2.
            int position = ListUtils.size(recordDataHolder.getStickerList()) - 1;
            return ListUtils.getItem(recordDataHolder.getStickerList(), position);
        }

        @Override
        public StickerItem getStickerForRecording() {
            // Always returns null.
            return null;
        }

        @Override
        public void onStickerPauseRequested() {
            // Finishes the current take before switching the sticker panel, shrinking the bottom
            // bar and showing the change-sticker hint.
            recordButtonCallbacks.onRecordFinish();
            mVideoEffectDashboardLayout.toggleSticker();
            mRecordBottomLayout.shrinkBottomLayout();
            mRecordPreviewContainer.showChangeStickerHint();
        }
    };
    /**
     * Created in initView. It is also registered as a status listener and installed on the preview
     * view.
     */
    private StickerEffectRenderer videoStickerRenderer;
    private RecordGuideAndDialogTogether.GuideTipListener guideDialogCallbacks = new RecordGuideAndDialogTogether.GuideTipListener() {
        @Override
        public void onStickerTipNeeded() {
            // The guide tips reuse the effect button handler as if button 2 (sticker) or button 1
            // (filter) had been pressed.
            effectButtonCallbacks.onButtonClick(2);
        }

        @Override
        public void onFilterTipNeeded() {
            effectButtonCallbacks.onButtonClick(1);
        }
    };

    @BindView(R.id.video_progress_view)
    RecordProgressView mProgressView;
    @BindView(R.id.video_surface_container)
    RecordPreviewContainer mRecordPreviewContainer;
    @BindView(R.id.layout_effect_button)
    VideoEffectButtonLayout mVideoEffectButtonLayout;
    @BindView(R.id.layout_effect_dashboard)
    VideoEffectDashboardLayout mVideoEffectDashboardLayout;
    @BindView(R.id.layout_record_bottom)
    RecordBottomLayout mRecordBottomLayout;
    @BindView(R.id.top_control_layout)
    RecordTopLayout mRecordTopLayout;
    @BindView(R.id.loading_composite)
    RecordCompositeLoadingView mRecordCompositeLoadingView;
    /**
     * Assigned only in recordCallbacks.hideProgress.
     */
    private MediaPreviewView previewView;
    /**
     * A RecordPresenter. initData and initView also cast the same object to RecordCameraView and
     * DialogActionListener.
     */
    private RecordContract.RecordSurfaceView recordPresenter;
    private RecordEffectContract.RecordEffectView recordDataHolder;
    private RecordContract.RecordCameraView recordController;
    /**
     * Set in startRecording, and replaced on each call.
     */
    private FaceUnityRenderer effectProcessor;
    /**
     * Holds a FollowRhythmPresenter. It must also implement the rhythm time and visibility
     * listener interfaces and RecordStatusListener.
     */
    private MusicPanelContract.MusicPanelView followVideoController;
    /**
     * Holds a FollowRhythmPresenter2.
     */
    private MusicFollowContract.FollowRhythmView rhythmController;
    /**
     * Holds a MusicRecordPresenter.
     */
    private MusicDragContract.MusicDragPresenter musicController;
    private RecordGuideAndDialogTogether guideDialogLayout;
    private RecordPathContract.RecordPathView shadowImageController;
    /**
     * A RecordControlImpl. It is cast to RecordEngineProvider for the three music presenters, and
     * paused and resumed with the fragment.
     */
    private RecordControl recordStateManager;
    private RecordBottomLayout.BottomItemClickListener bottomItemCallbacks = new RecordBottomLayout.BottomItemClickListener() {
        @Override
        public void onSpeedSelected(float offset) {
            // The speed is reported with two decimals, so 1.5 becomes "1.50". It is forwarded to
            // every speed listener but not to the bottom bar.
            StatsReporter.report(new StatsEvent("c12755").put("obj_locate", isNormalMode() ? 1 : 2)
                    .put("obj_id", String.format("%.2f", offset)));
            for (int i = 0, size = speedListeners.size(); i < size; i++) {
                FollowRhythmMusicHost listener = speedListeners.get(i);
                listener.setSpeed(offset);
            }
        }

        @Override
        public void onReplicationClicked() {
            // Pressing replication calls resetSurface on the presenter and sends a report.
            recordPresenter.resetSurface();
            StatsReporter.report(new StatsEvent("c13096"));
        }

        @Override
        public void onAlbumClicked() {
            // Unlike onConfirmClicked, the report here is sent only once the surface is ready.
            recordPresenter.resumeSurface();
            StatsEvent event = new StatsEvent("c12766");
            if (recordPresenter.isSurfaceReady()) {
                event.put("obj_type", 11);
                int recordSource = getRecordSourceCode();
                if (recordSource != -1) {
                    event.put("obj_source", recordSource);
                }
                StatsReporter.report(event);
            }
        }

        @Override
        public void onDeleteClicked() {
            // Builds the bundle for the local video route from the current session data.
            RecordSessionData data = recordPresenter.getRecordEventListener();
            Bundle bundle = new Bundle();
            if (!TextUtils.isEmpty(data.topic)) {
                bundle.putString("topic", data.topic);
            }
            if (!TextUtils.isEmpty(data.topicReward)) {
                bundle.putString("topic_is_reward", data.topicReward);
            }
            if (musicController.getCurrentMusic() != null) {
                bundle.putSerializable("music_info", musicController.getCurrentMusic());
            }
            if (data.draft != null  && data.draft.getDBId() >= 0) {
                bundle.putLong("draft_db_id", data.draft.getDBId());
            }

            if (!TextUtils.isEmpty(data.actId)) {
                bundle.putString("video_record_act_id", data.actId);
            }

            // video_record_type is stepRecordType for step video, otherwise 1 for replication,
            // otherwise 0. type_video is 1002 for step video and 1001 otherwise, and video_info is
            // sent only for step video.
            bundle.putInt("video_record_type", data.isStepVideo ? data.stepRecordType : (data.isReplication ? 1 : 0));
            bundle.putInt("page_from", data.pageFrom);
            bundle.putInt("video_record_60s", data.maxRecordDuration);
            bundle.putInt("type_video", data.isStepVideo ? 1002 : 1001);
            if (data.isStepVideo) {
                bundle.putSerializable("video_info", data.videoInfo);
            }

            if (data.clubData != null) {
                bundle.putSerializable("club_data", data.clubData);
            }

            if (!TextUtils.isEmpty(data.clubActType)) {
                bundle.putString("video_record_club_act_type", data.clubActType);
            }

            bundle.putString("record_uuid", data.uuid);

            UriRouter.open(getContext(), "com.baidu.nani://localvideo", bundle);
            StatsEvent reportEvent = new StatsEvent("c12752").put("obj_locate", isNormalMode() ? 1 : 2).put("obj_type", 4);
            // obj_source is added only for step video, and here it is added without the -1 check
            // used elsewhere.
            if (data.isStepVideo) {
                reportEvent.put("obj_source", getRecordSourceCode());
            }
            StatsReporter.report(reportEvent);
        }

        @Override
        public void onConfirmClicked() {
            // The report is always sent. obj_source is added only when the source code is not -1.
            recordPresenter.pauseSurface();
            StatsEvent event = new StatsEvent("c12767");
            event.put("obj_type", 12);
            int recordSource = getRecordSourceCode();
            if (recordSource != -1) {
                event.put("obj_source", recordSource);
            }
            StatsReporter.report(event);
        }

        @Override
        public void onRecordStateChanged(boolean visible) {
            // The visibility flag is passed straight to disableTimer.
            recordPresenter.disableTimer(visible);
        }
    };
    private VideoEffectButtonLayout.OnEffectButtonClickListener effectButtonCallbacks = new VideoEffectButtonLayout.OnEffectButtonClickListener() {
        @Override
        public void onButtonClick(int viewId) {
            // Button 0 opens music, 2 toggles stickers, 1 toggles filter and beauty, and 6 toggles
            // the rhythm panel. Any other id does nothing.
            if (viewId == 0) {
                openCloudMusic();
                StatsEvent event = new StatsEvent("c12752").put("obj_locate", !isNormalMode() ? 2 : 1).put("obj_type", 5);
                if (recordPresenter.isSurfaceReady()) {
                    event.put("obj_source", getRecordSourceCode());
                }
                StatsReporter.report(event);
                StatsReporter.report(new StatsEvent("c12876").put("obj_source", "1"));
            } else if (viewId == 2) {
                expandOrShrinkBottom(mVideoEffectDashboardLayout.toggleSticker());

                StatsEvent event = new StatsEvent("c12752").put("obj_locate", !isNormalMode() ? 2 : 1).put("obj_type", 6);
                if (recordPresenter.isSurfaceReady()) {
                    event.put("obj_source", getRecordSourceCode());
                }
                StatsReporter.report(event);
            } else if (viewId == 1) {
                expandOrShrinkBottom(mVideoEffectDashboardLayout.toggleFilterAndBeauty());

                StatsEvent event = new StatsEvent("c12752").put("obj_locate", !isNormalMode() ? 2 : 1).put("obj_type", 7);
                if (recordPresenter.isSurfaceReady()) {
                    event.put("obj_source", getRecordSourceCode());
                }
                StatsReporter.report(event);
            } else if (viewId == 6) {
                // isProgressFull shows a toast as a side effect, so a full recording blocks the
                // rhythm panel with a message.
                if (!isProgressFull()) {
                    showOrHideBottom(mVideoEffectDashboardLayout.toggleFollowRhythm());
                }
            }
        }

        private void expandOrShrinkBottom(int code) {
            // The dashboard toggle returns 1 to expand the bottom bar and 2 to shrink it. Any
            // other value leaves the bar as it is.
            if (code == 1) {
                mRecordBottomLayout.expandBottomLayout();
            } else if (code == 2) {
                mRecordBottomLayout.shrinkBottomLayout();
            }
        }

        private void showOrHideBottom(int code) {
            if (code == 1) {
                mRecordBottomLayout.showBottomLayout();
            } else if (code == 2) {
                mRecordBottomLayout.hideBottomLayout();
            }
        }

        private void openCloudMusic() {
            // Request code 10000 is the one onActivityResult handles. The act id and topic are
            // sent together, and only when the act id is non-empty.
            RecordSessionData data = recordPresenter.getRecordEventListener();
            Bundle bundle = new Bundle();
            bundle.putSerializable("music_info_data", musicController.getCurrentMusic());
            bundle.putString("from_type", "from_record_activity");
            if (!StringUtils2.isEmpty(data.actId)) {
                bundle.putString("video_record_act_id", data.actId);
                bundle.putString("video_record_topic", data.topic);
            }
            UriRouter.openForResult(getContext(), "com.baidu.nani://cloudmusic", bundle, 10000);
            // The music state is reset right after the picker opens, not when its result comes
            // back.
            resetMusicState();
        }

        private void resetMusicState() {
            // Calling onCameraOpened refreshes the top layout's camera state and resets the
            // pinch state.
            cameraStateListener.onCameraOpened(recordController.getPreviewWidth());
            mVideoEffectDashboardLayout.onEmptyClick();
        }
    };
    private VideoRecordButton.OnRecordTouchListener recordButtonCallbacks = new VideoRecordButton.OnRecordTouchListener() {
        // Remembers isStart from the last accepted press. onRecordFinish reports only when it is
        // true and then clears it. For example, press(true) followed by two finishes reports once.
        private boolean lastPressed;

        @Override
        public void onRecordPress(boolean isStart) {
            // A rejected press leaves lastPressed unchanged and does not touch the preview or
            // presenter.
            if (checkRecordable(false)) {
                previewView.onRecordStart(recordPresenter.getCameraController());
                recordPresenter.setSurfaceEnabled(isStart);
                StatsReporter.report(new StatsEvent("c12761").put("obj_locate", isStart ? 1 : 2));
                StatsReporter.report(new StatsEvent("c12752").put("obj_locate", !isNormalMode() ? 2 : 1).put("obj_type", 9));
                lastPressed = isStart;
            }
        }

        @Override
        public void onRecordFinish() {
            // During the countdown, only isBackHandled is evaluated and its result is discarded.
            // stopRecord and onRecordStop are not called in that case.
            if (isCountingDown()) {
                isBackHandled();
            } else {
                recordPresenter.stopRecord();
                previewView.onRecordStop();
            }
            if (lastPressed) {
                StatsReporter.report(new StatsEvent("c12765"));
            }
            lastPressed = false;
        }
    };


    @Override
    public int getLayoutId() {
        // Layout inflated for this fragment; it supplies every @BindView id used above.
        return R.layout.record_fragment;
    }

    @Override
    protected void initData() {
        // Without intent extras every presenter stays null. onDestroy null-checks each one for
        // this reason.
        if (getActivity() == null || getActivity().getIntent() == null || getActivity().getIntent().getExtras() == null) {
            return;
        }
        busyChecks = new ArrayList<>();
        speedListeners = new ArrayList<>();
        // The presenter is built from the activity's launch extras. Later intents reach it through
        // handleIntent.
        RecordArgsParser parser = new RecordArgsParser(getActivity().getIntent().getExtras());
        recordPresenter = new RecordPresenter(parser);

        // The same presenter object also serves as the camera controller.
        recordController = (RecordContract.RecordCameraView) recordPresenter;
        recordStateManager = new RecordControlImpl();
        musicController = new MusicRecordPresenter((RecordEngineProvider) recordStateManager);

        this.followVideoController = new FollowRhythmPresenter((RecordEngineProvider) recordStateManager);
        rhythmController = new FollowRhythmPresenter2((RecordEngineProvider) recordStateManager, recordPresenter.getSurfaceName());
        // The rhythm presenter reports stop, time and visibility events. followVideoController
        // must implement both listener interfaces it is cast to.
        rhythmController.setRhythmStopListener(rhythmCallback);
        rhythmController.setRhythmTimeListener((MusicFollowContract.FollowRhythmTimeListener) this.followVideoController);
        rhythmController.setRhythmVisibleListener((FollowRhythmLayout.OnFollowRhythmVisibleListener) this.followVideoController);
        shadowImageController = new ShadowImagePresenter();
        recordDataHolder = new RecordDataPresenter();
    }

    @Override
    public void handleIntent(Intent intent) {
        // A null intent is ignored. Otherwise the new extras go to both the music presenter and
        // the record presenter.
        if (intent != null) {
            RecordArgsParser parser = new RecordArgsParser(intent.getExtras());
            musicController.bindRecordListener(parser);
            recordPresenter.setRecordListener(parser);
        }
    }

    @Override
    protected void initView() {
        // Listeners are attached before recordPresenter.bindView. previewView is used right after
        // bindView, and hideProgress is its only assignment, so it must be set by then.
        super.initView();
        mVideoEffectButtonLayout.setOnEffectButtonHeightAcquireListener(mVideoEffectDashboardLayout);
        mVideoEffectButtonLayout.setFrom(1);
        videoStickerRenderer = new StickerEffectRenderer(stickerProvider);
        guideDialogLayout = new RecordGuideAndDialogTogether(getView(), getActivity(), (RecordGuideAndDialogTogether.DialogActionListener) recordPresenter, guideDialogCallbacks);
        mRecordTopLayout.setOnTopItemClickListener(topItemCallbacks);
        mVideoEffectButtonLayout.setListener(effectButtonCallbacks);
        mVideoEffectDashboardLayout.setEffectSelectedListener(effectSelectedCallbacks);
        mVideoEffectDashboardLayout.setOnFollowRhythmListener(followRhythmCallbacks);
        mVideoEffectDashboardLayout.setOnUIItemChangedListener(mRecordBottomLayout);
        mProgressView.setOnProgressChangeListener(progressCallbacks);
        // The progress view and recordDataHolder are linked both ways. The holder reads the
        // progress back through recordStateProvider.
        mProgressView.setPresenter(recordDataHolder);
        recordDataHolder.bindView(recordStateProvider);
        mRecordBottomLayout.setOnBottomItemClickListener(bottomItemCallbacks);
        mRecordBottomLayout.setOnRecordTouchListener(recordButtonCallbacks);
        busyChecks.add(mVideoEffectDashboardLayout);
        busyChecks.add(mRecordCompositeLoadingView);
        busyChecks.add(mRecordBottomLayout);
        recordPresenter.bindView(recordCallbacks);
        previewView.setVideoStickerRenderer(videoStickerRenderer);
        mRecordPreviewContainer.setOnPreviewStateChangedListener(previewStateCallbacks);
    }

    @Override
    public void onResume() {
        super.onResume();
        // paused is cleared before the components resume, so recording checks pass again at once.
        paused = false;
        followVideoController.onResume();
        shadowImageController.onResume();
        previewView.onResume();
        recordStateManager.resumeRecord();
        musicController.onResume();
        recordPresenter.onResume();
        rhythmController.onResume();
        mRecordBottomLayout.stopRecordAnim();
        recordDataHolder.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // paused is set first so checkRecordable refuses new recordings while the components
        // pause. Each presenter's onAttach is what is called on pause.
        paused = true;
        previewView.onPause();
        recordStateManager.pauseRecord();
        followVideoController.onAttach();
        rhythmController.onAttach();
        musicController.onAttach();
        recordPresenter.onAttach();
        shadowImageController.onAttach();
        mRecordBottomLayout.startRecordAnim();
        recordDataHolder.onAttach();
    }

    @Override
    public void onDestroy() {
        // Each member is null-checked because initData may have returned early. super.onDestroy
        // runs last, after every component is released.
        if (recordPresenter != null) {
            recordPresenter.onDetach();
        }
        if (recordStateManager != null) {
            recordStateManager.release();
        }
        if (followVideoController != null) {
            followVideoController.onDetach();
        }
        if (musicController != null) {
            musicController.onDetach();
        }
        if (previewView != null) {
            previewView.onStop();
        }
        if (rhythmController != null) {
            rhythmController.onDetach();
        }
        if (guideDialogLayout != null) {
            guideDialogLayout.release();
        }
        if (recordDataHolder != null) {
            recordDataHolder.onDetach();
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A missing result intent is ignored. Only request 10000, the cloud music picker, is
        // handled, and its extras are passed to the music presenter.
        if (data == null) {
            return;
        }
        if (requestCode == 10000) {
            RecordArgsParser parser = new RecordArgsParser(data.getExtras());
            musicController.bindRecordListener(parser);
        }
    }

    @Override
    public boolean isBackHandled() {
        // Returns true only when the bottom bar is not showing, no preview is running, and no busy
        // widget reports isShowing.
        if (mRecordBottomLayout.isShowing() || recordPresenter.isPreviewing()) {
            return false;
        }
        for (int i = 0, size = busyChecks.size(); i < size; i++) {
            RecordViewHost host = busyChecks.get(i);
            if (host.isShowing()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onStatusChanged(int status, RecordStatusListener.RecordStatusCondition recording) {
        // Only the status is stored; the condition argument is not used.
        recordStatus = status;
    }

    /**
     * The inner test reads as needsDelay || (!countingDown && !stepMode). With needsDelay false, a
     * countdown or step mode blocks recording silently. The first failing condition after that
     * shows its own toast, and true is returned only when all pass.
     */
    private boolean checkRecordable(boolean needsDelay) {
        if (!paused) {
            if (needsDelay || !isCountingDown() && !isStepRecordMode()) {
                if (!isProgressFull()) {
                    if (mVideoEffectDashboardLayout.isStickerShowing()) {
                        ToastUtil.showShortToast(NaniApplication2.getAppContext(), R.string.sticker_downloading);
                    } else if (musicController.isMusicReady()) {
                        ToastUtil.showShortToast(NaniApplication2.getAppContext(), R.string.music_downloading);
                    } else if (!musicController.isClipEnabled()) {
                        ToastUtil.showShortToast(NaniApplication2.getAppContext(), R.string.music_setting);
                    } else if (effectProcessor.isItemReady()) {
                        ToastUtil.showShortToast(NaniApplication2.getAppContext(), R.string.sticker_setting);
                    } else {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private boolean isProgressFull() {
        // Any progress of 100 or more counts as full and shows a toast. Callers rely on that toast
        // as the user's feedback.
        if (mProgressView.getProgress() >= 100) {
            ToastUtil.showShortToast(NaniApplication2.getAppContext(), R.string.full_video_record_tip);
            return true;
        }
        return false;
    }

    private VideoInfo buildVideoInfo(RecordSessionData parser) {
        VideoInfo videoInfo;
        // Reuses the session's VideoInfo when present and changes it in place. Otherwise a new one
        // is created.
        if (parser.videoInfo != null) {
            videoInfo = parser.videoInfo;
        } else {
            videoInfo = new VideoInfo();
        }
        videoInfo.setVideoPath(parser.videoPath);
        // The duration is divided by 1000 with integer truncation, so 15600 becomes 15.
        videoInfo.setVideoDuration((int) (parser.videoDuration / 1000));
        videoInfo.setVideoWidth(parser.videoWidth);
        videoInfo.setVideoHeight(parser.videoHeight);
        // The file length comes from the recorded path. The path must not be null, and a missing
        // file yields 0.
        videoInfo.setVideoLength(new File(parser.videoPath).length());
        videoInfo.setMaxRecordDuration(parser.maxRecordDuration);
        videoInfo.setVideoType(12);
        videoInfo.setIsCompressedVideo(false);

        // Step video uses stepRecordType, replication uses 1 and everything else uses 0. The step
        // flag is checked first.
        int recordType = 0;
        if (parser.isStepVideo) {
            recordType = parser.stepRecordType;
        } else if (parser.isReplication) {
            recordType = 1;
        }
        videoInfo.setVideoRecordType(recordType);
        videoInfo.setBeautifyListInfo(recordDataHolder.getFilterNames());
        videoInfo.setSpeedListInfo(recordDataHolder.getLocalEffectPaths());
        videoInfo.setFilterListInfo(recordDataHolder.getBeautyNames());
        videoInfo.setStickListInfo(recordDataHolder.getStickerNames());
        // A null musicController is passed on as a null music path.
        videoInfo.hasUserAudio = VideoMerger.needsRecordedAudio(musicController != null ?
                musicController.getMusicPath() : null, recordDataHolder.getStickerList());
        videoInfo.isRecordChoosedMusic = VideoMerger.isMusicAvailable(musicController != null ?
                musicController.getMusicPath() : null);

        videoInfo.setVideoTransPath1(parser.followVideoPath);
        videoInfo.setVideoTransPath2(parser.videoPath);

        return videoInfo;
    }

    private int getRecordSourceCode() {
        // pageFrom 3 maps to 4, 7 to 2, 8 to 3 and 10 to 1. Any other value yields -1, which most
        // callers skip before adding obj_source.
        RecordSessionData data = recordPresenter.getRecordEventListener();
        int recordSource = -1;
        switch (data.pageFrom) {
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

    private boolean isCountingDown() {
        // Status 4 counts as the countdown in checkRecordable, onCountDownFinished and
        // onRecordFinish.
        return recordStatus == 4;
    }

    private boolean isNormalMode() {
        // Status 1 decides obj_locate 1 rather than 2 in the reports.
        return recordStatus == 1;
    }

    private boolean isStepRecordMode() {
        // Status 13 blocks recording in checkRecordable unless needsDelay is true.
        return recordStatus == 13;
    }
}
