/*
 * Single access point that turns a RequestParams into HttpService calls. getEntity, getRawEntity
 * and getString post the params form-encoded and differ only in what the returned Observable
 * emits; getStringGet sends them as a query. getCall and postCall return Calls that are not yet
 * executed, for the caller to run.
 */
package com.baidu.nani.corelib.net;

import io.reactivex.Observable;

import okhttp3.ResponseBody;
import okhttp3.RequestBody;

import retrofit2.Call;

public class NetManager extends BaseHttpManager {
    private static NetManager instance;

    /**
     * Lazily creates the one instance, using double-checked locking on the class.
     */
    public static NetManager getInstance() {
        if (instance == null) {
            synchronized (NetManager.class) {
                if (instance == null) {
                    instance = new NetManager();
                }
            }
        }
        return instance;
    }

    private NetManager() {
    }

    public Observable getEntity(RequestParams requestParams) {
        return executeForEntity(this.apiService.postFormUrlEncoded(requestParams.url, requestParams.params), requestParams.type);
    }

    public Observable getRawEntity(RequestParams requestParams) {
        return executeForRaw(this.apiService.postFormUrlEncoded(requestParams.url, requestParams.params), requestParams.type);
    }

    public Observable getString(RequestParams requestParams) {
        return requestString(this.apiService.postFormUrlEncoded(requestParams.url, requestParams.params));
    }

    public Observable getStringGet(RequestParams requestParams) {
        return requestString(this.apiService.getWithQuery(requestParams.url, requestParams.params));
    }

    public Call<ResponseBody> getCall(String url) {
        return this.apiService.downloadStream(url);
    }

    public Call<String> postCall(String url, RequestBody requestBody) {
        return this.apiService.postBody(url, requestBody);
    }
}
