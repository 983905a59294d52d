/*
 * Holds pending preload urls keyed by list index in ascending order. pollNext removes and returns
 * the first entry above a given index as a non-immediate PreloadEntity. PreloadManager fills the
 * queue from startPreload and puts back entries whose preload did not complete.
 */
package com.baidu.nani.foundation.preload;

import android.text.TextUtils;

import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

public class PreloadQueue {
    /**
     * Index to original url, sorted by the comparator below.
     */
    private TreeMap<Integer, String> entries;

    public PreloadQueue() {
        entries = new TreeMap<>(new Comparator<Integer>() {
            @Override
            public int compare(Integer o1, Integer o2) {
                return o1 - o2;
            }
        });
    }

    /**
     * 保存预加载的url
     *
     * @param index        索引
     * @param originalUrl_ 原始url
     */
    public void put(int index, String originalUrl_) {
        // Writes only when the index is absent or holds a different url; the resulting mapping is
        // the same as with a plain put.
        if (!entries.containsKey(index) || !TextUtils.equals(originalUrl_, entries.get(index))) {
            entries.put(index, originalUrl_);
        }
    }

    /**
     * 批量添加
     */
    public void putAll(Map<Integer, String> entryMap) {
        // Existing indexes are overwritten with the map's urls.
        entries.putAll(entryMap);
    }

    public PreloadEntity pollNext(int index) {
        PreloadEntity entity = null;
        // The match is strictly higher: with indexes 2, 5 and 7, pollNext(5) removes and returns
        // 7, pollNext(7) returns null, and entries at or below the index stay.
        Map.Entry<Integer, String> higherEntry = entries.higherEntry(index);
        if (higherEntry != null) {
            entries.remove(higherEntry.getKey());
            entity = new PreloadEntity(higherEntry.getKey(), higherEntry.getValue(), false);
        }
        return entity;
    }

    public int size() {
        return entries.size();
    }

    public void clear() {
        entries.clear();
    }
}
