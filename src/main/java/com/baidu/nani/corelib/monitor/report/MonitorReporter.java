package com.baidu.nani.corelib.monitor.report;

import com.baidu.nani.corelib.net.upload.UploadManager;
import com.baidu.nani.corelib.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * Sends a monitor record (the device's base info, the measured values and the extra points) to the
 * monitor log the video player also writes to (ala/sys/nanivlog).
 */
public class MonitorReporter {
    private static final MonitorReporter INSTANCE = new MonitorReporter();

    public static MonitorReporter getInstance() {
        return INSTANCE;
    }

    public static JSONObject buildMonitorJson(JSONObject base, JSONObject kpi, JSONObject ext) {
        JSONObject json = new JSONObject();
        try {
            json.put("base", base);
            json.put("kpi", kpi);
            json.put("ext", ext);
        } catch (JSONException e) {
            LogUtil.logException(e);
        }
        return json;
    }

    /**
     * One upload per record id; the answer is not waited for.
     */
    public void report(String uuid, JSONObject monitorJson) {
        UploadManager.getInstance().uploadBytes("ala/sys/nanivlog", uuid,
                monitorJson.toString().getBytes(StandardCharsets.UTF_8), null, null);
    }
}
