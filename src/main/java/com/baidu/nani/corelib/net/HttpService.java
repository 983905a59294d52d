/*
 * Retrofit interface for generic calls whose full path or URL is given per call, returning string
 * bodies except for streamed downloads.
 */
package com.baidu.nani.corelib.net;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface HttpService {

    /**
     * Sends a prepared body as it is.
     */
    @POST
    Call<String> postBody(@Url String path, @Body RequestBody body);

    /**
     * Map entries are sent as form fields.
     */
    @FormUrlEncoded
    @POST
    Call<String> postFormUrlEncoded(@Url String path, @FieldMap Map<String, String> map);

    /**
     * Map entries become query parameters.
     */
    @GET
    Call<String> getWithQuery(@Url String path, @QueryMap Map<String, String> map);

    @GET
    @Streaming
    Call<ResponseBody> downloadStream(@Url String url);
}
