package com.baidu.nani.person.callback;

public interface TabListener {
    /**
     * Receives the adapter position of the draft whose delete button was tapped.
     */
    void onDraftDelete(int position);
}
