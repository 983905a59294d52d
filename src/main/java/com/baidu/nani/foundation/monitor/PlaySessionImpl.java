/*
 * Collects what is measured during one playback and turns it into a single JSON entry. Player
 * callbacks update the fields: timestamps for prepare, first start and first render; a count and
 * running total of buffering; the latest position, duration and host; and a list of errors.
 * Pausing, completing, ending, onProgress, onCompleted and reportError each lead to report. Report
 * closes any open buffering interval and fills baseInfo, vodPlay and errorInfo objects. It then
 * queues the entry with UploadCacheManager, which uploads it immediately when any error was
 * recorded.
 */
package com.baidu.nani.foundation.monitor;

import com.baidu.nani.engine.log.Logger;
import com.baidu.nani.foundation.player.monitor.upload.UploadCacheManager;

import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One play of one source as VideoMonitor sees it: the player, its timings, buffering, position and
 * errors. The session is reported once, to UploadCacheManager, when it ends; a session with an
 * error is uploaded at once.
 */
class PlaySessionImpl implements PlaySession, MonitorJsonWriter {
    /**
     * A random UUID per session. It goes into baseInfo, and endPlayback returns it.
     */
    private final String sessionId = UUID.randomUUID().toString();
    private final String tid;
    private final String path;
    private final String previousError;
    private final String source;
    private final String from;
    private final long createTime = System.currentTimeMillis();
    private final JSONArray errors = new JSONArray();
    private String proxyPath;
    private String host = "";
    /**
     * Holds -300 until prepare, startPlayer or setPlayerType sets it. Whatever value is held at
     * report time is passed through MonitorUtils.normalizePlayerType.
     */
    private int playerType = -300;
    /**
     * -1 means the timestamp was not taken, and writePlayInfo writes -1 for any interval that is
     * missing an end.
     */
    private long prepareTime = -1;
    private long attachTime = -1;
    private long renderTime = -1;
    private long cachedMillis;
    private long position;
    private long duration;
    private int bufferCount;
    /**
     * -1 while no buffering interval is open.
     */
    private long bufferStart = -1;
    private long bufferMillis;
    private boolean stalled;
    private int restartCount;
    private boolean hidden;
    private boolean reported;

    PlaySessionImpl(String tid, String path, String previousError, String source, String from) {
        this.tid = tid;
        this.path = path;
        this.previousError = previousError;
        this.source = source;
        this.from = from;
    }

    @Override
    public String getSessionId() {
        return sessionId;
    }

    @Override
    public long getPlayPosition() {
        return position;
    }

    @Override
    public void prepare(int playerType, String path) {
        this.playerType = playerType;
        prepareTime = System.currentTimeMillis();
    }

    @Override
    public void onStarted() {
        // Only the first start is kept, so later starts don't move attachMillis.
        if (attachTime == -1) {
            attachTime = System.currentTimeMillis();
        }
    }

    @Override
    public void startPlayer(int playerType, long cachedMillis) {
        this.playerType = playerType;
        this.cachedMillis = cachedMillis;
    }

    @Override
    public void setPlayerType(int playerType) {
        this.playerType = playerType;
    }

    @Override
    public void setProxyPath(String proxyPath) {
        this.proxyPath = proxyPath;
    }

    @Override
    public void setBuffering(boolean buffering) {
        // Called when no progress came within the stall timeout.
        stalled = !buffering;
    }

    @Override
    public void onRenderReady() {
        // Only the first render is kept. renderMillis counts from session creation, not from
        // prepare: created at 1000 and rendered at 1800 gives 800.
        if (renderTime == -1) {
            renderTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onBufferStart() {
        // Every start is counted. If one arrives while an interval is open, timing restarts from
        // now.
        bufferCount++;
        bufferStart = System.currentTimeMillis();
    }

    @Override
    public void onBufferEnd() {
        // Does nothing when no interval is open, so resume, release and report can all call it.
        // For example, a start at 5000 and an end at 5400 add 400 to bufferMillis and close the
        // interval.
        if (bufferStart != -1) {
            bufferMillis += System.currentTimeMillis() - bufferStart;
            bufferStart = -1;
        }
    }

    @Override
    public void restart() {
        restartCount++;
    }

    @Override
    public void resume() {
        onBufferEnd();
    }

    @Override
    public void release() {
        onBufferEnd();
    }

    @Override
    public void updatePosition(long position, long duration) {
        this.position = position;
        this.duration = duration;
    }

    @Override
    public String reportError(int playerType, int what, int extra, boolean internalError, String extraInfo) {
        // Marked "handled" and reported with immediate upload. The returned string is the whole
        // error list as JSON, including earlier retry errors.
        addError(MonitorUtils.buildPlayerError(playerType, what, extra), "handled", internalError, extraInfo);
        report(true);
        return errors.toString();
    }

    @Override
    public void reportPlayerError(int type, String desc, int playerType, int what, int extra, int errorCode) {
        // Retry errors are only recorded here. They go out with the session's report and make that
        // upload immediate.
        addError(MonitorUtils.buildPlayerError(playerType, what, extra), "retry", type, desc);
    }

    @Override
    public void pausePlayback(long position, long duration, String host) {
        end(position, duration, host);
    }

    @Override
    public boolean completePlayback(long position, long duration, String host) {
        end(position, duration, host);
        // Returns true whether or not an earlier call has already reported.
        return true;
    }

    @Override
    public String endPlayback(long position, long duration, String host) {
        end(position, duration, host);
        return sessionId;
    }

    @Override
    public void onCompleted() {
        report(false);
    }

    @Override
    public void onProgress(long position, long duration, String host) {
        // Sets hidden before reporting, so the first report sent this way carries hidden = true.
        // onFinish clears the flag, but after a report no later change is sent.
        hidden = true;
        end(position, duration, host);
    }

    @Override
    public void onFinish() {
        hidden = false;
    }

    private void end(long position, long duration, String host) {
        // Position, duration and host are stored before report, so the entry carries these last
        // values.
        updatePosition(position, duration);
        this.host = host;
        report(false);
    }

    private void addError(JSONObject error, String key, Object value, String info) {
        try {
            error.put(key, value);
            error.put("info", info);
            // Time is measured from session creation: an error 2500 ms after creation gets time
            // 2500.
            error.put("time", System.currentTimeMillis() - createTime);
            errors.put(error);
        } catch (JSONException e) {
            Logger.logException(e);
        }
    }

    private void report(boolean immediately) {
        // Any later call returns here, so the values at the first ending call are the ones sent.
        if (reported) {
            return;
        }
        reported = true;
        // Closes an open buffering interval first so that its time counts in bufferMillis.
        onBufferEnd();
        JSONObject entry = new JSONObject();
        try {
            JSONObject baseInfo = MonitorUtils.buildDeviceInfo();
            writeBaseInfo(baseInfo);
            entry.put("baseInfo", baseInfo);
            JSONObject vodPlay = new JSONObject();
            writePlayInfo(vodPlay);
            entry.put("vodPlay", vodPlay);
            JSONObject errorInfo = new JSONObject();
            writeErrorInfo(errorInfo);
            entry.put("errorInfo", errorInfo);
        } catch (JSONException e) {
            // A JSON failure is only logged, and the partly filled entry is still queued below.
            Logger.logException(e);
        }
        UploadCacheManager.getInstance().addEntry(entry, immediately || errors.length() > 0);
    }

    @Override
    public void writeBaseInfo(JSONObject baseInfo) throws JSONException {
        baseInfo.put("sessionId", sessionId);
        baseInfo.put("source", source);
        baseInfo.put("from", from);
    }

    @Override
    public void writePlayInfo(JSONObject vodPlay) throws JSONException {
        vodPlay.put("tid", tid);
        vodPlay.put("url", path);
        // -1 when there is no path; otherwise MonitorUtils classifies the url.
        vodPlay.put("urlType", path == null ? -1 : MonitorUtils.classifyUrl(path));
        vodPlay.put("proxyUrl", proxyPath);
        vodPlay.put("host", host);
        vodPlay.put("player", MonitorUtils.normalizePlayerType(playerType));
        // Needs both timestamps: prepare at 1000 and first start at 1300 gives 300.
        vodPlay.put("attachMillis", prepareTime == -1 || attachTime == -1 ? -1 : attachTime - prepareTime);
        vodPlay.put("renderMillis", renderTime == -1 ? -1 : renderTime - createTime);
        vodPlay.put("cachedMillis", cachedMillis);
        vodPlay.put("bufferCount", bufferCount);
        vodPlay.put("bufferMillis", bufferMillis);
        vodPlay.put("stalled", stalled);
        vodPlay.put("restartCount", restartCount);
        vodPlay.put("hidden", hidden);
        vodPlay.put("position", position);
        vodPlay.put("duration", duration);
    }

    @Override
    public void writeErrorInfo(JSONObject errorInfo) throws JSONException {
        errorInfo.put("errors", errors);
        errorInfo.put("previous", previousError);
    }
}
