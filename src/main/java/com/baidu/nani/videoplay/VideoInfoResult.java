/*
 * Gson response wrapper whose "data" JSON field is deserialized into a single VideoItemData for
 * video playback.
 */
package com.baidu.nani.videoplay;

import com.baidu.nani.corelib.data.VideoItemData;
import com.baidu.nani.corelib.entity.result.BaseEntityWrapper;
import com.google.gson.annotations.SerializedName;

public class VideoInfoResult extends BaseEntityWrapper {

    @SerializedName("data")
    public VideoItemData mVideoData;

}
