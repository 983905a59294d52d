package com.baidu.nani.person.callback;

public interface ItemRemovedListener {
    /**
     * Receives the position of the item that was removed.
     */
    void onItemRemoved(int position);
}
