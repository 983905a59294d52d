/*
 * Builds the lists of nearby or searched places offered in the location picker and hands each list
 * to a single replaceable LocationCallback, where null means failure. loadLocation answers from
 * the location data in LocationCache when present. Otherwise it asks LocationManager for the
 * current address, fetches POIs around it and stores them in the cache. searchAddress queries
 * suggestions for a place name. Both paths order places through buildPositionList, which reads the
 * selected place from LocationCache, and release destroys whichever network loaders were created.
 */
package com.baidu.nani.location;

import android.location.Address;
import android.text.TextUtils;

import com.baidu.nani.R;
import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.location.LocationManager;
import com.baidu.nani.corelib.location.data.LocationCache;
import com.baidu.nani.corelib.location.data.LocationData;
import com.baidu.nani.corelib.location.data.PositionInfo;
import com.baidu.nani.corelib.request.ListCallback;

import java.util.ArrayList;
import java.util.List;

public class LocationLoader {

    /**
     * Read when a listener fires, so a later setCallback also redirects answers to requests
     * already in flight.
     */
    private LocationCallback callback;
    /**
     * The POI search around the last known location (c/s/getPoisByLocation).
     */
    private com.baidu.nani.corelib.location.geocode.LocationLoader poiFetcher;
    private AddressSuggestionLoader suggestionLoader;
    private String lastSearchName;
    /**
     * A null address is reported as null. Otherwise nearby POIs are fetched with a POI loader that
     * is created once and reused.
     */
    private LocationManager.AddressCallback locationListener = new LocationManager.AddressCallback() {
        @Override
        public void onAddress(int errorCode, String errorString, final Address address) {
            if (address == null) {
                if (callback != null) {
                    callback.onLocationsLoaded(null);
                }
            } else {
                if (poiFetcher == null) {
                    poiFetcher = new com.baidu.nani.corelib.location.geocode.LocationLoader();
                }
                // A fresh listener is set on each address before the fetch starts.
                poiFetcher.setListener(new ListCallback<LocationData>() {
                    @Override
                    public void onResult(boolean b, LocationData locationData) {
                        if (locationData != null) {
                            if (callback != null) {
                                List<PositionInfo> finalResult;
                                // With a cached selection, the list is ordered around it. Without
                                // one, the raw POIs keep their order and only the no-location
                                // entry is put first.
                                if (LocationCache.getInstance().getPositionInfo() != null) {
                                    finalResult = buildPositionList(locationData.getPoiInfo(), LocationCache.getInstance().getPositionInfo().name);
                                } else {
                                    finalResult = new ArrayList<>(locationData.getPoiInfo());
                                    PositionInfo dontLocation = new PositionInfo();
                                    dontLocation.name =NaniApplication2.getInstance().getString(R.string.select_position_no_location);
                                    dontLocation.addr = "";
                                    finalResult.add(0, dontLocation);
                                }
                                callback.onLocationsLoaded(finalResult);
                            }
                            // The data is cached even when no callback is set, so the next
                            // loadLocation answers from the cache without a new lookup.
                            LocationCache.getInstance().setLocationData(locationData);
                        }
                    }

                    @Override
                    public void onError(boolean b, String s, String s1) {
                        if (callback != null) {
                            callback.onLocationsLoaded(null);
                        }
                    }
                }).onStart();
            }
        }
    };


    /**
     * Answers at once, inside this call, when the cache holds location data; otherwise the answer
     * arrives later through locationListener.
     */
    public void loadLocation() {
        if (LocationCache.getInstance().getLocationData() != null) {
            if (callback != null) {
                LocationData locationData = LocationCache.getInstance().getLocationData();
                List<PositionInfo> finalResult = null;
                if (locationData != null) {
                    PositionInfo info = LocationCache.getInstance().getPositionInfo();
                    finalResult = buildPositionList(locationData.getPoiInfo(), info != null ? info.name : null);
                }
                // buildPositionList returns null for an empty POI list, and in that case the
                // cached POI list is passed on as it is.
                callback.onLocationsLoaded(finalResult != null ? finalResult : locationData.getPoiInfo());
            }
        } else {
            LocationManager.getInstance().getLocationWithCallback(false, false, locationListener);
        }
    }

    // Puts the "no location" entry first, then the currently selected place, then the other places.
    private List<PositionInfo> buildPositionList(List<PositionInfo> oringinList, String name) {
        // Stays null when the input is null or empty, so callers get null rather than a list
        // holding only the no-location entry.
        List<PositionInfo> result = null;
        if (oringinList != null && oringinList.size() > 0) {
            result = new ArrayList<>();
            PositionInfo currentAddress = null;
            for (PositionInfo info : oringinList) {
                // Entries with a null or empty name are dropped. An entry whose name equals the
                // selected one is held back, and if several match, only the last is kept.
                if (info != null && !TextUtils.isEmpty(info.name)) {
                    if (TextUtils.equals(info.name, name)) {
                        currentAddress = info;
                    } else {
                        result.add(info);
                    }
                }
            }
            if (currentAddress != null) {
                result.add(0, currentAddress);
            } else if (!TextUtils.isEmpty(name) && !(NaniApplication2.getInstance().getString(R.string.select_position_no_location).equals(name))) {
                PositionInfo currentData = new PositionInfo();
                currentData.name = name;
                result.add(0, currentData);
            }
            PositionInfo dontLocation = new PositionInfo();
            dontLocation.name = NaniApplication2.getInstance().getString(R.string.select_position_no_location);
            dontLocation.addr = "";
            result.add(0, dontLocation);


        }
        return result;
    }

    public void setCallback(LocationCallback mInterface) {
        callback = mInterface;
    }

    /**
     * Queries suggestions for a non-empty name through one reused suggestion loader, and sets the
     * listener again on every call.
     */
    public void searchAddress(final String s) {
        if (!TextUtils.isEmpty(s) && !s.equals(lastSearchName)) {
            if (suggestionLoader == null) {
                suggestionLoader = new AddressSuggestionLoader(null);
            }
            suggestionLoader.setAddressName(s);
            suggestionLoader.setListener(new ListCallback() {
                @Override
                public void onResult(boolean b, Object res) {
                    if (res instanceof LocationData && callback != null) {
                        List<PositionInfo> finalRes;
                        // An empty selected name matches no entry, so the places keep their order.
                        String selectPos = "";
                        if (LocationCache.getInstance().getPositionInfo() != null) {
                            selectPos = LocationCache.getInstance().getPositionInfo().name;
                        }
                        finalRes = buildPositionList(((LocationData)res).getPoiInfo(),selectPos );
                        // The no-location entry at the front is removed. Search results then start
                        // with the selected place, whether found or added by name, followed by the
                        // rest.
                        if (finalRes != null && finalRes.size() > 0) {
                            finalRes.remove(0);
                        }
                        callback.onLocationsLoaded(finalRes);
                    }
                }

                @Override
                public void onError(boolean b, String s, String s1) {
                    if (callback != null) {
                        callback.onLocationsLoaded(null);
                    }
                }
            }).onStart();
        }
    }

    /**
     * Destroys whichever of the two loaders was created.
     */
    public void release() {
        if (poiFetcher != null) {
            poiFetcher.destroy();
        }

        if (suggestionLoader != null) {
            suggestionLoader.destroy();
        }
    }

    /**
     * Receives a list of places, or null when the lookup or request failed.
     */
    public interface LocationCallback {
        void onLocationsLoaded(List<PositionInfo> result);
    }
}
