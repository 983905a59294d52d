/*
 * Callbacks for FFmpeg task start results, conversion progress, and the final conversion outcome.
 */
package com.baidu.nani.ffmpeglibraay;

public interface OnVideoConvertListener {
    void onConvertSuccess();
    void onConvertFailed();
    void onConvertProgress(int progress);
    void onConvertAborted();

    //执行失败，errorCode为执行结果
    void onPerformFailed(int errorCode);
    void onPerformSuccess();
}
