/*
 * Defines both sides of the local video picker. The view receives load progress, the video list,
 * selection changes and, when ready, either the record params or the chosen video's info. The
 * presenter answers questions about which item is selected.
 */
package com.baidu.nani.record.local.contract;

import com.baidu.nani.record.local.data.LocalVideoInfo;
import com.baidu.nani.record.local.data.RecordParams;

import java.util.List;

/**
 * description: 本地视频上传选择Contract
 */
public interface LocalVideoContract {
    interface Presenter extends com.baidu.nani.corelib.operation.Presenter<View2> {
        boolean isItemSelected(int index);
        boolean hasSelection();
    }

    interface View2 {
        void onLoadStart();
        void onLoadFailed();
        void onLoadEmpty();
        void onVideoListLoaded(List<LocalVideoInfo> videoInfos);
        void onItemSelected(int index);

        void onParamsReady(RecordParams params);

        void onVideoInfoReady(LocalVideoInfo videoInfo);
    }
}
