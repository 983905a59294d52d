/*
 * A monitor point that adds an ext object, holding an optional numeric code and message, to the
 * base point JSON.
 */
package com.baidu.nani.corelib.monitor.point;

import com.baidu.nani.corelib.util.StringUtils2;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 投稿监控点（每个状态自带编号，如果没有编号数据传-4399）
 */
public class CodedMonitorPoint extends MonitorPoint.BasePoint {
    private final int code;
    private final String msg;

    /**
     * Constructor
     *
     * @param state  state
     * @param source 来源
     * @param code   编号
     * @param msg    信息
     */
    public CodedMonitorPoint(int state, String source, int code, String msg) {
        super(state, source);
        this.code = code;
        this.msg = msg;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = super.toJson();
        try {
            JSONObject ext = new JSONObject();
            // The sentinel -4399 means no code, so the code key is omitted, and an empty msg is
            // omitted too. ext itself is always added, even as {}. For example, code 103 with msg
            // "m" gives ext {"code":103,"msg":"m"}.
            if (code != -4399) {
                ext.put("code", code);
            }
            if (!StringUtils2.isEmpty(msg)) {
                ext.put("msg", msg);
            }
            json.put("ext", ext);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return json;
    }
}
