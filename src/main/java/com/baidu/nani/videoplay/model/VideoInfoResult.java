/*
 * Response type for the video info request: the JSON "data" object is parsed into a VideoItemData.
 */
package com.baidu.nani.videoplay.model;

import com.baidu.nani.corelib.data.VideoItemData;
import com.baidu.nani.corelib.entity.result.BaseEntityWrapper;
import com.google.gson.annotations.SerializedName;

public class VideoInfoResult extends BaseEntityWrapper {
    @SerializedName("data")
    public VideoItemData mVideoData;
}
