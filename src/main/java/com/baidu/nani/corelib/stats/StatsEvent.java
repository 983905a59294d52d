/*
 * Holds one key and an insertion-ordered parameter map. Every adder funnels into addParam, so all
 * of them behave alike and return the same event. toString renders the key and then each pair as
 * name=value after a space; StatsReporter logs that line.
 */
package com.baidu.nani.corelib.stats;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One statistics event: its key (such as "c12752") and the parameters that go with it, in the order
 * they were added. Every setter returns the event so calls chain.
 */
public class StatsEvent {
    private final String key;
    /**
     * Insertion order drives toString. Adding a name again replaces its value but keeps its first
     * position.
     */
    private final Map<String, Object> params = new LinkedHashMap<>();

    public StatsEvent(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    /**
     * Returns the live map, so changes made through it show in the event and its log line.
     */
    public Map<String, Object> getParams() {
        return params;
    }

    public StatsEvent addParam(String name, Object value) {
        params.put(name, value);
        return this;
    }

    public StatsEvent put(String name, Object value) {
        return addParam(name, value);
    }

    public StatsEvent param(String name, Object value) {
        return addParam(name, value);
    }

    public StatsEvent putParam(String name, Object value) {
        return addParam(name, value);
    }

    public StatsEvent putInt(String name, int value) {
        return addParam(name, value);
    }

    public StatsEvent putString(String name, String value) {
        return addParam(name, value);
    }

    public StatsEvent addIntParam(String name, int value) {
        return addParam(name, value);
    }

    @Override
    public String toString() {
        // For example, new StatsEvent("c12752").addParam("a", 1).addParam("b", null) renders
        // "c12752 a=1 b=null".
        StringBuilder sb = new StringBuilder(key);
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            sb.append(' ').append(entry.getKey()).append('=').append(entry.getValue());
        }
        return sb.toString();
    }
}
