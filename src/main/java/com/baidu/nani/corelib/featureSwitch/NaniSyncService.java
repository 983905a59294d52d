package com.baidu.nani.corelib.featureSwitch;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.baidu.nani.corelib.event.ActionCode;
import com.baidu.nani.corelib.event.Envelope;
import com.baidu.nani.corelib.event.TbEvent;
import com.baidu.nani.corelib.net.NetManager;
import com.baidu.nani.corelib.net.RequestParams;
import com.baidu.nani.corelib.net.executor.ExecutorProvider;
import com.baidu.nani.corelib.net.executor.SchedulerProvider;
import com.baidu.nani.corelib.sharedPref.SharedPrefManager;
import com.baidu.nani.corelib.util.LogUtil;

import org.json.JSONObject;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Fetches the server's switches and settings (c/s/sync) and hands them to FeatureSwitchManager,
 * then notes the time of the sync and stops. Started at launch, daily and when the app comes back.
 */
public class NaniSyncService extends Service {
    private Disposable request;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (request == null || request.isDisposed()) {
            Observable<Object> sync = NetManager.getInstance().getString(new RequestParams.RequestParamsBuilder()
                    .setUrl("c/s/sync")
                    .build());
            request = sync.subscribeOn(Schedulers.from(ExecutorProvider.getExecutor()))
                    .observeOn(SchedulerProvider.getInstance().getScheduler())
                    .subscribe(result -> onSynced(String.valueOf(result)), error -> {
                        LogUtil.logException(error);
                        stopSelf();
                    });
        }
        return START_NOT_STICKY;
    }

    /**
     * Only a successful answer (error_code "0") replaces the switches, announced as event 151 (sync
     * success: MainActivity's account-icon check). Any answer is announced as event 126 (sync response:
     * the home feed's operator, MainActivity's offer to post an unfinished upload again).
     */
    void onSynced(String body) {
        try {
            JSONObject json = new JSONObject(body);
            if ("0".equals(json.optString("error_code"))) {
                FeatureSwitchManager.getInstance().update(json.optJSONObject("switch"));
                SharedPrefManager.getInstance().putLong("key_last_sync_time", System.currentTimeMillis());
                TbEvent.post(Envelope.obtain(ActionCode.ACTION_SYNC_RESPONSE_SUECCESS));
            }
        } catch (Exception e) {
            LogUtil.logException(e);
        }
        TbEvent.post(Envelope.obtain(ActionCode.ACTION_SYNC_RESPONSE));
        stopSelf();
    }

    @Override
    public void onDestroy() {
        if (request != null) {
            request.dispose();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
