package com.baidu.nani.record.record.contract;

import com.baidu.nani.corelib.util.StringUtils2;

/**
 * 计算阴影文件相关的文件
 *
 */
public abstract class ShadowPathUtils {
    public static String toShadowPath(String normalVideoPath) {
        // Input that StringUtils2 treats as empty gives an empty string.
        if (StringUtils2.isEmpty(normalVideoPath)) {
            return "";
        } else {
            // Every "mp4" is replaced, so "a/mp4/b.mp4" becomes "a/shadow/b.shadow".
            return normalVideoPath.replace("mp4", "shadow");
        }
    }
}
