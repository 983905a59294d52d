/*
 * Holds listener registrations and, when Poster sends an envelope, returns the listeners
 * registered for its action.
 */
package com.baidu.nani.corelib.event;

/**
 * Description: 监听者的注册队列
 */
public interface IMailQueue {
    void register(Object listener);
    void unRegister(Object listener, int... actions);
    void unRegister(Object listener);
    ActionWrap getRegisteredListener(int action);
}
