package com.baidu.nani.corelib.net;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The one setting that points the app at a server on this machine. When the system property
 * "nani.server" holds a base URL (http://127.0.0.1:port), a request to any host the code names (the
 * .example placeholders and the real host names left in the code) goes to that base instead, with its
 * path and query kept. Unset, every host stays as it is.
 */
public class ServerSetting implements Interceptor {
    public static final String PROPERTY = "nani.server";
    private static final String[] REAL_HOSTS = {"c.tieba.baidu.com", "tieba.baidu.com", "nani.baidu.com", "api.weibo.com"};

    /**
     * Runs last among the client's interceptors, after the login cookie and the signature are added.
     */
    public static OkHttpClient apply(OkHttpClient client) {
        return client.newBuilder().addInterceptor(new ServerSetting()).build();
    }

    /**
     * For callers that open their own connections: the URL to open in place of the given one.
     */
    public static String rewrite(String url) {
        HttpUrl target = url == null ? null : redirect(HttpUrl.parse(url));
        return target == null ? url : target.toString();
    }

    static HttpUrl redirect(HttpUrl url) {
        String server = System.getProperty(PROPERTY);
        HttpUrl base = server == null || server.isEmpty() ? null : HttpUrl.parse(server);
        if (base == null || url == null || !isNamed(url.host())) {
            return null;
        }
        return url.newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build();
    }

    private static boolean isNamed(String host) {
        if (host.endsWith(".example")) {
            return true;
        }
        for (String name : REAL_HOSTS) {
            if (name.equals(host)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl target = redirect(request.url());
        return chain.proceed(target == null ? request : request.newBuilder().url(target).build());
    }
}
