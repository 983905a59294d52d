/*
 * Static helper that returns true only for status codes 6, 7 and 8.
 */
package com.baidu.nani.record.record.contract;

/**
 * 录制状态判断相关
 */
public abstract class RecordStatus {

  // 判断录制状态是否可以结束
  public static boolean isFinishedStatus(int status) {
    return status == 6
        || status == 8
        || status == 7;
  }


}
