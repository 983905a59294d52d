/*
 * Tracks a single post. Every callback first checks that the given uuid equals this recorder's
 * uuid and returns if it does not. Matching calls update the error count and the posted and
 * success flags in a PostMonitorWriter and add a CodedMonitorPoint, which the writer also stores
 * to disk. Non-zero frame-rate samples are buffered in four lists. onFinish combines the points,
 * tid, draft flag and average frame rates with the base info and the writer's KPI, then sends the
 * result through MonitorReporter under this post's uuid.
 */
package com.baidu.nani.corelib.monitor.post;

import android.text.TextUtils;

import com.baidu.nani.corelib.monitor.MonitorUtils;
import com.baidu.nani.corelib.monitor.point.CodedMonitorPoint;
import com.baidu.nani.corelib.monitor.report.MonitorReporter;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 记录一次投稿数据
 */
public class PostMonitorRecorder implements PostMonitor {
    private String uuid;
    /**
     * 是否为草稿
     */
    private boolean isDraft;

    /**
     * Holds all per-post counters and points. This class only calls into it and reads its JSON
     * back in onFinish.
     */
    private PostMonitorWriter recorder;

    /**
     * Samples are split by camera versus GL and by recording versus preview, and each list is
     * averaged on its own when the post finishes.
     */
    private List<Double> cameraRecordFps, cameraPreviewFps, glRecordFps, glPreviewFps;

    public PostMonitorRecorder(String uuid) {
        this.uuid = uuid;
        recorder = new PostMonitorWriter(uuid);
        cameraRecordFps = new ArrayList<>();
        cameraPreviewFps = new ArrayList<>();
        glRecordFps = new ArrayList<>();
        glPreviewFps = new ArrayList<>();
    }

    @Override
    public void onRecord(String uuid, int state, String msg) {
        if (!isCurrent(uuid)) {
            return;
        }
        // Any record state other than 31 or 32 counts as an error. The state is also used as the
        // point's code.
        if (state != 31 && state != 32) {
            recorder.incrementErrors();
        }
        CodedMonitorPoint point = new CodedMonitorPoint(state, "record", state, msg);
        recorder.addPoint(point);
    }

    @Override
    public void onFps(String uuid, boolean isRecording, double cameraFps, double glFps) {
        if (!isCurrent(uuid)) {
            return;
        }

        if (isRecording) {
            // Zero samples are not stored, so they never pull an average down. If every sample is
            // zero, the key is left out of the report.
            if (cameraFps != 0) {
                cameraRecordFps.add(cameraFps);
            }

            if (glFps != 0) {
                glRecordFps.add(glFps);
            }
        } else {
            if (cameraFps != 0) {
                cameraPreviewFps.add(cameraFps);
            }

            if (glFps != 0) {
                glPreviewFps.add(glFps);
            }
        }
    }

    @Override
    public void onCompress(String uuid, int state, String source) {
        if (!isCurrent(uuid)) {
            return;
        }
        // The five listed codes each have their own text in MonitorUtils.getErrorMessage. They
        // count as errors and carry that text. Any other state is stored with no code (-4399) and
        // an empty message.
        if (state != 103 && state != 105 && state != 106 && state != 107 && state != 104) {
            recorder.addPoint(new CodedMonitorPoint(state, source, -4399, ""));
        } else {
            recorder.incrementErrors();
            recorder.addPoint(new CodedMonitorPoint(state, source, state, MonitorUtils.getErrorMessage(state)));
        }
    }

    @Override
    public void onEdit(String uuid, int state, String msg) {
        if (!isCurrent(uuid)) {
            return;
        }
        // Every edit callback counts as an error, whatever the state.
        recorder.incrementErrors();
        recorder.addPoint(new CodedMonitorPoint(state, "edit", state, msg));
    }

    @Override
    public void onWrite(String uuid, int state, int errorNum, String msg) {
        if (!isCurrent(uuid)) {
            return;
        }
        // Only the eight listed write states increment the error count, but every onWrite call
        // marks the post as posted.
        if (state == 305 || state == 304 || state == 303 || state == 302 || state == 306 || state == 307 || state == 312 || state == 308) {
            recorder.incrementErrors();
        }
        recorder.markPosted();
        recorder.addPoint(new CodedMonitorPoint(state, "write", errorNum, msg));
    }

    @Override
    public void onWriteFailed(String uuid, int state, int errorNum, String errorMsg) {
        if (!isCurrent(uuid)) {
            return;
        }
        recorder.incrementErrors();
        // disable followed by markPosted makes the KPI show posted 1 and postSuccess 0, unless a
        // later onPostSuccess calls enable again.
        recorder.disable();
        recorder.markPosted();
        recorder.addPoint(new CodedMonitorPoint(state, "write", errorNum, errorMsg));
    }

    @Override
    public void onWriteStatus(String uuid, int state, int errorNum, String errorMsg) {
        if (!isCurrent(uuid)) {
            return;
        }
        // States 319, 320 and 321 add a point whose code is the state itself and change no
        // counters. Any other state counts as an error and marks the post as posted.
        if (state == 319 || state == 320 || state == 321) {
            recorder.addPoint(new CodedMonitorPoint(state, "write", state, ""));
        } else {
            recorder.incrementErrors();
            recorder.markPosted();
            recorder.addPoint(new CodedMonitorPoint(state, "write", errorNum, errorMsg));
        }
    }

    @Override
    public void onPostSuccess(String uuid, String tid) {
        if (!isCurrent(uuid)) {
            return;
        }
        recorder.setTid(tid);
        recorder.markPosted();
        // enable undoes an earlier disable from onWriteFailed or onPostFailed, so the KPI's
        // postSuccess becomes 1. The point is stored under state 401 with no code.
        recorder.enable();
        recorder.addPoint(new CodedMonitorPoint(401, "write", -4399, ""));
    }

    @Override
    public void onPostFailed(String uuid, int errorNum, String errorMsg) {
        if (!isCurrent(uuid)) {
            return;
        }
        recorder.incrementErrors();
        recorder.disable();
        recorder.markPosted();
        // The point is stored under state 402 with the caller's error number and message.
        recorder.addPoint(new CodedMonitorPoint(402, "write", errorNum, errorMsg));
    }

    @Override
    public void onFinish(String uuid) {
        if (!isCurrent(uuid)) {
            return;
        }
        // The ext object starts with the writer's "running" array and tid, and the draft flag and
        // averages are added to it. If a put throws, the averages after it are skipped but the
        // report is still sent.
        JSONObject ext = recorder.getPointsJson();
        try {
            ext.put("draft", isDraft ? 1 : 0);
            putAverage(ext, "camera_preview_fps", cameraPreviewFps);
            putAverage(ext, "camera_record_fps", cameraRecordFps);
            putAverage(ext, "gl_preview_fps", glPreviewFps);
            putAverage(ext, "gl_record_fps", glRecordFps);
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }

        JSONObject baseJson = MonitorUtils.buildBaseInfo();
        JSONObject kpi = recorder.getKpiJson();
        JSONObject monitorJson = MonitorReporter.buildMonitorJson(baseJson, kpi, ext);

        // this.uuid is used as the report id. isCurrent has already made sure it equals the
        // argument.
        MonitorReporter.getInstance().report(this.uuid, monitorJson);
    }

    /**
     * Keys for empty lists are not written. Example: samples 30.0, 28.0 and 29.0 sum to 87.0, and
     * 87.0 / 3 gives 29.0.
     */
    private void putAverage(JSONObject json, String key, List<Double> list) {
        if (!ListUtils.isListEmpty(list)) {
            int size = list.size();
            double sum = 0d;
            for (int i = 0; i < size; i++) {
                sum += list.get(i);
            }
            double avg = sum / size;
            try {
                json.put(key, avg);
            } catch (Exception e) {
                LogUtil.printStackTrace(e);
            }
        }
    }

    @Override
    public void onTaskStart(String uuid, String source) {
        if (!isCurrent(uuid)) {
            return;
        }
        // Stored as state 501 with the caller's source and no code. It does not change any
        // counter.
        recorder.addPoint(new CodedMonitorPoint(501, source, -4399, ""));
    }

    @Override
    public void onDraftSaved(String uuid) {
        if (!isCurrent(uuid)) {
            return;
        }
        recorder.addPoint(new CodedMonitorPoint(601, "draft", -4399, ""));
    }

    @Override
    public void onEditStart(String uuid) {
        if (!isCurrent(uuid)) {
            return;
        }
        recorder.addPoint(new CodedMonitorPoint(504, "edit", -4399, ""));
    }

    @Override
    public void onTaskFailed(String uuid, String source) {
        if (!isCurrent(uuid)) {
            return;
        }
        recorder.addPoint(new CodedMonitorPoint(503, source, -4399, ""));
    }

    @Override
    public void setDraft(String uuid, boolean isDraft) {
        if (isCurrent(uuid)) {
            // The flag is only stored here. It reaches the report as draft 1 or 0 when onFinish
            // runs.
            this.isDraft = isDraft;
        }
    }

    /**
     * A recorder built with a null or empty uuid ignores every call, because both sides must be
     * non-empty as well as equal.
     */
    private boolean isCurrent(String uuid) {
        // 只处理属于本次投稿的非空uuid
        return TextUtils.equals(this.uuid, uuid) && !TextUtils.isEmpty(uuid) && !TextUtils.isEmpty(this.uuid);
    }
}
