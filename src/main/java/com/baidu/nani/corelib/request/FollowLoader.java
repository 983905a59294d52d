/*
 * Sends follow, unfollow or multi-follow requests for the logged-in user. It builds RequestParams
 * into a field, and createObservable reads that field when BaseLoader.load runs. follow picks the
 * endpoint from operationType and reports a stats event; followMultiple adds one indexed parameter
 * per name. Both do nothing, and never call back, when the user is not logged in or no name is
 * given.
 */
package com.baidu.nani.corelib.request;

import android.text.TextUtils;

import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.entity.result.BaseEntityWrapper;
import com.baidu.nani.corelib.net.NetManager;
import com.baidu.nani.corelib.net.RequestParams;
import com.baidu.nani.corelib.stats.StatsEvent;
import com.baidu.nani.corelib.stats.StatsReporter;
import com.baidu.nani.corelib.util.ListUtils;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;

import java.util.List;

/**
 * Description: 关注/取消关注请求，支持多用户关注
 */
public class FollowLoader extends BaseLoader {
    private RequestParams request;
    /**
     * 0, the default, means follow; any other value means unfollow.
     */
    private int operationType;

    public void setOperationType(int type) {
        operationType = type;
    }

    public void follow(String uname, ResultCallback callback, String obj_param) {
        if (NaniApplication2.isLoggedIn() && !TextUtils.isEmpty(uname)) {
            String url;
            RequestParams.RequestParamsBuilder builder = new RequestParams.RequestParamsBuilder();
            // The stats event records 1 for follow and 2 for unfollow; obj_param is sent only with
            // a follow request.
            if (operationType == 0) {
                url = "c/c/user/follow";
                StatsEvent event = new StatsEvent("c12697");
                event.addParam("obj_param1", 1);
                StatsReporter.report(event);
                builder.addParam("obj_param1", obj_param);
            } else {
                url = "c/c/user/unfollow";
                StatsEvent event = new StatsEvent("c12697");
                event.addParam("obj_param1", 2);
                StatsReporter.report(event);
            }
            builder.setUrl(url)
                    .setType(new TypeToken<BaseEntityWrapper>(){}.getType())
                    .addParam("uname", uname)
                    .addIntParam("from_type", 2)
                    .addParam("tbs", NaniApplication2.getTbs())
                    .addIntParam("subapp", 1);
            // createObservable reads this field inside load, so it must be assigned before load is
            // called.
            request = builder.build();
            load(callback);
        }
    }

    public void followMultiple(List<String> unames, ResultCallback callback) {
        if (NaniApplication2.isLoggedIn() && !ListUtils.isListEmpty(unames)) {
            RequestParams.RequestParamsBuilder builder = new RequestParams.RequestParamsBuilder()
                    .setUrl("c/c/user/mfollow")
                    .setType(new TypeToken<BaseEntityWrapper>(){}.getType())
                    .addParam("obj_param1", "1")
                    .addIntParam("from_type", 2)
                    .addIntParam("has_billion", 21)
                    .addParam("tbs", NaniApplication2.getTbs())
                    .addIntParam("subapp", 1);
            for (int i = 0; i < unames.size(); i ++) {
                // Names become unames[0], unames[1] and so on in list order; for example, two
                // names yield exactly those two parameters.
                builder.addParam("unames[" + i + "]", unames.get(i));
            }
            request = builder.build();
            load(callback);
        }

    }

    @Override
    protected Observable createObservable() {
        // Returns the raw BaseEntityWrapper response for whichever request was built most
        // recently.
        return NetManager.getInstance().getRawEntity(request);
    }
}
