/*
 * Null-safe list and map helpers, plus an asynchronous duplicate filter. Most helpers treat a null
 * collection the same as an empty one and check indices before access. filterDuplicates feeds the
 * additional items through an RxJava chain, tests each against the original list with an
 * ItemMatcher, and reports the survivors through a ListLoadCallback.
 */
package com.baidu.nani.corelib.util;

import com.baidu.nani.corelib.net.executor.ExecutorProvider;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ListUtils {

    /**
     * 获得列表长度
     */
    public static <T> int size(List<T> list) {
        return (list == null || list.isEmpty()) ? 0 : list.size();
    }

    /**
     * 获取列表中的元素
     */
    public static <T> T getItem(List<T> list, int pos) {
        // Null is returned both for a miss and for a stored null element, so callers cannot tell
        // the two apart.
        return (list == null || list.isEmpty() || pos < 0 || pos >= list.size()) ? null : list.get(pos);
    }

    /**
     * 列表是否为空
     */
    public static <T> boolean isListEmpty(List<T> list) {
        return size(list) <= 0;
    }

    /**
     * Map是否为空
     */
    public static <T> boolean isMapEmpty(Map map) {
        return map == null || map.isEmpty();
    }

    /**
     * 列表不空时添加列表数据
     */
    public static <T> boolean addAllIfNotEmpty(List<T> allList, List<T> addList) {
        // False when there is nothing to add or no target list; otherwise it is the result of
        // addAll.
        return !isListEmpty(addList) && allList != null && allList.addAll(addList);
    }

    /**
     * 删除指定位置的item
     */
    public static <T> void removeItem(List<T> list, int pos) {
        if (!isListEmpty(list) && (list != null) && (pos >= 0) && (pos < list.size())) {
            list.remove(pos);
        }
    }

    /**
     * Without both a rule and a listener, the method returns without ever calling back. If either
     * list is empty, the result is delivered at once on the caller's thread: additional itself, or
     * a new empty list when it is null.
     */
    public static <E, T> void filterDuplicates(final List<E> original, final List<T> additional,
                                               final ItemMatcher<E, T> rule, final ListLoadCallback<T> listener) {
        if (rule == null || listener == null) {
            return;
        }
        if (isListEmpty(original) || isListEmpty(additional)) {
            listener.onResult(additional == null ? new ArrayList<T>() : additional);
            return;
        }
        final List<T> list = additional;
        final List<T> temp = new ArrayList<>();
        // Only emission runs on the executor thread. Because observeOn comes before filter, the
        // predicate, onNext and the callbacks all run on the Android main thread.
        Observable.fromIterable(additional)
                .subscribeOn(Schedulers.from(ExecutorProvider.getExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .filter(new Predicate<T>() {
                    @Override
                    public boolean test(T outer) throws Exception {
                        boolean isSame = false;
                        // The loop stops at the first element that matches: an item that is
                        // already in original is dropped.
                        for (E inner : original) {
                            isSame = rule.matches(inner, outer);
                            if (isSame) {
                                break;
                            }
                        }
                        return !isSame;
                    }
                })
                .subscribe(new Observer<T>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        listener.onSubscribe(d);
                    }

                    @Override
                    public void onNext(T outer) {
                        temp.add(outer);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On error, the unfiltered additional list is delivered instead of a
                        // partial result.
                        listener.onResult(list);
                    }

                    @Override
                    public void onComplete() {
                        // For example, original [A, B] and additional [B, C] deliver [C], in the
                        // order of additional.
                        listener.onResult(temp);
                    }
                });
    }
}
