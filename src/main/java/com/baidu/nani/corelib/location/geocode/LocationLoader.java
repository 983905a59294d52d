/*
 * Turns coordinates into an address with a cleaned list of nearby POIs. requestAddress sends them
 * through a reused LocationRequest, and its callback hands the result to handleLocation. That
 * method strips unnamed POIs, picks the sn, stores the data with the current time in LocationCache
 * and then notifies the listener. A separate paged path, createObservable and handleData, asks the
 * server for POIs around LocationManager's last location and sets the paging flags. The geocode
 * callback passes coordinates from LocationManager into requestAddress.
 */
package com.baidu.nani.corelib.location.geocode;

import android.location.Address;

import com.baidu.nani.corelib.location.LocationManager;
import com.baidu.nani.corelib.location.data.LocationCache;
import com.baidu.nani.corelib.location.data.LocationData;
import com.baidu.nani.corelib.location.data.PositionInfo;
import com.baidu.nani.corelib.net.NetManager;
import com.baidu.nani.corelib.net.RequestParams;
import com.baidu.nani.corelib.request.PageLoader;
import com.baidu.nani.corelib.request.ResultCallback;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.util.LogUtil;
import com.baidu.nani.corelib.util.StringUtils2;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;

import java.util.List;

/**
 * Loader for location address.
 */
public class LocationLoader extends PageLoader {

    /**
     * Created on the first request and then reused, so later calls only overwrite its coordinates.
     */
    private LocationRequest request = null;
    private LocationCallback listener;
    /**
     * Shared by every request; on failure only the message reaches the listener and the error code
     * is dropped.
     */
    private ResultCallback<LocationData> requestCallback = new ResultCallback<LocationData>() {

        @Override
        public void onSuccess(LocationData data) {
            handleLocation(data);
        }

        @Override
        public void onFailure(String errCode, String errMsg) {
            if (listener != null) {
                listener.onError(errMsg);
            }
        }
    };

    /**
     * onError may receive null, which handleLocation sends when the server returned no data.
     */
    public interface LocationCallback {
        void onLocation(LocationData data);
        void onError(String error);
    }

    public LocationLoader() {
        super(null);
    }

    /**
     * Requests the address and nearby POIs for the given coordinates.
     */
    public void requestAddress(String lon, String lat) {
        if (request == null) {
            request = new LocationRequest();
        }
        request.setLatitude(lat)
                .setLongitude(lon)
                .load(requestCallback);
    }

    /**
     * Handle location address data.
     */
    private void handleLocation(LocationData data) {
        // A null body is treated as an error and reported with a null message.
        if (data == null) {
            if (listener != null) {
                listener.onError(null);
            }
        } else {
            // Cleaning runs before caching, so the cache and the listener both see the filtered
            // list and the chosen sn.
            cleanPoiInfo(data);
            LocationCache.getInstance().setTimestamp(System.currentTimeMillis());
            LocationCache.getInstance().setLocationData(data);
            if (listener != null) {
                listener.onLocation(data);
            }
        }
    }

    /**
     * Drops POIs without a name, then takes the sn (and, if missing, the formatted address)
     * from the remaining POI list.
     */
    private void cleanPoiInfo(LocationData data) {
        if (data != null) {
            List<PositionInfo> list = data.getPoiInfo();
            if (list != null && !list.isEmpty()) {
                int len = list.size();
                // Removing index j shifts later items left, so len shrinks and j steps back to
                // recheck the same index; for names "" then "A", j=0 removes the first, len
                // becomes 1, j returns to 0, and "A" is kept.
                for (int j = 0; j < len; j++) {
                    String name = null;
                    // A null entry counts as unnamed and is removed as well.
                    if (list.get(j) != null) {
                        name = list.get(j).name;
                    }
                    if (StringUtils2.isEmpty(name)){
                        list.remove(j);
                        len--;
                        j--;
                    }
                }
                // With a formatted address, sn comes from the first POI whose name equals it; if
                // none matches, sn stays unchanged.
                if (!StringUtils2.isEmpty(data.getFormattedAddress())) {
                    for (PositionInfo item : list){
                        if (data.getFormattedAddress().equals(item.name)){
                            data.setSn(item.sn);
                            return;
                        }
                    }
                } else if (list.size() >= 1) {
                    data.setFormatted_address(list.get(0).name);
                    data.setSn(list.get(0).sn);
                }
            }
        }
    }

    /**
     * Requests the POIs around the last known location; null when no location is known.
     */
    @Override
    protected Observable createObservable() {

        Address address = LocationManager.getInstance().getLocation(false);
        // With no known location, no request is built.
        if (address == null) {
            return null;
        }
        return NetManager.getInstance().getRawEntity(
                new RequestParams.RequestParamsBuilder()
                        .setUrl("c/s/getPoisByLocation")
                        .setType(new TypeToken<LocationData>(){}.getType())
                        .addParam("lat", Double.toString(address.getLatitude()))
                        .addParam("lng", Double.toString(address.getLongitude()))
                        .build()
        );
    }

    @Override
    public void handleData(Object object) {

        if (object instanceof LocationData){

            showEmpty = false;
            // Paging continues while the response still has POIs, and a null or empty list ends
            // it; objects that are not LocationData leave both flags unchanged.
            hasMore = !ListUtils.isListEmpty(((LocationData) object).getPoiInfo());
        }
    }

    private LocationManager.AddressCallback geocodeCallback = new LocationManager.AddressCallback() {
        @Override
        public void onAddress(int errorCode, String errorString, Address address) {
            // A non-zero code or a missing address goes to the listener as an error; otherwise the
            // coordinates are turned into strings and passed to requestAddress, longitude first.
            if (errorCode != 0 ||
                    address == null) {
                LogUtil.log("mGetLonAndLatCallback error!");
                if (listener != null) {
                    listener.onError(errorString);
                }
            } else {
                LogUtil.log("mGetLonAndLatCallback address:" + address.getLongitude() + ";"
                        + address.getLatitude());
                requestAddress(String.valueOf(address.getLongitude()),
                        String.valueOf(address.getLatitude()));
            }
        }
    };
}
