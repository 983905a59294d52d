/*
 * Base for network loaders. A subclass supplies the request Observable; load runs it on the
 * executor pool, delivers the result on the provider's scheduler, then saves it to HttpCache in
 * the background. loadWithCache sends a cached string for a URL through the same pipeline. Every
 * subscription goes into one CompositeDisposable. destroy clears it and sets it to null, and the
 * callbacks check for null so no result reaches a destroyed owner. For a CacheCallback,
 * onCacheRead runs in the map step before delivery, and onCacheWrite runs during the background
 * save.
 */
package com.baidu.nani.corelib.request;

import android.text.TextUtils;

import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.R;
import com.baidu.nani.corelib.entity.result.BaseEntityWrapper;
import com.baidu.nani.corelib.event.ActionCode;
import com.baidu.nani.corelib.event.Envelope;
import com.baidu.nani.corelib.event.TbEvent;
import com.baidu.nani.corelib.login.flow.LoginManager;
import com.baidu.nani.corelib.net.BaseException;
import com.baidu.nani.corelib.net.HttpCache;
import com.baidu.nani.corelib.net.executor.ExecutorProvider;
import com.baidu.nani.corelib.net.executor.SchedulerProvider;
import com.baidu.nani.corelib.net.executor.ExecutorProvider;
import com.baidu.nani.corelib.util.LogUtil;
import com.baidu.nani.corelib.util.NetworkUtil;
import com.baidu.nani.corelib.util.PermissionUtil;
import com.baidu.nani.corelib.util.ResourceUtil;
import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Description:
 * 约定：支持HttpCache功能的Loader使用String作为观查的数据结构，使用Object作为Callback的原始数据类型
 */
public abstract class BaseLoader<T extends BaseEntityWrapper> {
    protected String url;
    protected Class<T> entityClass;
    /**
     * Set false by onSuccess and onError, and readCache returns null once it is false, so cache
     * reads only happen before the first network result.
     */
    protected boolean available = true;
    /**
     * Null means destroyed: addDisposable then disposes new subscriptions at once, and the result
     * paths skip the caller.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    protected void init(String url, Class<T> entityClass) {
        this.url = url;
        this.entityClass = entityClass;
    }

    protected abstract Observable createObservable();

    public void load(final ResultCallback callback) {
        // Without network no request is made, and the callback gets errno -20000 with the
        // no-network text.
        if (NetworkUtil.isNetConnected()) {
            // 每日启动进行一次检测
            DailySyncManager.getInstance().syncIfNewDay();

            // If createObservable returns null, nothing is subscribed and the callback is never
            // called.
            Observable observable = createObservable();
            if (observable != null && disposables != null) {
                // preProcess runs in map, upstream of observeOn, so CacheCallback.onCacheRead runs
                // before the switch to the delivery scheduler.
                disposables.add(
                        observable
                                .map(o -> preProcess(o, callback))
                                .subscribeOn(Schedulers.from(ExecutorProvider.getExecutor()))
                                .observeOn(SchedulerProvider.getInstance().getScheduler())
                                .subscribe(
                                        (Consumer<Object>) o -> {
                                            // The save is queued only after the callback returns,
                                            // so a callback that changes the object changes what
                                            // later gets serialized to the cache.
                                            onSuccess(o, callback);
                                            // 自我添加Disposable
                                            addDisposable(saveCacheAsync(url, o, callback));
                                        },
                                        (Consumer<Throwable>) throwable -> onError(throwable, callback)
                                )
                );
            }
        } else if (callback != null) {
            callback.onFailure("-20000", ResourceUtil.getStringById(R.string.no_net));
        }

    }

    private void onSuccess(Object o, ResultCallback callback) {
        if (disposables != null) { // disposables为空说明已销毁，不再回调
            // Cleared only while the loader is live, whereas onError clears it in every case.
            available = false;
            if (callback != null) {
                callback.onSuccess(o);
            }
        }
    }

    private void onError(Throwable throwable, ResultCallback callback) {
        available = false;
        if (disposables != null && callback != null) {
            // A BaseException carries the server errno, which is passed through to the caller as
            // is.
            if (throwable instanceof BaseException) {
                String errno = ((BaseException) throwable).getErrorCode();

                // 触发风控弹窗
                if ("220012".equals(errno) || "340016".equals(errno) || "3250012".equals(errno)) {
                    // For these three errnos, an ACTION_FORBIDDEN_INFORMATION event carrying the
                    // errno and the exception's anti-stat data is posted before the caller's
                    // onFailure runs.
                    Envelope envelope = Envelope.obtain(ActionCode.ACTION_FORBIDDEN_INFORMATION);
                    envelope.writeObject("msg_num", errno);
                    envelope.writeObject("anti_block_pop_info", ((BaseException) throwable).getAntiStat());
                    TbEvent.post(envelope);
                }
                callback.onFailure(errno, throwable.getMessage());
                // For these three errnos, LoginManager is also told the login status is invalid,
                // after the caller has been notified.
                if ("1".equals(errno) || "110000".equals(errno) || "1990012".equals(errno)) {
                    LoginManager.getInstance().onLoginError(ResourceUtil.getStringById(R.string.invalid_login_status), true);
                }
            } else if (throwable instanceof Exception) {
                // gson转换出错的情况下，可以在这里捕获
                LogUtil.logError(throwable);
                // Other exceptions are logged and mapped to errno -10000; a Throwable that is not
                // an Exception gets the same code and text without logging.
                callback.onFailure("-10000", ResourceUtil.getStringById(R.string.common_error));
            } else {
                callback.onFailure("-10000", ResourceUtil.getStringById(R.string.common_error));
            }
        }
    }

    public void loadWithCache(final String url, final ResultCallback callback) {
        // Without storage permission the cache is not read and the callback is never called.
        if (PermissionUtil.hasStoragePermission(NaniApplication2.getInstance())) {
            // readCache returns null once the loader is no longer available or when the URL is not
            // cacheable, and then nothing is subscribed.
            Observable<String> observable = readCache(url);
            if (observable != null && disposables != null) {
                addDisposable(
                        observable
                                .map(o -> preProcess(o, callback))
                                .subscribeOn(Schedulers.from(ExecutorProvider.getExecutor()))
                                .observeOn(SchedulerProvider.getInstance().getScheduler())
                                .subscribe(
                                        (Consumer<Object>) o -> {
                                            onCacheHit(o, callback);
                                            // 自我添加Disposable
                                            addDisposable(saveCacheAsync(null, o, callback));
                                        },
                                        (Consumer<Throwable>) throwable -> onCacheError(throwable, callback)
                                )
                );
            }
        }
    }

    private void onCacheHit(Object o, ResultCallback callback) {
        if (disposables != null && callback != null) {
            callback.onSuccess(o);
        }
    }

    /**
     * Unlike onError, this path does no forbidden-event or login handling and leaves available
     * unchanged.
     */
    private void onCacheError(Throwable throwable, ResultCallback callback) throws Exception {
        if (disposables != null && callback != null) {
            if (throwable instanceof BaseException) {
                callback.onFailure(((BaseException) throwable).getErrorCode(), throwable.getMessage());
            } else if (throwable instanceof Exception) {
                // gson转换出错的情况下，可以在这里捕获
                callback.onFailure("-10000", ResourceUtil.getStringById(R.string.common_error));
            } else {
                callback.onFailure("-10000", ResourceUtil.getStringById(R.string.common_error));
            }
        }
    }

    protected Observable<String> readCache(String url) {
        return available && HttpCache.getInstance().isCacheUrl(url) ? HttpCache.getInstance().getCache(url) : null;
    }

    protected void addDisposable(Disposable disposable) {
        if (disposable != null) {
            // 已销毁时直接取消，避免泄露
            if (!isDisposed()) {
                disposables.add(disposable);
            } else {
                disposable.dispose();
            }
        }
    }

    protected boolean isDisposed() {
        return disposables == null;
    }

    public void destroy() {
        if (disposables != null) {
            // clear disposes every tracked subscription; nothing in this class assigns disposables
            // again, so the loader stays destroyed.
            disposables.clear();
            disposables = null;
        }
    }

    protected void cancelAll() {
        if (disposables != null) {
            // Unlike destroy, this keeps the composite usable, so later loads are still tracked.
            disposables.clear();
        }
    }

    private static Object preProcess(Object o, ResultCallback callback) {
        // Only a CacheCallback gets the hook; the value passes through unchanged either way.
        if (callback instanceof CacheCallback) {
            ((CacheCallback)callback).onCacheRead(o);
        }
        return o;
    }

    // 在后台线程中写入缓存
    private static Disposable saveCacheAsync(final String cacheUrl, Object o, ResultCallback callback) {
        // The caller tracks the returned Disposable through addDisposable, so destroy also cancels
        // a pending save.
        return Observable.just(new CacheTask(cacheUrl, o, callback))
                .subscribeOn(Schedulers.from(ExecutorProvider.getExecutor()))
                .subscribe(
                        item -> writeCache(item),
                        LogUtil::logError
                );
    }

    private static void writeCache(CacheTask handler) {
        if (handler != null) {
            // The hook runs before, and regardless of, the URL check below, including on the
            // cache-hit path where the URL is null.
            if (handler.callback instanceof CacheCallback) {
                ((CacheCallback)handler.callback).onCacheWrite(handler.data);
            }
            // Only a non-empty URL that HttpCache accepts is saved, and the object is stored as
            // its Gson JSON text.
            if (handler != null && !TextUtils.isEmpty(handler.cacheUrl) && HttpCache.getInstance().isCacheUrl(handler.cacheUrl) && handler.data != null) {
                HttpCache.getInstance().saveCache(handler.cacheUrl, new Gson().toJson(handler.data));
            }
        }
    }

    /**
     * Bundles what the background save needs so it travels as one item through Observable.just.
     */
    private static class CacheTask {
        final String cacheUrl;
        final Object data;
        final ResultCallback callback;

        public CacheTask(String cacheUrl, Object data, ResultCallback callback) {
            this.cacheUrl = cacheUrl;
            this.data = data;
            this.callback = callback;
        }
    }
}
