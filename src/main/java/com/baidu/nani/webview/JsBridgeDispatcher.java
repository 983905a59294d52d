/*
 * Turns the JSON text of a WebView JavaScript prompt into interface name, method name, param and
 * callback name, and offers them to each registered JsInterface in insertion order until one
 * reports it handled them. handlePrompt returns false when the text is empty, is not valid JSON,
 * lacks a required field, or no handler claims it. The caller can then fall back to its own
 * handling.
 */
package com.baidu.nani.webview;

import android.webkit.JsPromptResult;

import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.util.StringUtils2;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class JsBridgeDispatcher {

    /**
     * Dispatch order is insertion order, and addHandler keeps nulls out.
     */
    private ArrayList<JsInterface> handlers = new ArrayList<JsInterface>();


    public JsBridgeDispatcher() {
    }

    public void addHandler(JsInterface h) {
        if (h != null) {
            handlers.add(h);
        }
    }

    public void clearHandlers() {
        handlers.clear();
    }

    public boolean handlePrompt(String message, JsPromptResult result) {
        if (!StringUtils2.isEmpty(message)) {
            try {
                JSONObject json = new JSONObject(message);
                String interfaceName = json.optString("interfaceName");
                String methodName = json.optString("methodName");
                String param = json.optString("param");
                String callBackName = json.optString("callbackName");
                // callbackName is optional but param is not: optString gives "" for a missing key,
                // so {"interfaceName":"CommonJSBridge","methodName":"finishThisPage"} is rejected
                // with false.
                if (!StringUtils2.isEmpty(interfaceName) && !StringUtils2.isEmpty(methodName) && !StringUtils2.isEmpty(param)) {
                    return dispatchToHandlers(interfaceName, methodName, param, callBackName, result);
                }
            } catch (JSONException e) {
            }

        }
        // Also reached when the JSON does not parse, because that exception is swallowed.
        return false;
    }


    private boolean dispatchToHandlers(String interfaceName, String methodName, String param, String callBackName, JsPromptResult result) {
        if (ListUtils.size(handlers) > 0) {
            Iterator<JsInterface> iterator = handlers.iterator();
            while (iterator.hasNext()) {
                JsInterface next = iterator.next();
                // The first handler returning true ends the loop, so later handlers never see the
                // message.
                if (next != null && next.handle(interfaceName, methodName, param, callBackName, result)) { // 返回true表示已经处理过
                    return true;
                }
            }
        }
        return false;
    }
}
