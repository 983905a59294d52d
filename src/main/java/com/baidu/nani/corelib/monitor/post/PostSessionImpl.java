/*
 * A process-wide singleton that routes calls from the capture, edit and post flow to one
 * PostMonitor per post uuid. startSession creates currentUuid, and each record call passes it to
 * currentMonitor, which lazily creates and caches a PostMonitorRecorder for that uuid.
 * finishMonitor sends a monitor's report and drops it from the map. markDraft remembers the
 * current uuid so saveDraft can later close that post as failed and start a new uuid. markAborted
 * sets draftPending, which makes failTask do nothing.
 */
package com.baidu.nani.corelib.monitor.post;

import com.baidu.nani.corelib.util.StringUtils2;

import java.util.HashMap;
import java.util.UUID;

/**
 * session worked for PostMonitor.
 */
public class PostSessionImpl implements PostSession {
    private String draftUuid;
    private String currentUuid;
    private boolean draftPending;
    /**
     * Maps each post uuid to its live monitor. Entries are added by createMonitor and removed only
     * by finishMonitor.
     */
    private HashMap<String, PostMonitor> monitors = new HashMap<>();

    // static inner instance
    private static class Holder {
        private static final PostSession INSTANCE = new PostSessionImpl();
    }

    // instance api
    public static PostSession getInstance() {
        return Holder.INSTANCE;
    }

    // singleton constructor
    private PostSessionImpl() {
    }

    @Override
    public void startSession() {
        currentUuid = UUID.randomUUID().toString();
    }

    @Override
    public void saveDraft(String source) {
        // Does nothing unless markDraft has been called since the last saveDraft.
        if (StringUtils2.isEmpty(draftUuid)) {
            return;
        }

        // The draft's monitor may already have been finished and removed. Then get returns null
        // and finishMonitor also does nothing.
        PostMonitor draftMonitor = monitors.get(draftUuid);
        if (draftMonitor != null) {
            draftMonitor.onTaskFailed(draftUuid, source);
        }
        finishMonitor(draftUuid);
        // A new uuid is created so later events go to a fresh monitor instead of the finished
        // draft.
        startSession();
        draftUuid = null;
        draftPending = false;
    }

    @Override
    public void markDraft() {
        draftUuid = currentUuid;
    }

    @Override
    public void markAborted() {
        draftPending = true;
    }

    @Override
    public void failTask(String source) {
        // After markAborted this call is ignored, and draftPending stays true until saveDraft or
        // endSession clears it.
        if (!draftPending) {
            // The failure is recorded before finishing, so it is included in the report.
            currentMonitor().onTaskFailed(currentUuid, source);
            finishMonitor(currentUuid);
            currentUuid = null;
            draftPending = false;
        }
    }

    @Override
    public void endSession() {
        // An edit-start point (state 504) is added just before the report is sent. Afterwards
        // currentUuid is null until the next startSession.
        currentMonitor().onEditStart(currentUuid);
        finishMonitor(currentUuid);
        currentUuid = null;
        draftPending = false;
    }

    @Override
    public void setDraft(boolean isDraft) {
        currentMonitor().setDraft(currentUuid, isDraft);
    }

    @Override
    public void recordEvent(int state, String msg) {
        currentMonitor().onRecord(currentUuid, state, msg);
    }

    @Override
    public void recordFps(boolean isRecording, double cameraFps, double glFps) {
        currentMonitor().onFps(currentUuid, isRecording, cameraFps, glFps);
    }

    @Override
    public void recordCompress(int state, String source) {
        currentMonitor().onCompress(currentUuid, state, source);
    }

    @Override
    public void recordEdit(int state, String msg) {
        currentMonitor().onEdit(currentUuid, state, msg);
    }

    @Override
    public void recordWrite(int state, int errorNum, String msg) {
        currentMonitor().onWrite(currentUuid, state, errorNum, msg);
    }

    @Override
    public void recordWriteFailed(int state, int errorNum, String errorMsg) {
        currentMonitor().onWriteFailed(currentUuid, state, errorNum, errorMsg);
        // The monitor is reported and removed at once. currentUuid is unchanged, so later calls
        // for the same post create a new recorder under that uuid.
        finishMonitor(currentUuid);
    }

    @Override
    public void recordWriteStatus(int state, int errorNum, String errorMsg) {
        currentMonitor().onWriteStatus(currentUuid, state, errorNum, errorMsg);
    }

    @Override
    public void finishPost(boolean success, String tid, int error, String errorMsg) {
        if (success) {
            currentMonitor().onPostSuccess(currentUuid, tid);
        } else {
            currentMonitor().onPostFailed(currentUuid, error, errorMsg);
        }
        // Success or failure is recorded first so it appears in the report that finishMonitor
        // sends right after.
        finishMonitor(currentUuid);
    }

    @Override
    public void recordDraft() {
        currentMonitor().onDraftSaved(currentUuid);
    }

    /**
     * auto finish monitor
     *
     * @param uuid uuid of the monitor to finish
     */
    public void finishMonitor(String uuid) {
        PostMonitor monitor = monitors.get(uuid);
        if (monitor != null) {
            // onFinish runs before removal so the monitor can still build and send its report.
            // Finishing the same uuid again is a no-op.
            monitor.onFinish(uuid);
            monitors.remove(uuid);
        }
    }

    /**
     * if have current,get cache.if not,create now!
     *
     * @return monitor of current uuid
     */
    private PostMonitor currentMonitor() {
        // If currentUuid is null, a recorder is cached under the null key, which HashMap allows.
        // That recorder's isCurrent check rejects every call.
        PostMonitor monitor = monitors.get(currentUuid);
        if (monitor == null) {
            return createMonitor();
        }
        return monitor;
    }

    private PostMonitor createMonitor() {
        PostMonitor monitor = new PostMonitorRecorder(currentUuid);
        monitors.put(currentUuid, monitor);
        return monitor;
    }


}
