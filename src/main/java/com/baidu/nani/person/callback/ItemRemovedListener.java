package com.baidu.nani.person.callback;

public interface ItemRemovedListener {
    /**
     * Receives the adapter position of the draft whose publish button was tapped.
     */
    void onDraftPublish(int position);
}
