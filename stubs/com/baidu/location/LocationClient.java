// Stand-in for the Baidu location SDK (com.baidu.location, not served; a device service is not rebuilt):
// a client on a device without a fix. Each request, while started, answers the registered listeners on
// the main thread with a BDLocation of the no-fix error type. Letter names as the callers use them:
// b(listener) = register, c() = isStarted, d() = start, b() = requestLocation, e() = stop.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<>();
    private LocationClientOption option;
    private boolean started;

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void b(BDLocationListener listener) {
        listeners.add(listener);
    }

    public boolean c() {
        return started;
    }

    public void d() {
        started = true;
    }

    public void b() {
        if (!started) {
            return;
        }
        mainHandler.post(() -> {
            if (started) {
                BDLocation location = new BDLocation(BDLocation.TYPE_NO_FIX);
                for (BDLocationListener listener : listeners) {
                    listener.a(location);
                }
            }
        });
    }

    public void e() {
        started = false;
    }
}
