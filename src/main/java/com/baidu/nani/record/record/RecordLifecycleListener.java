/*
 * Callbacks for the record page's pause, stop and resume lifecycle events.
 */
package com.baidu.nani.record.record;

/**
 * 录制页面生命周期回调
 */
public interface RecordLifecycleListener {

    void onPause();

    void onStop();

    void onResume();
    
}
