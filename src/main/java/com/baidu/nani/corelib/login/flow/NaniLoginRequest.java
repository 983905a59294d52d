/*
 * Posts the uid of a Nani account to c/s/naniLogin and reads the answer as a NaniAccountData.
 * loginWithNaniAccount stores the user and then calls load, which builds the request from that
 * user.
 */
package com.baidu.nani.corelib.login.flow;

import com.baidu.nani.corelib.data.NaniAccountData;
import com.baidu.nani.corelib.net.NetManager;
import com.baidu.nani.corelib.net.RequestParams;
import com.baidu.nani.corelib.request.BaseLoader;
import com.baidu.nani.corelib.request.ResultCallback;

import io.reactivex.Observable;

/**
 * Fetches the whole Nani account (names, portrait, bound phone, tbs) for a user that the passport
 * session names.
 */
public class NaniLoginRequest extends BaseLoader<NaniAccountData> {
    /**
     * Set just before load, so createObservable reads the user of the latest call.
     */
    private NaniAccountData.UserData user;

    public void loginWithNaniAccount(NaniAccountData account, ResultCallback callback) {
        // A null account leaves no user, and the request then goes out with an empty uid.
        this.user = account != null ? account.user : null;
        load(callback);
    }

    @Override
    protected Observable createObservable() {
        return NetManager.getInstance().getRawEntity(new RequestParams.RequestParamsBuilder()
                .setUrl("c/s/naniLogin")
                .addParam("uid", user != null ? user.uid : "")
                .setType(NaniAccountData.class)
                .build());
    }
}
