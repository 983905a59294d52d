/*
 * Wraps the Baidu location library as a LocationProvider. One shared instance adds itself to
 * LocationManager or removes itself in response to an event. It builds the client in start() and
 * configures and launches it on each requestLocation(). Fixes arrive in the inner listener, which
 * stops the client, turns the fix into an android Address with a radius extra, and passes it to
 * the manager's callback with code 0, also saving the coordinates to LocationCache. Nothing
 * happens without phone and location permission, and start() must run before requestLocation() or
 * no request is made.
 */
package com.baidu.nani.corelib.location;

import android.content.Context;
import android.location.Address;
import android.os.Bundle;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.event.Envelope;
import com.baidu.nani.corelib.event.TbEvent;
import com.baidu.nani.corelib.event.annotation.Receiver;
import com.baidu.nani.corelib.event.strategy.Priority;
import com.baidu.nani.corelib.event.strategy.ThreadModel;
import com.baidu.nani.corelib.util.LogUtil;
import com.baidu.nani.corelib.util.PermissionUtil;

import java.util.Locale;

public class BaiduLocationProvider implements LocationProvider {
    /**
     * Volatile so the double-checked locking in getInstance() never hands out a half-built
     * instance.
     */
    private static volatile BaiduLocationProvider instance = null;

    private Context context;
    private LocationClient locationClient;
    private LocationClientOption clientOption;
    private boolean enabled = true;
    private BaiduLocationListener listener;
    private String productName = "";
    private LocationManager.LocationCallback callback = null;
    /**
     * Wall-clock millis of the last accepted fix, 0 until one arrives; also echoed on the failure
     * path.
     */
    private long lastTime = 0;
    /**
     * Mode of the most recent request; it is reported back with every result so the manager knows
     * whether the cached fix is high accuracy.
     */
    private boolean accuracyMode = false;
    /**
     * Kept across requests so the exception path in requestLocation can resend the previous fix.
     */
    private Address lastAddress;

    /**
     * Registers with TbEvent so onReceiveTbEvent gets events; the constructor is only reached
     * through getInstance(), so registration happens once.
     */
    private BaiduLocationProvider() {
        TbEvent.register(this);
    }

    /**
     * Runs on the main thread; without permission the event is ignored and the provider's
     * membership in LocationManager stays as it was.
     */
    @Receiver(action = 161, priority = Priority.Normal, thread = ThreadModel.Main)
    public void onReceiveTbEvent(Envelope envelope) {
        if (PermissionUtil.hasPhoneAndLocationPermission(NaniApplication2.getInstance())) {
            Boolean isOpen = (Boolean) envelope.readObject("isBDLocOn");
            if (isOpen) {
                // addProvider skips a provider already in the list, so repeated "on" events start
                // the client only once.
                LocationManager.getInstance().addProvider(getInstance());
            } else {
                // removeProvider calls cancel(), which stops the client, before dropping it from
                // the list.
                LocationManager.getInstance().removeProvider(getInstance());
            }
        }
    }

    public static BaiduLocationProvider getInstance() {
        if (instance == null) {
            synchronized (BaiduLocationProvider.class) {
                if (instance == null) {
                    instance = new BaiduLocationProvider();
                }
            }
        }
        return instance;
    }

    @Override
    public void start(LocationManager.LocationCallback callback) {
        NaniApplication2.getInstance();
        // Uses the application context for the client, not any caller's context.
        context = NaniApplication2.getAppContext();
        // Every result from this provider goes to this callback; a later start() replaces it.
        this.callback = callback;
        productName = "baidu";
        if (enabled) {
            // Setup failures are only logged; if the client constructor throws, locationClient
            // stays null and requestLocation does nothing.
            try {
                locationClient = new LocationClient(context);
                clientOption = new LocationClientOption();
                clientOption.b(true);
                clientOption.d(true);
                clientOption.c(productName);
                clientOption.b("all");
                clientOption.a("bd09ll");
                // A new listener is created per start() and bound to the new client.
                listener = new BaiduLocationListener();
                locationClient.b(listener);
            } catch (Exception e) {
                LogUtil.logMessage(e.getMessage());
            }
        }
    }

    @Override
    public void requestLocation(boolean isAccuracyMode) {
        // With no permission this returns without any callback, so the manager's timeout message
        // is what eventually reports failure.
        if (PermissionUtil.hasPhoneAndLocationPermission(NaniApplication2.getInstance())) {
            if (enabled && locationClient != null) {
                try {
                    accuracyMode = isAccuracyMode;
                    if (isAccuracyMode) {
                        clientOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
                    }
                    // The stored option is reapplied before every launch, so the accuracy setting
                    // above takes effect for this request.
                    locationClient.setLocOption(clientOption);
                    if (!locationClient.c()) { //不重复启动定位
                        locationClient.d();
                    }
                    locationClient.b();
                } catch (Exception e) {
                    LogUtil.logMessage(e.getMessage());
                    stop();
                    if (callback != null) {
                        callback.onLocationResult(5, "", lastAddress, lastTime, accuracyMode);
                    }
                }
            }
        }
    }

    @Override
    public void cancel() {
        stop();
    }

    @Override
    public void stop() {
        // Exceptions are logged rather than thrown so LocationManager's stop loop can go on to the
        // other providers.
        if (locationClient != null && locationClient.c()) {
            try {
                locationClient.e();
            } catch (Exception e) {
                LogUtil.logMessage(e.getMessage());
            }
        }
    }

    private class BaiduLocationListener implements BDLocationListener {

        @Override
        public void a(BDLocation location) {
            if (PermissionUtil.hasPhoneAndLocationPermission(NaniApplication2.getInstance())) {
                // Rejected fixes return without stopping the client or calling back, leaving the
                // manager's timeout to end the request.
                if (location == null || location.getLocType() == 62 || location.getLocType() == 63 ||
                        location.getLocType() == 67 || location.getLocType() == 68 || location.getLocType() > 161)
                    return;

                // Stopping first makes one accepted fix end the session.
                stop();
                lastAddress = new Address(Locale.getDefault());
                lastAddress.setLatitude(location.getLatitude());
                lastAddress.setLongitude(location.getLongitude());
                lastAddress.setLocality(location.getCity());
                // Address has no accuracy field, so the radius travels in the extras bundle under
                // "radius".
                Bundle bundle = new Bundle();
                float radius = location.getRadius();
                bundle.putFloat("radius", radius);
                lastAddress.setExtras(bundle);
                // The manager ages its cache from this time.
                lastTime = System.currentTimeMillis();

                // The city goes first only when district or street is missing, e.g. district
                // present and street null gives city + district, while both present gives district
                // + street.
                StringBuffer Addressinfo = new StringBuffer();
                if (location.getDistrict() == null || location.getStreet() == null) {
                    Addressinfo.append(location.getCity());//区县或街道缺失时先追加城市
                }
                if (location.getDistrict() != null) {
                    Addressinfo.append(location.getDistrict());
                }
                if (location.getStreet() != null) {
                    Addressinfo.append(location.getStreet());
                }
                // The address line is set only when the library supplied a full address string,
                // though its text is the city/district/street built above.
                if (location.getAddrStr() != null) {
                    lastAddress.setAddressLine(0, Addressinfo.toString());
                }
                // LocationCache is updated only when a callback exists, and only after the result
                // has been delivered.
                if (callback != null) {
                    callback.onLocationResult(0, "", lastAddress, lastTime, accuracyMode);
                    LocationCache.getInstance().setLatitude(String.valueOf(lastAddress.getLatitude()));
                    LocationCache.getInstance().setLongitude(String.valueOf(lastAddress.getLongitude()));
                    LocationCache.getInstance().setSaveTime(System.currentTimeMillis());
                }
            }
        }
    }
}
