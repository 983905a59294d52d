/*
 * Media player feature that exposes a numeric id and a name.
 */
package com.baidu.nani.foundation.player;

import tv.danmaku.ijk.media.player.IMediaIjkFeature;

/**
 * 用于标识接口的一些特性
 */
public interface PlayerFeature extends IMediaIjkFeature {

    int getFeatureId();

    String getFeatureName();

}
