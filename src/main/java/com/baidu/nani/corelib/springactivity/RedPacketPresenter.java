/*
 * Ties a LuckyBagView to the user's cash for the spring activity. start binds the lucky bag config
 * and asks UserCashPresenter for the balance, which comes back through onCashChanged.
 * showRedPacket either opens a dialog over the window or adds the cash straight to the bag. A
 * click on the bag sets a flag so that finishClick reloads the balance once.
 */
package com.baidu.nani.corelib.springactivity;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.nani.corelib.featureSwitch.FeatureSwitchManager;
import com.baidu.nani.corelib.springactivity.presenter.UserCashPresenter;
import com.baidu.nani.corelib.springactivity.data.RedPacketInfo;
import com.baidu.nani.corelib.springactivity.view.LuckyBagView;
import com.baidu.nani.corelib.springactivity.view.RedPacketDialog;
import com.baidu.nani.corelib.springactivity.view.UserCashView;

public class RedPacketPresenter implements View.OnClickListener, UserCashView {
    private Activity activity;
    private LuckyBagView luckyBag;
    /**
     * Set by onClick and cleared by finishClick, so each click triggers one reload.
     */
    private boolean clicked;
    private UserCashPresenter controller;

    public RedPacketPresenter(Activity activity, LuckyBagView luckyBagView) {
        this.activity = activity;
        this.luckyBag = luckyBagView;
        this.luckyBag.setOuterOnClickListener(this);
        controller = new UserCashPresenter(this);
    }

    public void start() {
        if (FeatureSwitchManager.getInstance().isSpringActivityEnabled()) {
            luckyBag.bindData(FeatureSwitchManager.getInstance().getLuckyBagData());
            controller.loadUserCash(); // 获取用户现金余额
        }
    }

    @Override
    public void onCashChanged(float cash) {
        luckyBag.setTotalCash(cash);
    }

    public void showRedPacket(RedPacketInfo redPacketInfo, boolean showDialog) {
        // Null info or a disabled switch makes this a no-op.
        if (redPacketInfo == null || !FeatureSwitchManager.getInstance().isSpringActivityEnabled()) {
            return;
        }

        if (showDialog) {
            // 显示弹窗
            RedPacketDialog dialog = new RedPacketDialog(activity);
            // The dialog gets the decor view as its container and the lucky bag as its target.
            dialog.show(redPacketInfo, (ViewGroup) activity.getWindow().getDecorView(), luckyBag);
        } else {
            // 直接加入luckybag
            luckyBag.addCash(redPacketInfo.cash);
        }
    }

    @Override
    public void onClick(View v) {
        // Only clicks whose source is the lucky bag itself count.
        if (v == luckyBag) {
            clicked = true;
        }
    }

    public void finishClick() {
        if (clicked) {
            controller.loadUserCash();
        }
        // Cleared even when no click happened, so a stale flag cannot carry over.
        clicked = false;
    }
}
