/*
 * Holds the latitude and longitude for one address lookup; each setter returns the same object, so
 * calls chain into load, as LocationLoader does.
 */
package com.baidu.nani.corelib.location.geocode;

import com.baidu.nani.corelib.request.BaseLoader;

import io.reactivex.Observable;

/**
 * Request for location address.
 */
public class LocationRequest extends BaseLoader {

    private String latitude;
    private String longitude;

    public LocationRequest setLatitude(String latitude) {
        this.latitude = latitude;
        return this;
    }

    public LocationRequest setLongitude(String longitude) {
        this.longitude = longitude;
        return this;
    }

    @Override
    protected Observable createObservable() {
        return null;
    }

}
