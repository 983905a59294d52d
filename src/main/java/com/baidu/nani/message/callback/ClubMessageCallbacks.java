package com.baidu.nani.message.callback;

import com.baidu.nani.community.data.ClubMessageData;

public interface ClubMessageCallbacks {
    /**
     * Listener for club message pages: paged data, apply-status updates, and failed agree/reject requests.
     */
    interface ClubMessageListener extends MessageCallbacks.DataCallback<ClubMessageData> {
        void onStatusChanged(String applyId, String status);

        void onAgreeFailed();

        void onRejectFailed();
    }
}
