/*
 * Interface for filling the base, play and error sections of a monitoring JSON report.
 */
package com.baidu.nani.foundation.monitor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON 字段填充接口。
 */
public interface MonitorJsonWriter {
  void writeBaseInfo(JSONObject baseInfo) throws JSONException;

  void writePlayInfo(JSONObject vodPlay) throws JSONException;

  void writeErrorInfo(JSONObject errorInfo) throws JSONException;
}
