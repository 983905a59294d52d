/*
 * Creates a topic for the caller and reports the outcome through TopicCreateCallback. createTopic
 * fills the model's request and then starts the load, and the anonymous ResultCallback forwards
 * either the created topic with its is_created flag or the error code and message. The callback
 * field is read only when the response arrives, so setCallBack may be called after createTopic,
 * and a null callback silently drops both outcomes.
 */
package com.baidu.nani.record.topic;

import com.baidu.nani.corelib.operation.Presenter;
import com.baidu.nani.corelib.request.ResultCallback;

public class TopicCreatePresenter implements Presenter {
    private TopicCreateModel model;
    private TopicCreateCallback callBack;

    public TopicCreatePresenter() {
        model = new TopicCreateModel();
    }

    public void createTopic(String topicName, final String topicDescription, String clubId) {
        if (model != null) {
            model.prepareRequest(topicName, topicDescription, clubId);
            model.load(new ResultCallback() {
                @Override
                public void onSuccess(Object createResult) {
                    // The success payload is expected to be TopicCreateResult.Data; any other type
                    // fails this cast.
                    handleCreateResult((TopicCreateResult.Data) createResult);
                }

                public void handleCreateResult(TopicCreateResult.Data createResult) {
                    if (callBack != null && createResult != null) {
                        callBack.onCreateSuccess(createResult.topic, createResult.is_created);
                    }
                }

                @Override
                public void onFailure(String errorCode, String errMsg) {
                    if (callBack != null) {
                        callBack.onCreateFailed(errorCode, errMsg);
                    }
                }
            });
        }
    }

    public void setCallBack(TopicCreateCallback callBack) {
        this.callBack = callBack;
    }

    @Override
    public void bindView(Object iView) {
    }

    @Override
    public void onAttach() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onDetach() {
        // Releases the model's pending work; the model is created in the constructor, so it is not
        // null here.
        model.destroy();
    }

    public interface TopicCreateCallback {
        void onCreateSuccess(TopicListResult.TopicData topic, int isCreated);

        void onCreateFailed(String errorCode, String errMsg);
    }
}
