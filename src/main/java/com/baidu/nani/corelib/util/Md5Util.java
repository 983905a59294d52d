package com.baidu.nani.corelib.util;

import com.baidu.nani.corelib.net.HttpCache;

/**
 * MD5 of a string as 32 lower-case hex chars (for request signatures, file and cache names).
 */
public class Md5Util {

    public static String md5(String s) {
        return HttpCache.md5Key(s);
    }
}
