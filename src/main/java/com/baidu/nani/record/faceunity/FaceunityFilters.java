/*
 * Holds a static table from localized filter display names to the filter identifiers used by the
 * face engine, and sets that engine up from bundled assets. The table is filled once, when the
 * class loads, from string resources, so resources must be reachable at that time. getFilterMap
 * hands out the same mutable map, and getFilterNameByValue searches it in reverse. initFaceunity
 * loads the engine data and the beautification item and returns the item's handle, or 0 on
 * failure.
 */
package com.baidu.nani.record.faceunity;

import android.content.Context;

import com.baidu.nani.R;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.util.ResourceUtil;
import com.baidu.nani.corelib.util.StringUtils2;
import com.baidu.nani.record.Sha1PrefixSearch;
import com.faceunity.wrapper.faceunity;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class FaceunityFilters {
    /**
     * Keys are display strings and values are engine filter names; if two resources had the same
     * text, only the later entry would survive.
     */
    public static Map<String, String> filterMap = new HashMap<>();

    static {
        filterMap.put(ResourceUtil.getStringById(R.string.filter_nature), "origin");
        filterMap.put(ResourceUtil.getStringById(R.string.filter_danya), "danya");
        filterMap.put(ResourceUtil.getStringById(R.string.filter_refreshing), "qingxin");
        filterMap.put(ResourceUtil.getStringById(R.string.filter_hongrun), "hongrun");
        filterMap.put(ResourceUtil.getStringById(R.string.filter_huaijiu), "refreshing");
        filterMap.put(ResourceUtil.getStringById(R.string.filter_fennen), "fennen");
        filterMap.put(ResourceUtil.getStringById(R.string.filter_wuhou), "slowlived");
        filterMap.put(ResourceUtil.getStringById(R.string.filter_pink), "pink");
        filterMap.put(ResourceUtil.getStringById(R.string.filter_girly), "girly");
        filterMap.put(ResourceUtil.getStringById(R.string.filter_sakura), "sakura");
        filterMap.put(ResourceUtil.getStringById(R.string.filter_rollei), "rollei");
        filterMap.put(ResourceUtil.getStringById(R.string.filter_dry), "dry");
        filterMap.put(ResourceUtil.getStringById(R.string.filter_abao), "abao");
        filterMap.put(ResourceUtil.getStringById(R.string.filter_hdr), "HDR");
        filterMap.put(ResourceUtil.getStringById(R.string.filter_japanese), "Japanese");
        filterMap.put(ResourceUtil.getStringById(R.string.filter_hongkong), "hongkong");
        filterMap.put(ResourceUtil.getStringById(R.string.filter_hongcha), "red tea");
        filterMap.put(ResourceUtil.getStringById(R.string.filter_tokyo), "tokyo");
        filterMap.put(ResourceUtil.getStringById(R.string.filter_electric), "electric");
        filterMap.put(ResourceUtil.getStringById(R.string.filter_warm), "warm");
        filterMap.put(ResourceUtil.getStringById(R.string.filter_silver), "silver");
    }
    
    /**
     * 初始化Faceunity，失败时返回0
     */
    public static int initFaceunity(Context context) {
        int itemBeauty = 0;
        /**faceunity初始化*/
        try {
            /** 读入v3.bundle到内存*/
            InputStream v3 = context.getAssets().open("beauty/v3.bundle");
            // Reads the whole asset into memory because engine setup takes the raw bytes.
            byte[] v3data = new byte[v3.available()];
            v3.read(v3data);
            v3.close();
            /** 初始化faceunity*/
            faceunity.fuSetup(v3data, null, Sha1PrefixSearch.findPrefixBuffer());

            // Setup has to run first; the beautification bundle is then turned into an item, and
            // that item's handle is the return value.
            InputStream beauty = context.getAssets().open("beauty/face_beautification.bundle");
            byte[] itemData = new byte[beauty.available()];
            beauty.read(itemData);
            beauty.close();
            itemBeauty = faceunity.fuCreateItemFromPackage(itemData);

        } catch (Exception e) {
            // Any failure while opening, reading or creating gives 0, even though the engine may
            // already be set up when a later step fails.
            ThrowableExtension.printStackTrace(e);
            itemBeauty = 0;
        }
        return itemBeauty;
    }

    public static Map<String, String> getFilterMap() {
        return filterMap;
    }

    /**
     * Reverse lookup: returns the display name whose value equals the given one, or an empty
     * string when the map or the value is empty or nothing matches. If several names shared a
     * value, the first one in HashMap iteration order would win.
     */
    public static String getFilterNameByValue(String value) {
        String key = "";
        if (ListUtils.isMapEmpty(filterMap) || StringUtils2.isEmpty(value)) {
            return key;
        }

        // containsValue is a quick check before the scan that finds the matching key.
        if (filterMap.containsValue(value)) {
            Set<Map.Entry<String, String>> set = filterMap.entrySet();
            Iterator<Map.Entry<String, String>> iterator = set.iterator();

            Map.Entry<String, String> entry;
            while (iterator.hasNext()) {
                entry = iterator.next();
                if (entry != null && !StringUtils2.isEmpty(entry.getValue())
                        && entry.getValue().equals(value)) {
                    key = entry.getKey();
                    return key;
                }
            }
        }
        return key;
    }
}
