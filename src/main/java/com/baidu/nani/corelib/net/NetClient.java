/*
 * Builds the Retrofit instance and OkHttp clients used for requests, and signs outgoing
 * parameters. Clients from createHttpClient run SignInterceptor before CacheInterceptor.
 * SignInterceptor sets User-Agent and a login cookie. For form posts, upload bodies and marked GET
 * URLs, it adds common parameters and two MD5 digests, "dl" and then "sign", each computed over
 * the parameters sorted by name. The Retrofit converter reads each response body as a String,
 * which BaseHttpManager then parses.
 */
package com.baidu.nani.corelib.net;

import android.text.TextUtils;

import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.login.LoginManager;
import com.baidu.nani.corelib.util.DeviceInfo;
import com.baidu.nani.corelib.util.Md5Util;
import com.baidu.nani.corelib.util.NetworkUtil;
import com.baidu.nani.corelib.util.UrlUtils;
import com.baidu.nani.corelib.net.upload.ProgressRequestBody;

import java.io.File;
import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.apache.http.message.BasicNameValuePair;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class NetClient {
    private HttpService apiService;
    /**
     * Built once under lock and then reused, whereas apiService is recreated on every
     * getApiService call.
     */
    private volatile Retrofit retrofit;
    private final Object lock = new Object();

    public Retrofit getRetrofit() {
        synchronized (this.lock) {
            if (this.retrofit == null) {
                // The converter answers for every requested type by reading the body into a String
                // and closing it in finally, so the stream is released even when reading fails.
                this.retrofit = new Retrofit.Builder().baseUrl("https://api.example/").client(ServerSetting.apply(createHttpClient())).addConverterFactory(new Converter.Factory() {
                    @Override
                    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
                        return new Converter<ResponseBody, Object>() {
                            @Override
                            public Object convert(ResponseBody value) throws IOException {
                                try {
                                    return value.string();
                                } finally {
                                    value.close();
                                }
                            }
                        };
                    }
                }).addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build();
            }
        }
        return this.retrofit;
    }

    public HttpService getApiService() {
        synchronized (this.lock) {
            // Creates a new service proxy from the shared Retrofit on each call and stores it in
            // the field, replacing the earlier one.
            this.apiService = getRetrofit().create(HttpService.class);
        }
        return this.apiService;
    }

    public OkHttpClient createHttpClient() {
        // 52428800 bytes is 50 × 1024 × 1024, a 50 MiB disk cache under HttpCache in the app cache
        // directory. Each call builds a new Cache object over that same directory.
        Cache cache = new Cache(new File(NaniApplication2.getAppContext().getCacheDir(), "HttpCache"), 52428800L);
        // Application interceptors run in the order they are added, so CacheInterceptor sees the
        // already signed request.
        OkHttpClient.Builder builder = new OkHttpClient.Builder().cache(cache).addInterceptor(new SignInterceptor()).addInterceptor(new CacheInterceptor()).connectTimeout(10L, TimeUnit.SECONDS).readTimeout(15L, TimeUnit.SECONDS).writeTimeout(15L, TimeUnit.SECONDS).retryOnConnectionFailure(true);
        return builder.build();
    }

    /**
     * Adds the login cookie and signs request parameters with a "dl" digest and a "sign" digest.
     */
    final class SignInterceptor implements Interceptor {

        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            Request request = chain.request();
            RequestBody body = request.body();
            Request.Builder builder = chain.request().newBuilder();
            builder.addHeader("User-Agent", DeviceInfo.getAppVersionName());
            // When the user is logged in and usesPassLogin() is true, only a TBUSS cookie is
            // added, and none if it is empty. BDUSS is sent only when that check fails, the user
            // is logged in, and the URL starts with the base URL.
            if (NaniApplication2.isLoggedIn() && com.baidu.nani.corelib.login.flow.LoginManager.getInstance().usesPassLogin()) {
                String tbussCookie = LoginManager.getInstance().getTbussCookie();
                if (!TextUtils.isEmpty(tbussCookie)) {
                    builder.addHeader("Cookie", "TBUSS=" + tbussCookie);
                }
            } else if (NaniApplication2.isLoggedIn() && request.url().toString().startsWith("https://api.example/")) {
                builder.addHeader("Cookie", "BDUSS=" + NaniApplication2.getAccountData().getBduss());
            }
            // Form and upload bodies are replaced by signed copies sent with POST. A GET is signed
            // only when UrlUtils.hasUrlParam finds key_from_js with value_from_js. Any other
            // request passes through with just the headers.
            if (body instanceof FormBody) {
                builder.post(signFormBody((FormBody) body));
            } else if (body instanceof ProgressRequestBody) {
                builder.post(signUploadBody((ProgressRequestBody) body));
            } else if ("GET".equals(request.method()) && UrlUtils.hasUrlParam(request.url().toString(), "key_from_js", "value_from_js")) {
                // Keeps the URL without its query, as given by getUrlWithoutQuery, and replaces
                // the whole query with the signed one.
                StringBuffer url = new StringBuffer(1024);
                url.append(UrlUtils.getUrlWithoutQuery(request.url().toString()));
                url.append("?");
                url.append(signUrl(request.url().toString()));
                url.toString();
                builder.url(url.toString());
            }
            Request signedRequest = builder.build();
            return chain.proceed(signedRequest);
        }

        public List<BasicNameValuePair> toBasicPairs(FormBody body) {
            List<BasicNameValuePair> list = new ArrayList<>();
            // Reads FormBody's decoded names and values, so the digests cover decoded text.
            // Duplicate names stay as separate pairs.
            for (int i = 0; i < body.size(); i++) {
                list.add(new BasicNameValuePair(body.name(i), body.value(i)));
            }
            return list;
        }

        public List<BasicNameValuePair> toBasicPairs(RequestParams requestParams) {
            List<BasicNameValuePair> list = new ArrayList<>();
            Iterator<Map.Entry<String, String>> it = requestParams.params.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> next = it.next();
                list.add(new BasicNameValuePair(next.getKey(), next.getValue()));
            }
            return list;
        }

        /**
         * Common parameters are added before sorting, so they take part in both digests;
         * CommonParams.fillParams appends more to the same list.
         */
        private void addCommonParams(List<BasicNameValuePair> list) {
            list.add(new BasicNameValuePair("subapp_type", "nani"));
            list.add(new BasicNameValuePair("z_id", DeviceInfo.getSofireId()));
            CommonParams.fillParams(list);
        }

        /**
         * Signs in two passes. In the first pass, the URL pairs plus common parameters are sorted
         * by name, pairs with an empty name or value are dropped, and the name=value pieces are
         * joined with no separator before the fixed salt string is appended; for sorted pairs x=1
         * and y=2 the text is x=1y=2 followed by the salt. Its MD5 and the last timestamp value
         * seen ("" if none) go through ConfigValueHelper.getUpperConfig to give dl. In the second
         * pass, the kept pairs plus dl are sorted and digested the same way to give sign.
         */
        public String signUrl(String url) {
            StringBuffer dlSource = new StringBuffer(1024);
            StringBuffer signSource = new StringBuffer(1024);
            HashMap<String, String> params = new HashMap<>();
            List<BasicNameValuePair> dlParams = toBasicPairs(UrlUtils.parseUrlParams(url));
            addCommonParams(dlParams);
            Collections.sort(dlParams, new ParamNameComparator());
            String timestamp = "";
            for (BasicNameValuePair pair : dlParams) {
                String name = pair.getName();
                String value = pair.getValue();
                if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(value)) {
                    // The HashMap keeps one value per name, so a repeated URL parameter adds every
                    // copy to dl's input but only its last copy to sign and to the returned query.
                    params.put(name, value);
                    dlSource.append(name + "=");
                    dlSource.append(value);
                    if ("timestamp".equals(name)) {
                        timestamp = value;
                    }
                }
            }
            dlSource.append("SIGN_SALT_PLACEHOLDER");
            params.put("dl", ConfigValueHelper.getUpperConfig(Md5Util.md5(dlSource.toString()), timestamp));
            List<BasicNameValuePair> signParams = toBasicPairs(params);
            params.clear();
            Collections.sort(signParams, new ParamNameComparator());
            for (BasicNameValuePair pair : signParams) {
                String name = pair.getName();
                String value = pair.getValue();
                if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(value)) {
                    params.put(name, value);
                    signSource.append(name + "=");
                    signSource.append(value);
                }
            }
            signSource.append("SIGN_SALT_PLACEHOLDER");
            params.put("sign", Md5Util.md5(signSource.toString()));
            return UrlUtils.buildQueryString(params);
        }

        private List<BasicNameValuePair> toBasicPairs(Map<String, String> map) {
            List<BasicNameValuePair> list = new ArrayList<>();
            Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> next = it.next();
                list.add(new BasicNameValuePair(next.getKey(), next.getValue()));
            }
            return list;
        }

        /**
         * Runs the same two passes as signUrl but collects pairs in FormBody builders, so
         * duplicate names survive into the sign pass. The result holds the kept pairs and dl in
         * sorted name order, followed by sign.
         */
        public FormBody signFormBody(FormBody body) {
            StringBuffer dlSource = new StringBuffer(1024);
            FormBody.Builder dlBodyBuilder = new FormBody.Builder();
            List<BasicNameValuePair> dlParams = toBasicPairs(body);
            addCommonParams(dlParams);
            Collections.sort(dlParams, new ParamNameComparator());
            String timestamp = "";
            for (BasicNameValuePair pair : dlParams) {
                String name = pair.getName();
                String value = pair.getValue();
                if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(value)) {
                    dlBodyBuilder.add(name, value);
                    dlSource.append(name + "=");
                    dlSource.append(value);
                    if ("timestamp".equals(name)) {
                        timestamp = value;
                    }
                }
            }
            dlSource.append("SIGN_SALT_PLACEHOLDER");
            dlBodyBuilder.add("dl", ConfigValueHelper.getUpperConfig(Md5Util.md5(dlSource.toString()), timestamp));
            FormBody dlBody = dlBodyBuilder.build();
            StringBuffer signSource = new StringBuffer(1024);
            FormBody.Builder signBodyBuilder = new FormBody.Builder();
            // Re-reads the built body so that dl itself is part of the sign input.
            List<BasicNameValuePair> signParams = toBasicPairs(dlBody);
            Collections.sort(signParams, new ParamNameComparator());
            for (BasicNameValuePair pair : signParams) {
                String name = pair.getName();
                String value = pair.getValue();
                if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(value)) {
                    signBodyBuilder.add(name, value);
                    signSource.append(name + "=");
                    signSource.append(value);
                }
            }
            signSource.append("SIGN_SALT_PLACEHOLDER");
            signBodyBuilder.add("sign", Md5Util.md5(signSource.toString()));
            return signBodyBuilder.build();
        }

        /**
         * Runs the same two passes for an upload body. RequestParams stores parameters in a
         * TreeMap, so a repeated name keeps one value. The signed parameters are written back with
         * setRequestParams before body.build() produces the returned body.
         */
        public ProgressRequestBody signUploadBody(ProgressRequestBody body) {
            StringBuffer dlSource = new StringBuffer(1024);
            RequestParams.RequestParamsBuilder dlParamsBuilder = new RequestParams.RequestParamsBuilder();
            List<BasicNameValuePair> dlParams = toBasicPairs(body.getRequestParams());
            addCommonParams(dlParams);
            Collections.sort(dlParams, new ParamNameComparator());
            String timestamp = "";
            for (BasicNameValuePair pair : dlParams) {
                String name = pair.getName();
                String value = pair.getValue();
                if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(value)) {
                    dlParamsBuilder.addParam(name, value);
                    dlSource.append(name + "=");
                    dlSource.append(value);
                    if ("timestamp".equals(name)) {
                        timestamp = value;
                    }
                }
            }
            dlSource.append("SIGN_SALT_PLACEHOLDER");
            dlParamsBuilder.addParam("dl", ConfigValueHelper.getUpperConfig(Md5Util.md5(dlSource.toString()), timestamp));
            RequestParams dlRequestParams = dlParamsBuilder.build();
            StringBuffer signSource = new StringBuffer(1024);
            RequestParams.RequestParamsBuilder signParamsBuilder = new RequestParams.RequestParamsBuilder();
            List<BasicNameValuePair> signParams = toBasicPairs(dlRequestParams);
            Collections.sort(signParams, new ParamNameComparator());
            for (BasicNameValuePair pair : signParams) {
                String name = pair.getName();
                String value = pair.getValue();
                if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(value)) {
                    signParamsBuilder.addParam(name, value);
                    signSource.append(name + "=");
                    signSource.append(value);
                }
            }
            signSource.append("SIGN_SALT_PLACEHOLDER");
            signParamsBuilder.addParam("sign", Md5Util.md5(signSource.toString()));
            body.setRequestParams(signParamsBuilder.build());
            return body.build();
        }
    }

    /**
     * Orders pairs with String.compareTo on names, so uppercase letters sort before lowercase and
     * a null name throws NullPointerException. Collections.sort is stable, so equal names keep
     * their input order.
     */
    public static class ParamNameComparator implements Comparator {

        @Override
        public int compare(Object first, Object second) {
            return compareByName((BasicNameValuePair) first, (BasicNameValuePair) second);
        }

        public int compareByName(BasicNameValuePair first, BasicNameValuePair second) {
            return first.getName().compareTo(second.getName());
        }
    }

    /**
     * Forces cached responses while offline, allowing them to be up to a week stale.
     */
    final class CacheInterceptor implements Interceptor {

        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            Request request = chain.request();
            // FORCE_CACHE lets OkHttp answer only from the cache; with no cached entry OkHttp
            // returns a 504 response instead of using the network.
            if (!NetworkUtil.isNetConnected()) {
                request = request.newBuilder().cacheControl(CacheControl.FORCE_CACHE).build();
            }
            Response originalResponse = chain.proceed(request);
            if (NetworkUtil.isNetConnected()) {
                return originalResponse.newBuilder().header("Cache-Control", request.cacheControl().toString()).removeHeader("Pragma").build();
            }
            return originalResponse.newBuilder().header("Cache-Control", "public, only-if-cached, max-stale=604800").removeHeader("Pragma").build();
        }
    }
}
