/*
 * Gives every PlayerEventListener callback an empty body, so a plugin subclass overrides only the
 * events it handles. The plugins below keep and reset their own state through these overrides.
 * getName is the one method with behavior: it returns the runtime class name.
 */
package com.baidu.nani.foundation.event;

import com.baidu.nani.foundation.render.RenderView.RenderHolder;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public abstract class PlayerEventAdapter implements PlayerEventListener {
    @Override
    public void onProxyPath(String proxyPath) {

    }

    @Override
    public void onPlayerType(int playerType) {

    }

    @Override
    public void onPlayerAttached(IMediaPlayer iMediaPlayer) {

    }

    @Override
    public void onPlayerDetached(IMediaPlayer iMediaPlayer) {

    }

    @Override
    public void onPlayerStarted(int playerType) {

    }

    @Override
    public void onPlayerSwitchedOut(int playerType) {
    }

    @Override
    public void onPlayerEvent(boolean handle, int what, int extra, int playerType) {

    }

    @Override
    public void onPrepareFailed() {

    }

    @Override
    public void onFirstFrame() {

    }

    @Override
    public void onSeekComplete() {

    }

    @Override
    public void onInfo(int what, int extra, boolean isPlaying) {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onError(int errorPlayer, int what, int extra, String url, int type) {

    }

    @Override
    public void onDataSource(String originalPath) {

    }

    @Override
    public void onSourceReset(String originalPath) {

    }


    @Override
    public void onRenderReady() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onFinish() {

    }

    /**
     * Plugins that read playback state override this to keep the probe; this default discards it.
     */
    @Override
    public void setStateProbe(PlayerStateProbe listener) {

    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onReset() {
    }

    @Override
    public void setSurfaceHolder(RenderHolder holder) {
    }

    @Override
    public void onRelease() {
    }

    @Override
    public void onStart() {

    }

    @Override
    public String getName() {
        // Because it uses the runtime class, each subclass reports its own fully qualified name
        // without overriding this method. For example, a PlayDurationTimer instance yields
        // com.baidu.nani.foundation.event.plugin.PlayDurationTimer.
        return getClass().getName();
    }

}
