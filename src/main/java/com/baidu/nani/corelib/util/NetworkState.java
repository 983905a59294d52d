/*
 * A serializable record of the previous and current network state codes and the time of each
 * change.
 */
package com.baidu.nani.corelib.util;

import java.io.Serializable;

public class NetworkState implements Serializable {
    private static final long serialVersionUID = 6342610950738914764L;

    public int mLastNetState;
    public int mCurNetState;
    public long mlastChangedTime;
    public long mCurChangedTime;
    /**
     * Leaves all four fields at zero.
     */
    public NetworkState() {

    }

    public NetworkState(int lastNetState, int curNetState, long lastChangedTime, long curChangedTime) {
        this.mLastNetState = lastNetState;
        this.mCurNetState = curNetState;
        this.mlastChangedTime = lastChangedTime;
        this.mCurChangedTime = curChangedTime;
    }
}
