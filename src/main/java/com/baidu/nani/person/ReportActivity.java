/*
 * Shows the avatar and name of the user being reported, lets the viewer pick one of three report
 * reasons, and sends the chosen index to a ReportPresenter built from the reported uid. Each
 * reason click selects its own indicator, clears the other two, and restyles the send view and
 * makes it clickable. The presenter answers through onReportSuccess, onReportFailed and
 * showMessage.
 */
package com.baidu.nani.person;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.baidu.nani.R;
import com.baidu.nani.corelib.BaseActivity;
import com.baidu.nani.corelib.util.ResourceUtil;
import com.baidu.nani.corelib.widget.HeadImageView;
import com.baidu.nani.person.contract.ItemContract;
import com.baidu.nani.person.presenter.ReportPresenter;

/**
 * 用户举报页面
 */
public class ReportActivity extends BaseActivity implements ItemContract.ItemView {
    @BindView(R.id.img_report_0)
    View mReport0View;
    @BindView(R.id.img_report_1)
    View mReport1View;
    @BindView(R.id.img_report_2)
    View mReport2View;
    @BindView(R.id.img_report)
    HeadImageView mAvatarImageView;
    @BindView(R.id.txt_report)
    TextView mNameTextView;
    @BindView(R.id.txt_navi_center)
    TextView mNaviTextView;
    @BindView(R.id.txt_report_send)
    TextView mSendView;
    /**
     * Read from the report_uid, avatar and name extras in onCreate; all three stay null when the
     * intent carries no extras.
     */
    private String reportUid;
    private String avatarUrl;
    private String userName;
    private ReportPresenter presenter;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_report;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // finish only schedules the activity to close, so the setup below still runs, in that case
        // with null uid, avatar and name.
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            reportUid = bundle.getString("report_uid");
            avatarUrl = bundle.getString("avatar");
            userName = bundle.getString("name");
        } else {
            finish();
        }
        mNaviTextView.setText(ResourceUtil.getString(R.string.report));
        mNaviTextView.setVisibility(View.VISIBLE);
        mAvatarImageView.loadImage(avatarUrl, 0);
        mNameTextView.setText(userName);
        // The presenter is created with the uid and bound to this view last, after the header has
        // been filled.
        presenter = new ReportPresenter(reportUid);
        presenter.bindView(this);
    }

    @OnClick(R.id.layout_report_0)
    public void onReport0Click(View view) {
        // Selecting any reason enables sending; the text color, background selector and clickable
        // flag are set the same way in all three handlers.
        this.mSendView.setTextColor(getResources().getColorStateList(R.color.colors_font_a_2_font_a_alpha70));
        this.mSendView.setBackgroundResource(R.drawable.btn_common_selector);
        this.mSendView.setClickable(true);
        // Selection state lives on the indicator views themselves; onSendClick reads it back with
        // isSelected.
        mReport0View.setSelected(true);
        mReport1View.setSelected(false);
        mReport2View.setSelected(false);
    }

    @OnClick(R.id.layout_report_1)
    public void onReport1Click(View view) {
        this.mSendView.setTextColor(getResources().getColorStateList(R.color.colors_font_a_2_font_a_alpha70));
        this.mSendView.setBackgroundResource(R.drawable.btn_common_selector);
        this.mSendView.setClickable(true);
        mReport0View.setSelected(false);
        mReport1View.setSelected(true);
        mReport2View.setSelected(false);
    }

    @OnClick(R.id.layout_report_2)
    public void onReport2Click(View view) {
        this.mSendView.setTextColor(getResources().getColorStateList(R.color.colors_font_a_2_font_a_alpha70));
        this.mSendView.setBackgroundResource(R.drawable.btn_common_selector);
        this.mSendView.setClickable(true);
        mReport0View.setSelected(false);
        mReport1View.setSelected(false);
        mReport2View.setSelected(true);
    }

    @OnClick(R.id.txt_report_send)
    public void onSendClick(View view) {
        // Maps the selected indicator to index 0, 1 or 2. When none is selected, for example on a
        // send tap before any reason tap, nothing is sent.
        if (mReport0View.isSelected()) {
            presenter.reportPosition(0);
        } else if (mReport1View.isSelected()) {
            presenter.reportPosition(1);
        } else if (mReport2View.isSelected()) {
            presenter.reportPosition(2);
        }
    }

    @OnClick(R.id.img_navi_left)
    public void onBackClick() {
        finish();
    }

    @Override
    public void onReportSuccess() {
        showToast(R.string.report_success);
        // On success the toast shows and the screen closes; on failure it stays open so the user
        // can send again.
        finish();
    }

    @Override
    public void onReportFailed() {
        showToast(R.string.net_error);
    }

    @Override
    public void showMessage(String msg) {
        showToast(msg);
    }
}
