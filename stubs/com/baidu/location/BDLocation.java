// Stand-in for the Baidu location SDK (com.baidu.location, not served; a device service is not rebuilt):
// a location answer. This device has no fix, so every answer carries an error type and no place.
package com.baidu.location;

public class BDLocation {
    /** The error type of an answer made without a fix. */
    public static final int TYPE_NO_FIX = 62;

    private final int locType;

    BDLocation(int locType) {
        this.locType = locType;
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return 0;
    }

    public double getLongitude() {
        return 0;
    }

    public float getRadius() {
        return 0;
    }

    public String getCity() {
        return null;
    }

    public String getDistrict() {
        return null;
    }

    public String getStreet() {
        return null;
    }

    public String getAddrStr() {
        return null;
    }
}
