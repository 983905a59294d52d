/*
 * Builds and sends the request that creates a topic: prepareRequest stores the parameters, and
 * createObservable, called through BaseLoader, sends whatever request was stored last, so
 * prepareRequest must run before each load.
 */
package com.baidu.nani.record.topic;

import android.text.TextUtils;

import com.baidu.nani.corelib.net.NetManager;
import com.baidu.nani.corelib.net.RequestParams;
import com.baidu.nani.corelib.request.BaseLoader;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;

public class TopicCreateModel extends BaseLoader {

    private RequestParams request;

    public TopicCreateModel() {
    }

    public void prepareRequest(String topicName, final String topicDescription, String clubId) {
        RequestParams.RequestParamsBuilder builder = new RequestParams.RequestParamsBuilder()
                .setUrl("c/f/nani/act/addActivity")
                .setType(new TypeToken<TopicCreateResult>() {
                }.getType())
                .addParam("title", topicName)
                .addParam("activity_desc", topicDescription);

        // A null or empty club id leaves the club_id parameter out of the request entirely.
        if (!TextUtils.isEmpty(clubId)) {
            builder.addParam("club_id", clubId);
        }

        request = builder.build();
    }

    @Override
    protected Observable createObservable() {
        return NetManager.getInstance().getEntity(request);
    }
}
