/*
 * Polls the server for new messages every five minutes through a Handler. The singleton's start
 * creates the Handler only when isMainProcess(true) is true and schedules the first poll after two
 * seconds. Each run then reposts itself, so polling repeats for as long as that Handler's looper
 * runs. refresh runs a poll at once and restarts the cycle. Results with a positive total_num set
 * a shared-preferences flag, post a new-message event and store the last item's sid, which
 * PullMessageRequest sends back on the next poll.
 */
package com.baidu.nani.corelib.pullMsg;

import android.os.Handler;

import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.event.ActionCode;
import com.baidu.nani.corelib.event.Envelope;
import com.baidu.nani.corelib.event.TbEvent;
import com.baidu.nani.corelib.msgcache.MessageIdCache;
import com.baidu.nani.corelib.request.ListCallback;
import com.baidu.nani.corelib.sharedPref.SharedPrefManager;

public class MessagePoller {
    /**
     * Created on the first getInstance call.
     */
    private static MessagePoller instance;
    private Handler handler;
    /**
     * 300,000 ms is five minutes between polls.
     */
    private final int pollIntervalMs = 300000;
    private PullMessageRequest pullRequest;
    private int lastTotalNum = -1;
    private int lastPollNum = -1;

    private Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            // The request is created once, with no page view, and reports only to pageCallback.
            if (pullRequest == null) {
                pullRequest = new PullMessageRequest(null);
                pullRequest.setListener(pageCallback);
            }
            // only poll when an account is logged in
            if (NaniApplication2.getAccountData() != null) {
                pullRequest.onStart();
            }
            // Rescheduled even while logged out, so polling resumes on its own after a login.
            handler.postDelayed(this, pollIntervalMs);
        }
    };

    private ListCallback pageCallback = new ListCallback() {
        @Override
        public void onResult(boolean isFirstPage, Object result) {
            // Only Data payloads are handled; errors are ignored and the next scheduled run tries
            // again.
            if (result instanceof PullMessageResult.Data) {
                handleData((PullMessageResult.Data) result);
            }
        }

        @Override
        public void onError(boolean isFirstPage, String errorCode, String errMsg) {

        }
    };

    public static MessagePoller getInstance() {
        if (instance == null) {
            instance = new MessagePoller();
        }
        return instance;
    }

    private MessagePoller() {
    }

    public void start() {
        if (NaniApplication2.getInstance().isMainProcess(true)) {
            // new Handler() binds to the calling thread's Looper, so start must run on a thread
            // that has one.
            handler = new Handler();
        }
        if (handler != null) {
            handler.postDelayed(pollRunnable, 2000);
        }
    }

    public void refresh() {
        if (handler != null) {
            // Removing the pending run first keeps a single self-reposting chain; without it, each
            // refresh would add another five-minute cycle.
            handler.removeCallbacks(pollRunnable);
            handler.post(pollRunnable);
        }
    }

    private void handleData(PullMessageResult.Data data) {
        if (data != null && data.total_num > 0) {
            SharedPrefManager.getInstance().putBoolean("has_latest_msg", true);
            Envelope envelope = Envelope.obtain(ActionCode.ACTION_HAS_NEW_MSG);
            envelope.writeObject("msg_num", data.total_num);
            TbEvent.post(envelope);
            if (data.msg_list != null && data.msg_list.size() > 0) {
                // The sid of the last item in the list is stored, not the largest value found.
                String maxSid = data.msg_list.get(data.msg_list.size() - 1).sid;
                MessageIdCache.setMsgId("latest_sid", maxSid);
            }
        }
    }
}
