/*
 * Keeps the latest address lookup result, the time it was stored and a chosen POI in one lazily
 * created shared instance. The address-hidden flag is read from shared preferences when that
 * instance is built.
 */
package com.baidu.nani.corelib.location.data;

import com.baidu.nani.corelib.sharedPref.SharedPrefManager;

public class LocationCache {
    private static LocationCache instance;
    private long timestamp;
    private LocationData locationData;
    private PositionInfo positionInfo;
    private boolean addressHidden;

    public LocationCache(){
        // Read only once, so later changes to this preference are not seen by an instance that
        // already exists.
        addressHidden = SharedPrefManager.getInstance().getBoolean("no_longer_show_address", false);
    }
    /**
     * The second null check inside the lock stops two threads that both passed the first check
     * from each creating an instance.
     */
    public static LocationCache getInstance() {
        if (instance == null) {
            synchronized (LocationCache.class) {
                if (instance == null) {
                    instance = new LocationCache();
                }
            }
        }
        return instance;
    }

    public void setTimestamp(long mTimeStamp){
        this.timestamp = mTimeStamp;
    }

    public LocationData getLocationData(){
        return locationData;
    }

    public void setLocationData(LocationData mData){
        this.locationData = mData;
    }

    public PositionInfo getPositionInfo() {
        return positionInfo;
    }

    public void setPositionInfo(PositionInfo mCurrentPos) {
        this.positionInfo = mCurrentPos;
    }
}
