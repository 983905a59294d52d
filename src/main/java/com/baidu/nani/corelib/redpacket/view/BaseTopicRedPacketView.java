package com.baidu.nani.corelib.redpacket.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.nani.corelib.redpacket.data.TopicRedPacket;

/**
 * The base class of topic red packet view, which can be extended by developers.
 *
 */
public abstract class BaseTopicRedPacketView extends FrameLayout {

    /**
     * Base view that dialogs inflate and fill through setData.
     */
    public BaseTopicRedPacketView(Context context) {
        super(context);
    }

    public BaseTopicRedPacketView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseTopicRedPacketView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * You can transfer your custom data here and render it to your custom red packet view.
     *
     */
    public abstract void setData(TopicRedPacket topicRedPacket);

    /**
     * The inner view the dialog scales, while the whole view is faded.
     */
    public abstract View getRedPacketView();
}
