/*
 * Resolves the host of each new data source to an IP address on a MediaExecutor thread and stores
 * the pair in the process-wide DnsCache, which mapHost reads back. Hosts already in the cache are
 * not resolved again, and a failed lookup stores nothing.
 */
package com.baidu.nani.foundation.event.plugin;

import android.net.Uri;
import android.text.TextUtils;

import com.baidu.nani.engine.log.Logger;
import com.baidu.nani.foundation.event.PlayerEventAdapter;
import com.baidu.nani.foundation.monitor.VideoMonitor.HostResolver;
import com.baidu.nani.foundation.host.MediaExecutor;

import java.net.InetAddress;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Preresolve host address from URI
 */
public class DnsPreresolver extends PlayerEventAdapter implements HostResolver {
    @Override
    public void onDataSource(String filePath) {

        if (!TextUtils.isEmpty(filePath)) {
            preresolveHost(filePath);
        }
    }

    private void preresolveHost(final String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // InetAddress.getByName can block on the network, so the lookup runs on the executor
        // rather than on the caller's thread.
        MediaExecutor.getInstance().execute(() -> {
            UrlAnalysis analysis = new UrlAnalysis(url);
            if (TextUtils.isEmpty(analysis.url)) {
                return;
            }
            String host = Uri.parse(analysis.url).getHost();
            if (TextUtils.isEmpty(host)) {
                return;
            }
            // A host that is already mapped, such as one resolved for an earlier video, returns
            // here without a second lookup.
            if (!TextUtils.isEmpty(mapHost(host))) {
                return;
            }
            Uri uri = Uri.parse(analysis.url);
            analysis.host = uri.getHost();
            if (!TextUtils.isEmpty(mapHost(analysis.host))) {
                return;
            }
            analysis.ip = resolveIp(uri);

            if (analysis != null && !TextUtils.isEmpty(analysis.ip) && !TextUtils.isEmpty(analysis.host)) {

                DnsCache.getInstance().putIp(analysis.host, analysis.ip);
            }

        });

    }

    @Override
    public String mapHost(String url) {
        return DnsCache.getInstance().getIp(url);
    }

    private String resolveIp(Uri uri) {
        // When resolution throws, an empty string is returned, and putIp skips empty values, so a
        // failed lookup leaves the cache unchanged.
        String ip = "";
        try {
            InetAddress address = InetAddress.getByName(uri.getHost());
            ip = address.getHostAddress();
        } catch (Throwable t) {
            Logger.logError(t);
        }
        return ip;
    }

    private static class UrlAnalysis {
        final String url;

        String host;
        String ip;

        public UrlAnalysis(String url) {
            this.url = url;
        }
    }


    /**
     * 记录videHost和IP之间的关系
     */
    public static final class DnsCache {
        /**
         * Writes come from executor threads and reads come from mapHost callers, so a concurrent
         * map is used.
         */
        private ConcurrentHashMap<String, String> ipCache = new ConcurrentHashMap<>();

        public static final DnsCache getInstance() {
            return DnsCacheHolder.instance;
        }

        private DnsCache() {
        }

        private void putIp(String host, String ip) {
            if (TextUtils.isEmpty(host) || TextUtils.isEmpty(ip)) {
                return;
            }
            ipCache.put(host, ip);
        }

        public String getIp(String host) {
            return ipCache.get(host);
        }

        public void clear() {
            ipCache.clear();
        }

        /**
         * The holder class creates the single instance on the first getInstance call, and class
         * initialization makes that creation thread-safe.
         */
        private static final class DnsCacheHolder {
            private static final DnsCache instance = new DnsCache();
        }
    }
}
