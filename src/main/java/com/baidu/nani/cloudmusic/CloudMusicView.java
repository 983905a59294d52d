/*
 * Callbacks a cloud music screen implements to receive loaded data and loading state.
 */
package com.baidu.nani.cloudmusic;

import com.baidu.nani.corelib.entity.result.CloudMusicResult;
import com.baidu.nani.corelib.widget.ViewStateListener;

public interface CloudMusicView extends ViewStateListener {
    void showData(CloudMusicResult.Data info);

    void showLoading();

    void hideLoading();

    void onLoadSuccess();

    void onLoadFail();
}
