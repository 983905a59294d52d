/*
 * Receives the result of a music data load: the loaded data, or an error code and message.
 */
package com.baidu.nani.music;

import com.baidu.nani.corelib.entity.result.CloudMusicResult;

public interface MusicDataListener {

    void onDataLoaded(boolean refresh, CloudMusicResult.Data data);

    void onDataLoadFailed(boolean refresh, String errorCode, String errorMessage);
}
