/*
 * Reads a grouped config string and returns it in upper case.
 */
package com.baidu.nani.corelib.net;

import com.baidu.nani.corelib.util.NaniConfig;
import com.baidu.nani.corelib.util.StringUtils2;

public class ConfigValueHelper {

    /**
     * Returns "" when group, key or the stored value is empty; upper-casing uses the device's
     * default locale.
     */
    public static String getUpperConfig(String group, String key) {
        String result = "";
        if (!StringUtils2.isEmpty(group) && !StringUtils2.isEmpty(key)) {
            String config = NaniConfig.getConfigString(group, key);
            if (!StringUtils2.isEmpty(config)) {
                result = config.toUpperCase();
            }
        }
        return result;
    }
}
