/*
 * Compact red packet dialog that takes no clicks and closes itself through the main handler three
 * seconds after each entry animation.
 */
package com.baidu.nani.corelib.redpacket.view;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.baidu.nani.corelib.R;
import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.util.MainHandler;

public class TopicRedPacketSimpleDialog extends BaseTopicRedPacketDialog {

    @Override
    public BaseTopicRedPacketView createView(ViewGroup container) {
        BaseTopicRedPacketView view = (BaseTopicRedPacketView) LayoutInflater.from(NaniApplication2.getInstance())
                .inflate(R.layout.topic_red_packet_simple_view, container, false);
        return view;
    }

    @Override
    public void animateIn() {
        super.animateIn();

        // Close automatically after three seconds.
        MainHandler.getInstance().removeCallbacks(dismissRunnable);
        MainHandler.getInstance().postDelayed(dismissRunnable, 3 * 1000);
    }

    private Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            close();
        }
    };
}
