/*
 * Reports buffered video and audio data, both as bytes and as duration.
 */
package tv.danmaku.ijk.media.player;

public interface IMediaIjkFeature {
    // 获取视频数据的缓存大小
    long getVideoCachedBytes();

    long getVideoCachedDuration();

    // 获取音频数据的缓存大小
    long getAudioCachedBytes();

    long getAudioCachedDuration();
}
