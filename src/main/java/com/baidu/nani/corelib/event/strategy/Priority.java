/*
 * Delivery priority a Receiver annotation can declare; Normal is the default.
 */
package com.baidu.nani.corelib.event.strategy;

/**
 * Description: 消息传递优先级枚举
 */
public enum Priority {
    Urgent,
    Normal
}
