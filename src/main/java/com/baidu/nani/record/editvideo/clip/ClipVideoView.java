/*
 * Video preview view that loops one file through an IjkMediaPlayer drawn onto a texture render
 * view. Construction inflates the layout, configures the player and registers for surface events.
 * The caller then supplies the file with setVideoFilePath. Only when the render surface is created
 * is the player attached to it and prepared asynchronously, and the prepared listener then starts
 * playback. Speed, volume, seeking, pause and start are forwarded to the player; after release the
 * player reference is null, so each of these calls does nothing.
 */
package com.baidu.nani.record.editvideo.clip;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.nani.R;
import com.baidu.nani.corelib.util.LogUtil;
import com.baidu.nani.foundation.render.RenderView;
import com.baidu.nani.foundation.render.ScaleType;
import com.baidu.nani.foundation.render.TextureRenderView;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class ClipVideoView extends FrameLayout {

    @BindView(R.id.video_clip_render_view)
    TextureRenderView mRenderView;

    private IjkMediaPlayer mPlayer;
    private String mFilePath;
    private RenderView.RenderHolder mSurfaceHolder;

    private float mVolume = 1.0f;
    private float mSpeed = 1.0f;

    public ClipVideoView(Context context) {
        super(context);
        initPlayer();
    }

    public ClipVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPlayer();
    }

    public ClipVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPlayer();
    }

    private void initPlayer() {

        LayoutInflater.from(getContext()).inflate(R.layout.clip_video_layout, this);

        ButterKnife.bind(this);
        mPlayer = new IjkMediaPlayer();

        IjkMediaPlayer.native_setLogLevel(3);
        // Software decoding and no OpenSL ES audio output; frames are decoded to RV32.
        mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 0);
        mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "opensles", 0);
        mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "overlay-format", IjkMediaPlayer.SDL_FCC_RV32);
        mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 1);
        // Not starting on prepare leaves the start to the prepared listener below.
        mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 0);
        mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "http-detect-range-support", 0);
        mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 0);
        // Accurate seek makes seekTo land on the requested frame instead of a nearby keyframe, and
        // SoundTouch keeps audio pitch steady when the speed changes.
        mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "enable-accurate-seek", 1);
        mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "soundtouch", 1);


        mPlayer.setLooping(true);
        mPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer iMediaPlayer) {
                startIfPaused();
            }
        });
        mRenderView.addRenderCallback(mRenderCallback);
    }

    RenderView.RenderCallback mRenderCallback = new RenderView.RenderCallback() {

        @Override
        public void onSurfaceChanged(RenderView.RenderHolder holder, int format, int w, int h) {
            // Callbacks from another render view are only logged; nothing else happens here either
            // way.
            if (holder.getRenderView() != mRenderView) {
                LogUtil.log("onSurfaceChanged: unmatched render callback\n");
            }
        }

        @Override
        public void onSurfaceCreated(RenderView.RenderHolder holder, int width, int height) {
            if (holder.getRenderView() != mRenderView) {
                LogUtil.log("onSurfaceCreated: unmatched render callback\n");
                return;
            }
            // Preparing waits for the surface, so the data source has to be set before the surface
            // appears; any throw from binding or preparing is only logged below.
            mSurfaceHolder = holder;
            if (mPlayer != null) {
                try {
                    bindDisplay(mPlayer, holder);
                    // Replaces the listener set in initPlayer with one that does the same thing.
                    mPlayer.setOnPreparedListener(iMediaPlayer -> startIfPaused());
                    mPlayer.prepareAsync();
                } catch (Throwable ex) {
                    LogUtil.logThrowable(ex);
                }
            }

        }

        @Override
        public void onSurfaceDestroyed(RenderView.RenderHolder holder) {
            if (holder.getRenderView() != mRenderView) {
                LogUtil.log("onSurfaceDestroyed: unmatched render callback\n");
            }
        }
    };

    public void setVolume(float volume) {
        mVolume = volume;
        if (mPlayer != null) {
            mPlayer.setVolume(volume, volume);
        }
    }

    public void setVideoLayout(int videoWidth, int videoHeight, int rotate) {
        // Size and fit-to-parent scaling apply only when both dimensions are positive; rotation is
        // applied in every case.
        if (videoWidth > 0 && videoHeight > 0) {
            mRenderView.setVideoSize(videoWidth, videoHeight);
            mRenderView.setScaleType(ScaleType.FIT_PARENT);
        }
        mRenderView.setVideoRotation(rotate);
    }

    public void pause() {
        if (mPlayer != null) {
            mPlayer.pause();
        }
    }

    public void start() {
        if (mPlayer != null) {
            mPlayer.start();
        }
    }

    public void release() {
        if (mPlayer != null) {
            mPlayer.release();
            // Nulling the reference turns every later call on this view into a no-op instead of
            // touching a released player.
            mPlayer = null;
        }
    }

    public void setVideoFilePath(String filePath) {
        mFilePath = filePath;
        if (mPlayer != null) {
            try {
                mPlayer.setDataSource(getContext(), Uri.parse(filePath));
            } catch (IOException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    public void setSpeed(float speed) {
        mSpeed = speed;
        if (mPlayer != null) {
            mPlayer.setSpeed(speed);
        }
    }

    public void startIfPaused() {
        // Starts only a player that exists and is not already playing.
        if (mPlayer != null && !mPlayer.isPlaying()) {
            mPlayer.start();
        }
    }

    public void seekTo(int time) {
        if (mPlayer != null) {
            mPlayer.seekTo(time);
        }
    }

    private void bindDisplay(IMediaPlayer player, RenderView.RenderHolder holder) {
        if (player != null) {
            // A null holder detaches any display from the player.
            if (holder == null) {
                player.setDisplay(null);
            } else {
                holder.bindToMediaPlayer(player);
            }
        }
    }

}
