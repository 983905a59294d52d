/*
 * Generic response whose payload type is set by T; getData returns it as IData, or null if absent.
 */
package com.baidu.nani.corelib.entity.result;

/**
 * <nani api扩展>
 */
public class EntityWrapperPlus<T extends IData> extends EntityWrapper {

    private T data;

    @Override
    public IData getData() {
        return data;
    }

}
