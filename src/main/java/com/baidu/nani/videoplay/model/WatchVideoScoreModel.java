/*
 * Tracks how long a logged-in user watches videos each day and asks the server for a watch reward
 * in 120000 ms units. The watched time is kept in shared preferences together with the time it was
 * last saved. scheduleRewardCheck posts this object as a delayed Runnable for the time left in the
 * current unit, and accumulateDuration adds finished playback and reports whole units. run,
 * accumulateDuration and createObservable share pendingMinutes and hasCarryOver so that a unit the
 * timer has already reported is not counted again. The reply goes to handleReward, which sets a
 * preference flag and passes a positive score to the listener.
 */
package com.baidu.nani.videoplay.model;

import android.text.TextUtils;

import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.entity.result.WatchVideoResult;
import com.baidu.nani.corelib.net.NetManager;
import com.baidu.nani.corelib.net.RequestParams;
import com.baidu.nani.corelib.request.BaseLoader;
import com.baidu.nani.corelib.request.ResultCallback;
import com.baidu.nani.corelib.sharedPref.SharedPrefManager;
import com.baidu.nani.corelib.util.DateUtils2;
import com.baidu.nani.corelib.util.MainHandler;
import com.baidu.nani.corelib.util.ParseUtils;
import com.baidu.nani.corelib.util.StringUtils2;
import com.baidu.nani.videoplay.callback.MessageListener;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;

import java.util.Date;

public class WatchVideoScoreModel extends BaseLoader implements ResultCallback, Runnable {
    /**
     * Receives the score string when a reward above zero comes back; when it is null, rewards are
     * only recorded.
     */
    private MessageListener rewardCallback;
    /**
     * Set after the timer reports one unit; it tells the next accumulateDuration call to subtract
     * that 120000 ms before counting units.
     */
    private boolean hasCarryOver;
    /**
     * Number of units the next request will report; createObservable reads it and resets it to 0.
     */
    private int pendingMinutes;

    public WatchVideoScoreModel(MessageListener onWatchVideoRewardCallback) {
        this.rewardCallback = onWatchVideoRewardCallback;
    }

    /**
     * Does nothing when the user is logged out or once the reward flag is set.
     */
    public void scheduleRewardCheck() {
        if (NaniApplication2.isLoggedIn()) {
            if (SharedPrefManager.getInstance().getBoolean("key_watch_video_score_summary_toast", false)) {
                return;
            }
            long totalDuration = SharedPrefManager.getInstance().getLong("key_watch_video_score_summary_duration", 0);
            long recordTime = SharedPrefManager.getInstance().getLong("key_watch_video_score_summary_timestamp", 0);
            String recordDate = DateUtils2.formatDay(new Date(recordTime));
            String currentDate = DateUtils2.formatDay(new Date(System.currentTimeMillis()));
            // The accumulated watch time only counts for the current day.
            if (!TextUtils.equals(recordDate, currentDate)) {
                saveDuration(0);
                totalDuration = 0L;
            }
            // Example: with 45000 ms stored today, the timer is posted for 75000 ms; with 130000
            // ms stored, the request is sent at once.
            long remainTime = 120000 - totalDuration;
            if (remainTime > 0) {
                MainHandler.getInstance().postDelayed(this, remainTime);
            } else {
                load(this);
            }
        }
    }

    /**
     * Takes finished playback time in ms. Any posted timer is removed first so the same time is
     * not counted by both paths.
     */
    public void accumulateDuration(long duration) {
        if (NaniApplication2.isLoggedIn()) {
            MainHandler.getInstance().removeCallbacks(this);
            long totalDuration = SharedPrefManager.getInstance().getLong("key_watch_video_score_summary_duration", 0);
            // Once the reward flag is set, every call takes this branch, even for small amounts.
            if (SharedPrefManager.getInstance().getBoolean("key_watch_video_score_summary_toast", false) || duration + totalDuration >= 120000L) {
                long carryOverDuration = duration + totalDuration;
                // A unit already reported by the timer is not reported again.
                if (this.hasCarryOver) {
                    carryOverDuration -= 120000;
                    this.hasCarryOver = false;
                }
                // Example: 90000 ms stored plus 200000 ms gives 290000. After a timer report that
                // becomes 170000, so one unit is sent and 50000 ms is kept; without a timer
                // report, two units are sent and the same 50000 ms is kept.
                this.pendingMinutes = (int) (carryOverDuration / 120000L);
                if (this.pendingMinutes != 0) {
                    load(this);
                }
                saveDuration(carryOverDuration % 120000L);
                MainHandler.getInstance().removeCallbacks(this);
                return;
            }
            // Below the threshold the time is only added up and saved.
            saveDuration(totalDuration + duration);
        }
    }

    @Override
    public void run() {
        // Fires when the delay from scheduleRewardCheck ends. It reports exactly one unit and
        // marks it so that accumulateDuration subtracts it later.
        if (NaniApplication2.isLoggedIn()) {
            this.pendingMinutes = 1;
            load(this);
            this.hasCarryOver = true;
        }
    }

    private void saveDuration(long totalDuration) {
        // Also stamps the current time, which scheduleRewardCheck uses to drop a total saved on an
        // earlier day.
        SharedPrefManager.getInstance().putLong("key_watch_video_score_summary_duration", totalDuration);
        SharedPrefManager.getInstance().putLong("key_watch_video_score_summary_timestamp", System.currentTimeMillis());
    }

    @Override
    public void onSuccess(Object result) {
        // The result is cast to WatchVideoResult, the type the request is parsed as.
        handleReward((WatchVideoResult) result);
    }

    @Override
    public void onFailure(String errorCode, String errorMsg) {
    }

    @Override
    public void destroy() {
        // Removes a posted timer so run cannot fire after destroy.
        MainHandler.getInstance().removeCallbacks(this);
        super.destroy();
    }

    @Override
    protected Observable createObservable() {
        // Reading and clearing the count here means each pending unit is sent once; for example, 2
        // units send a duration of 240.
        int times = this.pendingMinutes;
        this.pendingMinutes = 0;
        // Each pending unit stands for 120 seconds of watching.
        return NetManager.getInstance().getRawEntity(new RequestParams.RequestParamsBuilder().setUrl("/c/c/video/naniWatchVideo").setType(new TypeToken<WatchVideoResult>() {

        }.getType()).addIntParam("duration", times * 120).addParam("tbs", NaniApplication2.getTbs()).build());
    }

    public void handleReward(WatchVideoResult result) {
        // The flag is set before the score is checked, so a reply with an empty or zero score
        // still sets it. After that, handleReward and scheduleRewardCheck return early. Only a
        // watch_video_score that parses to more than 0 reaches the listener.
        if (result != null && result.getData() != null && NaniApplication2.isLoggedIn()) {
            if (SharedPrefManager.getInstance().getBoolean("key_watch_video_score_summary_toast", false)) {
                return;
            }
            SharedPrefManager.getInstance().putBoolean("key_watch_video_score_summary_toast", true);
            if (!StringUtils2.isEmpty(result.getData().watch_video_score) && ParseUtils.parseIntOrDefault(result.getData().watch_video_score, 0) > 0 && this.rewardCallback != null) {
                this.rewardCallback.onMessage(result.getData().watch_video_score);
            }
        }
    }
}
