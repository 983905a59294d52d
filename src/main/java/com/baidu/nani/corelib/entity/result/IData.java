package com.baidu.nani.corelib.entity.result;

import java.io.Serializable;

/**
 * <接口的data统一接口>
 */
public interface IData extends Serializable {
}
