/*
 * Paged list loader that ties a PageLoadView to BaseLoader. A refresh resets to page 1, delivers
 * cached data when it is still allowed, and then requests page 1; load-more requests the following
 * page. Each network success hands the data to the subclass's handleData, then to the view and an
 * optional ListCallback, and advances pageNum; a failure reaches both without changing the page.
 * hasMore and showEmpty are read after handleData returns, so subclasses set them there.
 */
package com.baidu.nani.corelib.request;

import android.text.TextUtils;

import com.baidu.nani.corelib.net.RequestCallback;
import com.baidu.nani.corelib.net.HttpCache;
import com.baidu.nani.corelib.widget.recyclerview.PageLoadListener;
import com.baidu.nani.corelib.widget.recyclerview.PageLoadView;
import com.google.gson.Gson;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Description: 列表加载接口
 */
public abstract class PageLoader extends BaseLoader implements RequestCallback, PageLoadListener {
    protected ListCallback pageListener;
    /**
     * Grows by one per network success and is reset to 1 by onStart; for example, a successful
     * refresh leaves it at 2, and each successful load-more adds one.
     */
    public int pageNum = 1;
    public boolean hasMore = true;
    public boolean showEmpty = false;

    public PageLoader(PageLoadView pageView) {
        this.pageView = pageView;
        if (pageView != null) {// PageView可能随时改变
            // Registers this loader for the view's refresh and load-more events.
            pageView.addLoadListener(this);
        }
    }

    protected PageLoadView pageView;

    public void setPageView(PageLoadView pageView) {
        this.pageView = pageView;
        if (pageView != null) {// PageView可能随时改变
            pageView.addLoadListener(this);
        }
    }

    @Override
    public void onStart() {
        pageNum = 1;
        if (pageView != null) {
            pageView.showContent();
        }
        // PageLoader先读取缓存，再请求
        loadCache();
        // loadCache only has an effect before the first network result, because available is false
        // afterwards, so later refreshes go straight to the network.
        load(new CacheCallback() {
            @Override
            public void onCacheRead(Object o) {

            }

            @Override
            public void onSuccess(Object data) {
                // Loader里只处理返回数据
                handleData(data);

                if (pageListener != null) {
                    pageListener.onResult(true, data);
                }
                if (pageView != null) {
                    pageView.onLoadSuccess(hasMore, showEmpty, true);
                }
                available = false;
                // Incremented last, so handleData and the callbacks still see the number of the
                // page just loaded.
                pageNum++;
            }

            @Override
            public void onFailure(String errno, String error) {
                // 错误交给View展示
                if (pageView != null) {
                    pageView.onLoadError(errno, error);
                }
                if (pageListener != null) {
                    pageListener.onError(true, errno, error);
                }
                available = false;
            }

            @Override
            public void onCacheWrite(Object o) {
                // Called on the background save thread; stores the object as Gson JSON under this
                // loader's url when HttpCache accepts it.
                if (!TextUtils.isEmpty(url) && HttpCache.getInstance().isCacheUrl(url) && o != null) {
                    HttpCache.getInstance().saveCache(url, new Gson().toJson(o));
                }
            }
        });
    }

    public abstract void handleData(Object data);

    /**
     * 从缓存加载，这里要注意处理字符串和Entity之间的转换关系
     */
    protected void loadCache() {
        // entityClass is required because the cached JSON is parsed into it.
        if (available && !TextUtils.isEmpty(url) && HttpCache.getInstance().isCacheUrl(url) && entityClass != null) {
            loadWithCache(url, new CacheCallback() {
                // Holds the entity parsed on the request thread in onCacheRead, so onSuccess
                // avoids parsing again. If it is absent, the string is parsed there.
                private AtomicReference cached;

                @Override
                public void onSuccess(Object o) {
                    // 缓存成功返回之后，需要构建数据结构
                    useCached((String)o);
                }

                @Override
                public void onCacheRead(Object o) {
                    // 缓存成功读出来之后，需要附加到一个内存局部变量中存储，便于后面使用
                    storeCached((String)o);
                }

                @Override
                public void onFailure(String errno, String error) {
                    // 缓存失败之后，啥也不做就好
                }

                @Override
                public void onCacheWrite(Object o) {
                    handleCacheWrite((String)o);
                }

                private Object parseResult(String data, Class clazz) {
                    return new Gson().fromJson(data, clazz);
                }

                public void storeCached(String data) {
                    cached = new AtomicReference(parseResult(data, entityClass));
                }

                public void useCached(String cached) {
                    Object data;
                    if (this.cached != null) {
                        data = this.cached.get();
                    } else {
                        data = parseResult(cached, entityClass);
                    }
                    // Loader里只处理返回数据
                    handleData(data);
                    if (pageView != null) {
                        // Cached data is reported with hasMore false and pageNum unchanged, so the
                        // following network request still loads page 1.
                        pageView.onLoadSuccess(false, showEmpty, true);
                    }
                    if (pageListener != null) {
                        // Reported as a refresh result, the same as the network's first page.
                        pageListener.onResult(true, data);
                    }
                }

                public void handleCacheWrite(String s) {

                }
            });
        }
    }

    @Override
    public void onFinish() {
        // A plain ResultCallback, so no CacheCallback hooks run on load-more.
        load(new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                // Loader里只处理返回数据
                handleData(data);
                if (pageView != null) {
                    pageView.onLoadSuccess(hasMore, showEmpty, false);
                }
                if (pageListener != null) {
                    pageListener.onResult(false, data);
                }
                available = false;
                pageNum++;
            }

            @Override
            public void onFailure(String errno, String error) {
                if (pageView != null) {
                    pageView.onLoadError(errno, error);
                }
                if (pageListener != null) {
                    pageListener.onError(false, errno, error);
                }
                // A failed load-more leaves pageNum as it is, so the next onLoadMore asks for the
                // same page again.
                available = false;
            }
        });
    }

    public RequestCallback setListener(ListCallback listener) {
        pageListener = listener;
        // Returns this so setup calls can be chained.
        return this;
    }

    // ------------- PageLoadListener
    @Override
    public void onLoadMore() {
        onFinish();
    }

    @Override
    public void onRefresh() {
        onStart();
    }

    // 页码最小为1
    public void setPageNum(int pageNum) {
        // Values below 1 are clamped; for example, 0 or -3 become 1.
        this.pageNum = pageNum < 1 ? 1 : pageNum;
    }

    protected void loadFromUrl(String url, final ResultCallback<String> callback) {
        // Reads only the cache. Failures are ignored, so a miss or read error produces no
        // callback, and nothing is read once a network result has arrived. The caller receives the
        // raw JSON string.
        loadWithCache(url, new ResultCallback() {
            public void deliver(String json) {
                if (pageView != null) {
                    // Cached data is reported as having no more pages.
                    pageView.onLoadSuccess(false, true, true);
                }
                if (callback != null) {
                    callback.onSuccess(json);
                }
            }
            @Override
            public void onSuccess(Object data) {
                deliver((String) data);
            }

            @Override
            public void onFailure(String errno, String error) {

            }
        });
    }

    public boolean isFirstPage() {
        return pageNum == 1;
    }
}
