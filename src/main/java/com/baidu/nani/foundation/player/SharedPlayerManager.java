package com.baidu.nani.foundation.player;

import com.baidu.nani.foundation.QuickVideoView;

/**
 * Holds the video view whose player other screens share; sharedVideoView is null while none does.
 */
public class SharedPlayerManager {
    private static final SharedPlayerManager INSTANCE = new SharedPlayerManager();

    public QuickVideoView sharedVideoView;

    public static SharedPlayerManager getInstance() {
        return INSTANCE;
    }
}
