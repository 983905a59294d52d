// Stand-in for the ijkplayer API's AndroidMediaPlayer (not served): IMediaPlayer on android.media.MediaPlayer.
package tv.danmaku.ijk.media.player;

public class AndroidMediaPlayer extends PlatformMediaPlayer {
    public AndroidMediaPlayer() {
    }
}
