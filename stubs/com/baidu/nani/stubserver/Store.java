package com.baidu.nani.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Stand-in for the app's server (part of StubServer): the whole server state, as named tables of JSON
 * rows keyed by their "id", plus uploaded files. Starts empty or from a seed, a JSON object whose keys
 * are table names and whose values are arrays of rows.
 */
public class Store {
    private final Map<String, Map<String, JsonObject>> tables = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    private long nextId = 1000;

    Store(String seedJson) {
        if (seedJson == null || seedJson.trim().isEmpty()) {
            return;
        }
        JsonObject seed = new JsonParser().parse(seedJson).getAsJsonObject();
        for (Map.Entry<String, JsonElement> table : seed.entrySet()) {
            for (JsonElement row : table.getValue().getAsJsonArray()) {
                JsonObject r = row.getAsJsonObject();
                if (!r.has("id")) {
                    r.addProperty("id", newId());
                }
                put(table.getKey(), r);
                try {
                    nextId = Math.max(nextId, Long.parseLong(r.get("id").getAsString()) + 1);
                } catch (NumberFormatException e) {
                    // ids that are not numbers never collide with new ones
                }
            }
        }
    }

    synchronized String newId() {
        return String.valueOf(nextId++);
    }

    Map<String, JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new LinkedHashMap<>());
    }

    JsonObject get(String table, String id) {
        return id == null ? null : table(table).get(id);
    }

    JsonObject put(String table, JsonObject row) {
        table(table).put(row.get("id").getAsString(), row);
        return row;
    }

    /** Adds a row with a new id; the fields come in name, value pairs. */
    JsonObject add(String table, Object... fields) {
        JsonObject row = row(fields);
        row.addProperty("id", newId());
        row.addProperty("time", System.currentTimeMillis() / 1000);
        return put(table, row);
    }

    JsonObject remove(String table, String id) {
        return id == null ? null : table(table).remove(id);
    }

    /** The rows that match, newest first. */
    List<JsonObject> find(String table, Predicate<JsonObject> filter) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : table(table).values()) {
            if (filter.test(row)) {
                rows.add(row);
            }
        }
        Collections.reverse(rows);
        return rows;
    }

    int count(String table, Predicate<JsonObject> filter) {
        int n = 0;
        for (JsonObject row : table(table).values()) {
            if (filter.test(row)) {
                n++;
            }
        }
        return n;
    }

    /** The whole state as a seed would give it (uploaded files aside). */
    synchronized String dump() {
        JsonObject all = new JsonObject();
        for (Map.Entry<String, Map<String, JsonObject>> table : tables.entrySet()) {
            JsonArray rows = new JsonArray();
            for (JsonObject row : table.getValue().values()) {
                rows.add(row);
            }
            all.add(table.getKey(), rows);
        }
        return all.toString();
    }

    static JsonObject row(Object... fields) {
        JsonObject row = new JsonObject();
        for (int i = 0; i + 1 < fields.length; i += 2) {
            Object value = fields[i + 1];
            if (value instanceof JsonElement) {
                row.add((String) fields[i], (JsonElement) value);
            } else if (value instanceof Number) {
                row.addProperty((String) fields[i], (Number) value);
            } else if (value != null) {
                row.addProperty((String) fields[i], value.toString());
            }
        }
        return row;
    }

    static String str(JsonObject row, String key) {
        JsonElement e = row == null ? null : row.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static long num(JsonObject row, String key) {
        try {
            return Long.parseLong(str(row, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
