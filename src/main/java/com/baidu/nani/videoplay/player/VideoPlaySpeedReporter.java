/*
 * Extends the base position tracker to send a slow-start report to c/c/video/reportSlowStart. Each
 * playback lifecycle hook (first frame, seek complete, prepare failure, release, reset, finish)
 * checks for a report before delegating to super. That order means getPosition and getDuration are
 * read before the base class handles the event. The thread id comes from setThreadId and the URL
 * from onSourceReset; without a thread id nothing is sent. SlowStartReportTask captures the
 * values, the CDN IP cached for the URL host and the network type at construction, and sends them
 * as request parameters.
 */
package com.baidu.nani.videoplay.player;

import android.net.Uri;
import android.text.TextUtils;

import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.entity.result.BaseEntityWrapper;
import com.baidu.nani.corelib.monitor.MonitorUtils;
import com.baidu.nani.corelib.net.NetManager;
import com.baidu.nani.corelib.net.RequestParams;
import com.baidu.nani.corelib.request.BaseLoader;
import com.baidu.nani.corelib.util.StringUtils2;
import com.baidu.nani.foundation.event.plugin.DnsPreresolver;
import com.baidu.nani.foundation.event.plugin.PlayPositionTracker;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;

/**
 * Tracks playback and reports to the server whenever the start-up wait (getPosition) exceeds
 * 1000 ms, with the cache speed (getDuration).
 */
public class VideoPlaySpeedReporter extends PlayPositionTracker {

    private String threadId;
    private String videoUrl;

    public VideoPlaySpeedReporter(PlayPositionTracker.PlayPositionSource positionSource) {
        super(positionSource);
    }

    public void setThreadId(String threadId) {
        this.threadId = threadId;
    }

    @Override
    public void onSourceReset(String videoUrl) {
        super.onSourceReset(videoUrl);
        // Kept so a later report names the source that was playing.
        this.videoUrl = videoUrl;
    }

    @Override
    public void onFirstFrame() {
        reportSlowStart();
        super.onFirstFrame();
    }

    @Override
    public void onSeekComplete() {
        reportSlowStart();
        super.onSeekComplete();
    }

    @Override
    public void onPrepareFailed() {
        reportSlowStart();
        super.onPrepareFailed();
    }

    @Override
    public void onRelease() {
        reportSlowStart();
        super.onRelease();
    }

    @Override
    public void onReset() {
        reportSlowStart();
        super.onReset();
    }

    @Override
    public void onFinish() {
        reportSlowStart();
        super.onFinish();
    }

    private void reportSlowStart() {
        // The check is strictly over 1000, so a getPosition of exactly 1000 is not reported.
        if (getPosition() > 1000 && !TextUtils.isEmpty(threadId)) {
            // getDuration goes out as speed and getPosition as second_time.
            new SlowStartReportTask(threadId, videoUrl, getDuration(), getPosition()).load(null);
        }
    }

    public class SlowStartReportTask extends BaseLoader<BaseEntityWrapper> {
        private String threadId;
        private String videoUrl;
        private String cdnIp;
        private long speed;
        private String network;
        private long secondTime;

        public SlowStartReportTask(String threadId, String videoUrl, long speed, long secondTime) {
            this.threadId = threadId;
            this.videoUrl = videoUrl;
            // An empty URL leaves cdnIp null; otherwise the IP held in the DNS cache for the URL's
            // host is used.
            if (!StringUtils2.isEmpty(videoUrl)) {
                cdnIp = DnsPreresolver.DnsCache.getInstance().getIp(Uri.parse(videoUrl).getHost());
            }
            this.speed = speed;
            // The network type is captured here at construction, not when createObservable builds
            // the request.
            this.network = MonitorUtils.getNetworkType();
            this.secondTime = secondTime;
        }

        @Override
        protected Observable createObservable() {
            return NetManager.getInstance().getRawEntity(new RequestParams.RequestParamsBuilder()
                    .setUrl("c/c/video/reportSlowStart")
                    .setType(new TypeToken<BaseEntityWrapper>() {
                    }.getType())
                    .addParam("uid", NaniApplication2.getUid())
                    .addParam("thread_id", threadId)
                    .addParam("video_url", videoUrl)
                    .addParam("cdn_ip", cdnIp)
                    .addLongParam("speed", speed)
                    .addParam("network", network)
                    .addLongParam("second_time", secondTime)
                    .build());
        }
    }
}
