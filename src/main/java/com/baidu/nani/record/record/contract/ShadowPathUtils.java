/*
 * Derives a shadow file path from a video path by swapping a trailing mp4 for shadow.
 */
package com.baidu.nani.record.record.contract;

import com.baidu.nani.corelib.util.StringUtils2;

/**
 * 计算阴影文件相关的文件
 *
 */
public abstract class ShadowPathUtils {
    public static String toShadowPath(String normalVideoPath) {
        // An empty input gives an empty string; a path not ending in lowercase mp4, such as
        // clip.MP4, is returned unchanged.
        if (StringUtils2.isEmpty(normalVideoPath)) {
            return "";
        } else {
            // Only a trailing "mp4" is replaced, so "a/mp4/b.mp4" becomes "a/mp4/b.shadow".
            return normalVideoPath.endsWith("mp4")
                    ? normalVideoPath.substring(0, normalVideoPath.length() - "mp4".length()) + "shadow"
                    : normalVideoPath;
        }
    }
}
