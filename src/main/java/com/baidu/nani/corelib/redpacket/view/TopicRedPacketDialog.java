/*
 * Full red packet dialog inflated from topic_red_packet_view; it registers itself as the click
 * listener, so a click closes it.
 */
package com.baidu.nani.corelib.redpacket.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.nani.corelib.R;
import com.baidu.nani.corelib.NaniApplication2;

public class TopicRedPacketDialog extends BaseTopicRedPacketDialog {

    @Override
    public BaseTopicRedPacketView createView(ViewGroup container) {
        BaseTopicRedPacketView view = (BaseTopicRedPacketView) LayoutInflater.from(NaniApplication2.getInstance())
                .inflate(R.layout.topic_red_packet_view, container, false);
        // TopicRedPacketView overrides setOnClickListener to attach the listener to its button, so
        // with that root only the button closes the dialog.
        view.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        close();
    }
}
