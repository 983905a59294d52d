/*
 * Tags a payload with the kind of discover row it represents; one of the four type constants here
 * is passed as the WrapData type.
 */
package com.baidu.nani.discover.data;

import com.baidu.nani.corelib.data.WrapData;
import com.baidu.nani.corelib.entity.result.IData;

public class DiscoverWrapData<T> extends WrapData<T> implements IData {
    public static final int TYPE_DISCOVER_BANNER = 1;
    public static final int TYPE_DISCOVER_CELL = 2;
    public static final int TYPE_DISCOVER_RANK = 3;
    public static final int TYPE_COMMUNITY = 4;

    public DiscoverWrapData(T data, int type) {
        super(data, type);
    }
}
