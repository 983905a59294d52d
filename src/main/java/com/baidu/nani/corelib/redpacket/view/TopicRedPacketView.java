/*
 * Full red packet view that inflates topic_red_packet_view_content and fills the money, title,
 * subtitle, button label and description from a TopicRedPacket. Its setOnClickListener is
 * redirected to the button, which is how TopicRedPacketDialog limits its close handler to that
 * button.
 */
package com.baidu.nani.corelib.redpacket.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.nani.corelib.R;
import com.baidu.nani.corelib.redpacket.data.TopicRedPacket;
import com.baidu.nani.corelib.util.ParseUtils;

public class TopicRedPacketView extends BaseTopicRedPacketView {

    private ViewGroup container;
    private TextView moneyText;
    private TextView titleText;
    private TextView subTitleText;
    private TextView buttonText;
    private TextView descText;

    public TopicRedPacketView(Context context) {
        this(context, null);
    }

    public TopicRedPacketView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors end here, so the content is inflated and the text views are found before
     * any setter can run.
     */
    public TopicRedPacketView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(R.layout.topic_red_packet_view_content, this);
        initViews();
    }

    private void initViews() {
        container = (ViewGroup) findViewById(R.id.red_packet_view);

        moneyText = (TextView) container.findViewById(R.id.money);
        titleText = (TextView) container.findViewById(R.id.title);
        subTitleText = (TextView) container.findViewById(R.id.sub_title);
        buttonText = (TextView) container.findViewById(R.id.button);
        descText = (TextView) container.findViewById(R.id.desc);
    }

    @Override
    public void setData(TopicRedPacket redPacket) {
        if (redPacket != null) {
            // cash goes through ParseUtils.parseFloatOrDefault with 0.0f as the default and is
            // formatted by the money_format string resource.
            String moneyText = getResources().getString(
                    R.string.money_format, ParseUtils.parseFloatOrDefault(redPacket.cash, 0.0f));
            this.moneyText.setText(moneyText);

            this.titleText.setText(redPacket.title);
            this.subTitleText.setText(redPacket.sub_title);

            this.buttonText.setText(redPacket.btn);

            descText.setText(redPacket.desc);
        }
    }

    @Override
    public View getRedPacketView() {
        return container;
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        buttonText.setOnClickListener(l);
    }
}
