/*
 * Contract that LocationManager drives: each provider is started once with the manager's callback,
 * then fixes are requested, stopped or cancelled.
 */
package com.baidu.nani.corelib.location;

public interface LocationProvider {

    public void start(final LocationManager.LocationCallback callback);

    public void requestLocation(boolean isAccuracyMode);

    public void cancel();

    public void stop();
}
