/*
 * Plays two videos side by side in time: the first transition path with sound in the origin view
 * and the second, muted, in the in-step view. setVideoInfo sets both paths and listeners, then
 * sizes each view from its file's metadata. Each player starts through the handler once prepared
 * unless pause() ran, and loops by seeking to 0 on completion. The paused flag is shared by
 * resume, pause and the prepared callbacks. release frees both players, nulls their fields and
 * unbinds the views, so it must come last.
 */
package com.baidu.nani.record.preview;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.baidu.nani.R;
import com.baidu.nani.corelib.data.VideoInfo;
import com.baidu.nani.corelib.util.ParseUtils;
import com.baidu.nani.corelib.util.ResourceUtil;
import com.baidu.nani.corelib.util.ScreenUtils;
import com.baidu.nani.foundation.QuickVideoView;
import com.baidu.nani.foundation.host.MediaUtils;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.IOException;

import lombok.SneakyThrows;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class SimpleInStepVideoPreview extends FrameLayout implements InStepPreview, IMediaPlayer.OnVideoSizeChangedListener {

    @BindView(R.id.origin_render_view)
    QuickVideoView mOriginRenderView;
    @BindView(R.id.in_step_render_view)
    QuickVideoView mInStepRenderView;
    private VideoInfo videoInfo = null;
    private Unbinder unbinder = null;
    private float speed = 1.0f;
    /**
     * True between pause() and resume(); both prepared callbacks check it so a player that
     * finishes preparing while paused is not started.
     */
    private boolean paused = false;

    /**
     * Bound to the thread that builds the view. Message what 0 starts the origin view; what 1
     * starts the in-step view and applies zero volume again after the start.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    mOriginRenderView.start();
                    break;
                case 1:
                    mInStepRenderView.start();
                    mInStepRenderView.setPlayerVolume(0.0f, 0.0f);
                    break;
                default:
                    break;
            }
        }
    };

    public SimpleInStepVideoPreview(Context context) {
        this(context, null);
    }

    public SimpleInStepVideoPreview(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, so the layout is inflated and bound whether the view comes from
     * code or XML.
     */
    public SimpleInStepVideoPreview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    private void initView() {
        // Inflation attaches the children to this FrameLayout, which must happen before
        // ButterKnife.bind can find both render views.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_in_step_preview, this);
        unbinder = ButterKnife.bind(this);
        // The origin view plays at full volume and the in-step view is silent; only the origin
        // view reports size changes, so only it is refitted.
        mOriginRenderView.setPlayerVolume(1.0f, 1.0f);
        mInStepRenderView.setPlayerVolume(0.0f, 0.0f);
        mOriginRenderView.setOnVideoSizeChangedListener(this);
    }

    /**
     * Fits the origin view to the video's aspect ratio inside its measured size. Example: a
     * 1080x1080 video in a 1080x1920 view gives videoX 1.0 against screenX about 1.78, so the else
     * branch sets width 1080 and height 1080.
     */
    @Override
    public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den) {
        if (mOriginRenderView == null) {
            return;
        }
        // Zero sizes are ignored, which also keeps the video ratio from dividing by a zero width.
        if (width == 0 || height == 0) {
            return;
        }
        int screenWidth = mOriginRenderView.getMeasuredWidth();
        int screenHeight = mOriginRenderView.getMeasuredHeight();

        // Both ratios are height over width, so a larger value means a taller frame.
        double videoX = height * 1.0f / width;
        double screenX = screenHeight * 1.0f / screenWidth;

        ViewGroup.LayoutParams lp = mOriginRenderView.getLayoutParams();
        if (videoX > screenX) {
            //视频较高，按高度适配，缩小宽
            lp.height = screenHeight;
            lp.width = (int) (lp.height / videoX);
        } else {
            //视频较宽，按宽度适配，缩小高
            lp.width = screenWidth;
            lp.height = (int) (lp.width * videoX);
        }
        mOriginRenderView.setVideoSize(width, height);
        mOriginRenderView.requestLayout();
    }

    /**
     * Any exception, including a failed metadata read in setupRenderView, is printed and stops the
     * remaining setup steps.
     */
    @Override
    public void setVideoInfo(VideoInfo videoInfo) {
        this.videoInfo = videoInfo;
        try {
            mOriginRenderView.setVideoPath(videoInfo.getVideoTransPath1());
            mInStepRenderView.setVideoPath(videoInfo.getVideoTransPath2());
            mInStepRenderView.setPlayerVolume(0.0f, 0.0f);
            mOriginRenderView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(IMediaPlayer mp) {
                    // The origin view's background becomes transparent once its player is
                    // prepared, then playback starts unless paused.
                    mOriginRenderView.setBackgroundColor(ResourceUtil.getColorById(R.color.transparent));
                    if (!paused) {
                        handler.sendEmptyMessage(0);
                    }
                }
            });

            mInStepRenderView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(IMediaPlayer mp) {
                    if (!paused) {
                        handler.sendEmptyMessage(1);
                    }
                }
            });

            // Every info event from the in-step player mutes it again; returning false leaves the
            // event unhandled.
            mInStepRenderView.setOnInfoListener((mp, what, extra) -> {
                mp.setVolume(0.0f, 0.0f);
                return false;
            });

            // Both players loop by seeking to 0 and restarting; the in-step loop also mutes again
            // after its restart.
            mOriginRenderView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(IMediaPlayer mp) {
                    mp.seekTo(0);
                    mp.start();
                }
            });


            mInStepRenderView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(IMediaPlayer mp) {
                    mp.seekTo(0);
                    mInStepRenderView.start();
                    mp.setVolume(0.0f, 0.0f);
                }
            });

            // Index 0 adjusts the origin view and index 1 the in-step view.
            setupRenderView(0, this.videoInfo.getVideoTransPath1());
            setupRenderView(1, this.videoInfo.getVideoTransPath2());
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * paused is cleared first, so a prepared callback arriving afterwards starts its player too.
     */
    @Override
    public void resume() {
        paused = false;
        startPlayback();
    }

    @Override
    public void pause() {
        paused = true;
        mInStepRenderView.pause();
        mOriginRenderView.pause();
    }

    /**
     * Only a player that is not playing is rewound to 0 and started, so a resume never restarts
     * one mid-play; after pause both restart from 0 together, keeping the two videos in step.
     */
    private void startPlayback() {
        if (!mInStepRenderView.isPlaying()) {
            mInStepRenderView.seekTo(0);
            mInStepRenderView.start();
            mInStepRenderView.setPlayerVolume(0.0f, 0.0f);
        }
        if (!mOriginRenderView.isPlaying()) {
            mOriginRenderView.seekTo(0);
            mOriginRenderView.start();
        }
    }

    /**
     * Each player is released and stopped and its field nulled, which onVideoSizeChanged checks
     * before use; unbind then clears the bound fields.
     */
    @Override
    public void release() {
        if (mInStepRenderView != null) {
            mInStepRenderView.releasePlayer();
            mInStepRenderView.stopPlayer(true);
            mInStepRenderView = null;
        }
        if (mOriginRenderView != null) {
            mOriginRenderView.releasePlayer();
            mOriginRenderView.stopPlayer(true);
            mOriginRenderView = null;
        }
        unbinder.unbind();
    }

    @SneakyThrows
    private void setupRenderView(int index, String videoPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            // Missing or unparsable metadata becomes 0.
            int videoW = ParseUtils.parseIntOrDefault(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH), 0);
            int videoH = ParseUtils.parseIntOrDefault(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT), 0);
            // Scales the video to the screen width: a 720x1280 video on a 1080-pixel-wide screen
            // gives ratio 1.5 and realH 1920.
            int realW = ScreenUtils.getScreenWidth();
            float ratio = (float) realW / videoW;
            int realH = (int) (videoH * ratio);
            int videoRotation = ParseUtils.parseIntOrDefault(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION), 0);
            switch (index) {
                case 0:
                    // For the origin view, the layout width and height are only swapped when
                    // MediaUtils.isLandscape reports true for the scaled size and rotation.
                    if (MediaUtils.isLandscape(realW, realH, videoRotation)) {
                        ViewGroup.LayoutParams lp = mOriginRenderView.getLayoutParams();
                        int temp = lp.width;
                        lp.width = lp.height;
                        lp.height = temp;
                        mOriginRenderView.setLayoutParams(lp);
                    }
                    break;
                case 1:
                    // The in-step view gets the screen-scaled size and is turned by the metadata
                    // rotation, in degrees.
                    mInStepRenderView.setVideoSize(realW, realH);
                    mInStepRenderView.setRotation(videoRotation);
                    break;
            }
        } finally {
            // release runs in finally so the retriever is freed even when reading fails; its
            // IOException is only printed.
            try {
                retriever.release();
            } catch (IOException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }
}
