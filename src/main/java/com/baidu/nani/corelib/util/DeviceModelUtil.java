/*
 * Checks the device model or brand against fixed names, case-insensitively. An empty model always
 * gives false.
 */
package com.baidu.nani.corelib.util;

import android.os.Build;

public class DeviceModelUtil {

    public static boolean isOppoR9skModel() {
        String model = Build.MODEL;
        if (StringUtils2.isEmpty(model)) {
            return false;
        }
        return model.equalsIgnoreCase("OPPO R9sk");
    }

    public static boolean isSmartisan() {
        // Reads Build.BRAND directly, with no empty check before the comparison.
        return Build.BRAND.equalsIgnoreCase("smartisan");
    }

    public static boolean isOppoR9sk() {
        String model = Build.MODEL;
        if (StringUtils2.isEmpty(model)) {
            return false;
        }
        return model.equalsIgnoreCase("OPPO R9sk");
    }
}
