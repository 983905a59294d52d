package com.baidu.nani.corelib.storage;

import com.baidu.nani.corelib.util.FileUtils;

public class StoragePaths {
    /**
     * All paths are built by appending to FileUtils.rootDir, so each entry must keep its trailing
     * slash.
     */
    public static final String musicDir = FileUtils.rootDir + ".music/";
    public static final String tempVideoDir = FileUtils.rootDir + "tbVideo/temp/";

    public static String currentPath;

    public static int sampleRate = 48000;
    /**
     * This copies sampleRate once, when the class loads, so later changes to sampleRate do not
     * reach encodeSampleRate.
     */
    public static int encodeSampleRate = sampleRate;
    public static int bitRate = 128000;

    public static final String cameraTiebaDir = FileUtils.externalStorageDir + "/DCIM/tieba/";
    public static final String pendantDir = FileUtils.rootDir + ".pendant/";

    /**
     * 拍照存储目录
     */
    public static final String takePicDir = FileUtils.rootDir + "takepic/";

}
