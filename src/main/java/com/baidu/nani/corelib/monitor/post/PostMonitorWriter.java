/*
 * Holds the monitor state of one post: success flag, error count, posted flag, points and tid.
 * Each addPoint keeps the point in memory, appends its JSON as one line to <data
 * dir>/<uuid>/debug, and overwrites <data dir>/<uuid>/kpi with the current KPI. Both file writes
 * run on background tasks and are skipped when the SD card is not mounted. A static block creates
 * the shared base directories when the class loads. getKpiJson and getPointsJson rebuild the final
 * report from memory, not from the files.
 */
package com.baidu.nani.corelib.monitor.post;

import com.baidu.nani.corelib.asyncTask.BdAsyncTask;
import com.baidu.nani.corelib.monitor.MonitorUtils;
import com.baidu.nani.corelib.monitor.point.MonitorPoint;
import com.baidu.nani.corelib.monitor.post.MonitorPaths.Paths;
import com.baidu.nani.corelib.util.FileUtils;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.util.StringUtils2;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一次投稿的监控数据，记录监控点并写入debug与kpi文件
 */

public class PostMonitorWriter {
    /**
     * 投稿是否成功
     */
    private boolean enabled = true;
    /**
     * 出现错误的次数
     */
    private int errorCount = 0;
    /**
     * 是否已经发布
     */
    private boolean posted = false;
    /**
     * 本次投稿的uuid
     */
    private String uuid;
    /**
     * 该投稿的监控点
     */
    private List<MonitorPoint> points;

    /**
     * Stays null until setTid, and is reported as "0" while unset.
     */
    private String tid;

    static {
        // Runs once per class load, creating the base directories top-down in the background.
        // ensureDir later uses mkdir, which makes only the last path component, so it needs these
        // parents to exist.
        if (FileUtils.isSdCardMounted()) {
            new BdAsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    MonitorUtils.makeDir(Paths.NANI_DIR);
                    MonitorUtils.makeDir(Paths.MONITOR_ROOT_DIR);
                    MonitorUtils.makeDir(Paths.MONITOR_VERSION_DIR);
                    return null;
                }
            }.execute();
        }
    }

    /**
     * 新投稿构造函数
     *
     * @param uuid 投稿的uuid
     */
    public PostMonitorWriter(String uuid) {
        this.uuid = uuid;
        this.points = new ArrayList<>();
    }

    public void disable() {
        enabled = false;
    }

    public void enable() {
        enabled = true;
    }

    public void incrementErrors() {
        errorCount++;
    }

    public void markPosted() {
        posted = true;
    }

    /**
     * 记录当前投稿点，并写入文件
     *
     * @param monitorPoint 监控点
     */
    public void addPoint(MonitorPoint monitorPoint) {
        // The point goes into the list before any file check, so getPointsJson includes it even
        // without an SD card. ensureDir runs first so the per-uuid directory exists before the
        // queued writes.
        points.add(monitorPoint);
        ensureDir();
        appendDebugFile(monitorPoint);
        appendKpiFile();
    }


    /**
     * 写debug，全都是monitor_point
     */
    private void appendDebugFile(final MonitorPoint monitorPoint) {
        if (!FileUtils.isSdCardMounted()) {
            return;
        }
        if (monitorPoint == null) {
            return;
        }
        new BdAsyncTask<MonitorPointEntry, Void, Void>() {
            @Override
            protected Void doInBackground(MonitorPointEntry... params) {
                // The task is always started with exactly one entry, and anything else is ignored.
                if (params == null || params.length != 1 || params[0] == null) {
                    return null;
                }

                MonitorPointEntry entry = params[0];
                // Synchronizing on the literal "debug" uses one interned string, so appends from
                // all writers and posts are serialized through the same lock.
                synchronized ("debug") {
                    File debugFile = new File(Paths.MONITOR_DATA_DIR + Paths.SEPARATOR + entry.uuid +
                            Paths.SEPARATOR + "debug");
                    // Append mode with a trailing newline leaves one JSON object per line, in the
                    // order the tasks take the lock.
                    MonitorUtils.writeFile(debugFile, entry.monitorPoint.toJson().toString() + "\n", true);
                }
                return null;
            }
        }.execute(new MonitorPointEntry(monitorPoint, uuid));

    }

    private void appendKpiFile() {
        if (!FileUtils.isSdCardMounted()) {
            return;
        }
        new BdAsyncTask<PostStatus, Void, Void>() {
            @Override
            protected Void doInBackground(PostStatus... params) {
                if (params == null || params.length != 1 || params[0] == null) {
                    return null;
                }

                PostStatus entry = params[0];
                // The kpi file is rewritten with append false, so it always holds a single
                // snapshot, the one from the last task to run.
                synchronized ("kpi") {
                    File kpiFile = new File(Paths.MONITOR_DATA_DIR + Paths.SEPARATOR + entry.uuid +
                            Paths.SEPARATOR + "kpi");
                    MonitorUtils.writeFile(kpiFile, buildKpiJson(entry.success, entry.errorTimes,
                            entry.posted).toString(), false);
                }
                return null;
            }
        }.execute(new PostStatus(enabled, errorCount, posted, uuid));
    }

    /**
     * 创建本次投稿的数据目录
     */
    private void ensureDir() {
        if (!FileUtils.isSdCardMounted()) {
            return;
        }
        // The directory is per post uuid under MONITOR_DATA_DIR. MonitorUtils.deleteMonitorDir
        // removes the same location.
        String path = Paths.MONITOR_DATA_DIR + Paths.SEPARATOR + uuid + Paths.SEPARATOR;
        File dataDir = new File(path);
        if (!dataDir.exists()) {
            dataDir.mkdir();
        }
    }

    /**
     * 构建投稿过程的KPI
     *
     * @return 返回kpi
     */
    public JSONObject getKpiJson() {
        // Builds the KPI from live fields, while the kpi file holds whatever snapshot was last
        // written.
        return buildKpiJson(enabled, errorCount, posted);
    }

    /**
     * 构建KPI json
     *
     * @param success     是否成功
     * @param errorNum    出现系统疑似错误个数
     * @param posted      是否已经发布
     * @return 每次投稿的点记录
     */
    public static final JSONObject buildKpiJson(boolean success, int errorNum, boolean posted) {
        JSONObject json = new JSONObject();
        try {
            // postSuccess is 1 only when posted and success are both true. A post that was never
            // posted reports 0 even though enabled starts true, and a posted but disabled post
            // also reports 0.
            json.put("postSuccess", posted ? (success ? 1 : 0) : 0);
            json.put("errorTimes", errorNum);
            json.put("posted", posted ? 1 : 0);
            // isRecord 0 marks a post KPI; KpiReporter sends 1 for camera frame-rate reports.
            json.put("isRecord", 0);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }

        return json;
    }

    /**
     * 为每个点生成json
     *
     * @return 写入的节点
     */
    public JSONObject getPointsJson() {
        JSONObject ext = new JSONObject();
        try {
            JSONArray pointsJsonArray = new JSONArray();
            if (!ListUtils.isListEmpty(points)) {
                for (int i = 0, size = points.size(); i < size; i++) {
                    // Points are serialized in the order they were added.
                    pointsJsonArray.put(points.get(i).toJson());
                }
            }
            ext.put("running", pointsJsonArray);
            // An unset or empty tid is reported as the string "0".
            ext.put("tid", StringUtils2.isEmpty(tid) ? "0" : tid);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        return ext;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }
}
