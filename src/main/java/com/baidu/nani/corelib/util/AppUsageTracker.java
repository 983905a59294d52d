/*
 * Tracks whether the app is in the foreground by counting started activities, and reacts to each
 * switch. The activity callbacks change refCount and call updateState, which replaces any pending
 * handler message with one posted a second later. handleMessage then runs onForeground or
 * onBackground and stops or restarts push. onForeground stamps startTime, posts a
 * background-change event carrying false and may start the sync service; onBackground reports the
 * elapsed seconds, releases downloads and posts the event carrying true. isStopped stays null
 * until the first switch, and after that it stops the same switch from being handled twice.
 */
package com.baidu.nani.corelib.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.event.ActionCode;
import com.baidu.nani.corelib.event.Envelope;
import com.baidu.nani.corelib.event.TbEvent;
import com.baidu.nani.corelib.featureSwitch.NaniSyncService;
import com.baidu.nani.corelib.net.download.DownloadManager;
import com.baidu.nani.corelib.request.DailySyncManager;
import com.baidu.nani.corelib.sharedPref.SharedPrefManager;
import com.baidu.nani.corelib.stats.StatsEvent;
import com.baidu.nani.corelib.stats.StatsReporter;
import com.baidu.nani.corelib.stats.UsageStats;
import com.baidu.nani.yunpush.PushHelper;

import java.util.concurrent.atomic.AtomicBoolean;

@SuppressWarnings("ConstantConditions")
public class AppUsageTracker implements Handler.Callback {
    /**
     * Number of activities currently started; when it reaches zero, a delayed background switch is
     * queued.
     */
    private int refCount = 0;

    private long startTime; // 此次打开app的时刻
    /**
     * Null means no switch has been handled yet; updateState treats that like background, so the
     * first started activity counts as coming to the foreground.
     */
    protected AtomicBoolean isStopped = null; // true为切到了后台,false为在前台
    /**
     * Only message code 0 is used, so removeMessages(0) cancels whichever switch is pending.
     */
    private Handler handler = new Handler(this);
    /**
     * Cleared on any stop, so it can be null while another activity is still started.
     */
    private Activity activity;

    private UsageStats usageStats;

    private AppUsageTracker() {
    }

    public static final AppUsageTracker getInstance() {
        return InstanceHolder.instance;
    }

    public void onActivityStarted(Activity ac) {
        this.activity = ac;
        refCount++;
        updateState();
    }

    public void onActivityStopped() {
        activity = null;
        refCount--;
        updateState();
    }

    public Activity getActivity() {
        return activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // msg.obj is TRUE for a background switch and FALSE for a foreground one.
        if (Boolean.TRUE.equals(msg.obj)) {
            onBackground();
            PushHelper.restartPushIfEnabled();
        } else {
            onForeground();
            PushHelper.stopPush();
        }
        return false;
    }

    private void updateState() {
        if (refCount < 0) {
            refCount = 0;
        }
        // Clearing the pending message first absorbs moving between activities: A stops (1 to 0,
        // background queued), B starts within a second (0 to 1, queue cleared), and since
        // isStopped is still false nothing new is posted.
        handler.removeMessages(0);
        if (refCount == 0) {
            /*
             * 判断是否到了后台，如果一个Activity处于启动后立即处于停止状态，那么两次回调的时间很近，而系统Activity栈的更新可能监测不到,所以需要一个延时。
             */
            postBackgroundDelayed();
        } else if (isStopped == null || isStopped.get()) {
            // 从后台到前台
            handler.sendMessageDelayed(handler.obtainMessage(0, Boolean.FALSE), 1000);
        }
    }

    private void postBackgroundDelayed() {
        handler.sendMessageDelayed(handler.obtainMessage(0, Boolean.TRUE), 1000);
    }

    private void onForeground() {
        if (isStopped == null) {
            // Created as true so the check below passes and the first foreground switch is
            // handled.
            isStopped = new AtomicBoolean(true);
        }
        if (isStopped.get()) {
            startTime = System.currentTimeMillis(); // 获取此次打开app的时刻
            isStopped.set(false);

            Envelope e = Envelope.obtain(ActionCode.ACTION_BACKGROUND_CHANGE);
            e.writeObject("boolean", false);
            TbEvent.post(e);

            // A missing key reads as 0, so with no recorded sync the elapsed time is the whole
            // current clock value.
            if (System.currentTimeMillis() - SharedPrefManager.getInstance().getLong("key_last_sync_time", 0L)
                    > DailySyncManager.syncInterval) {
                Intent i = new Intent(NaniApplication2.getAppContext(), NaniSyncService.class);
                NaniApplication2.getAppContext().startService(i);
            }
        }
    }

    public void onBackground() {
        if (isStopped == null) {
            // Created as false so the first background switch is handled; startTime is then 0, so
            // no duration is reported.
            isStopped = new AtomicBoolean(false);
        }
        if (!isStopped.get()) {
            if (startTime > 0) {
                long duration = System.currentTimeMillis() - startTime;// 获取时长
                if (duration > 0) {
                    // duration is cast to int and then divided, so 65,400 ms gives 65 seconds.
                    int useDuration = (int) duration / 1000;
                    StatsReporter.report(new StatsEvent("c12743")
                            .addParam("obj_duration", useDuration));
                    // Reset so a repeated background call reports nothing until onForeground
                    // stamps a new start.
                    startTime = 0;
                    recordUsageDuration(useDuration);
                }
            }
            isStopped.set(true);
            DownloadManager.getInstance().release();

            Envelope e = Envelope.obtain(ActionCode.ACTION_BACKGROUND_CHANGE);
            e.writeObject("boolean", true);
            TbEvent.post(e);
        }
    }

    public boolean isInBackground() {
        return isStopped != null && isStopped.get();
    }

    public void recordUsageDuration(int useDuration) {
        if (usageStats == null) {
            usageStats = new UsageStats();
        }
        usageStats.setUseDuration(useDuration);
        usageStats.send(null);
    }

    private static class InstanceHolder {
        private static final AppUsageTracker instance = new AppUsageTracker();
    }
}
