/*
 * The classify presenter reports the loaded classifies, or a load failure, through these
 * callbacks.
 */
package com.baidu.nani.videomaterial.view;

import com.baidu.nani.corelib.entity.result.VideoMaterialClassifyResult;
import com.baidu.nani.corelib.widget.ViewStateListener;

public interface VideoMaterialClassifyView extends ViewStateListener {
    void showClassifies(VideoMaterialClassifyResult.Data classifies);

    /**
     * On success this is called just before showClassifies.
     */
    void showLoadSuccess();

    void showLoadError();
}
