package com.baidu.nani.corelib.net;

import android.text.TextUtils;

import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.login.LoginManager;
import com.baidu.nani.corelib.login.pass.PassLoginManager;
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

import okhttp3.aa;
import okhttp3.ab;
import okhttp3.d;
import okhttp3.q;
import okhttp3.t;
import okhttp3.w;
import okhttp3.y;
import okhttp3.z;

import org.apache.http.message.BasicNameValuePair;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class NetClient {
    private HttpService apiService;
    private volatile Retrofit retrofit;
    private final Object lock = new Object();

    public Retrofit getRetrofit() {
        synchronized (this.lock) {
            if (this.retrofit == null) {
                this.retrofit = new Retrofit.Builder().baseUrl("https://api.example/").client(ServerSetting.apply(createHttpClient())).addConverterFactory(new Converter.Factory() {
                    @Override
                    public Converter<ab, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
                        return new Converter<ab, Object>() {
                            @Override
                            public Object convert(ab value) throws IOException {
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
            this.apiService = getRetrofit().create(HttpService.class);
        }
        return this.apiService;
    }

    public w createHttpClient() {
        okhttp3.c cache = new okhttp3.c(new File(NaniApplication2.getAppContext().getCacheDir(), "HttpCache"), 52428800L);
        w.a builder = new w.a().a(cache).a(new SignInterceptor()).a(new CacheInterceptor()).a(10L, TimeUnit.SECONDS).b(15L, TimeUnit.SECONDS).c(15L, TimeUnit.SECONDS).a(true);
        return builder.a();
    }

    /**
     * Adds the login cookie and signs request parameters with a "dl" digest and a "sign" digest.
     */
    final class SignInterceptor implements t {

        @Override
        public aa a(t.a chain) throws IOException {
            y request = chain.a();
            z body = request.d();
            y.a builder = chain.a().e();
            builder.b("User-Agent", DeviceInfo.getAppVersionName());
            if (NaniApplication2.isLoggedIn() && PassLoginManager.getInstance().usesPassLogin()) {
                String tbussCookie = LoginManager.getInstance().getTbussCookie();
                if (!TextUtils.isEmpty(tbussCookie)) {
                    builder.b("Cookie", "TBUSS=" + tbussCookie);
                }
            } else if (NaniApplication2.isLoggedIn() && request.a().toString().startsWith("https://api.example/")) {
                builder.b("Cookie", "BDUSS=" + NaniApplication2.getAccountData().getBduss());
            }
            if (body instanceof q) {
                builder.a(signFormBody((q) body));
            } else if (body instanceof ProgressRequestBody) {
                builder.a(signUploadBody((ProgressRequestBody) body));
            } else if ("GET".equals(request.b()) && UrlUtils.hasUrlParam(request.a().toString(), "key_from_js", "value_from_js")) {
                StringBuffer url = new StringBuffer(1024);
                url.append(UrlUtils.getUrlWithoutQuery(request.a().toString()));
                url.append("?");
                url.append(signUrl(request.a().toString()));
                url.toString();
                builder.a(url.toString());
            }
            y signedRequest = builder.a();
            return chain.a(signedRequest);
        }

        public List<BasicNameValuePair> toBasicPairs(q body) {
            List<BasicNameValuePair> list = new ArrayList<>();
            for (int i = 0; i < body.a(); i++) {
                list.add(new BasicNameValuePair(body.b(i), body.d(i)));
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

        private void addCommonParams(List<BasicNameValuePair> list) {
            list.add(new BasicNameValuePair("subapp_type", "nani"));
            list.add(new BasicNameValuePair("z_id", DeviceInfo.getSofireId()));
            CommonParams.fillParams(list);
        }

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

        public q signFormBody(q body) {
            StringBuffer dlSource = new StringBuffer(1024);
            q.a dlBodyBuilder = new q.a();
            List<BasicNameValuePair> dlParams = toBasicPairs(body);
            addCommonParams(dlParams);
            Collections.sort(dlParams, new ParamNameComparator());
            String timestamp = "";
            for (BasicNameValuePair pair : dlParams) {
                String name = pair.getName();
                String value = pair.getValue();
                if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(value)) {
                    dlBodyBuilder.a(name, value);
                    dlSource.append(name + "=");
                    dlSource.append(value);
                    if ("timestamp".equals(name)) {
                        timestamp = value;
                    }
                }
            }
            dlSource.append("SIGN_SALT_PLACEHOLDER");
            dlBodyBuilder.a("dl", ConfigValueHelper.getUpperConfig(Md5Util.md5(dlSource.toString()), timestamp));
            q dlBody = dlBodyBuilder.a();
            StringBuffer signSource = new StringBuffer(1024);
            q.a signBodyBuilder = new q.a();
            List<BasicNameValuePair> signParams = toBasicPairs(dlBody);
            Collections.sort(signParams, new ParamNameComparator());
            for (BasicNameValuePair pair : signParams) {
                String name = pair.getName();
                String value = pair.getValue();
                if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(value)) {
                    signBodyBuilder.a(name, value);
                    signSource.append(name + "=");
                    signSource.append(value);
                }
            }
            signSource.append("SIGN_SALT_PLACEHOLDER");
            signBodyBuilder.a("sign", Md5Util.md5(signSource.toString()));
            return signBodyBuilder.a();
        }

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
    final class CacheInterceptor implements t {

        @Override
        public aa a(t.a chain) throws IOException {
            y request = chain.a();
            if (!NetworkUtil.isNetConnected()) {
                request = request.e().a(d.b).a();
            }
            aa originalResponse = chain.a(request);
            if (NetworkUtil.isNetConnected()) {
                return originalResponse.i().a("Cache-Control", request.f().toString()).b("Pragma").a();
            }
            return originalResponse.i().a("Cache-Control", "public, only-if-cached, max-stale=604800").b("Pragma").a();
        }
    }
}
