package com.baidu.nani.person.callback;

public interface ItemRangeListener {
    /**
     * Argument order: the item count comes before the start position.
     */
    void onItemRangeInserted(int itemCount, int startPosition);
}
