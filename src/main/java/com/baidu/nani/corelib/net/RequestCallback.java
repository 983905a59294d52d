/*
 * Contract notified when a request begins and when it ends.
 */
package com.baidu.nani.corelib.net;

import com.baidu.nani.corelib.entity.result.BaseEntityWrapper;

public interface RequestCallback<T extends BaseEntityWrapper> {

    /**
     * 请求开始时回调
     */
    void onStart();

    /**
     * 请求结束时回调
     */
    void onFinish();

}
