/*
 * Wraps the user-cash reply; getData returns the nested Data, whose single float field carries the
 * user's cash amount.
 */
package com.baidu.nani.corelib.springactivity.data;

import com.baidu.nani.corelib.entity.result.EntityWrapper;
import com.baidu.nani.corelib.entity.result.IData;

/**
 * Descaiption: 用户现金
 */

public class UserCashResult extends EntityWrapper {
    public Data data;

    @Override
    public IData getData() {
        return data;
    }

    public static class Data implements IData {
        public float cash;
    }
}
