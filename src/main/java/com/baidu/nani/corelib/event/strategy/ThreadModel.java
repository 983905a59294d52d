/*
 * Thread a receiver is called on; Receiver defaults to Main, and ListenerWrap keys methods by
 * ordinal.
 */
package com.baidu.nani.corelib.event.strategy;

/**
 * Description: 消息接收者线程回调枚举
 */
public enum ThreadModel {
    Origin,
    Main,
    Background
}
