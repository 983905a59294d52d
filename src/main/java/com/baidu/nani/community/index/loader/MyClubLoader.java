/*
 * Builds the request for the user's own clubs from getMyClub, and parses the reply as
 * EntityWrapperPlus<MyClubData>.
 */
package com.baidu.nani.community.index.loader;

import com.baidu.nani.community.index.data.MyClubData;
import com.baidu.nani.corelib.entity.result.EntityWrapperPlus;
import com.baidu.nani.corelib.net.RequestParams;
import com.baidu.nani.corelib.net.NetManager;
import com.baidu.nani.corelib.request.BaseLoader;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;

public class MyClubLoader extends BaseLoader {

    @Override
    protected Observable createObservable() {
        // The page number is fixed at 1 and rn at 20, so every request from this loader asks for
        // the same first page.
        return NetManager.getInstance().getEntity(new RequestParams.RequestParamsBuilder()
                .setUrl("c/f/naniclub/getMyClub")
                .setType(new TypeToken<EntityWrapperPlus<MyClubData>>() {
                }.getType())
                .addIntParam("pn", 1)
                .addIntParam("rn", 20)
                .build());
    }
}
