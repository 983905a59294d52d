/*
 * Requires every response subclass to expose its payload as IData.
 */
package com.baidu.nani.corelib.entity.result;

/**
 * <nani api扩展基类:包含返回的error_code和data,error_msg字段>
 */
public abstract class EntityWrapper extends BaseEntityWrapper {

    public abstract IData getData();

}
