/*
 * Shows the outcome of a sociaty invite from the status string in the intent extras: "2" shows the
 * submitted tip, "3" and "4" show the failure tip with different sub tips, and any other value
 * leaves the layout's own image and text.
 */
package com.baidu.nani.sociaty;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.baidu.nani.R;
import com.baidu.nani.corelib.BaseActivity;

public class SociatyResultActivity extends BaseActivity {

    @BindView(R.id.txt_navi_center)
    TextView mCenterTextView;

    @BindView(R.id.tip_tv1)
    TextView mTipTV1;
    @BindView(R.id.tip_tv2)
    TextView mTipTv2;
    @BindView(R.id.tip_iv)
    ImageView mTipIV;

    private String sociatyStatus;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_sociaty_result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        readStatus();
        showStatus();
    }

    private void readStatus() {
        // The intent must carry extras, or getExtras() returns null and this call throws; a
        // missing key only leaves sociatyStatus null.
        sociatyStatus = getIntent().getExtras().getString("sociaty_invite_status");
    }

    private void showStatus() {
        mCenterTextView.setText(R.string.sociaty_invite);
        mCenterTextView.setVisibility(View.VISIBLE);

        // TextUtils.equals accepts null, so a null status falls through every branch without
        // error.
        if (TextUtils.equals(sociatyStatus, "2")) {

            mTipIV.setImageResource(R.drawable.bg_empty_5);
            mTipTV1.setText(R.string.sociaty_invite_tip);
            mTipTv2.setText(R.string.sociaty_invite_sub_tip);

        } else if (TextUtils.equals(sociatyStatus, "3")) {

            mTipIV.setImageResource(R.drawable.bg_empty_2);
            mTipTV1.setText(R.string.sociaty_fail_tip);
            mTipTv2.setText(R.string.sociaty_fail_personal_sub_tip);

        } else if (TextUtils.equals(sociatyStatus, "4")) {

            mTipIV.setImageResource(R.drawable.bg_empty_2);
            mTipTV1.setText(R.string.sociaty_fail_tip);
            mTipTv2.setText(R.string.sociaty_fail_guild_sub_tip);

        }
    }

    @OnClick(R.id.img_navi_left)
    public void onBackClick(View view) {
        finish();
    }

}
