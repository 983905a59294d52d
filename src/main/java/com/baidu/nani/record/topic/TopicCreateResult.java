/*
 * Gson model for the topic-creation response, whose data holds the topic under "new_act" and an
 * is_created flag read by the create screen.
 */
package com.baidu.nani.record.topic;

import com.baidu.nani.corelib.entity.result.EntityWrapper;
import com.baidu.nani.corelib.entity.result.IData;
import com.google.gson.annotations.SerializedName;

public class TopicCreateResult extends EntityWrapper {
    @SerializedName("data")
    private Data data;

    @Override
    public IData getData() {
        return data;
    }

    public static class Data implements IData {
        @SerializedName("new_act")
        TopicListResult.TopicData topic;
        int is_created;
    }
}
