/*
 * Declares extra player controls: reading playback state and the source URI, setting volume and
 * speed, attaching or detaching a SurfaceView or TextureView, and registering an engine callback,
 * plus nested listener interfaces for errors and video size changes.
 */
package tv.danmaku.ijk.media.player;

import android.net.Uri;
import android.view.SurfaceView;
import android.view.TextureView;

import com.baidu.nani.engine.exo.EngineListener;

/**
 * ExoPlayer专用能力
 */
public interface IMediaExoFeature {
    /**
     * States returned by getPlaybackState run from 1 to 4, while STATE_GOT_SOURCE sits far outside
     * that range so it cannot clash with them.
     */
    int STATE_IDLE = 1;
    int STATE_BUFFERING = 2;
    int STATE_READY = 3;
    int STATE_ENDED = 4;
    // engine自定义的
    int STATE_GOT_SOURCE = 9161;

    int getPlaybackState();

    Uri getDataSourceUri();

    void setVolume(float audioVolume);

    float getVolume();

    boolean setPlaybackSpeed(float speed);

    float getPlaybackSpeed();

    void setVideo(SurfaceView sv);

    void setVideo(TextureView tv);

    void clearVideo();

    void setListener(EngineListener.PlayerCallback playerCallback);

    public interface OnErrorListener {
        boolean onError(IMediaPlayer player, int what, int extra, Exception e);
    }

    public interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(IMediaExoFeature player, int videoWidth, int videoHeight,
                                int videoRotation, float rotateDegrees);
    }
}
