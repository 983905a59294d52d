package com.baidu.nani.person.callback;

public interface CountListener {
    /**
     * Receives the adapter position of the draft row that was tapped.
     */
    void onDraftItemClick(int position);
}
