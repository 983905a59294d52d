// Stand-in for the ijkplayer API's IjkMediaPlayer (not served; its native FFmpeg player is not rebuilt):
// plays through android.media.MediaPlayer, keeps the options it is given and honours start-on-prepared
// and the playback speed.
package tv.danmaku.ijk.media.player;

import android.media.PlaybackParams;

import java.util.HashMap;
import java.util.Map;

public class IjkMediaPlayer extends PlatformMediaPlayer {
    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_CODEC = 2;
    public static final int OPT_CATEGORY_PLAYER = 4;

    /** The overlay pixel format 'RV32' as a little-endian four-character code. */
    public static final int SDL_FCC_RV32 = 'R' | ('V' << 8) | ('3' << 16) | ('2' << 24);

    public static final int IJK_LOG_DEBUG = 3;

    private final Map<String, Long> options = new HashMap<>();
    private float speed = 1f;

    public IjkMediaPlayer() {
    }

    /** There is no native player here to log. */
    public static void native_setLogLevel(int level) {
    }

    public void setOption(int category, String name, long value) {
        options.put(category + ":" + name, value);
    }

    @Override
    void onPrepared() {
        Long startOnPrepared = options.get(OPT_CATEGORY_PLAYER + ":start-on-prepared");
        if (startOnPrepared != null && startOnPrepared != 0) {
            start();
        }
        super.onPrepared();
    }

    @Override
    public void start() throws IllegalStateException {
        super.start();
        if (speed != 1f) {
            applySpeed();
        }
    }

    /** Kept until playing, since a speed set on a paused platform player would start it. */
    public void setSpeed(float speed) {
        this.speed = speed;
        if (player.isPlaying()) {
            applySpeed();
        }
    }

    private void applySpeed() {
        PlaybackParams params = player.getPlaybackParams().setSpeed(speed);
        player.setPlaybackParams(params);
    }
}
