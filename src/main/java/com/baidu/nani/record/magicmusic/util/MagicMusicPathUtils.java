package com.baidu.nani.record.magicmusic.util;

/**
 * Where the reversed copy of a video lives: beside it, with "_reverse" before the extension.
 */
public final class MagicMusicPathUtils {
    private static final String REVERSE_SUFFIX = "_reverse";

    private MagicMusicPathUtils() {
    }

    /**
     * "/a/b.mp4" gives "/a/b_reverse.mp4"; a reversed path is returned unchanged. Null stays null.
     */
    public static String getReversePath(String videoPath) {
        if (videoPath == null || isReversePath(videoPath)) {
            return videoPath;
        }
        int dot = extensionStart(videoPath);
        return videoPath.substring(0, dot) + REVERSE_SUFFIX + videoPath.substring(dot);
    }

    public static String getMagicMusicPath(String videoPath) {
        return getReversePath(videoPath);
    }

    public static String getReverseVideoPath(String videoPath) {
        return getReversePath(videoPath);
    }

    /**
     * The video a reversed copy was made from; any other path is returned unchanged.
     */
    public static String getOriginalPath(String path) {
        if (path == null || !isReversePath(path)) {
            return path;
        }
        int dot = extensionStart(path);
        return path.substring(0, dot - REVERSE_SUFFIX.length()) + path.substring(dot);
    }

    public static boolean isReversePath(String path) {
        return path != null && path.substring(0, extensionStart(path)).endsWith(REVERSE_SUFFIX);
    }

    private static int extensionStart(String path) {
        int dot = path.lastIndexOf('.');
        int slash = path.lastIndexOf('/');
        return dot > slash ? dot : path.length();
    }
}
