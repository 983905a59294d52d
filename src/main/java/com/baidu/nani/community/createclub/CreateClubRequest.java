/*
 * Builds the network request that creates a club from a logo, name, intro and category id, and
 * exposes it as an Observable for BaseLoader. configure must run first, because createObservable
 * reads whatever request configure last stored, or null if it never ran.
 */
package com.baidu.nani.community.createclub;

import com.baidu.nani.corelib.request.BaseLoader;
import com.baidu.nani.corelib.net.RequestParams;
import com.baidu.nani.corelib.net.NetManager;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;

public class CreateClubRequest extends BaseLoader {
    private RequestParams request;

    public void configure(String club_logo, String club_name, String club_intro, String club_category) {
        RequestParams.RequestParamsBuilder builder = new RequestParams.RequestParamsBuilder()
                .setUrl("c/c/naniclub/createClub")
                .setType(new TypeToken<CreateClubResult>() {}.getType())
                .addParam("club_logo", club_logo)
                .addParam("club_name", club_name)
                .addParam("club_intro", club_intro)
                .addParam("club_category", club_category);

        request = builder.build();
    }

    @Override
    protected Observable createObservable() {
        // The request carries the CreateClubResult type set in configure.
        return NetManager.getInstance().getEntity(request);
    }
}
