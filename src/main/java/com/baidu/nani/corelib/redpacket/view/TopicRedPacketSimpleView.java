/*
 * Compact red packet view showing the amount, title and sub-description. The dialog animates the
 * red_packet_view group that getRedPacketView returns.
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

public class TopicRedPacketSimpleView extends BaseTopicRedPacketView {

    private ViewGroup container;
    private TextView moneyText;
    private TextView titleText;
    private TextView subDescText;

    public TopicRedPacketSimpleView(Context context) {
        this(context, null);
    }

    public TopicRedPacketSimpleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopicRedPacketSimpleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The content is inflated into this view, so the lookups in initViews only find children
        // after this call.
        LayoutInflater.from(getContext()).inflate(R.layout.topic_red_packet_simple_view_content, this);
        initViews();
    }

    private void initViews() {
        container = (ViewGroup) findViewById(R.id.red_packet_view);

        moneyText = (TextView) container.findViewById(R.id.money);
        titleText = (TextView) container.findViewById(R.id.title);
        subDescText = (TextView) container.findViewById(R.id.sub_desc);
    }

    @Override
    public void setData(TopicRedPacket redPacket) {
        // A null packet leaves the texts as they were inflated.
        if (redPacket != null) {
            // cash goes through ParseUtils.parseFloatOrDefault with 0.0f as the default, and the
            // float is formatted by the money_format string resource; for example, "1.5" is passed
            // in as 1.5f. The local String shadows the field, which is why the next line uses
            // this.moneyText.
            String moneyText = getResources().getString(
                    R.string.money_format, ParseUtils.parseFloatOrDefault(redPacket.cash, 0.0f));
            this.moneyText.setText(moneyText);

            this.titleText.setText(redPacket.title);
            this.subDescText.setText(redPacket.sub_desc);
        }
    }

    @Override
    public View getRedPacketView() {
        return container;
    }

}
