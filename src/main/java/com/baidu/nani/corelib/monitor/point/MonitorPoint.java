/*
 * Defines the JSON serialization contract for post monitor points. BasePoint writes the state as
 * "type", plus the source and the creation timestamp, and subclasses extend that object.
 */
package com.baidu.nani.corelib.monitor.point;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import org.json.JSONObject;

/**
 * 投稿监控点的协议
 */
public interface MonitorPoint {

    /**
     * 序列化
     *
     * @return 序列化值
     */
    JSONObject toJson();

    abstract class BasePoint implements MonitorPoint {
        public final int state;
        private final long timestamp;
        private final String source;

        public BasePoint(int state, String source) {
            this.state = state;
            this.source = source;
            // The timestamp is taken when the point is constructed. It therefore records when the
            // event happened, even though the debug file is written later on a background task.
            timestamp = System.currentTimeMillis();
        }

        @Override
        public JSONObject toJson() {
            JSONObject json = new JSONObject();
            try {
                json.put("type", state);
                json.put("source", source);
                json.put("timestamp", timestamp);
            } catch (Exception ex) {
                ThrowableExtension.printStackTrace(ex);
            }
            return json;
        }
    }
}
