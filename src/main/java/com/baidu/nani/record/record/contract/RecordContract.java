/*
 * Contracts tying the record screen together. A camera view and a surface view are each a
 * Presenter attached to a RecordViewActions. The camera view reports the video config, rotation
 * and preview width, and takes the camera facing and the preview area. The surface view owns the
 * surface, exposes the RecordCameraController, and starts, pauses, resumes and stops preview and
 * recording. RecordViewActions covers recording start, pause and stop, effects, flash, zoom,
 * clips, progress, layout visibility, music offset and session state.
 */
package com.baidu.nani.record.record.contract;

import android.graphics.SurfaceTexture;
import android.view.SurfaceHolder;

import com.baidu.nani.corelib.entity.result.CloudMusicResult;
import com.baidu.nani.corelib.entity.result.StickerItem;
import com.baidu.nani.corelib.operation.Presenter;
import com.baidu.nani.record.EffectItem;
import com.baidu.nani.record.common.FollowRhythmMusicHost;
import com.baidu.nani.record.filter.BeautyLevel;
import com.baidu.nani.record.filter.FilterValue;
import com.baidu.nani.record.record.RecordCameraController;
import com.baidu.nani.record.record.data.CameraState;
import com.baidu.nani.record.record.data.RecordArgsParser;
import com.baidu.nani.record.record.data.RecordSessionData;
import com.baidu.nani.record.record.listener.RecordStatusListener;
import com.baidu.nani.record.record.presenter2.CameraStateListener;
import com.baidu.nani.record.record.presenter2.CameraViewContracts;

import java.util.ArrayList;
import java.util.List;

public interface RecordContract {

    /**
     * Camera side: getVideoConfig returns a CameraState, and setPreviewArea takes the preview
     * rectangle as its left, top, right and bottom edges.
     */
    interface RecordCameraView extends Presenter<RecordViewActions> {

        CameraState getVideoConfig();

        int getVideoRotation();

        void setCameraFacing(int cameraFacing);

        void setPreviewArea(int left, int top, int right, int bottom);

        int getPreviewWidth();
        
    }

    /**
     * Surface side, attached to RecordViewActions just like the camera view, so both views call
     * into the same kind of actions object.
     */
    interface RecordSurfaceView extends Presenter<RecordViewActions> {
        boolean isSurfaceReady();

        long getRecordDuration();

        String getSurfaceName();

        void setSurfaceSize(int streamWidth, int streamHeight);

        /**
         * Gives access to the RecordCameraController, which handles preview texture, filter and
         * FaceUnity setup.
         */
        RecordCameraController getCameraController();

        void setSurfaceEnabled(boolean effectEnabled);

        void resetSurface();

        void unlockSurface();

        void setSurfaceTexture(SurfaceTexture surfaceTexture);

        void setRecordListener(RecordArgsParser recordEventListener);

        void disableTimer(boolean show);

        void setSurfaceHolder(SurfaceHolder holder);

        void startPreview();

        void resumeSurface();

        void pauseSurface();

        void stopRecord();

        RecordSessionData getRecordEventListener();

        boolean isPreviewing();

        void refreshRecordStatus();
    }

    interface RecordViewActions {

        void setMaxDuration(int duration);

        CameraViewContracts.CameraView getRecordInfo();

        void pauseRecording();


        void stopRecording();

        void startRecording();

        void applyEffects(StickerItem stickerItem,
                          EffectItem<BeautyLevel> beautyItem,
                          EffectItem<FilterValue> filterItem);

        void setBeautyEnabled(boolean status);

        /**
         * Takes the current filter, the stream width and height, one more int, and a flag that
         * turns the watermark off.
         */
        void prepareRecord(String currentFilter,
                           int streamWidth,
                           int streamHeight,
                           int i,
                           boolean disableWaterMark);

        void setFlashEnabled(boolean enabled);

        void setRecordEnabled(boolean isShow);

        void setRecordMode(int imageRecordMode);

        void setControlsVisible(boolean isShow, boolean hasProgressAnimation);

        void updateControls(boolean update, boolean showControls, int oldWidth, boolean hasVideoList);

        void setZoomRatio(float zoomRatio);

        /**
         * Adds a recorded clip by file path, with its duration and whether it starts on an
         * I-frame.
         */
        void addClip(String path, boolean isStartWithIFrame, long duration);

        void hideProgress();

        String getRecordPath();

        void resetRecord();

        void releaseRecord();

        void hideBottomLayout();

        void showBottomLayout();

        void hideEffectLayout();

        /**
         * Passes the clip segments as a list of RecordStatusListener entries.
         */
        void setClipSegments(List<RecordStatusListener> recordStatusListeners);

        RecordEffectContract.RecordEffectView getEffectView();

        void setRecordViewListener(FollowRhythmMusicHost followRhythmMusicHost);

        void setRecordStateListener(RecordSessionData recordSessionData);

        /**
         * Restores sticker items together with a list of effect file paths.
         */
        void restoreEffects(List<StickerItem> list, List<String> mUnityEffectFilePath);

        List<CameraStateListener> getTimelineItems();

        /**
         * Sets the music along with an int time offset.
         */
        void setMusicWithOffset(CloudMusicResult.MusicTagList.MusicInfo value, int time);
    }



}
