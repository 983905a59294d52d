/*
 * Stores or removes one key in a given SharedPreferences, one edit per call. Each method opens a
 * new editor and finishes with apply, which changes the in-memory values at once and writes to
 * disk in the background.
 */
package com.baidu.nani.corelib.util;

import android.content.SharedPreferences;

/**
 * Writes one value into a SharedPreferences file (applied in the background).
 */
public class SharedPrefUtil {

    public static void put(SharedPreferences prefs, String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public static void put(SharedPreferences prefs, String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public static void put(SharedPreferences prefs, String key, float value) {
        prefs.edit().putFloat(key, value).apply();
    }

    public static void put(SharedPreferences prefs, String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public static void put(SharedPreferences prefs, String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public static void remove(SharedPreferences prefs, String key) {
        prefs.edit().remove(key).apply();
    }
}
