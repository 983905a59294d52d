package com.baidu.nani.corelib.data;

/**
 * A list row: its data and the kind of row that shows it.
 */
public class WrapData<T> {
    private final T data;
    private final int type;

    public WrapData(T data, int type) {
        this.data = data;
        this.type = type;
    }

    public T getData() {
        return data;
    }

    public int getType() {
        return type;
    }
}
