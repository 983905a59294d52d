/*
 * Lets the user pick a video cover frame, optionally with a text pendant, and returns the saved
 * image path to the caller. onCreate builds the views, reads the video and filter from the intent,
 * and prepares a muted player that rests paused on its first frame. Pressing OK either extracts
 * the frame at the editor's current position directly or, when pendant text exists, first submits
 * the text through VideoNextModel and extracts only on an accepting status. The frame goes to
 * MaskVideoView.generateMask; its onMaskReady callback merges the pendant, writes a JPEG in the
 * background and finishes with RESULT_OK and cover_path.
 */
package com.baidu.nani.record.editvideo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.baidu.nani.R;
import com.baidu.nani.corelib.BaseActivity;
import com.baidu.nani.corelib.asyncTask.BdAsyncTask;
import com.baidu.nani.corelib.data.VideoInfo;
import com.baidu.nani.corelib.monitor.post.PostSessionImpl;
import com.baidu.nani.corelib.request.ResultCallback;
import com.baidu.nani.corelib.util.FileUtils;
import com.baidu.nani.corelib.util.IoUtils;
import com.baidu.nani.corelib.util.MainHandler;
import com.baidu.nani.record.editvideo.model.VideoCoverUEGResult;
import com.baidu.nani.record.editvideo.model.VideoFrameExtractor;
import com.baidu.nani.record.editvideo.model.VideoNextModel;
import com.baidu.nani.record.editvideo.view.CoverEditController;
import com.baidu.nani.record.editvideo.view.MaskVideoView;
import com.baidu.nani.record.filter.FilterValue;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class SelectVideoCoverActivity extends BaseActivity implements VideoFrameExtractor.FrameCallback, MaskVideoView.GenMaskCoverListener {

    @BindView(R.id.layout_root)
    protected RelativeLayout mLayoutRoot;
    @BindView(R.id.video_view)
    protected MaskVideoView mVideoView;
    @BindView(R.id.edit_container)
    protected FrameLayout mEditContainer;
    @BindView(R.id.tv_ok)
    protected TextView mTvOk;

    protected VideoInfo videoInfo;
    private CoverEditController coverEditHelper;
    private FilterValue filterValue;
    private VideoNextModel uegRequest;
    private VideoFrameExtractor coverGenerator;
    /**
     * Set once the player reports prepared; onResume restores the preview only after that.
     */
    private boolean previewReady = false;

    @Override
    public int getLayoutResId() {
        return R.layout.layout_select_video_cover_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The no-title feature and fullscreen flags are set ahead of super.onCreate, since
        // requestWindowFeature is accepted only before content is added.
        setSwipeBackAllowed(false);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        // Order matters: setupVideoPlayer uses coverEditHelper from initViews and videoInfo from
        // loadIntentData.
        initViews();
        loadIntentData();
        setupVideoPlayer();
    }

    private void initViews() {
        mVideoView.setAdjustToFill(false);
        mVideoView.setPreserveEGLContextOnPause(true);
        mVideoView.setZOrderMediaOverlay(true);
        mVideoView.setGenMaskCoverListener(this);

        coverEditHelper = new CoverEditController(this, mVideoView);
        coverEditHelper.bindPendantView(mLayoutRoot);
        mEditContainer.addView(coverEditHelper.getRootView());

        mTvOk.setOnClickListener(v -> {
            submitCover();
        });
    }

    private void submitCover() {
        // Without a video path the press does nothing, and no loading view is shown.
        if (videoInfo == null || TextUtils.isEmpty(videoInfo.getVideoPath())) {
            return;
        }

        showLoadingView();
        String text = coverEditHelper.getPendantText();
        // Without pendant text there is nothing to check, so the frame at the editor's position is
        // extracted at once.
        if (TextUtils.isEmpty(text)) {
            coverGenerator = new VideoFrameExtractor();
            coverGenerator.extractFrameAsync(videoInfo.getVideoPath(), coverEditHelper.getCurrentPosition(), this);
        } else {
            // The request model is created on the first press and reused afterwards, with the
            // current text set each time.
            if (uegRequest == null) {
                uegRequest = new VideoNextModel();
            }
            uegRequest.setText(text);
            uegRequest.load(new ResultCallback() {
                @Override
                public void onSuccess(Object data) {
                    handleUegResult((VideoCoverUEGResult.Data) data);
                }


                public void handleUegResult(VideoCoverUEGResult.Data data) {
                    // Only VALUE_ONE extracts the frame and only VALUE_TWO shows an error. Null
                    // data and other statuses only hide the loading.
                    if (data != null) {
                        if (VideoNextModel.VALUE_ONE.equals(data.status)) {
                            coverGenerator = new VideoFrameExtractor();
                            coverGenerator.extractFrameAsync(videoInfo.getVideoPath(), coverEditHelper.getCurrentPosition(), SelectVideoCoverActivity.this);
                        } else if (VideoNextModel.VALUE_TWO.equals(data.status)) {
                            hideLoadingView();
                            String errMsg = data.words;
                            if (TextUtils.isEmpty(errMsg)) {
                                errMsg = getResources().getString(R.string.video_ueg_fail);
                            }
                            showToast(errMsg);
                            PostSessionImpl.getInstance().recordEdit(201, errMsg);
                        } else {
                            hideLoadingView();
                        }
                    } else {
                        hideLoadingView();
                    }
                }

                @Override
                public void onFailure(String errorCode, String errMsg) {
                    // A failed request hides the loading view and shows the server message or a
                    // generic string; unlike the rejection status, it records nothing to
                    // PostSessionImpl.
                    hideLoadingView();
                    String s = TextUtils.isEmpty(errMsg) ? getResources().getString(R.string.video_fail) : errMsg;
                    showToast(s);
                }
            });
        }
    }

    public void loadIntentData() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            // A missing video_info leaves videoInfo null, which makes both player setup and
            // submitCover return early.
            videoInfo = (VideoInfo) getIntent().getExtras().getSerializable("video_info");
            filterValue = (FilterValue) getIntent().getSerializableExtra("video_filter");
        }
    }

    public void setupVideoPlayer() {
        if (videoInfo != null && !TextUtils.isEmpty(videoInfo.getVideoPath())) {
            try {
                coverEditHelper.setVideoPath(videoInfo.getVideoPath());
                mVideoView.setVolume(0.0F, 0.0F);
                if (filterValue != null) {
                    mVideoView.setFilter(filterValue);
                }
                // On prepare the player is started, muted, seeked to 0 and paused so it shows the
                // first frame; below API 17 this is skipped, but previewReady is still set.
                mVideoView.setOnPreparedListener((mp) -> {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        mVideoView.start();
                        mVideoView.setVolume(0.0F, 0.0F);
                        mVideoView.seekTo(0);
                        mVideoView.pause();
                    }
                    previewReady = true;
                });
                // Forwards each size the view reports to the controller's setPreviewSize.
                mVideoView.setSizeAdjustListener((sw, sh) -> {
                    coverEditHelper.setPreviewSize(sw, sh);
                });

                mVideoView.setVideoPath(videoInfo.getVideoPath());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skipped until the first prepare, because the player has nothing to show before then.
        if (previewReady) {
            if (coverEditHelper != null) {
                coverEditHelper.refreshProgress();
            }
            mVideoView.start();
            mVideoView.setVolume(0.0F, 0.0F);
            mVideoView.onResume();
            mVideoView.pause();

            // After 800 ms the player is started, muted, seeked to the controller's current
            // position and paused, so the frame chosen before the pause is shown again; 0 is used
            // if the controller is null.
            MainHandler.getInstance().postDelayed(() -> {
                mVideoView.start();
                mVideoView.setVolume(0.0F, 0.0F);
                int latest = coverEditHelper == null ? 0 : coverEditHelper.getCurrentPosition();
                mVideoView.seekTo(latest);
                mVideoView.pause();
            }, 800L);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The renderer is released on each pause; onResume restores the frame only when
        // previewReady is set.
        mVideoView.pausePlayback();
        mVideoView.onPause();
        mVideoView.releaseRenderer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mVideoView.pause();
        mVideoView.releaseRenderer();
        mVideoView.releasePlayer();
        coverEditHelper.release();
    }

    @Override
    public void onFrameExtracted(Bitmap bitmap) {
        // The mask result arrives in onMaskReady, which saves the cover and finishes the
        // activity.
        mVideoView.generateMask(bitmap);
    }

    /**
     * Deletes any old file, compresses the bitmap to JPEG at quality 100 in memory and writes it
     * out. The bitmap is recycled afterwards even if writing failed, so callers must not reuse it.
     */
    public void saveBitmap(Bitmap bitmap, String savePath) {
        if (bitmap != null && !TextUtils.isEmpty(savePath)) {
            File imgFile = new File(savePath);
            if (imgFile.exists()) {
                imgFile.delete();
            }
            BufferedOutputStream bufferedOutputStream = null;
            ByteArrayOutputStream byteArrayOutputStream = null;
            try {
                bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(imgFile));
                byteArrayOutputStream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
                bufferedOutputStream.write(byteArrayOutputStream.toByteArray());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                IoUtils.closeQuietly(byteArrayOutputStream);
                IoUtils.closeQuietly(bufferedOutputStream);
            }

            bitmap.recycle();
        }
    }

    @Override
    public void onMaskReady(Bitmap coverBitmap, boolean isMaskSuccess) {
        coverEditHelper.resetPendant();
        new BdAsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                // Runs off the main thread; the pendant is merged only when text exists, and
                // otherwise the mask output is saved as is.
                Bitmap desBitmap = coverBitmap;
                String text = coverEditHelper.getPendantText();
                if (!TextUtils.isEmpty(text)) {
                    desBitmap = coverEditHelper.mergePendant(coverBitmap);
                }
                // The file name is a dot followed by the current time in milliseconds under
                // tbVideo, so each save gets a new name.
                String coverPath = FileUtils.rootDir + "tbVideo/." + System.currentTimeMillis();
                if (desBitmap != null) {
                    saveBitmap(desBitmap, coverPath);
                }
                return coverPath;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                hideLoadingView();
                // A result is returned only if the file was actually written; otherwise the
                // loading view is hidden and the activity stays open.
                if (!TextUtils.isEmpty(s) && FileUtils.isFileExists(s)) {
                    Intent data = new Intent();
                    data.putExtra("cover_path", s);
                    setResult(Activity.RESULT_OK, data);
                    finish();
                }
            }
        }.execute();
    }

    @Override
    protected int getImmersiveMode() {
        return 3;
    }
}
