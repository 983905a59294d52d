/*
 * Keeps a process-wide list of the unique IDs of attached media players: attaching adds the
 * player's ID and detaching removes it. The list lives in a synchronized singleton registry that
 * hands out copies of it.
 */
package com.baidu.nani.foundation.event.plugin;

import com.baidu.nani.foundation.event.PlayerEventAdapter;

import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Register players
 */
public class PlayerRegistrar extends PlayerEventAdapter {


    @Override
    public void onPlayerAttached(IMediaPlayer iMediaPlayer) {
        PlayerIdRegistry.getInstance().register(iMediaPlayer);

    }

    @Override
    public void onPlayerDetached(IMediaPlayer iMediaPlayer) {
        PlayerIdRegistry.getInstance().unregister(iMediaPlayer);
    }


    /**
     * 单例，保存全局播放器ID
     */
    public static final class PlayerIdRegistry {

        private List<String> playerIds = new ArrayList<>();

        public static final PlayerIdRegistry getInstance() {
            return PlayerIdRegistryHolder.instance;
        }

        private PlayerIdRegistry() {
        }

        public synchronized void register(IMediaPlayer mediaPlayer) {
            if (mediaPlayer == null) {
                return;
            }
            // Duplicate IDs are skipped, so the list holds each ID at most once and one unregister
            // call removes it.
            if (playerIds.contains(mediaPlayer.getUniqueID())) {
                return;
            }
            playerIds.add(mediaPlayer.getUniqueID());
        }


        public synchronized void unregister(IMediaPlayer mediaPlayer) {
            if (mediaPlayer == null) {
                return;
            }
            playerIds.remove(mediaPlayer.getUniqueID());
        }

        /**
         * Callers get a snapshot, so later register or unregister calls do not change a list
         * already returned.
         */
        public synchronized List<String> getPlayerIds() {
            if (playerIds.size() == 0) {
                return new ArrayList<>();
            }
            // 返回新列表
            return new ArrayList<>(playerIds);
        }

        /**
         * The holder class defers creating the instance until the first getInstance call.
         */
        private static final class PlayerIdRegistryHolder {
            private static final PlayerIdRegistry instance = new PlayerIdRegistry();
        }

    }


}
