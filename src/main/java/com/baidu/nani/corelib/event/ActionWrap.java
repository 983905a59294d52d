/*
 * Holds every listener registered for one action code, split into one map per Priority value. The
 * maps are stored in a SparseArray indexed by Priority ordinal, and each is a WeakHashMap, so it
 * holds its listener keys weakly. addListener keeps a listener in exactly one priority map: it
 * moves the listener if it registers again under another priority. Both addListener and
 * removeListener return the new total, which DefaultMailQueue uses to drop an ActionWrap that has
 * become empty. The class takes no lock of its own; DefaultMailQueue and DefaultMailHandler
 * synchronize on the instance before using it.
 */
package com.baidu.nani.corelib.event;

import android.util.SparseArray;

import com.baidu.nani.corelib.event.strategy.Priority;
import com.baidu.nani.corelib.event.strategy.ThreadModel;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.WeakHashMap;

class ActionWrap {

    private int mAction;

    private SparseArray<Map<Object, ListenerWrap>> mListenerArray;

    ActionWrap(int action) {
        if (action == 0) {
            throw new IllegalArgumentException(getClass().getName() + " Can not accept empty action!");
        }

        mAction = action;
        Priority[] priorities = Priority.values();
        mListenerArray = new SparseArray<>(priorities.length);
        // Every Priority gets its map up front, so listenerInPriority and addListener can use the
        // result of get without a null check.
        for (Priority single : priorities) {
            mListenerArray.put(single.ordinal(), new WeakHashMap<Object, ListenerWrap>());
        }
    }

    /**
     * 添加监听者，返回当前全部监听者的数目
     *
     * @param priority 所在渠道的优先级
     * @param listener 监听者
     * @param m        监听函数
     * @return 当前总共的监听者数
     */
    int addListener(Priority priority, ThreadModel threadModel, Object listener, Method m) {
        if (listener == null) {
            throw new IllegalArgumentException(getClass().getName() + " Can not accept empty listener!");
        }

        if (m == null) {
            throw new IllegalArgumentException(getClass().getName() + " Can not accept empty method!");
        }

        if (priority == null) {
            priority = Priority.Normal;
        }

        if (threadModel == null) {
            threadModel = ThreadModel.Main;
        }

        Priority[] prioritys = Priority.values();
        // Visits every priority. In the requested one, it creates the listener's wrap if needed
        // and adds the method. In any other priority, it deletes the listener's entry, and with it
        // the methods stored there. For example, if a listener registered under another priority
        // registers again under Normal, its old wrap and methods are removed.
        for (Priority single : prioritys) {
            Map<Object, ListenerWrap> container = mListenerArray.get(single.ordinal());
            ListenerWrap wrap = container.get(listener);
            if (single == priority) {
                if (wrap == null) {
                    wrap = new ListenerWrap(listener);
                    container.put(listener, wrap);
                }

                wrap.acceptMethod(threadModel, m);
            } else if (wrap != null) {
                container.remove(listener);
            }
        }

        return getListenerCount();
    }

    /**
     * 移出监听者
     *
     * @param listener 监听者
     * @return 剩余的总的数目
     */
    int removeListener(Object listener) {
        if (listener != null) {
            for (int i = 0; i < mListenerArray.size(); i++) {
                Map<Object, ListenerWrap> container = mListenerArray.valueAt(i);
                ListenerWrap wrap = container.get(listener);
                if (wrap != null) {
                    container.remove(listener);
                }
            }
        }

        return getListenerCount();
    }

    /**
     * 获取当前的标志
     */
    int getAction() {
        return mAction;
    }

    /**
     * 获取指定优先级下的监听者
     */
    Map<Object, ListenerWrap> listenerInPriority(Priority priority) {
        return mListenerArray.get(priority.ordinal());
    }

    /**
     * 获取当前监听者的数量
     */
    int getListenerCount() {
        int count = 0;
        for (int i = 0; i < mListenerArray.size(); i++) {
            // The null guard covers a SparseArray slot left empty; the constructor fills every
            // ordinal, so each slot normally counts its map's size.
            count += mListenerArray.valueAt(i) == null ? 0 : mListenerArray.valueAt(i).size();
        }

        return count;
    }
}
