/*
 * Receives a parsed pass result, split into success and failure.
 */
package com.baidu.tieba.pass.listener;

import com.baidu.tieba.pass.PassResultInfo;

public interface ResultListener {

    void onSuccess(PassResultInfo rInfo);
    void onFailure(PassResultInfo rInfo);
}
