/*
 * Constant key names for the shared-preference layer: the list SharedPrefManager sends through its
 * content provider, the base package name it maps to the "settings" file, and two dialog-count
 * keys suffixed with the app version code.
 */
package com.baidu.nani.corelib.sharedPref;

import com.baidu.nani.corelib.util.DeviceInfo;

public class PrefKeys {
    // Keys read and written through the content provider so every process sees the same value
    public static final String[] CONTENT_PROVIDER_KEYS = new String[]{
            "from_id", "bd_loc_crash_count", "cuid", "gpu_open", "client_id",
            "log_stat_upload_time ", "log_stat_debug_time", "log_stat_switch_data",
            "log_stat_error_time", "report_user_info_time_key", "image_viewer_tip",
            "location_on", "log_stat_traffic_time", "log_stat_traffic_network_type",
            "log_stat_traffic_front_background", "KEY_UPLOAD_LOG_INTERVAL",
            "KEY_LOG_REAL_TIME_UPLOAD_SWITCH"
    };

    public static final String[] EMPTY_KEYS = new String[]{

    };

    /**
     * Not final; SharedPrefManager uses it both as the map key for "settings" and as the fallback
     * process name.
     */
    public static String basePackage = "com.baidu.nani";
    /**
     * Built once when the class loads, so version 120 gives
     * "key_no_login_close_sign_dialog_count_120" and a count stored under another version's key is
     * not read.
     */
    public static final String noLoginCloseDialogCountKey = "key_no_login_close_sign_dialog_count_" + DeviceInfo
            .getVersionCode();
    public static final String loginCloseDialogCountKey = "key_login_close_sign_dialog_count_" + DeviceInfo
            .getVersionCode();
}
