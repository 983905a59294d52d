/*
 * A red-packet prompt inflated into a FrameLayout, with its texts set by updateTips and its clicks
 * routed by ButterKnife's @OnClick bindings. The close button and the goto view both end by
 * calling the RefreshListener's onRedPacketDone. The goto view first opens the red-packet web page
 * from FeatureSwitchManager.
 */
package com.baidu.nani.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.nani.R;
import com.baidu.nani.corelib.featureSwitch.FeatureSwitchManager;
import com.baidu.nani.corelib.util.ResourceUtil;
import com.baidu.nani.corelib.util.router.UriRouter;
import com.baidu.nani.person.callback.RefreshListener;

public class NewUserRedPacketView extends FrameLayout {

    @BindView(R.id.close_btn)
    ImageView mClosetView;
    @BindView(R.id.left_tips)
    TextView mLeftTips;
    @BindView(R.id.right_tips)
    TextView mRightTips;
    @BindView(R.id.cash_tips)
    TextView mCashTips;

    /**
     * When null, closing does nothing and the goto view only opens the page.
     */
    private RefreshListener listener;

    public NewUserRedPacketView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_new_user_red_packet, this, true);
        ButterKnife.bind(this, rootView);
    }

    public void updateTips(float howmuch, boolean isNewUser) {
        // String.format uses the default locale, so the amount's decimal mark follows the device
        // setting. The resource string needs a placeholder that accepts a float.
        String tips = String.format(ResourceUtil.getStringById(R.string.new_user_red_packet_tips2), howmuch);
        mCashTips.setText(tips);

        // The flag only picks the side texts: tips1 and tips3 for new users, tips5 and tips6
        // otherwise. The cash line is the same for both.
        if (isNewUser) {
            mLeftTips.setText(R.string.new_user_red_packet_tips1);
            mRightTips.setText(R.string.new_user_red_packet_tips3);
        } else {
            mLeftTips.setText(R.string.new_user_red_packet_tips5);
            mRightTips.setText(R.string.new_user_red_packet_tips6);
        }
    }

    @OnClick(R.id.close_btn)
    public void onCloseClick(View view) {
        if (listener != null) {
            listener.onRedPacketDone();
        }
    }

    /**
     * Opens the configured web page, then notifies the listener. Both tip areas therefore trigger
     * the same onRedPacketDone as the close button.
     */
    @OnClick(R.id.goto_view)
    public void gotoWebView() {
        Bundle bundle = new Bundle();
        bundle.putString("web_url", FeatureSwitchManager.getInstance().getNewUserRedPacketUrl());
        bundle.putInt("na_source", 2);
        UriRouter.open(getContext(), "com.baidu.nani://webview", bundle);
        if (listener != null) {
            listener.onRedPacketDone();
        }
    }

    public void setNewUserRedPacketListener(RefreshListener newUserRedPacketListener) {
        this.listener = newUserRedPacketListener;
    }
}
