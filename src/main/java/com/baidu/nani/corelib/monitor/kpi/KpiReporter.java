/*
 * Sends one-off camera frame-rate KPI reports outside the per-post flow. reportKpi rounds both
 * rates, marks the object with isRecord 1 and adds the preview flag and type. saveKpi then wraps
 * it with MonitorUtils.buildBaseInfo and the caller's debug object via
 * MonitorReporter.buildMonitorJson and reports it. The single instance lives in a holder class, so
 * it is created on the first getInstance call.
 */
package com.baidu.nani.corelib.monitor.kpi;

import com.baidu.nani.corelib.featureSwitch.FeatureSwitchManager;
import com.baidu.nani.corelib.monitor.MonitorUtils;
import com.baidu.nani.corelib.monitor.report.MonitorReporter;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日志发送类型
 */
public class KpiReporter {

    private static final class Holder {
        private static final KpiReporter INSTANCE = new KpiReporter();
    }

    public static KpiReporter getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * @param cameraFps 摄像头fps
     * @param glFps     gl帧率
     * @param typeCase  拍摄类型
     * @param isPreview 是否预览
     * @param debug     调用点可添加的Debug信息
     */
    public void reportKpi(double cameraFps, double glFps,
                          String typeCase, boolean isPreview,
                          JSONObject debug) {
        // When the monitor switch is off, nothing is built or sent.
        if (!FeatureSwitchManager.getInstance().isMonitorEnabled()) {
            return;
        }
        JSONObject kpiItems = new JSONObject();
        try {
            // isRecord 1 sets these reports apart from post KPI objects, which
            // PostMonitorWriter.buildKpiJson marks with 0.
            kpiItems.put("isRecord", 1);
            kpiItems.put("camera_fps", roundFps(cameraFps));
            kpiItems.put("gl_fps", roundFps(glFps));
            kpiItems.put("preview", isPreview ? 1 : 0);
            kpiItems.put("type", typeCase);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }

        saveKpi(kpiItems, debug);
    }

    private int roundFps(double doubleFps) {
        int pvFps;
        try {
           // Math.round rounds half up and returns a long that is narrowed to int; for example
           // 29.5 gives 30 and 29.4 gives 29.
           pvFps = (int) Math.round(doubleFps);
        } catch (Exception e) {
            pvFps = (int) doubleFps;
        }
        return pvFps;
    }

    /**
     * 保存KPI
     */
    private void saveKpi(JSONObject kpiItemsJson, JSONObject debugJson) {

        JSONObject baseJson = MonitorUtils.buildBaseInfo();
        JSONObject monitorJson = MonitorReporter.buildMonitorJson(baseJson, kpiItemsJson, debugJson);

        // Each report gets a new random UUID, while post reports reuse the uuid of their post.
        MonitorReporter.getInstance().report(UUID.randomUUID().toString(), monitorJson);
    }
}
