/*
 * Plays a looping preview of one video material over its cover image. When the user chooses the
 * material, it downloads the video and returns its local path and material id to the calling
 * activity. The material comes from the "video_material" argument read in onCreate. initView sets
 * up playback and fades the cover out once the player reports info or readiness, then restarts the
 * clip from the beginning. Playback follows the fragment lifecycle: it starts in onResume, pauses
 * in onPause and is released in onDestroy, which also cancels any download for the same URL.
 */
package com.baidu.nani.videomaterial;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.baidu.nani.R;
import com.baidu.nani.corelib.BaseFragment;
import com.baidu.nani.corelib.data.MaterialData;
import com.baidu.nani.corelib.net.download.DownloadManager;
import com.baidu.nani.corelib.util.FileUtils;
import com.baidu.nani.corelib.util.NetworkUtil;
import com.baidu.nani.corelib.util.ResourceUtil;
import com.baidu.nani.corelib.util.ToastUtil;
import com.baidu.nani.corelib.widget.RoundProgressBar;
import com.baidu.nani.corelib.widget.TbVImageView;
import com.baidu.nani.foundation.QuickVideoView;

public class VideoMaterialPreviewFragment extends BaseFragment {
    private MaterialData materialData;
    @BindView(R.id.preview_videoview)
    QuickVideoView mPreviewVideoView;
    @BindView(R.id.close_btn)
    TextView mCloseBtn;
    @BindView(R.id.video_material_choose)
    TextView mVideoMaterialChoose;
    @BindView(R.id.preview_cover_image)
    TbVImageView mCoverImage;
    @BindView(R.id.video_progress)
    RoundProgressBar mVideoProgress;

    public static VideoMaterialPreviewFragment newInstance(MaterialData materialData) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("video_material", materialData);
        VideoMaterialPreviewFragment fragment = new VideoMaterialPreviewFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            materialData = getArguments().getParcelable("video_material");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initView() {
        // With no material nothing is set up, and the cover keeps whatever state the layout gives
        // it.
        if (materialData != null) {
            mPreviewVideoView.setLooping(true, null);
            // The cover image is loaded only when there is a video URL.
            if (materialData.material_url != null) {
                mPreviewVideoView.setVideoPath(materialData.material_url);
                mCoverImage.loadImage(materialData.cover_url);
            }
            // 播放开始时隐藏封面
            if (ResourceUtil.hasApi18) {
                // Any info event starts the fade. An event during the 100 ms fade clears and
                // restarts it, and once the cover is GONE the visibility check stops further runs.
                mPreviewVideoView.setOnInfoListener((mp, what, extra) -> {
                    if (mCoverImage != null && mCoverImage.getVisibility() == View.VISIBLE) {
                        mCoverImage.clearAnimation();
                        mCoverImage.startAnimation(fadeAnimation);
                    }
                    return true;
                });
            } else {
                // Without hasApi18, the prepared callback starts the same fade instead.
                mPreviewVideoView.setOnPreparedListener(mp -> {
                    if (mCoverImage != null && mCoverImage.getVisibility() == View.VISIBLE) {
                        mCoverImage.clearAnimation();
                        mCoverImage.startAnimation(fadeAnimation);
                    }
                });
            }
            // Both listeners read this field when they fire rather than when they are registered,
            // so they use the animation built here.
            fadeAnimation = new AlphaAnimation(1f, 0f);
            fadeAnimation.setDuration(100);
            fadeAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // When the fade ends the cover is removed and playback restarts at 0, so the
                    // clip is seen from its first frame.
                    if (mCoverImage != null) {
                        mCoverImage.setVisibility(View.GONE);
                    }
                    mPreviewVideoView.seekTo(0);
                    mPreviewVideoView.start();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            //显示封面
            mCoverImage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPreviewVideoView != null) {
            mPreviewVideoView.releasePlayer();
        }
        // Cancels a download started by the choose button if the screen is destroyed before it
        // finishes.
        if (materialData != null && materialData.material_url != null) {
            DownloadManager.getInstance().cancel(materialData.material_url);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes playback each time the fragment returns to the foreground; onPause pauses it.
        mPreviewVideoView.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        mPreviewVideoView.pause();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_video_material_preview;
    }

    private AlphaAnimation fadeAnimation;

    @OnClick(R.id.close_btn)
    public void onViewClicked(View view) {
        // Both the close and the choose buttons reach this method through the listeners set in the
        // binding class.
        switch (view.getId()) {
            case R.id.close_btn:
                getActivity().finish();
                break;
            case R.id.video_material_choose:
                // 判断网络是否畅通
                if (!NetworkUtil.isNetConnected()) {
                    ToastUtil.showShortToast(getContext(), R.string.please_check_network);
                    return;
                }
                // Progress resets to zero before each download attempt; onProgress then feeds it
                // the downloader's integer progress.
                mVideoProgress.setProgress(0f);
                // Saves into the material video directory; on success the local path and material
                // id go back with RESULT_OK and the activity finishes.
                DownloadManager.getInstance().startDownload(materialData.material_url, FileUtils
                        .getMaterialVideoDir(), new DownloadManager.DownloadListener() {
                    @Override
                    public void onSuccess(String url, String filePath) {
                        Intent intent = new Intent();
                        intent.putExtra("video_material_local_path", filePath);
                        intent.putExtra("video_material_id", materialData.material_id);
                        getActivity().setResult(Activity.RESULT_OK, intent);
                        getActivity().finish();
                    }

                    @Override
                    public void onCancel(String url, String filePath) {

                    }

                    @Override
                    public void onProgress(String url, String filePath, int progress) {
                        mVideoProgress.setProgress(progress);
                    }

                    @Override
                    public void onError(String url, String filePath, Throwable throwable) {
                        // A failed download only shows a toast, and the screen stays open so the
                        // user can tap again.
                        ToastUtil.showShortToast(getContext(), R.string.download_fail);
                    }
                });
                break;
            default:
                break;
        }
    }
}
