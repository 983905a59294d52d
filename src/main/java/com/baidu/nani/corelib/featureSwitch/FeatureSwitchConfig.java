package com.baidu.nani.corelib.featureSwitch;

/**
 * The player and upload settings of the server's switches (see FeatureSwitchManager), with the
 * values that hold when the server sends none.
 */
public class FeatureSwitchConfig {

    private static FeatureSwitchManager switches() {
        return FeatureSwitchManager.getInstance();
    }

    public static boolean isMoovCheckEnabled() {
        return switches().isSwitchOn("moov_check");
    }

    public static String getClientIp() {
        return switches().getSetting("client_ip", "");
    }

    public static boolean isHardwareDecodeEnabled() {
        return switches().isSwitchOn("hardware_decode");
    }

    public static int getDecodeType() {
        return switches().getIntSetting("decode_type", 0);
    }

    public static boolean isPreloadEnabled() {
        return switches().isSwitchOn("preload");
    }

    public static boolean isCacheEnabled() {
        return switches().isSwitchOn("video_cache");
    }

    /** Bytes of a video to load ahead. */
    public static int getPreloadSize() {
        return switches().getIntSetting("preload_size", 512 * 1024);
    }

    /** Megabytes of the video cache. */
    public static int getCacheSize() {
        return switches().getIntSetting("cache_size", 200);
    }

    public static boolean isVideoProxyEnabled() {
        return switches().isSwitchOn("video_proxy");
    }

    public static String getPlayerConfig() {
        return switches().getSetting("player_config", "");
    }
}
