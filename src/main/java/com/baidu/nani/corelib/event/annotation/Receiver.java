package com.baidu.nani.corelib.event.annotation;

import com.baidu.nani.corelib.event.strategy.Priority;
import com.baidu.nani.corelib.event.strategy.ThreadModel;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Description: 消息接收者
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Receiver {

    /**
     * 订阅消息的ACTION
     */
    int action() default 0;

    /**
     * 订阅优先级
     */
    Priority priority() default Priority.Normal;

    /**
     * 订阅者所回调的线程
     */
    ThreadModel thread() default ThreadModel.Main;
}
