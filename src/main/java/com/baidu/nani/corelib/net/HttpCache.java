/*
 * Stores response bodies for a fixed set of API paths in a disk LRU cache under the system cache
 * directory. Paths match by exact string in isCacheUrl, and each is stored under the MD5 hex of
 * the path. The cache opens lazily on the first read or write. Reads return an Observable that
 * emits the stored body or an error. Writes run on the shared executor unless the sync flag is
 * set, and clearInvalidCache blanks entries for listed paths.
 */
package com.baidu.nani.corelib.net;

import android.text.TextUtils;

import com.baidu.nani.corelib.NaniApplication2;
import com.jakewharton.disklrucache.DiskLruCache;
import com.baidu.nani.corelib.net.executor.SchedulerProvider;
import com.baidu.nani.corelib.net.executor.ExecutorProvider;
import com.baidu.nani.corelib.util.FileUtils;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.util.LogUtil;
import com.baidu.nani.corelib.util.PermissionUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

public class HttpCache {

    /**
     * Only these exact strings count; matching uses equals, so a query string or a different
     * leading slash does not match.
     */
    private List<String> urlList = new ArrayList<>();

    /**
     * volatile so the instance set inside the synchronized openCache is visible to reader and
     * cleanup threads.
     */
    private volatile DiskLruCache diskCache;
    private static HttpCache instance;

    private HttpCache() {
        initUrls();
    }

    private void initUrls() {
        urlList.add("c/f/nani/recommend/list");
        urlList.add("c/f/nani/concern/feed");
        urlList.add("c/f/nani/act/all");
        urlList.add("/c/u/nani/profile");
    }

    public static HttpCache getInstance() {
        if (instance == null) {
            synchronized (HttpCache.class) {
                if (instance == null) {
                    instance = new HttpCache();
                }
            }
        }
        return instance;
    }

    public boolean isCacheUrl(String url) {
        boolean result = false;
        if (!TextUtils.isEmpty(url)) {
            for (String cacheUrl : urlList) {
                if (url.equals(cacheUrl)) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    public Observable<String> getCache(final String url) {
        Observable<String> observable = null;
        try {
            // The work runs on subscription, on whatever scheduler the caller chooses, since no
            // subscribeOn is applied here; the disposal checks avoid emitting to a cancelled
            // subscriber.
            observable = Observable.create(e -> {
                if (!e.isDisposed()) {
                    openCache();

                    String key = md5Key(url);
                    DiskLruCache.Snapshot cacheEntry = diskCache.get(key);
                    if (cacheEntry != null) {
                        String responseString = cacheEntry.getString(0);
                        if (!e.isDisposed()) {
                            e.onNext(responseString);
                            e.onComplete();
                        }
                    } else if (!e.isDisposed()) {
                        // A miss arrives as onError with BaseException, so callers handle it on
                        // the error path.
                        e.onError(new BaseException("cache not found"));
                    }
                }
            });
        } catch (NoClassDefFoundError noClassDefFoundError) {
            LogUtil.logException(noClassDefFoundError);
        }
        return observable;
    }

    /**
     * Synchronized so concurrent first calls open a single cache; app version 1, one value per
     * entry (index 0), size cap 1024*1024*200 = 209,715,200 bytes.
     */
    private synchronized DiskLruCache openCache() throws IOException {
        if (diskCache == null) {
            diskCache = DiskLruCache.open(new File(FileUtils.getSystemCacheDir() + "/.data"), 1, 1, 1024 * 1024 * 200);
        }
        return diskCache;
    }

    public void saveCache(String url, String responseBody) {
        saveCacheReplace(url, responseBody, true);
    }

    public void saveCacheReplace(String url, String responseBody, boolean cover) {
        saveCacheAsync(url, responseBody, cover, false);
    }

    /**
     * Nothing is written without storage permission or when url or body is empty.
     */
    public void saveCacheAsync(String url, String responseBody, boolean cover, boolean sync) {
        if (!PermissionUtil.hasStoragePermission(NaniApplication2.getInstance())) {
            return;
        }
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(responseBody)) {
            return;
        }
        if (sync) {
            writeCacheEntrySync(url, responseBody, cover);
        } else {
            // The async path runs on the shared executor with no result consumer; errors are only
            // logged.
            Observable.<Integer>create(e -> writeCacheEntry(e, url, responseBody, cover))
                    .doOnError(LogUtil::logException)
                    .subscribeOn(Schedulers.from(ExecutorProvider.getExecutor())).subscribe();
        }
    }

    private void writeCacheEntry(ObservableEmitter<Integer> e, String url, String responseBody, boolean cover) {
        writeCacheEntrySync(url, responseBody, cover);
        if (!e.isDisposed()) {
            e.onNext(1);
            e.onComplete();
        }
    }

    private void writeCacheEntrySync(String url, String responseBody, boolean cover) {
        String key = md5Key(url);
        DiskLruCache.Editor edit;
        try {
            edit = openCache().edit(key);
            edit.set(0, responseBody);
            edit.commit();
            // flush pushes the journal to disk after each commit.
            diskCache.flush();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.logException(e);
        }
    }

    /**
     * Hex of the MD5 of the key's default-charset bytes; if MD5 is unavailable the decimal
     * hashCode is used instead, which can be negative.
     */
    public static String md5Key(String key) {
        String cacheKey;
        try {
            MessageDigest mDigest = MessageDigest.getInstance("MD5");
            mDigest.update(key.getBytes());
            cacheKey = toHex(mDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            cacheKey = String.valueOf(key.hashCode());
        }

        return cacheKey;
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // Masking turns a signed byte into 0..255: -1 becomes 255, giving "ff"; 10 gives "a",
            // padded to "0a", so every byte yields two characters.
            String hex = Integer.toHexString(bytes[i] & 0xFF);
            if (hex.length() == 1) {
                sb.append('0');
            }
            sb.append(hex);
        }
        return sb.toString();
    }

    /**
     * 外部告知需要删除的缓存，清理掉不必要的缓存
     */
    public void clearInvalidCache(String[] cacheKeys) {
        // Only ids that are also cached paths go on; others are dropped.
        if (cacheKeys == null || cacheKeys.length == 0) {
            return;
        }
        List<String> tempCacheKeys = new ArrayList<>(cacheKeys.length);
        for (String idKey : cacheKeys) {
            if (isCacheUrl(idKey)) {
                tempCacheKeys.add(idKey);
            }
        }

        if (!ListUtils.isListEmpty(tempCacheKeys)) {
            Observable.just(tempCacheKeys)
                    .flatMap(list -> Observable.fromIterable(list))
                    .map(idKey -> md5Key(idKey))
                    .map(md5Key -> {
                        // Skips rather than opening the cache, so nothing is cleared unless an
                        // earlier read or write already opened it.
                        if (diskCache == null) {
                            return false;
                        }
                        try {
                            DiskLruCache.Editor edit = diskCache.edit(md5Key);
                            // The entry is overwritten with an empty string, not removed, so a
                            // later getCache emits "" instead of an error.
                            edit.set(0, "");
                            edit.commit();
                            diskCache.flush();
                            return true;
                        } catch (Exception e) {
                            LogUtil.logException(e);
                            return false;
                        }
                    })
                    .subscribeOn(Schedulers.from(ExecutorProvider.getExecutor()))
                    .observeOn(SchedulerProvider.getInstance().observeScheduler()).subscribe();
        }
    }
}
