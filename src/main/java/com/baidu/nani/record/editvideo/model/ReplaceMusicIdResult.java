/*
 * Gson response wrapper carrying a single music_id string inside its data object.
 */
package com.baidu.nani.record.editvideo.model;

import com.baidu.nani.corelib.entity.result.EntityWrapper;
import com.baidu.nani.corelib.entity.result.IData;
import com.google.gson.annotations.SerializedName;

public class ReplaceMusicIdResult extends EntityWrapper {

    @SerializedName("data")
    private MusicIdData data;

    @Override
    public IData getData() {
        return data;
    }

    public class MusicIdData implements IData {

        @SerializedName("music_id")
        public String music_id;

    }

    /**
     * Returns an empty string when the response had no data object, and null when data is present
     * but music_id is missing.
     */
    public String getMusicId() {
        return (data != null) ? data.music_id : "";
    }
}
