package com.baidu.nani.record.callback;

/**
 * Told whether the phone holds at least one video that can be recorded from.
 */
public interface LocalVideoCheckListener {
    void onResult(boolean hasVideo);
}
