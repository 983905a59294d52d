/*
 * Shows a still frame of the latest recorded clip as an overlay, driven by status codes from the
 * record screen. Statuses 1, 7 and 12 clear the image. Status 10 (segment stopped) or 11 (segment
 * deleted) marks a pending action, and the next 2 or 3 uses it to choose how to reload. Loading
 * first decodes a saved shadow image for the provider's path; when none exists, it takes a
 * mirrored frame from the video, shows it and saves it as the shadow image. Nothing loads until
 * setPathVisible(true), and bindView must come before any load.
 */
package com.baidu.nani.record.record.presenter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.baidu.nani.corelib.asyncTask.BdAsyncTask;
import com.baidu.nani.corelib.util.FileUtils;
import com.baidu.nani.corelib.util.StringUtils2;
import com.baidu.nani.record.util.LocalMediaUtils;
import com.baidu.nani.record.record.contract.RecordPathContract.RecordPathProvider;
import com.baidu.nani.record.record.contract.RecordPathContract.RecordPathView;
import com.baidu.nani.record.record.contract.ShadowPathUtils;
import com.baidu.nani.record.record.listener.RecordStatusListener;
import com.baidu.nani.record.record.renderer.OverlayRenderer;

import java.io.File;

public class ShadowImagePresenter implements RecordPathView, RecordStatusListener {

    /**
     * 0 means no pending action, 1 is set by status 10 and 2 by status 11; onStatusChanged resets
     * it to 0 on status 2 or 3.
     */
    private int pendingAction = 0;
    private boolean imageEnabled;
    private OverlayRenderer shadowView = new OverlayRenderer();
    private RecordPathProvider view;

    @Override
    public void bindView(RecordPathProvider iView) {
        view = iView;
    }

    @Override
    public void onResume() {
        shadowView.onResume();
        loadShadowImage();
    }

    @Override
    public void onAttach() {
        shadowView.onPause();
    }

    @Override
    public void onDetach() {
        shadowView.onStop();
    }

    @Override
    public void onStatusChanged(int status, RecordStatusListener.RecordStatusCondition condition) {
        switch (status) {
            case 1:
            case 7:
            case 12:
                shadowView.clearImage();
                break;
            case 2:
            case 3:
                // After a stop, the shadow path goes straight to loadImage instead of through the
                // background decode.
                if (pendingAction == 1) {
                    shadowView.loadImage(resolveShadowPath());
                } else if (pendingAction != 2) {
                    loadShadowImage();
                }
                pendingAction = 0;
                break;
            case 10:
                pendingAction = 1;
                break;
            case 11:
                pendingAction = 2;
                loadShadowImage();
                break;
            default:
                break;
        }
    }

    @Override
    public OverlayRenderer getPathController() {
        return shadowView;
    }

    @Override
    public void setPathVisible(boolean enable) {
        imageEnabled = enable;
        shadowView.setEnabled(enable);
    }

    @Override
    public boolean isPathEnabled() {
        // Also requires bindView to have supplied a path provider.
        return imageEnabled && view != null;
    }

    private String resolveShadowPath() {
        return ShadowPathUtils.toShadowPath(view.getPath());
    }

    private void loadShadowImage() {
        if (!imageEnabled) {
            return;
        }
        final String imagePath = resolveShadowPath();
        final String videoPath = view.getPath();
        if (!StringUtils2.isEmpty(imagePath)) {
            shadowView.clearImage();
            new BdAsyncTask<String, Void, Void>() {
                @Override
                protected Void doInBackground(String... params) {
                    // The task expects exactly two parameters, image path then video path, and
                    // otherwise does nothing.
                    if (params == null || params.length != 2
                            || StringUtils2.isEmpty(params[0])
                            || StringUtils2.isEmpty(params[0])
                            || shadowView == null) {
                        return null;
                    }
                    File imageFile = new File(params[0]);
                    if (imageFile.exists()) {
                        Bitmap image = BitmapFactory.decodeFile(params[0]);
                        shadowView.setBitmap(image);
                    } else {
                        File videoFile = new File(params[1]);
                        if (videoFile.exists()) {
                            Bitmap image = LocalMediaUtils.getMirroredFrame(params[1]);
                            shadowView.setBitmap(image);
                            // Saves the frame as a quality-100 JPEG at the video's shadow path, so
                            // the next load finds the image file and skips frame extraction.
                            FileUtils.saveBitmapWithRecycle(image, Bitmap.CompressFormat.JPEG, 100,
                                    ShadowPathUtils.toShadowPath(params[1]), false);
                        }
                    }
                    return null;
                }
            }.execute(imagePath, videoPath);
        }
    }
}
