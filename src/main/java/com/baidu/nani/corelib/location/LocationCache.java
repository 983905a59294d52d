/*
 * Holds the latest fix as latitude and longitude strings plus the time they were saved;
 * BaiduLocationProvider writes them after each delivered fix. shownInfo is read once from shared
 * preferences under "asp_shown_info", defaulting to empty, when the single lazily built instance
 * is created.
 */
package com.baidu.nani.corelib.location;

import com.baidu.nani.corelib.location.data.LocationData;
import com.baidu.nani.corelib.sharedPref.SharedPrefManager;

/**
 * 定位数据模型
 */
public class LocationCache {

    private String shownInfo;

    private String latitude;
    private String longitude;
    private long saveTime;

    private static LocationCache instance;

    private LocationCache() {
        shownInfo = SharedPrefManager.getInstance().getString("asp_shown_info", "");
    }

    public static LocationCache getInstance() {
        if (instance == null) {
            synchronized (LocationData.class) {
                if (instance == null) {
                    instance = new LocationCache();
                }
            }
        }
        return instance;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setSaveTime(long saveTime) {
        this.saveTime = saveTime;
    }
}
