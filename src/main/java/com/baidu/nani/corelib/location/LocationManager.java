/*
 * Coordinates location requests across the registered providers and fans each result out to the
 * waiting callers. start() creates the pending-callback list and the main-looper timeout handler,
 * then registers the Baidu provider; it must run before any getLocation call, since both paths use
 * those objects. A call returns the cached Address when it is fresh and accurate enough; otherwise
 * every provider is started and a timeout is armed. The first to arrive, a provider result via
 * providerCallback or the timeout message, stops the providers and delivers one result to every
 * pending callback, then clears the list.
 */
package com.baidu.nani.corelib.location;

import android.location.Address;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.R;
import com.baidu.nani.corelib.util.LogUtil;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

/**
 * 总的位置信息提供管理器
 */
public class LocationManager {
    private static LocationManager instance = null;
    /**
     * Additions and removals lock on this list itself.
     */
    private ArrayList<LocationProvider> providers;
    private Handler timeoutHandler = null;
    /**
     * True from startProviders until stopProviders, so repeated calls during a request do not
     * restart the providers.
     */
    private boolean requesting;
    /**
     * Whether the running request is high accuracy; a high-accuracy call during a normal request
     * restarts it.
     */
    private boolean accuracyRequested;
    /**
     * Reset to 4 at each request start and set to 6 when no providers exist; the timeout path
     * reports whatever value it holds.
     */
    private int lastErrorCode = 4;
    /**
     * Whether cachedAddress came from a high-accuracy request; high-accuracy callers reject a
     * cache where this is false.
     */
    private boolean accuracyResult;
    private Address cachedAddress = null;
    /**
     * 5 * 60 * 1000 = 300000 ms; a cached address older than that is dropped on the next call.
     */
    private long cacheValidMillis = 5 * 60 * 1000;
    /**
     * Null until start(); soft references let waiting callbacks be collected, in which case they
     * are skipped silently.
     */
    private ArrayList<SoftReference<AddressCallback>> pendingCallbacks = null;
    /**
     * 10 * 1000 = 10000 ms between starting providers and the timeout message.
     */
    public long timeout = 10 * 1000;
    /**
     * Starts at 0, so on the first call the age check sees a huge gap and ignores the cache.
     */
    public long lastLocationTime = 0;

    /**
     * Every provider is started with this single instance, so any provider's answer ends the
     * request for all of them.
     */
    private LocationCallback providerCallback = new LocationCallback() {
        @Override
        public void onLocationResult(int errorCode, String errorStr, Address address, long lastTime, boolean isAccuracy) {
            lastLocationTime = lastTime;
            cachedAddress = address;
            accuracyResult = isAccuracy;
            lastErrorCode = errorCode;
            // Stopping first removes the pending timeout message, so the caller is not notified a
            // second time by the timeout.
            stopProviders();
            // A default message is filled in only when errorStr is empty and the code is 1 to 4;
            // for example code 2 with "" becomes location_net_offline, while 0 or 5 pass errorStr
            // through.
            switch (errorCode) {
                case 1:
                    if (TextUtils.isEmpty(errorStr)) {
                        errorStr = NaniApplication2.getInstance().getResources().getString(R.string.location_gps_offline);
                    }
                    break;
                case 2:
                    if (TextUtils.isEmpty(errorStr)) {
                        errorStr = NaniApplication2.getInstance().getResources().getString(R.string.location_net_offline);
                    }
                    break;
                case 3:
                    if (TextUtils.isEmpty(errorStr)) {
                        errorStr = NaniApplication2.getInstance().getResources().getString(R.string.location_all_offline);
                    }
                    break;
                case 4:
                    if (TextUtils.isEmpty(errorStr)) {
                        errorStr = NaniApplication2.getInstance().getResources().getString(R.string.location_out_time);
                    }
                    break;
            }
            // The address is passed even on error codes, so a provider's fallback address reaches
            // the callers.
            notifyCallbacks(errorCode, errorStr, address);
        }
    };

    private LocationManager() {
        providers = new ArrayList<LocationProvider>();
    }

    public static LocationManager getInstance() {
        if (instance == null) {
            synchronized (LocationManager.class) {
                if (instance == null) {
                    instance = new LocationManager();
                }
            }
        }
        return instance;
    }

    /**
     * The provider is started with providerCallback before it is added, and only when it is not
     * already listed, so duplicates never restart it.
     */
    public void addProvider(final LocationProvider provider) {
        if (provider != null) {
            synchronized (providers) {
                if (!providers.contains(provider)) {
                    provider.start(providerCallback);
                    providers.add(provider);
                }
            }
        }
    }

    public void removeProvider(final LocationProvider provider) {
        if (provider != null) {
            synchronized (providers) {
                // cancel() runs even when the provider was never in the list.
                provider.cancel();
                providers.remove(provider);
            }
        }
    }

    /**
     * A second call replaces the list, discarding any callbacks still waiting.
     */
    public void start() {
        pendingCallbacks = new ArrayList<>();
        initHandler();
        addProvider(BaiduLocationProvider.getInstance());
    }

    private void initHandler() {
        // Bound to the main looper, so timeout handling and the notifications it sends run on the
        // main thread.
        timeoutHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(final Message msg) {
                // Message 0 is the only one sent, as the request timeout.
                switch (msg.what) {
                    case 0:
                        stopProviders();
                        String errorStr = "";
                        switch (lastErrorCode) {
                            case 1:
                                errorStr = NaniApplication2.getInstance().getResources().getString(R.string.location_gps_offline);
                                break;
                            case 2:
                                errorStr = NaniApplication2.getInstance().getResources().getString(R.string.location_net_offline);
                                break;
                            case 3:
                                errorStr = NaniApplication2.getInstance().getResources().getString(R.string.location_all_offline);
                                break;
                            case 4:
                                errorStr = NaniApplication2.getInstance().getResources().getString(R.string.location_out_time);
                                break;
                            case 6:
                                errorStr = NaniApplication2.getInstance().getResources().getString(R.string.location_out_time);
                                break;
                        }
                        // Code 6, set when there are no providers, maps to the same timeout text
                        // as 4; unlisted codes leave errorStr empty, and no address is given.
                        notifyCallbacks(lastErrorCode, errorStr, null);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    public Address getLocation(boolean force) {
        return getLocation(force, false);
    }

    /**
     * Returns the cache only when it is under 300000 ms old, force is false, and either the caller
     * wants normal mode or the cache is high accuracy. For example, a cache from a normal request
     * is refused by a high-accuracy call. Whenever a request is started this returns null, and the
     * result goes only to pending callbacks.
     */
    public Address getLocation(boolean force, boolean isAccuracyMode) {
        Address address = null;
        if (System.currentTimeMillis() - lastLocationTime > cacheValidMillis)
            cachedAddress = null;
        if (cachedAddress != null && !force && (isAccuracyMode && accuracyResult || !isAccuracyMode))
            address = cachedAddress;
        else {
            // Cleared even on a forced call, so later non-forced calls also wait for the fresh
            // fix.
            cachedAddress = null;
            if (!requesting) {
                startProviders(isAccuracyMode);
            } else if (requesting && isAccuracyMode && !accuracyRequested) {
                stopProviders();
                startProviders(isAccuracyMode);
            }
        }
        return address;
    }

    /**
     * Same cache rules as getLocation, but a usable cache is handed to the callback immediately
     * with code 0. With a null callback and no usable cache, nothing is started and null is
     * returned.
     */
    public Address getLocationWithCallback(boolean force, boolean isAccuracyMode, AddressCallback callback) {
        Address address = null;
        if (System.currentTimeMillis() - lastLocationTime > cacheValidMillis)
            cachedAddress = null;
        if (cachedAddress != null && !force && (isAccuracyMode && accuracyResult || !isAccuracyMode)) {
            if (callback != null)
                callback.onAddress(0, "", cachedAddress);
            address = cachedAddress;
        } else {
            if (callback != null) {
                // Locking a null list throws, so start() must have run before this branch.
                synchronized (pendingCallbacks) {
                    boolean isAdded = false;
                    // Callers are deduplicated by equals among live referents, so asking twice
                    // yields one notification.
                    for (SoftReference<AddressCallback> sr : pendingCallbacks) {
                        if (sr != null) {
                            AddressCallback tempCallBack = sr.get();
                            if (tempCallBack != null)
                                if (tempCallBack.equals(callback)) {
                                    isAdded = true;
                                    break;
                                }
                        }
                    }
                    if (!isAdded) {
                        // At most 100 entries; the 101st distinct callback evicts the oldest,
                        // which then never hears back.
                        if (pendingCallbacks.size() >= 100)
                            pendingCallbacks.remove(0);
                        SoftReference<AddressCallback> tempCallbackReference = new SoftReference<>(callback);
                        pendingCallbacks.add(tempCallbackReference);
                    }
                }
                if (!requesting) {
                    startProviders(isAccuracyMode);
                } else if (requesting && isAccuracyMode && !accuracyRequested) {
                    stopProviders();
                    startProviders(isAccuracyMode);
                }
            }
        }
        return address;
    }

    /**
     * Removing the timeout message keeps it from firing after the stop; each provider's exception
     * is logged so the rest still stop.
     */
    private void stopProviders() {
        if (timeoutHandler.hasMessages(0))
            timeoutHandler.removeMessages(0);
        requesting = false;
        for (LocationProvider provider : providers) {
            if (provider != null) {
                try {
                    provider.stop();
                } catch (Exception e) {
                    LogUtil.logMessage(e.getMessage());
                }
            }
        }
    }

    /**
     * Clears any old timeout, resets lastErrorCode to 4, then either requests from every provider
     * and arms a 10000 ms timeout, or fails at once with code 6.
     */
    private void startProviders(boolean isAccuracyMode) {
        if (timeoutHandler.hasMessages(0))
            timeoutHandler.removeMessages(0);
        lastErrorCode = 4;
        accuracyRequested = isAccuracyMode;
        requesting = true;
        // With no providers the timeout message is sent without delay, so callers get the failure
        // on the next main-loop pass instead of after 10 s.
        if (providers == null || providers.isEmpty()) {
            lastErrorCode = 6;
            timeoutHandler.sendMessage(timeoutHandler.obtainMessage(0));
        } else {
            for (LocationProvider provider : providers) {
                if (provider != null) {
                    try {
                        provider.requestLocation(isAccuracyMode);
                    } catch (Exception e) {
                        LogUtil.logMessage(e.getMessage());
                    }
                }
            }
            // Armed only after every provider has been asked; a result arriving before then is
            // handled by providerCallback, which removes the message.
            timeoutHandler.sendMessageDelayed(timeoutHandler.obtainMessage(0), timeout);
        }
    }

    /**
     * Each live callback is called once, a throwing callback is logged without blocking the
     * others, and the list is emptied so the next request starts with no waiters.
     */
    private void notifyCallbacks(int errorCode, String errorStr, Address location) {
        if (timeoutHandler.hasMessages(0))
            timeoutHandler.removeMessages(0);
        if (pendingCallbacks != null) {
            synchronized (pendingCallbacks) {
                for (SoftReference<AddressCallback> sr : pendingCallbacks) {
                    if (sr != null) {
                        AddressCallback tempCallBack = sr.get();
                        if (tempCallBack != null) {
                            try {
                                tempCallBack.onAddress(errorCode, errorStr, location);
                            } catch (Throwable t) {
                                LogUtil.logThrowable(t);
                            }
                        }
                    }
                }
                pendingCallbacks.clear();
            }
        }
    }

    /**
     * Provider-to-manager channel; lastTime is the fix time the manager uses to age its cache.
     */
    public interface LocationCallback {

        void onLocationResult(int errorCode, String errorStr, Address address, long lastTime, boolean isAccuracy);
    }

    /**
     * Caller-facing result; errorCode 0 means success, as for a cached or delivered fix.
     */
    public interface AddressCallback {

        void onAddress(final int errorCode, final String errorStr, final Address address);
    }
}
