/*
 * Carries an integer action and a string-keyed object map from sender to receivers, and keeps a
 * static pool so used instances are reused rather than reallocated. obtain takes one from the pool
 * or builds a new one, then resets its use count to 1 and clears its recycled flag. recycle
 * empties the envelope, marks it recycled and returns it to the pool. A receiver may call
 * beforeUse to set how many onUse calls must happen before the envelope goes back. After
 * recycling, every instance read or write throws RuntimeException, so no one may keep a reference
 * past the last onUse.
 */
package com.baidu.nani.corelib.event;

import android.text.TextUtils;

import com.baidu.nani.corelib.util.LogUtil;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Description: 消息载体，自行维护Envelope池以便回收复用
 */
public final class Envelope {
    /**
     * Shared by all threads; each poll and offer happens under a lock on this queue because
     * LinkedList does not synchronize itself.
     */
    private static final Queue<Envelope> sEnvelopePoll = new LinkedList<>();
    private int mAction;
    private volatile Map<String, Object> mObjectStore;
    /**
     * Guards every access to mObjectStore in the write and read methods.
     */
    private Object mStoreLocker = new Object();
    /**
     * Counts the remaining onUse calls; onUse recycles only when a decrement lands exactly on 0.
     */
    private AtomicInteger mUseCount = new AtomicInteger(1);
    private AtomicBoolean mRecycled = new AtomicBoolean(false);

    private Envelope(int action) {
        mAction = action;
    }

    public static Envelope obtain(int action) {
        // 0 is reserved: clear sets mAction to 0, and Poster.send ignores envelopes whose action
        // is 0.
        if (action == 0) {
            throw new IllegalArgumentException("action can not be 0!");
        }
        Envelope envelope;
        synchronized (sEnvelopePoll) {
            envelope = sEnvelopePoll.poll();
        }
        if (envelope == null) {
            envelope = new Envelope(action);
        } else {
            // A pooled instance was already emptied by clear during recycle, so only the action
            // needs setting here.
            envelope.mAction = action;
            LogUtil.log(Envelope.class.getName(), "get envelope " + envelope.toString() + " from poll");
        }
        // 初始化
        envelope.mUseCount.set(1);
        // Both are reset for pooled instances, which come back with use count 0 and recycled true
        // and would otherwise throw on every access.
        envelope.mRecycled.set(false);
        return envelope;
    }

    public static void recycle(Envelope envelope) {
        if (envelope != null) {
            LogUtil.log(Envelope.class.getName(), "recycle envelope " + envelope.toString());
            // clear runs before the flag is set because clear itself calls checkRecycled;
            // recycling the same envelope twice therefore throws on the second call.
            envelope.clear();
            envelope.mRecycled.set(true);
            synchronized (sEnvelopePoll) {
                sEnvelopePoll.offer(envelope);
            }
        }
    }

    /**
     * 往消息中写入对象数据
     */
    public void writeObject(String key, Object object) {
        checkRecycled();
        // Empty keys and null values are dropped silently.
        if (!TextUtils.isEmpty(key) && object != null) {
            synchronized (mStoreLocker) {
                if (mObjectStore == null) {
                    // Created on the first write; clear sets it back to null.
                    mObjectStore = new HashMap<>(1);
                }
                mObjectStore.put(key, object);
            }
        }
    }

    /**
     * 从消息里面读取之前存入的数据
     */
    public Object readObject(String key) {
        checkRecycled();
        synchronized (mStoreLocker) {
            // Returns null for an empty key, for an envelope that has no store yet, and for a
            // missing key.
            return !TextUtils.isEmpty(key) && mObjectStore != null && mObjectStore.containsKey(key) ? mObjectStore.get(key) : null;
        }
    }

    /**
     * 读取ObjectStore的副本，不影响Envelope内部
     */
    public Map<String, Object> readObjectStore() {
        checkRecycled();
        synchronized (mStoreLocker) {
            return mObjectStore == null ? null : new HashMap<>(mObjectStore);
        }
    }

    /**
     * 设置使用次数，每次onUse递减，减到0时回收
     */
    public void beforeUse(int useCount) {
        checkRecycled();
        // 0 is ignored and the previous count stays (1 after obtain). beforeUse(3) means the third
        // onUse call recycles the envelope.
        if (useCount != 0) {
            mUseCount.set(useCount);
        }
    }

    /**
     * 使用完Envelope之后执行，使用次数减到0时回收
     */
    public void onUse() {
        checkRecycled();
        // With the default count of 1, the first onUse recycles the envelope, and any further call
        // on that reference throws because it is now marked recycled.
        int current = mUseCount.decrementAndGet();
        if (current == 0) {
            recycle(this);
        }
    }

    public int readAction() {
        checkRecycled();
        return mAction;
    }

    private void clear() {
        checkRecycled();
        if (mObjectStore != null) {
            mObjectStore.clear();
            mObjectStore = null;
        }
        mUseCount.set(0);
        mAction = 0;
    }

    private void checkRecycled() {
        if (mRecycled.get()) {
            throw new RuntimeException("Can not use a recycled envelope!");
        }
    }
}
