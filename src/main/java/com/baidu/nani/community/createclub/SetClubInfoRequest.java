/*
 * Builds the request that updates an existing club's logo or intro, keyed by club id, for
 * BaseLoader to run through createObservable.
 */
package com.baidu.nani.community.createclub;

import android.text.TextUtils;

import com.baidu.nani.corelib.request.BaseLoader;
import com.baidu.nani.corelib.net.RequestParams;
import com.baidu.nani.corelib.net.NetManager;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;

public class SetClubInfoRequest extends BaseLoader {

    private RequestParams request;

    public void configure(String club_logo, String club_id, String club_intro) {
        // Without a club id nothing is built, so request keeps its earlier value, or stays null on
        // a first call.
        if (TextUtils.isEmpty(club_id)) {
            return;
        }
        RequestParams.RequestParamsBuilder builder = new RequestParams.RequestParamsBuilder()
                .setUrl("c/c/naniperm/setClubInfo")
                .setType(new TypeToken<CreateClubResult>() {}.getType())
                .addParam("club_id", club_id);
        // An empty logo or intro is left out of the parameters, so only the fields given are sent;
        // for example, an intro alone sends just club_id and club_intro.
        if (!TextUtils.isEmpty(club_logo)) {
            builder.addParam("club_logo", club_logo);
        }
        if (!TextUtils.isEmpty(club_intro)) {
            builder.addParam("club_intro", club_intro);
        }

        request = builder.build();
    }

    @Override
    protected Observable createObservable() {
        return NetManager.getInstance().getEntity(request);
    }
}
