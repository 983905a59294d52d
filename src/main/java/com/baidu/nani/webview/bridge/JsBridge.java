/*
 * Lets page JavaScript send HTTP requests through the app and get the answer back as a call to a
 * named JavaScript function. requestFromJs parses a JSON request and hands it to a Requester, with
 * this bridge as the Callback. onSuccess and onFailure then build a javascript: URL that calls
 * callBackFun with a wrapped JSON result and load it in the activity. detach clears the activity
 * and disposes the Requester, after which results are no longer delivered to the page.
 */
package com.baidu.nani.webview.bridge;

import android.text.TextUtils;

import com.baidu.nani.corelib.util.StringUtils2;
import com.baidu.nani.corelib.util.ParseUtils;
import com.baidu.nani.webview.WebViewActivity;
import com.baidu.nani.webview.WebViewJsBridge;
import com.baidu.nani.webview.request.Requester;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description: Android原生JavaScript接口，通过改类可以实现JavaScript调用Android原生能力。
 * 可以理解为保留在Android端的应用桥梁，有数据原生接口上增加一个基本的JSON对象封装。
 */
public class JsBridge implements Requester.Callback {
    /**
     * Page that receives the javascript: callbacks; it is null after detach, and both callbacks
     * check for that so late results are dropped.
     */
    private WebViewActivity activity;

    /**
     * Owned by this bridge for its whole life; detach disposes it, so the bridge cannot send
     * further requests afterwards.
     */
    private Requester requester = new Requester();

    public JsBridge(WebViewActivity activity) {
        setActivity(activity);
    }

    public void setActivity(WebViewActivity activity) {
        this.activity = activity;
    }

    /**
     * Expects JSON with "url", "method" and an optional "param" object. For example
     * {"url":"u","method":"post","param":{"a":"1","b":""}} sends a POST with only a=1, because
     * empty keys and values are skipped. An empty or missing method sends nothing, and malformed
     * JSON only prints a stack trace; in both cases no JavaScript callback ever runs.
     */
    public void requestFromJs(String requestStr, String callBackFun) {
        JSONObject requestJson;
        try {
            requestJson = new JSONObject(requestStr);
            String url = requestJson.optString("url");
            String method = requestJson.optString("method");
            JSONObject paramJson = requestJson.optJSONObject("param");
            HashMap<String, String> params = new HashMap<>();
            if (!TextUtils.isEmpty(method)) {
                if (paramJson != null) {
                    Iterator<String> sIterator = paramJson.keys();
                    while (sIterator.hasNext()) {
                        String key = sIterator.next();
                        // A JSONException thrown while reading a value ends the whole request
                        // through the catch below.
                        String value = paramJson.getString(key);
                        if ((!StringUtils2.isEmpty(key)) && (!StringUtils2.isEmpty(value))) {
                            params.put(key, value);
                        }
                    }
                }
                // Method is upper-cased first, so "post" counts as POST; any other method, such as
                // "PUT", is sent as GET.
                if ("POST".equals(method.toUpperCase())) {
                    requester.post(url, params, callBackFun, this);
                } else {
                    // GET请求附带来自js的标记参数
                    params.put("key_from_js", "value_from_js");
                    requester.get(url, params, callBackFun, this);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void detach() {
        activity = null;
        if (requester != null) {
            requester.dispose();
        }
    }

    @Override
    public void onSuccess(String response, String callBackFun) {
        if (response != null) {
            if (activity != null) {
                // js调用接口种需要提供回调的访求
                // 在这个方法中执行原生返回数据的调用
                // javascript+操作函数名+括号加返回数据
                activity.loadUrl(
                        "javascript:" + callBackFun + "(" + WebViewJsBridge.successJsonWithData(response) + ")");
            }
        }
    }

    @Override
    public void onFailure(String errorCode, String errMsg, String callBackFun) {
        if (activity != null) {
            // javascript+操作函数名+括号加错误信息
            activity.loadUrl(
                    "javascript:" + callBackFun +
                    "(" +
                    WebViewJsBridge.errorJson(ParseUtils.parseIntOrDefault(errorCode, 1024), errMsg) +
                    ")");
        }
    }
}
