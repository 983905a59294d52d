/*
 * Serializable filter choice holding a value string (default "origin"), a level (default 0.5f) and
 * a name, each set by plain setters; logMonitor copies all three into a JSON object under fixed
 * keys.
 */
package com.baidu.nani.record.filter;

import com.baidu.nani.corelib.util.LogUtil;

import java.io.Serializable;

import org.json.JSONObject;

public class FilterValue implements Serializable {

    private String mValue = "origin";

    private float mLevel = 0.5f;

    private String mName;

    /**
     * Only the value is set; the level keeps its 0.5f default and the name stays null until
     * setName.
     */
    public FilterValue(String value) {
        this.mValue = value;
    }

    public FilterValue(String value, float level) {
        this.mValue = value;
        this.mLevel = level;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getValue() {
        return mValue;
    }

    public void setValue(String value) {
        mValue = value;
    }

    public float getLevel() {
        return mLevel;
    }

    public void setLevel(float level) {
        mLevel = level;
    }

    public void logMonitor(JSONObject jsonObject) {
        // A null object is ignored, so callers may pass one that failed to build.
        if (jsonObject == null) {
            return;
        }
        // JSONObject.put removes the key when the name is null and throws JSONException for a NaN
        // or infinite level; the exception is logged, leaving the keys put before it in place.
        try {
            jsonObject.put("filterValue_mName", mName);
            jsonObject.put("filterValue_mValue", mValue);
            jsonObject.put("filterValue_mLevel", mLevel);
        } catch (Exception e) {
            LogUtil.log(e);
        }
    }
}
