/*
 * Splits URLs at '?', parses the query into a map, builds a query string from a map, and tests for
 * a key and value pair. Both splitting helpers trim and lowercase the whole URL first, so every
 * parsed key and value is lowercase. hasUrlParam compares exactly, so a match needs a lowercase
 * key and value. Parsed values are not URL-decoded, while buildQueryString does encode them.
 */
package com.baidu.nani.corelib.util;

import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class UrlUtils {
    public static String getUrlWithoutQuery(String strURL) {
        String strAllParam = null;
        if (strURL == null) {
            return strAllParam;
        }

        strURL = strURL.trim().toLowerCase();
        String[] arrSplit = strURL.split("[?]");
        if (strURL.length() > 0) {
            if (arrSplit.length >= 1) {
                if (arrSplit[0] != null) {
                    strAllParam = arrSplit[0];
                }
            }
        }
        return strAllParam;
    }

    private static String getQueryString(String strURL) {
        String strAllParam = null;
        if (strURL == null) {
            return strAllParam;
        }

        strURL = strURL.trim().toLowerCase();
        String[] arrSplit = strURL.split("[?]");
        // Only the text between the first and second '?' is kept, so "a?b=1?c=2" gives "b=1".
        if (strURL.length() > 1) {
            if (arrSplit.length > 1) {
                if (arrSplit[1] != null) {
                    strAllParam = arrSplit[1];
                }
            }
        }
        return strAllParam;
    }

    public static Map<String, String> parseUrlParams(String URL) {
        Map<String, String> mapRequest = new HashMap<>();
        if (URL != null) {
            String strUrlParam = getQueryString(URL);
            if (strUrlParam != null) {
                // For example, "k=v&flag&a=b=c" gives k to v, flag to "", and a to b, dropping
                // everything after the second '='. "=x" stores the value x under an empty key. A
                // repeated key keeps its last value.
                String[] arrSplit = strUrlParam.split("[&]");
                for (String strSplit : arrSplit) {
                    String[] arrSplitEqual = strSplit.split("[=]");
                    if (arrSplitEqual.length > 1) {
                        mapRequest.put(arrSplitEqual[0], arrSplitEqual[1]);
                    } else {
                        if (!"".equals(arrSplitEqual[0])) {
                            mapRequest.put(arrSplitEqual[0], "");
                        }
                    }

                }
            }
        }
        return mapRequest;
    }

    /**
     * Every pair ends in '&', including the last, so {a: "1 2"} gives "a=1+2&". Empty or null
     * values give "key=&". Keys are not encoded, and the order follows the map's iteration order.
     */
    public static String buildQueryString(Map<String, String> map) {
        StringBuffer sb = new StringBuffer();
        if (map == null) {
            return sb.toString();
        }
        if (map.size() > 0) {
            for (String key : map.keySet()) {
                sb.append(key + "=");
                if (TextUtils.isEmpty(map.get(key))) {
                    sb.append("&");
                } else {
                    String value = map.get(key);
                    try {
                        value = URLEncoder.encode(value, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                    sb.append(value + "&");
                }
            }
        }
        return sb.toString();
    }

    public static boolean hasUrlParam(String url, String key, String value) {
        // Empty input gives false; otherwise the URL is parsed and scanned for an entry equal to
        // both the key and the value.
        if (StringUtils2.isEmpty(url) || StringUtils2.isEmpty(key) || StringUtils2.isEmpty(value)) {
            return false;
        }
        Map<String, String> urlParams = UrlUtils.parseUrlParams(url);
        Set<Map.Entry<String, String>> entries = urlParams.entrySet();
        if (entries == null) {
            return false;
        }
        for (Map.Entry<String, String> entry : entries) {
            if (entry != null) {
                if (key.equals(entry.getKey()) && value.equals(entry.getValue())) {
                    return true;
                }
            }
        }
        return false;
    }
}
