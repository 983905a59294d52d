/*
 * Starts NaniSyncService when the current date differs from the last sync time stored in shared
 * preferences. BaseLoader.load calls it before each online request.
 */
package com.baidu.nani.corelib.request;

import android.content.Intent;

import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.featureSwitch.NaniSyncService;
import com.baidu.nani.corelib.sharedPref.SharedPrefManager;

import java.util.Date;

/**
 * Description: 请求时检测距上次同步是否已换日，换日则启动同步服务
 */
public class DailySyncManager {

    public static long syncInterval = 30 * 60 * 1000; // 30分钟

    private volatile long lastSyncTime = 0;

    private static class InstanceHolder {
        private static final DailySyncManager INSTANCE = new DailySyncManager();
    }

    public static final DailySyncManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Starts NaniSyncService when today's date differs from the stored time's. Year, month and
     * day of month are all compared. With no
     * stored time (0) nothing starts.
     */
    public void syncIfNewDay() {
        long now = System.currentTimeMillis();
        lastSyncTime = now;

        // This class only reads the key. While the stored value stays unchanged, every call on a
        // later day starts the service again.
        long saveTime = SharedPrefManager.getInstance().getLong("key_last_sync_time", 0L);
        if (saveTime > 0) {
            Date nowDate = new Date(now);
            Date saveDate = new Date(saveTime);
            // Date getters use the default time zone, so days are local calendar days. For
            // example, a save at 23:59 and a call at 00:01 the next day differ in getDate, so the
            // service starts even though only two minutes have passed.
            if (nowDate.getDate() != saveDate.getDate() || nowDate.getMonth() != saveDate.getMonth()
                    || nowDate.getYear() != saveDate.getYear()) {
                Intent service = new Intent(NaniApplication2.getAppContext(), NaniSyncService.class);
                NaniApplication2.getAppContext().startService(service);
            }
        }
    }
}
