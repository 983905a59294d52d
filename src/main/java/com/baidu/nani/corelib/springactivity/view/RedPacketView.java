/*
 * A vertical card that shows a red packet's title, amount and description above one action button.
 * setRedEnvelope fills in the texts and draws the amount in two sizes. setOnClickListener is
 * overridden to keep the listener here, without calling super. The listener is then called only
 * from the button's clicks, with the button as the view, so clicks on the card itself reach no
 * listener.
 */
package com.baidu.nani.corelib.springactivity.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.nani.corelib.R;
import com.baidu.nani.corelib.springactivity.data.RedPacketInfo;
import com.baidu.nani.corelib.util.DeviceUtil;
import com.baidu.nani.corelib.util.StringUtils2;

/**
 * Descaiption: 实现红包的显示与动作封装
 */

public class RedPacketView extends LinearLayout implements View.OnClickListener {
    protected TextView titleView;
    protected TextView moneyView;
    protected TextView descView;
    /**
     * Protected, which also gives package access, so RedPacketDialog can compare a clicked view
     * against it.
     */
    protected View buttonView;
    private RedPacketInfo redPacketInfo;
    private View.OnClickListener outerClickListener;

    public RedPacketView(Context context) {
        this(context, null);
    }

    public RedPacketView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RedPacketView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundResource(R.drawable.spring_red_packet);
        LayoutInflater.from(getContext()).inflate(R.layout.spring_red_packet, this);
        titleView = (TextView) findViewById(R.id.title);
        moneyView = (TextView) findViewById(R.id.money);
        descView = (TextView) findViewById(R.id.desc);
        buttonView = findViewById(R.id.button);
        buttonView.setOnClickListener(this);
    }

    public void setRedEnvelope(RedPacketInfo redPacket) {
        if (redPacket == null) {
            return;
        }
        redPacketInfo = redPacket;
        // An empty title or description leaves the layout's own text in place.
        if (!StringUtils2.isEmpty(redPacket.title)) {
            titleView.setText(redPacket.title);
        }

        int size1 = DeviceUtil.getDimenPixelSize(R.dimen.ds96);
        int size2 = DeviceUtil.getDimenPixelSize(R.dimen.ds44);
        String amount = getResources().getString(R.string.spring_red_packet, redPacket.cash);
        // The last character is taken as the unit; for example, a 6-character string gets size
        // ds96 over characters 0 to 5 and ds44 over 5 to 6.
        int len = amount.length();
        SpannableString span = new SpannableString(amount);
        // Large size for the amount, smaller size for the trailing currency unit
        span.setSpan(new AbsoluteSizeSpan(size1), 0, len - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new AbsoluteSizeSpan(size2), len - 1, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        moneyView.setText(span);

        if (!StringUtils2.isEmpty(redPacket.desc)) {
            descView.setText(redPacket.desc);
        }
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        outerClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        // v is always the button, since only the button registers this view as its click listener.
        if (outerClickListener != null) {
            outerClickListener.onClick(v);
        }
    }
}
