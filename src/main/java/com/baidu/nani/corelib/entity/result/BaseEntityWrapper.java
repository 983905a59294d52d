/*
 * Common fields that every API response shares, mapped from JSON by their SerializedName keys;
 * subclasses add their own payload and read the error code through getError_code.
 */
package com.baidu.nani.corelib.entity.result;

import android.text.TextUtils;

import com.baidu.nani.corelib.interactdialog.data.InteractDialogData;
import com.google.gson.annotations.SerializedName;

/**
 * <nani api扩展基类>
 */
public class BaseEntityWrapper {

    @SerializedName("tbs")
    private String tbs;

    @SerializedName("ctime")
    private String ctime;

    @SerializedName("logid")
    private String logid;

    @SerializedName("server_time")
    private long server_time;

    @SerializedName("time")
    private long time;

    /**
     * Protected so subclasses can read it directly; it stays a string, so callers compare text
     * rather than numbers.
     */
    @SerializedName("error_code")
    protected String error_code;

    @SerializedName("error_msg")
    private String error_msg;

    @SerializedName("funny")
    public String score;

    @SerializedName("hudong")
    public InteractDialogData hudong;

    public AntiStat anti_stat;

    public String getTbs() {
        return tbs;
    }

    public void setTbs(String tbs) {
        this.tbs = tbs;
    }

    public long getServer_time() {
        return server_time;
    }

    public long getTime() {
        return time;
    }

    public String getCtime() {
        return ctime;
    }

    public String getLogid() {
        return logid;
    }

    public String getErrorMsg() {
        return error_msg;
    }

    public String getError_code() {
        return error_code;
    }

    public InteractDialogData getInteractData() {
        return hudong;
    }

    /**
     * Parses the funny value as an int. A null or empty string gives 0 without parsing, and a
     * non-numeric value such as "abc" throws inside the try and also leaves 0, while "12" gives
     * 12.
     */
    public int getScore() {
        int result = 0;
        try {
            if (!TextUtils.isEmpty(score)) {
                result = Integer.parseInt(score);
            }
        } catch (Exception e) {

        }
        return result;
    }
}
