/*
 * Shows an optional network-alert image whose picture and link come from FeatureSwitchManager's
 * network icon. If that icon has an image, initView loads it rounded, sizes it to the screen, and
 * makes a tap open its url in the in-app webview route. Otherwise the image is hidden.
 */
package com.baidu.nani.widget;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.nani.R;
import com.baidu.nani.corelib.featureSwitch.FeatureSwitchManager;
import com.baidu.nani.corelib.featureSwitch.NetworkIcon;
import com.baidu.nani.corelib.util.ResourceUtil;
import com.baidu.nani.corelib.util.ScreenUtils;
import com.baidu.nani.corelib.util.router.UriRouter;
import com.baidu.nani.corelib.widget.TbVImageView;

public class NetAlertView extends LinearLayout {

    @BindView(R.id.net_alert_iv)
    TbVImageView mIv;

    public NetAlertView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_net_alert, this, true);
        ButterKnife.bind(this, rootView);

        final NetworkIcon icon = FeatureSwitchManager.getInstance().getNetworkIcon();
        if (icon != null && !TextUtils.isEmpty(icon.image)) {
            mIv.loadRounded(icon.image, ResourceUtil.getDimensionOffset(R.dimen.ds4), ResourceUtil.getDimensionOffset(R.dimen.ds540), ResourceUtil.getDimensionOffset(R.dimen.ds406));
            // The width is the screen width less two ds106 margins, and the height is three
            // quarters of it, using integer division. For example, 1080 px with ds106 at 106 px
            // gives 868 by 651.
            int iconWidth = ScreenUtils.getScreenWidth() - ResourceUtil.getDimensionOffset(R.dimen.ds106) * 2;
            int iconHeight = iconWidth * 3 / 4;
            mIv.getLayoutParams().width = iconWidth;
            mIv.getLayoutParams().height = iconHeight;
            mIv.setVisibility(VISIBLE);
            mIv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty url makes the tap do nothing. The icon comes from the captured
                    // final local, not from a new fetch.
                    if (!TextUtils.isEmpty(icon.url)){
                        Bundle bundle = new Bundle();
                        bundle.putString("web_url", icon.url);
                        UriRouter.open(getContext(), "com.baidu.nani://webview", bundle);
                    }
                }
            });
        } else {
            mIv.setVisibility(GONE);
        }
    }
}
