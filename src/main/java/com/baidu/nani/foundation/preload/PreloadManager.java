/*
 * Preloads the start of videos through the local proxy cache on a background executor. Queued
 * entries come from startPreload and resume and are taken in index order after a given index; a
 * new one starts only while activeCount is at most 3. Each finished entry is posted to the
 * main-thread handler, which puts uncached entries back in the queue and starts the next one after
 * its index. Immediate entries from preloadUrl skip the queue, the pause flag and activeCount, and
 * only cancelAll or release stop them. Since paused starts true, nothing queued runs until resume
 * is called.
 */
package com.baidu.nani.foundation.preload;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.nani.engine.log.Logger;
import com.baidu.nani.foundation.host.MediaExecutor;
import com.baidu.nani.foundation.host.MediaUtils;
import com.baidu.nani.foundation.host.MediaUtilsProxyDelegate;
import com.baidu.nani.foundation.mp4.Mp4Utils;
import com.baidu.nani.foundation.proxy.ProxyDataSource;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class PreloadManager implements Handler.Callback {
    /**
     * True only when the host reports debuggable and external storage is mounted at construction;
     * startPreload and preloadUrl do nothing otherwise.
     */
    private boolean enabled;
    private PreloadQueue queue;
    private AtomicBoolean paused = new AtomicBoolean(true);
    /**
     * Set by cancelAll and release, and cleared once no immediate download remains.
     */
    private AtomicBoolean cancelRequested = new AtomicBoolean(false);
    /**
     * Queued entries started and not yet handled on the main thread.
     */
    private int activeCount;
    /**
     * Immediate entries enqueued and not yet finished, guarded by cancelRequested.
     */
    private int immediateCount;
    /**
     * Results of queued entries posted to the handler and not yet handled, guarded by handler.
     */
    private int postedCount;
    /**
     * Delivers each worker's result to handleMessage on the main looper.
     */
    private Handler handler;

    /**
     * 内部静态类
     */
    private static class SingletonHolder {
        private static final PreloadManager instance = new PreloadManager();
    }

    /**
     * 获取实例
     */
    public final static PreloadManager getInstance() {
        return PreloadManager.SingletonHolder.instance;
    }

    private PreloadManager() {
        queue = new PreloadQueue();
        handler = new Handler(Looper.getMainLooper(), this);
        if (MediaUtilsProxyDelegate.getInstance().isDebuggable()) {
            enabled = MediaUtils.isExternalStorageMounted();
        }
    }

    public void startPreload(Map<Integer, String> map, int currentIndex) {
        // Besides an empty map, preloading is skipped when the network is down or preloading is
        // disabled.
        if (map == null || map.isEmpty() || !MediaUtilsProxyDelegate.getInstance().isNetworkAvailable()
                || !enabled || !MediaUtilsProxyDelegate.getInstance().isDebuggable()) {
            return;
        }
        // putAll replaces urls already stored at the same index.
        queue.putAll(map);
        preloadNext(currentIndex);
    }

    /**
     * 重新放回预加载队列
     */
    private void cacheEntity(PreloadEntity entity) {
        if (entity != null) {
            // The url goes back at its original index. An immediate entry has index -1, and
            // because pollNext only looks strictly above a non-negative index, it is never polled
            // but still counts toward queue.size().
            queue.put(entity.index, entity.originalUrl);
        }
    }

    /**
     * 立即预加载
     */
    public void preloadUrl(String originalUrl) {
        if (!TextUtils.isEmpty(originalUrl) && enabled) {
            // Index -1 and the immediate flag make this download bypass the queue and activeCount.
            PreloadEntity preloadEntity = new PreloadEntity(-1, originalUrl, true);
            enqueue(preloadEntity);
        }
    }

    /**
     * 取消立即预加载
     */
    public void cancelAll() {
        synchronized (cancelRequested) {
            // The flag is only set while an immediate download is in flight, so a call with none
            // running has no effect on later ones.
            if (immediateCount > 0) {
                cancelRequested.set(true);
            }
        }
    }

    /**
     * activeCount is raised only here and lowered in onEntryDone or, for removed results, in release.
     */
    private void scheduleIfActive(PreloadEntity preloadEntity) {
        // pollNext has already removed the entry, so if paused was set in between, the entry is
        // neither scheduled nor put back.
        if (!paused.get() && preloadEntity != null) {
            activeCount++;
            enqueue(preloadEntity);
        }
    }

    private void enqueue(PreloadEntity preloadEntity) {
        if (preloadEntity.immediate) {
            synchronized (cancelRequested) {
                immediateCount++;
            }
        }
        // The steps run in order on the executor: resolve the proxy url, read the head, save a
        // frame, then check the moov box. Any throwable is logged, and the result is still posted.
        MediaExecutor.getInstance().execute(() -> {
            try {
                PreloadEntity entity = resolveProxy(preloadEntity);
                entity = download(entity, true);
                entity = renameCacheFile(entity);
                verifyMoov(entity);
            } catch (Throwable throwable) {
                Logger.logException(throwable);
            }
            if (preloadEntity.immediate) {
                synchronized (cancelRequested) {
                    // Uses the same lock as cancelAll; the last immediate download to finish
                    // clears cancelRequested so that later ones are not stopped.
                    if (--immediateCount == 0) {
                        cancelRequested.set(false);
                    }
                }
            }
            Message message = Message.obtain();
            message.obj = preloadEntity;
            // release holds the same lock, so either it sees this message counted and removes it,
            // or it runs before the count and the message is handled normally.
            synchronized (handler) {
                if (!preloadEntity.immediate) {
                    postedCount++;
                }
                handler.sendMessage(message);
            }
        });
    }

    /**
     * 处理预加载后的结果
     */
    private void handleEntity(PreloadEntity preloadEntity) {
        if (!preloadEntity.cached) {
            cacheEntity(preloadEntity);
        }
        // Loading continues after this index. Immediate entries were never counted in activeCount,
        // so they skip this.
        if (!preloadEntity.immediate) {
            // onEntryDone lowers activeCount and starts the next entry after this index.
            onEntryDone(preloadEntity.index);
        }
    }


    /**
     * 预加载完成定义文件名
     */
    private PreloadEntity renameCacheFile(PreloadEntity preloadEntity) {

        // The frame is saved from the cache file path to the files dir plus fileNameFromUrl, and
        // only when the entry is cached and its cache is ready.
        if (preloadEntity.cached && ProxyCacheManager.getInstance().isCacheReady(preloadEntity.originalUrl)) {
            MediaUtils.saveVideoFrame(ProxyCacheManager.getInstance().getCachedFilePath(preloadEntity.originalUrl),
                    MediaUtilsProxyDelegate.getInstance().getFilesDir() + fileNameFromUrl(preloadEntity.originalUrl));
        }
        return preloadEntity;
    }

    /**
     * 获取文件名
     * @param url 资源url
     */
    static String fileNameFromUrl(String url) {
        String url_name = null;
        try {
            int i = url.lastIndexOf("/");
            int j = url.lastIndexOf(".");
            if (i == -1) {
                url_name = url;
            } else if (i < j) {
                url_name = url.substring(i, j);

            } else {
                url_name = url.substring(i);
            }

        } catch (Exception e) {
            Logger.logMessage(e.getMessage());
        }
        return url_name;
    }

    /**
     * 本地代理获取处理
     */
    private PreloadEntity resolveProxy(PreloadEntity preloadEntity) {
        String proxyUrl = ProxyCacheManager.getInstance().getProxyUrl(preloadEntity.originalUrl);
        // When the url is already cached or has at least 512,000 bytes cached, proxyUrl becomes
        // empty so download reads nothing, and the entry is marked cached.
        if (!ProxyCacheManager.getInstance().isCached(preloadEntity.originalUrl)
                && !ProxyCacheManager.getInstance().isCacheReady(preloadEntity.originalUrl)) {
            preloadEntity.proxyUrl = proxyUrl;
        } else {
            preloadEntity.proxyUrl = "";
            preloadEntity.cached = true;
        }
        return preloadEntity;
    }

    /**
     * 如果缓存文件不包含moov头就重新请求
     */
    private PreloadEntity verifyMoov(PreloadEntity preloadEntity) {
        if (preloadEntity.cached && ProxyCacheManager.getInstance().isCacheReady(preloadEntity.originalUrl)) {
            String tempLoadPath = ProxyCacheManager.getInstance().getCachedFilePath(preloadEntity.originalUrl);
            // A file whose moov box is not at the front triggers one full read through
            // retryDownload.
            boolean isContainsMoov = Mp4Utils.isFaststart(tempLoadPath);
            if (!isContainsMoov) {
                // 重新请求一次
                retryDownload(preloadEntity);
            }
        }
        return preloadEntity;
    }

    /**
     * 预加载
     */
    private void preloadNext(int callbackIndex) {
        // A negative callbackIndex, such as -1 from an immediate entry, never starts another
        // queued entry.
        if (!paused.get() && activeCount <= 3 && queue.size() > 0 && callbackIndex >= 0) {
            PreloadEntity nextEntity = queue.pollNext(callbackIndex);
            scheduleIfActive(nextEntity);
        }
    }

    private void onEntryDone(int callbackIndex) {
        activeCount--;
        preloadNext(callbackIndex);
    }

    /**
     * 预加载视频
     */
    private PreloadEntity download(PreloadEntity preloadEntity, boolean isPreload) {
        // A paused non-immediate entry reads nothing and is marked uncached, even if resolveProxy
        // had marked it cached, so handleEntity puts it back into the queue.
        if (paused.get() && !preloadEntity.immediate) {
            preloadEntity.cached = false;
            return preloadEntity;
        }

        if (!TextUtils.isEmpty(preloadEntity.proxyUrl)) {
            ProxyDataSource dataSource = null;
            try {
                dataSource = new ProxyDataSource(preloadEntity.proxyUrl);
                dataSource.seek(0);
                byte[] data = new byte[1024];
                int total;
                // The read uses 1024-byte chunks: a source over 512,000 bytes gets 500 reads, a
                // smaller one length/1024, so 300,000 bytes gives 292 reads and anything under
                // 1024 bytes gives none.
                if (dataSource.length() > 512000) {
                    total = 500;
                } else {
                    total = (int) (dataSource.length() / 1024);
                }
                // cached is set before reading; the loop turns it back to false only on pause or
                // cancel, while an early end of data leaves it true.
                preloadEntity.cached = true;
                if (isPreload) {// 预加载最多500KB左右数据
                    int i = 0;
                    while (i < total) {
                        if (dataSource.read(data) == -1) {
                            break;
                        }
                        if (!preloadEntity.immediate && paused.get()) {// 已暂停
                            preloadEntity.cached = false;
                            break;
                        }
                        if (preloadEntity.immediate && cancelRequested.get()) {//一次性停止
                            preloadEntity.cached = false;
                            break;
                        }
                        i++;
                    }
                } else {// 读取全部数据直到暂停
                    // This full read is the one used by retryDownload: it stops at end of data or
                    // on pause, and cached ends true either way.
                    while (dataSource.read(data) != -1) {
                        if (paused.get()) {
                            break;
                        }
                    }
                    preloadEntity.cached = true;
                }

            } catch (Exception ex) {
                Logger.logException(ex);
                // A read or open failure leaves the entry uncached, so handleEntity requeues it.
                preloadEntity.cached = false;
            } finally {
                if (dataSource != null) {
                    try {
                        dataSource.close();
                    } catch (Exception ex) {
                        Logger.logException(ex);
                    }
                }
            }
        }

        return preloadEntity;
    }

    /**
     * 通过代理重新完整读取一次
     */
    private PreloadEntity retryDownload(PreloadEntity preloadEntity) {
        String proxyUrl = ProxyCacheManager.getInstance().getProxyUrl(preloadEntity.originalUrl);
        // Only checks that the freshly computed proxy url is non-empty; download reads from the
        // entity's own proxyUrl.
        if (!TextUtils.isEmpty(proxyUrl)) {
            return download(preloadEntity, false);
        }
        return preloadEntity;
    }


    public void pause() {
        // Stops new queued starts and makes running queued reads end at the next chunk; immediate
        // reads keep going.
        paused.set(true);
    }

    public void resume(int currentIndex) {
        paused.set(false);
        // Clearing the flag before preloadNext is needed, since preloadNext does nothing while
        // paused.
        preloadNext(currentIndex);
    }

    public void release() {
        queue.clear();
        paused.set(true);
        // Stops running immediate reads at their next chunk, alongside the pause that stops queued
        // ones.
        cancelRequested.set(true);
        synchronized (handler) {
            // Drops every pending result message; entries whose results are dropped are neither
            // requeued nor followed by a next preload.
            handler.removeCallbacksAndMessages(null);
            // Removed results of queued entries will not reach onEntryDone.
            activeCount -= postedCount;
            postedCount = 0;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        PreloadEntity preloadEntity = (PreloadEntity) msg.obj;
        synchronized (handler) {
            // Immediate results were never counted in postedCount, so only queued ones are
            // subtracted.
            if (!preloadEntity.immediate) {
                postedCount--;
            }
        }
        handleEntity(preloadEntity);
        // Returning false lets the Handler also run its own handleMessage, which is the empty base
        // method for a plain Handler.
        return false;
    }
}
