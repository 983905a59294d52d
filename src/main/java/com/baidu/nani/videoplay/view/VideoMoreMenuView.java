/*
 * Holds the bound button container and cancel button of the more-menu popup, and turns taps on the
 * cancel button into MenuData events for a single listener. A click sends type 5. A long click
 * sends type 7 only while the feature switch allows long-click menus.
 */
package com.baidu.nani.videoplay.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.baidu.nani.R;
import com.baidu.nani.corelib.featureSwitch.FeatureSwitchManager;

/**
 * 视频播放页面，点击更多按钮弹出的菜单弹窗
 */
public class VideoMoreMenuView {

    @BindView(R.id.btn_container)
    LinearLayout mBtnContainer;

    @BindView(R.id.cancel_btn)
    TextView mCancelBtn;

    private OnMenuClickListener mListener;

    public void setOnMenuClickListener(OnMenuClickListener listener) {
        mListener = listener;
    }

    public interface OnMenuClickListener {
        void onMenuClick(MenuData menuData);
    }

    public static class MenuData {
        public int iconRes;
        public String text;
        public int type;
    }

    @OnClick({R.id.cancel_btn})
    public void onCancelClick(View v) {
        if (null != mListener) {
            // Only type is set; iconRes stays 0 and text stays null.
            MenuData cancelData = new MenuData();
            cancelData.type = 5;
            mListener.onMenuClick(cancelData);
        }
    }

    @OnLongClick(R.id.cancel_btn)
    public boolean onCancelLongClick(View v) {
        // Returning false when the switch is off or no listener is set leaves the press
        // unconsumed, so lifting the finger still delivers a normal click and sends type 5.
        boolean onMenuLongClick = false;
        if (null != mListener && FeatureSwitchManager.getInstance().isLongClickMenuEnabled()) {
            MenuData cancelData = new MenuData();
            cancelData.type = 7;
            mListener.onMenuClick(cancelData);
            onMenuLongClick = true;
        }
        return onMenuLongClick;
    }

}
