/*
 * Delivers one Envelope to every receiver method registered for its action. While holding the
 * ActionWrap's lock, onSend copies each listener's methods into per-priority lists of
 * DispatchableMethod, removes listeners that have no methods, and records how many deliveries the
 * envelope will see. Then, under one static lock, it sends each item according to its ThreadModel:
 * Main items go to the main-thread Handler, Background items to a two-thread pool, and Origin
 * items run on the caller's thread. An envelope with no receivers is recycled at once instead of
 * being dispatched.
 */
package com.baidu.nani.corelib.event;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.baidu.nani.corelib.event.strategy.Priority;
import com.baidu.nani.corelib.event.strategy.ThreadModel;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

class DefaultMailHandler implements IMailHandler {

    /**
     * The lock is static, so the dispatch loops of all DefaultMailHandler instances run one at a
     * time. The items of one send are enqueued together. Origin methods run while the lock is
     * held, which makes any concurrent send wait for them.
     */
    private static final Object sDispatchLocker = new Object();

    private Handler mMainHandler;
    private ExecutorService mBackExecutor;

    DefaultMailHandler() {
        this.mMainHandler = new Handler(Looper.getMainLooper());
        // Background methods share two worker threads named bus-1 and bus-2. Two such items can
        // therefore run at once and finish out of priority order.
        this.mBackExecutor = Executors.newFixedThreadPool(2, new ThreadFactory() {

            private final AtomicInteger mCount = new AtomicInteger(1);

            @Override
            public Thread newThread(Runnable r) {
                return new Thread(r, "bus-" + mCount.getAndIncrement());
            }
        });
    }

    @Override
    public void onSend(Envelope envelope, ActionWrap collection) {
        if (envelope != null) {
            if (collection == null) {
                Envelope.recycle(envelope);
                return;
            }

            SparseArray<List<DispatchableMethod>> dispatchArray;
            synchronized (collection) {
                if (collection.getListenerCount() == 0) {
                    Envelope.recycle(envelope);
                    return;
                }

                // Counts one use per method, not per listener. For example, two listeners with one
                // and two methods give 3, so the envelope expects three onUse calls.
                int envelopeUseCount = 0;

                Priority[] priorities = Priority.values();
                dispatchArray = new SparseArray<>(priorities.length);
                for (Priority priority : priorities) {
                    Map<Object, ListenerWrap> container = collection.listenerInPriority(priority);
                    if (container == null || container.size() == 0) {
                        continue;
                    }

                    List<Object> uselessList = new ArrayList<>();
                    Iterator<Map.Entry<Object, ListenerWrap>> iterator = container.entrySet().iterator();
                    Map.Entry<Object, ListenerWrap> entry;
                    while (iterator.hasNext()) {
                        entry = iterator.next();
                        ListenerWrap wrap = entry.getValue();
                        SparseArray<Method> methodArray = wrap.getMethods();
                        if (methodArray == null || methodArray.size() == 0) {
                            uselessList.add(entry.getKey());
                            continue;
                        } else {
                            // 增加envelope的用户个数
                            envelopeUseCount += methodArray.size();
                        }

                        // 分发到派发列表中
                        fillDispatchArray(dispatchArray, methodArray, priority, wrap, envelope);
                    }

                    // 将无用的方法移掉
                    for (Object uselessListener : uselessList) {
                        container.remove(uselessListener);
                    }
                }

                if (envelopeUseCount == 0) {
                    // 如果要派发的envelope没有被使用，则回收掉
                    Envelope.recycle(envelope);
                } else {
                    // 记录被使用的次数
                    envelope.beforeUse(envelopeUseCount);
                }
            }

            // Dispatch happens outside the wrap's lock, so receivers may register or unregister on
            // the same action without deadlocking against this send.
            synchronized (sDispatchLocker) {
                performDispatch(dispatchArray);
            }
        }
    }

    /**
     * 退出时安全清理相关资源
     */
    @Override
    public void quit() {
        // ExecutorService.shutdown lets already-submitted background tasks finish but rejects new
        // ones.
        mMainHandler = null;
        mBackExecutor.shutdown();
    }

    /**
     * 填充派发数组
     */
    private void fillDispatchArray(SparseArray<List<DispatchableMethod>> dispatchArray, SparseArray<Method> methods, Priority priority, ListenerWrap listener, Envelope envelope) {
        // 将其分发到指定的线程模式
        for (int i = 0; i < methods.size(); i++) {
            // The method array is keyed by ThreadModel ordinal, so keyAt converts back to the enum
            // constant. Each item is put in the list for its priority and carries its thread model
            // itself.
            ThreadModel key = ThreadModel.values()[methods.keyAt(i)];

            List<DispatchableMethod> orderChain = dispatchArray.get(priority.ordinal());
            if (orderChain == null) {
                orderChain = new ArrayList<>(1);
                dispatchArray.put(priority.ordinal(), orderChain);
            }

            DispatchableMethod dispatchableMethod = new DispatchableMethod(methods.valueAt(i), envelope, key, listener);
            orderChain.add(dispatchableMethod);
        }
    }

    /**
     * 执行所有的派发
     */
    private void performDispatch(SparseArray<List<DispatchableMethod>> dispatchArray) {
        // 按优先级顺序执行
        for (int i = 0; i < dispatchArray.size(); i++) {
            List<DispatchableMethod> orderChain = dispatchArray.valueAt(i);
            if (orderChain != null && orderChain.size() != 0) {
                for (DispatchableMethod method : orderChain) {
                    // 获取线程模型
                    ThreadModel mold = method.threadModel();
                    if (mold == ThreadModel.Main) {
                        mMainHandler.post(method);
                    } else if (mold == ThreadModel.Background) {
                        mBackExecutor.submit(method);
                    } else if (mold == ThreadModel.Origin) {
                        method.run();
                    }
                }
            }
        }
    }
}
