/*
 * Turns a URI string into an unconnected HttpURLConnection. The URI is first passed through
 * ServerSetting.rewrite, and then its scheme picks the branch: "http" opens directly and "https"
 * goes through openHttps. Any other scheme, a malformed URL or an I/O failure gives null, so every
 * caller must check for null before using the result.
 */
package com.baidu.tieba.pass.request;

import com.baidu.tieba.pass.ThirdPartyConfig;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import com.baidu.nani.corelib.net.ServerSetting;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class ConnectionOpener {
    /**
     * No request is sent here; the caller sets the method, headers and timeouts and triggers the
     * connection itself.
     */
    public static HttpURLConnection openConnection(String uri) {
        uri = ServerSetting.rewrite(uri);
        HttpURLConnection conn = null;
        try {
            URL mURL = new URL(uri);
            if ("http".equals(mURL.getProtocol())) {
                conn = (HttpURLConnection) mURL.openConnection();
            } else if ("https".equals(mURL.getProtocol())) {
                // Passes the rewritten string, not mURL, so openHttps parses the URL a second
                // time.
                conn = openHttps(uri);
            }
        } catch (MalformedURLException e) {
            ThrowableExtension.printStackTrace(e);
        } catch (IOException e2) {
            ThrowableExtension.printStackTrace(e2);
        }
        return conn;
    }

    /**
     * Returns null if opening fails, and prints the stack trace only while
     * ThirdPartyConfig.firstLogin is true.
     */
    private static HttpURLConnection openHttps(String uri) {
        HttpsURLConnection httpsConn = null;
        try {
            // Certificates and host names are checked by the platform defaults
            httpsConn = (HttpsURLConnection) new URL(uri).openConnection();
        } catch (Exception e) {
            if (ThirdPartyConfig.firstLogin) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        return httpsConn;
    }

    static HostnameVerifier trustAllHosts = new HostnameVerifier() {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            return true;
        }
    };
}
