/*
 * Sends the given text to the video-next endpoint and parses the reply as VideoCoverUEGResult.
 */
package com.baidu.nani.record.editvideo.model;

import com.baidu.nani.corelib.net.RequestParams;
import com.baidu.nani.corelib.net.NetManager;
import com.baidu.nani.corelib.request.BaseLoader;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;

public class VideoNextModel extends BaseLoader {
    public static String VALUE_ONE = "1";
    public static String VALUE_TWO = "2";

    private String text;

    /**
     * The text is read when the request is built, so setText must be called before loading; later
     * changes affect only later requests.
     */
    @Override
    protected Observable createObservable() {
        RequestParams.RequestParamsBuilder builder = new RequestParams.RequestParamsBuilder()
                .setUrl("c/f/video/next")
                .setType(new TypeToken<VideoCoverUEGResult>() {
                }.getType())
                .addParam("text", text);
        return NetManager.getInstance().getEntity(builder.build());
    }

    public void setText(String text) {
        this.text = text;
    }
}
