package com.baidu.nani.foundation.event;

import com.baidu.nani.foundation.render.RenderView.RenderHolder;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 播放器事件回调
 */

public interface PlayerEventListener {
    /**
     * 获取播放代理访问地址
     *
     * @param proxyPath 代理地址
     */
    void onProxyPath(String proxyPath);

    /**
     * 获取当前播放类型
     *
     * @param playerType:播放器类型
     */
    void onPlayerType(int playerType);

    /**
     * 传递播放器
     *
     * @param iMediaPlayer 播放器
     */
    void onPlayerAttached(IMediaPlayer iMediaPlayer);

    /**
     * 解除播放器
     *
     * @param iMediaPlayer 播放器
     */
    void onPlayerDetached(IMediaPlayer iMediaPlayer);

    /**
     * 播放器开始播放
     */
    void onPlayerStarted(int playerType);

    /**
     * 播放器换入另一个播放器
     *
     * @param playerType:所换入的播放器类型
     */
    void onPlayerSwitchedOut(int playerType);

    /**
     * 播放事件回调
     */
    void onPlayerEvent(boolean handle, int what, int extra, int playerType);

    /**
     * 准备失败回调
     */
    void onPrepareFailed();

    /**
     * 第一帧画面开始播放回调
     */
    void onFirstFrame();

    /**
     * 置位操作执行完成回调
     */
    void onSeekComplete();

    /**
     * 播放信息回调
     */
    void onInfo(int what, int extra, boolean isPlaying);

    /**
     * 播放错误回调
     */
    void onError(int errorPlayer, int what, int extra, String url, int type);

    /**
     * 设置数据源
     */
    void onDataSource(String originalPath);

    /**
     * 数据源重置时回调
     */
    void onSourceReset(String originalPath);

    /**
     * 播放准备就绪回调
     */
    void onRenderReady();

    /**
     * 此播放器停止播放
     */
    void onStop();

    /**
     * 释放资源
     */
    void onDestroy();

    /**
     * 播放器重置
     */
    void onReset();

    /**
     * 播放器处于结束状态
     */
    void onFinish();

    /**
     * 设置播放器状态探测器
     *
     * @param listener 播放器状态探测器
     */
    void setStateProbe(PlayerStateProbe listener);

    /**
     * 播放器播放中途暂停
     */
    void onPause();

    /**
     * 设置渲染窗口
     *
     * @param holder 渲染窗口
     */
    void setSurfaceHolder(RenderHolder holder);

    /**
     * 释放播放器
     */
    void onRelease();

    /**
     * 置位操作开始回调
     */
    void onStart();

    /**
     * 获取名称
     */
    String getName();

    /**
     * 播放器状态探测器
     */
    interface PlayerStateProbe {

        /**
         * 数据源是否缓存完成
         */
        boolean isCached();

        /**
         * 是否处于查找位置状态
         */
        boolean isSeeking();

        /**
         * 是否处于缓冲状态
         */
        boolean isBuffering();

        /**
         * 是否正在播放
         */
        boolean isPlaying();

        /**
         * 是否准备播放
         */
        boolean isPrepared();

        /**
         * 是否正在暂停
         */
        boolean isPaused();

        /**
         * 是否停止播放
         */
        boolean isStopped();

        /**
         * 是否处于错误状态
         */
        boolean isError();

        /**
         * 是否已播放完毕
         */
        boolean isFinished();

        /**
         * 首帧是否渲染完毕
         */
        boolean isFrameReady();

        /**
         * 是否准备接受渲染画面
         */
        boolean isPlaybackReady();

        /**
         * 是否需要循环播放
         */
        boolean isLooping();

        /**
         * 是否可见
         */
        boolean isVisible();

        /**
         * 是否静音
         */
        boolean isMuted();
    }
}
