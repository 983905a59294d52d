// Stand-in for the Weibo SDK 4.x (com.sina.weibo.sdk, not served): the listener of an authorization.
package com.sina.weibo.sdk.auth;

public interface WbAuthListener {
    void onSuccess(Oauth2AccessToken accessToken);

    void cancel();

    void onFailure(WbConnectErrorMessage errorMessage);
}
