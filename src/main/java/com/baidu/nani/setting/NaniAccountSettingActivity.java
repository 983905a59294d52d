/*
 * Shows the account settings page: it sets the title bar text and, for a pass-login user whose
 * account data is fully loaded, shows either the bound phone number or a prompt to bind one.
 * onCreate records whether a phone is bound, and onPhoneClick uses that flag to choose which route
 * the account row opens. The left navigation icon closes the page.
 */
package com.baidu.nani.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.baidu.nani.R;
import com.baidu.nani.corelib.BaseActivity;
import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.login.flow.LoginManager;
import com.baidu.nani.corelib.stats.StatsEvent;
import com.baidu.nani.corelib.stats.StatsReporter;
import com.baidu.nani.corelib.util.ResourceUtil;
import com.baidu.nani.corelib.util.router.UriRouter;

public class NaniAccountSettingActivity extends BaseActivity {
    @BindView(R.id.txt_navi_center)
    TextView mTxtNaviCenter;
    @BindView(R.id.account_phone)
    TextView mAccountPhone;
    @BindView(R.id.layout_account)
    RelativeLayout mLayoutAccount;
    /**
     * Stays false by default and whenever any check in onCreate fails, so a tap on the row then
     * opens the bind route rather than the check route.
     */
    private boolean isPhoneBound;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_nani_account_setting;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTxtNaviCenter.setVisibility(View.VISIBLE);
        mTxtNaviCenter.setText(ResourceUtil.getStringById(R.string.setting_account_info));

        // Each link of the account-data chain is checked for null before isBindPhone is read. If
        // any check fails, the phone text keeps whatever the layout set.
        if (LoginManager.getInstance().usesPassLogin() && NaniApplication2.getAccountData() != null && NaniApplication2.getAccountData().mNaniAccountData != null && NaniApplication2.getAccountData().mNaniAccountData.user != null) {
            if (NaniApplication2.getAccountData().mNaniAccountData.isBindPhone()) {
                isPhoneBound = true;
                mAccountPhone.setText(NaniApplication2.getAccountData().mNaniAccountData.getBindPhoneNumber());
            } else {
                isPhoneBound = false;
                mAccountPhone.setText(R.string.bind_phone);
            }
        }
    }

    @OnClick(R.id.layout_account)
    protected void onPhoneClick() {
        // The event is reported before routing, so every tap is counted whichever route opens.
        StatsReporter.report(new StatsEvent("c12996"));

        if (isPhoneBound) {
            // A bound phone opens the check route; an unbound one opens the bind route. Neither
            // passes a bundle.
            UriRouter.open(this, "com.baidu.nani://nani_bind_phone_check", null);
        } else {
            UriRouter.open(this, "com.baidu.nani://nani_bind_phone", null);
        }
    }

    @OnClick({R.id.img_navi_left})
    public void onBackClick(View view) {
        finish();
    }
}
