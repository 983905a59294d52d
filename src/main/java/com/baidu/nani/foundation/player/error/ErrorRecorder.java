/*
 * Collects uuid and error pairs in the order they are added and serialises them into one JSON
 * object keyed by position; clear empties the list so the recorder can be reused.
 */
package com.baidu.nani.foundation.player.error;

import com.baidu.nani.engine.log.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Error recorder
 */

public class ErrorRecorder {

    private static class ErrorRecord {
        public final String uuid;
        public final String error;

        public ErrorRecord(String uuid, String error) {
            this.uuid = uuid;
            this.error = error;
        }

        public JSONObject toJson() {
            JSONObject jsonObject = new JSONObject();
            try {
                // org.json drops a key whose value is null, so a null uuid or error is simply left
                // out of this object.
                jsonObject.put("uuid", uuid);
                jsonObject.put("error", error);
            } catch (Exception ex) {
                Logger.logException(ex);
            }
            return jsonObject;
        }
    }

    private List<ErrorRecord> records = new ArrayList<>();

    public void addRecord(String uuid, String errorRecord) {
        records.add(new ErrorRecord(uuid, errorRecord));
    }

    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            for (int i = 0, len = records.size(); i < len; i++) {
                ErrorRecord record = records.get(i);
                // Keys are positions as strings, so two records give {"0":{...},"1":{...}}; a
                // failing put stops the loop, and the entries already added are still returned.
                jsonObject.put(i + "", record.toJson());
            }
        } catch (Exception ex) {
            Logger.logException(ex);
        }
        return jsonObject.toString();
    }

    public void clear() {
        records.clear();
    }
}
