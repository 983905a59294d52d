/*
 * Keeps the registry that maps each action code to its ActionWrap. register looks only at the
 * listener class's own declared methods, not inherited ones, for @Receiver. It checks that each
 * such method takes exactly one Envelope and adds it under the annotation's action, priority and
 * thread. unRegister removes the listener from the given codes, or from all codes. Both paths lock
 * the map only long enough to find or create a wrap. They then lock the wrap and confirm it is
 * still the mapped one, so they never write to a wrap that was emptied and removed in between.
 */
package com.baidu.nani.corelib.event;

import com.baidu.nani.corelib.event.annotation.Receiver;
import com.baidu.nani.corelib.event.strategy.Priority;
import com.baidu.nani.corelib.event.strategy.ThreadModel;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class DefaultMailQueue implements IMailQueue {

    private volatile Map<Integer, ActionWrap> mActionMap;

    public DefaultMailQueue() {
        this.mActionMap = new ConcurrentHashMap<>();
    }

    @Override
    public void register(Object listener) {
        // 为了效率，未采用递归的方式获取全部
        Class listenerClazz = listener.getClass();

        // 迭代的获取所有有@Receiver注释的可用方法
        Method[] methods = listenerClazz.getDeclaredMethods();
        for (Method m : methods) {
            // The compiler can add synthetic bridge copies of a method, and these may carry the
            // same annotation. Skipping them stops one receiver from being registered twice.
            if (m.isBridge()) {
                continue;
            }

            // 获取注解
            if (m.isAnnotationPresent(Receiver.class)) {
                // 判断方法参数是否合法
                Class[] actrualParams = m.getParameterTypes();
                if (actrualParams.length != 1) {
                    throw new IllegalArgumentException("Method " + m + " has @Receiver annotation but requires "
                            + actrualParams.length + " arguments.  Methods must require a single argument.");
                }

                // 判断方法是否是通过接口定义出来的
                Class<?> parameterTypes = actrualParams[0];
                if (parameterTypes.isInterface()) {
                    throw new IllegalArgumentException("Method " + m + " has @Receiver annotation on " + parameterTypes
                            + " which is an interface.  Receiver must be on a concrete class type.");
                }

                // 判断参数是否是Envelope, 只有Envelope可作为参数
                if (!parameterTypes.equals(Envelope.class)) {
                    throw new IllegalArgumentException("Method " + m + " has @Receiver annotation on " + parameterTypes
                            + " which is not an Envelope.  Receiver must be type of Envelope.");
                }

                // 获取注释
                Receiver receiver = m.getAnnotation(Receiver.class);

                // 取出线程模式
                ThreadModel threadModel = receiver.thread();
                // 优先级
                Priority priority = receiver.priority();
                // 获取相应的标志
                int action = receiver.action();
                if (action == 0) {
                    throw new IllegalArgumentException("Method " + m + " has @Receiver annotation has no specific action. Receiver must has an action.");
                }

                // Allows DispatchableMethod to invoke private or package-private receiver methods
                // through reflection.
                m.setAccessible(true);

                // 将监听者都纳入到列表来
                ActionWrap wrap;
                // Between leaving the map lock and taking the wrap lock, an unRegister may empty
                // this wrap and remove it. The identity check then restarts the loop, which looks
                // up or creates a fresh wrap instead of adding to a detached one.
                while (true) {
                    synchronized (mActionMap) {
                        wrap = mActionMap.get(action);
                        if (wrap == null) {
                            wrap = new ActionWrap(action);
                            mActionMap.put(action, wrap);
                        }
                    }

                    synchronized (wrap) {
                        if (mActionMap.get(action) != wrap) {
                            continue;
                        }
                        int count = wrap.addListener(priority, threadModel, listener, m);
                        if (count == 0) {
                            mActionMap.remove(action);
                        }
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void unRegister(Object listener, int... actions) {
        if (listener == null) {
            throw new IllegalArgumentException(getClass().getName() + " can not accept empty listener!");
        }

        // A null or empty array means the listener is removed from every registered code.
        boolean emptyAction = actions == null || actions.length == 0;

        if (!emptyAction) {
            for (int action : actions) {
                ActionWrap wrap = mActionMap.get(action);
                if (wrap == null) {
                    continue;
                }

                synchronized (wrap) {
                    int count = wrap.removeListener(listener);
                    // The identity check stops this from deleting a new wrap that register has put
                    // under the same code in the meantime.
                    if (count == 0 && mActionMap.get(action) == wrap) {
                        mActionMap.remove(action);
                    }
                }
            }
        } else {
            Iterator<Map.Entry<Integer, ActionWrap>> iterator = mActionMap.entrySet().iterator();
            Map.Entry<String, ActionWrap> entry;
            while (iterator.hasNext()) {
                entry = (Map.Entry) iterator.next();

                ActionWrap wrap = entry.getValue();
                synchronized (wrap) {
                    int count = wrap.removeListener(listener);
                    // containsValue scans the entire map; it confirms the wrap is still mapped
                    // before its entry is removed through the iterator.
                    if (count == 0 && mActionMap.containsValue(wrap)) {
                        iterator.remove();
                    }
                }
            }
        }
    }

    @Override
    public void unRegister(Object listener) {
        // With two arguments, only the varargs overload applies, so null arrives as a null array
        // and selects the remove-from-every-code path.
        unRegister(listener, null);
    }

    @Override
    public ActionWrap getRegisteredListener(int action) {
        return mActionMap.get(action);
    }
}
