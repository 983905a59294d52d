/*
 * Delivers a posted envelope to the listeners found for its action; Poster calls quit before
 * replacing the handler.
 */
package com.baidu.nani.corelib.event;

/**
 * Description: 消息处理者
 */
public interface IMailHandler {
    void onSend(Envelope envelope, ActionWrap actionWrap);
    void quit();
}
