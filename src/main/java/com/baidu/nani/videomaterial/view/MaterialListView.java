/*
 * The presenter pushes either a page of materials or a load failure through these callbacks.
 */
package com.baidu.nani.videomaterial.view;

import com.baidu.nani.corelib.data.MaterialData;
import com.baidu.nani.corelib.widget.ViewStateListener;

import java.util.List;

/**
 * @功能描述: 素材列表view
 */
public interface MaterialListView extends ViewStateListener {
    /**
     * isFirstPage is passed through unchanged from the loader's callback.
     */
    void showMaterials(boolean isFirstPage, List<MaterialData> list);

    void showLoadError();
}
