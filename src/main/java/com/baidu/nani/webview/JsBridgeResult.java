/*
 * Collects a status, error code, message and data object for one bridge reply. toString serializes
 * them to the JSON that bridge code confirms a prompt with or passes to a JavaScript callback.
 */
package com.baidu.nani.webview;

import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import org.json.JSONObject;

public class JsBridgeResult {


    private int status;
    private String errorCode;
    private String errorMsg;
    private JSONObject data;

    /**
     * Any parse failure, including an empty string, leaves data as an empty object, so successJson
     * yields "data":{}.
     */
    public void setData(String jsonObjStr) {
        try {
            data = new JSONObject(jsonObjStr);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            data = new JSONObject();
        }
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setErrorCode(String errCode) {
        this.errorCode = errCode;
    }

    public void setErrorMsg(String errMsg) {
        this.errorMsg = errMsg;
    }


    @Override
    public String toString() {
        JSONObject job;
        try {
            job = new JSONObject();
            // error and msg are left out when empty, while status is always written and stays 0
            // unless set.
            if (!TextUtils.isEmpty(errorCode))
                job.put("error", errorCode);
            if (!TextUtils.isEmpty(errorMsg))
                job.put("msg", errorMsg);
            if (data != null)
                job.put("data", data);
            job.put("status", status);
            return job.toString();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            job = new JSONObject();
            return job.toString();
        }
    }
}
