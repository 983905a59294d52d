package com.baidu.nani.foundation;

/**
 * The resources this package reads, under the names its code uses.
 */
final class AppResources {
    static final class StyleableAttrs {
        static final int[] QuickVideoView = R.styleable.QuickVideoView;
        static final int QuickVideoView_scaleType = R.styleable.QuickVideoView_scaleType;
        static final int QuickVideoView_player = R.styleable.QuickVideoView_player;
    }

    static final class ColorResources {
        static final int black = R.color.black;
        static final int transparent = R.color.transparent;
    }
}
