/*
 * Callback receiving loaded materials; null means failure or no data.
 */
package com.baidu.nani.record.splice;

import com.baidu.nani.corelib.data.MaterialData;

import java.util.List;

public interface MaterialListView {

    void onMaterialsLoaded(List<MaterialData> list);
}
