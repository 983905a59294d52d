/*
 * Shows the user's union membership: union name, cdr portrait and nickname, monthly account
 * figures, a month picker and a leave option. onCreate asks MySociatyPresenter for the summary,
 * and showMySociaty fills the screen and stores the month as seconds in mSelectTimer's tag. The
 * picker asks for another month through loadAccount; the answer arrives in showAccount, or in
 * showError on failure. The month control is made unclickable before each request and is turned
 * back on by showMySociaty, showAccount or showError. Leaving goes through a bottom dialog to
 * leaveSociaty, and dismissLoading swaps the content for an exit notice.
 */
package com.baidu.nani.sociaty;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.baidu.nani.R;
import com.baidu.nani.corelib.BaseActivity;
import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.event.ActionCode;
import com.baidu.nani.corelib.event.Envelope;
import com.baidu.nani.corelib.event.TbEvent;
import com.baidu.nani.corelib.stats.StatsReporter;
import com.baidu.nani.corelib.util.DeviceUtil;
import com.baidu.nani.corelib.util.ParseUtils;
import com.baidu.nani.corelib.util.ResourceUtil;
import com.baidu.nani.corelib.util.StringUtils2;
import com.baidu.nani.corelib.util.ToastUtil;
import com.baidu.nani.corelib.util.router.UriRouter;
import com.baidu.nani.corelib.widget.HeadImageView;
import com.baidu.nani.corelib.widget.dialog.BdListDialog;
import com.baidu.nani.sociaty.data.InviteItemData;
import com.baidu.nani.sociaty.data.MySociatyResult;
import com.baidu.nani.sociaty.data.SociatyAccountData;
import com.baidu.nani.sociaty.presenter.MySociatyPresenter;
import com.baidu.nani.sociaty.view.SociatyView;
import com.bigkoo.pickerview.TimePickerView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class MySociatyActivity extends BaseActivity implements SociatyView {

    @BindView(R.id.txt_person_money)
    TextView mTvMoney;
    @BindView(R.id.txt_video_num)
    TextView mTvVideoNum;
    @BindView(R.id.txt_good_video_num)
    TextView mTvGoodNum;
    @BindView(R.id.txt_person_level)
    TextView mTvLevel;
    @BindView(R.id.tv_time)
    TextView mSelectTimer;
    @BindView(R.id.tv_sociaty_name)
    TextView mTvSociatyname;
    @BindView(R.id.img_crd_head)
    HeadImageView mImgCrdHead;
    @BindView(R.id.tv_crd_name)
    TextView mTvCrdName;
    @BindView(R.id.tv_cancel_sociaty)
    TextView mTvCancelSociaty;
    @BindView(R.id.root_layout)
    RelativeLayout mRootView;
    @BindView(R.id.layout_blew)
    RelativeLayout mLayoutBlew;
    @BindView(R.id.txt_navi_center)
    TextView mTvTitle;

    /**
     * Built on the first tap and reused afterwards, so its range and start month come from
     * mSelectTimer's tag as it was at that first tap.
     */
    private TimePickerView timePicker;
    private MySociatyPresenter presenter;
    private BdListDialog operateDialog;
    /**
     * Latest account figures. showMySociaty sets them, showAccount replaces them only with a
     * non-null value, and the click handlers check them.
     */
    private SociatyAccountData accountData;
    /**
     * Router uri for the works page, taken from my_works.
     */
    private String worksUrl;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_my_sociaty;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mTvTitle.setVisibility(View.VISIBLE);
        mTvTitle.setText(R.string.my_society);
        // Month picking stays off until the summary arrives.
        mSelectTimer.setClickable(false);
        presenter = new MySociatyPresenter(this);
        presenter.loadMySociaty();

    }

    @OnClick(R.id.img_navi_left)
    public void onBack(View view) {
        finish();
    }


    @OnClick(R.id.tv_time)
    public void onClickTimer(View view) {
        StatsReporter.report("c13168");
        if (timePicker == null) {
            Calendar beginYera = Calendar.getInstance();
            // Lower bound of the picker. Calendar months count from zero, so 6 is the seventh
            // month.
            beginYera.set(2018, 6, 1);

            Calendar endYear = Calendar.getInstance();
            Calendar currnet = Calendar.getInstance();
            // With no String tag yet, start and end both sit at the lower bound, so only that one
            // month can be picked.
            if (!(mSelectTimer.getTag() instanceof String)) {
                currnet.set(2018, 6, 1);
                endYear.set(2018, 6, 1);
            } else {
                // The tag holds seconds, which are converted to milliseconds; a failed parse gives
                // 0, the epoch. Example: tag "1000" gives 1,000,000 ms. The range ends one month
                // after the tagged month and starts earlier if the tagged month is before the
                // lower bound.
                long time = ParseUtils.parseLongOrDefault((String) mSelectTimer.getTag(), 0L) * 1000L;
                currnet.setTimeInMillis(time);
                endYear.setTimeInMillis(time);
                endYear.add(Calendar.MONTH, 1);

                if (currnet.getTimeInMillis() < beginYera.getTimeInMillis()) {
                    beginYera.setTimeInMillis(time);
                }

            }

            timePicker = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {//选中事件回调
                    // The picked time is stored in the tag as seconds, the same unit showMySociaty
                    // writes. The control is then locked until showAccount or showError unlocks
                    // it.
                    mSelectTimer.setText(formatDate(date));
                    mSelectTimer.setTag(String.valueOf(date.getTime() / 1000));
                    mSelectTimer.setClickable(false);
                    presenter.loadAccount(String.valueOf(date.getTime() / 1000));
                }
            })
                    .setType(new boolean[]{true, true, false, false, false, false})
                    .setLabel("", "", "", "", "", "")
                    .isCenterLabel(false)
                    .setDividerColor(0xFF444444)
                    .setContentSize(21)
                    .setTextColorCenter(0xFF333333)
                    .setTextColorOut(0x66333333)
                    .setDate(currnet)
                    .setRangDate(beginYera, endYear)// 起始终止年月日设定
                    .setBackgroundId(0x00FFFFFF)
                    .setDecorView(null)
                    .build();

        }
        timePicker.show();

    }

    @OnClick(R.id.tv_cancel_sociaty)
    public void onClickCancelSociaty(View view) {
        // The dialog is built once and reused. Its single item dismisses the dialog and then calls
        // leaveSociaty; the cancel button only dismisses.
        if (operateDialog == null) {
            String[] itemsOperate = {NaniApplication2.getInstance().getString(R.string.cancel_follow)
            };
            operateDialog = new BdListDialog(this);
            operateDialog.setAnimation(BdListDialog.DialogAnimation.BOTTOM_TO_TOP);
            operateDialog.setItemGravity(Gravity.CENTER);
            operateDialog.setGravity(Gravity.BOTTOM);
            operateDialog.setItems(itemsOperate, (dialog, which, view1) -> {
                dialog.dismiss();
                presenter.leaveSociaty();
            });
            operateDialog.setTitle(NaniApplication2.getInstance().getString(R.string.sure_exit_sociaty));
            operateDialog.setCancelButton(true, NaniApplication2.getInstance().getString(R.string.cancel), dialog -> {
                dialog.dismiss();
            });
            operateDialog.build();
        }
        operateDialog.show();
    }

    private String formatDate(Date data) {
        // The pattern comes from a string resource. A new formatter in the default locale is made
        // on each call.
        SimpleDateFormat sdf = new SimpleDateFormat(ResourceUtil.getStringById(R.string.sociaty_time_format));
        return sdf.format(data);
    }

    @Override
    public void showError(String toastMsg) {
        // Unlocks the month control after a failed request. An empty message shows no toast.
        mSelectTimer.setClickable(true);
        if (!StringUtils2.isEmpty(toastMsg)) {
            ToastUtil.showShortToast(this, toastMsg);
        }
    }

    @Override
    public void showMySociaty(MySociatyResult.Data data) {
        // data is used without a null check, so the presenter must pass a non-null summary.
        worksUrl = data.my_works;

        accountData = data.recent_account;
        InviteItemData inviteItemData = data.my_union;
        mSelectTimer.setClickable(true);
        if (inviteItemData != null) {
            mTvSociatyname.setText(inviteItemData.union_name);
            mImgCrdHead.loadImage(inviteItemData.cdr_portrait, 0);
            mTvCrdName.setText(inviteItemData.cdr_nick_name);
        }
        if (accountData != null) {
            // Empty values show as "-", the same placeholder onViewClicked treats as missing.
            mTvMoney.setText(StringUtils2.isEmpty(accountData.balance_cny) ? "-" : accountData.balance_cny);
            mTvVideoNum.setText(StringUtils2.isEmpty(accountData.video_num) ? "-" : accountData.video_num);
            mTvGoodNum.setText(StringUtils2.isEmpty(accountData.good_num) ? "-" : accountData.good_num);
            mTvLevel.setText(StringUtils2.isEmpty(accountData.grade) ? "-" : accountData.grade);

            // month is in seconds. Only a positive parsed value is shown and kept as the tag that
            // onClickTimer reads. A zero, negative or unparsable value leaves the control locked.
            // If there is no account at all, the control stays clickable with no tag.
            if (!StringUtils2.isEmpty(accountData.month) && ParseUtils.parseLongOrDefault(accountData.month, 0L) > 0L) {
                Date date = new Date(ParseUtils.parseLongOrDefault(accountData.month, 0L) * 1000L);
                mSelectTimer.setText(formatDate(date));
                mSelectTimer.setTag(accountData.month);
            } else {
                mSelectTimer.setClickable(false);
            }
        }

    }

    @Override
    public void showAccount(SociatyAccountData accountData) {
        // Answers loadAccount. A null result keeps the previous figures and accountData. The month
        // text and tag are not touched here because onTimeSelect has already set them.
        mSelectTimer.setClickable(true);
        if (accountData != null) {
            this.accountData = accountData;
            mTvMoney.setText(StringUtils2.isEmpty(accountData.balance_cny) ? "-" : accountData.balance_cny);
            mTvVideoNum.setText(StringUtils2.isEmpty(accountData.video_num) ? "-" : accountData.video_num);
            mTvGoodNum.setText(StringUtils2.isEmpty(accountData.good_num) ? "-" : accountData.good_num);
            mTvLevel.setText(StringUtils2.isEmpty(accountData.grade) ? "-" : accountData.grade);
        }
    }

    @Override
    public void dismissLoading() {
        // Posts ACTION_EXIT_SOCIATY, hides the lower layout and puts the exit message in a refresh
        // view over mRootView.
        TbEvent.post(Envelope.obtain(ActionCode.ACTION_EXIT_SOCIATY));
        mLayoutBlew.setVisibility(View.GONE);
        showNetRefreshView(mRootView, ResourceUtil.getStringById(R.string.exit_sociaty_str), null, null);
        if (getNetRefreshView() != null) {
            getNetRefreshView().hideButton();
            // The cast requires RelativeLayout.LayoutParams, otherwise it throws
            // ClassCastException. The margin is changed on the existing params object.
            RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) getNetRefreshView().getView().getLayoutParams();
            layout.setMargins(0, DeviceUtil.getDimenPixelSize(R.dimen.ds58), 0, 0);
        }
    }

    @OnClick({R.id.good_video_root, R.id.video_num_root})
    public void onGoodVideo(View view) {
        if (accountData != null && !StringUtils2.isEmpty(worksUrl)) {
            UriRouter.open(getApplicationContext(), worksUrl, null);
        } else {
            ToastUtil.showShortToast(this, R.string.pgc_toast_text_good);
        }
    }

    @OnClick({R.id.person_level_container, R.id.person_money_container})
    public void onViewClicked(View view) {
        // Each area is silent when its value is present and not "-", and shows a hint toast
        // otherwise. Example: balance_cny "12.5" shows nothing, while "-" or an empty value shows
        // the money toast.
        switch (view.getId()) {
            case R.id.person_money_container:
                if (accountData != null && !StringUtils2.isEmpty(accountData.balance_cny) && !"-".equals(accountData.balance_cny)) {
                    break;
                }
                ToastUtil.showShortToast(this, R.string.pgc_toast_text_money);
                break;
            case R.id.person_level_container:
                if (accountData != null && !StringUtils2.isEmpty(accountData.grade) && !"-".equals(accountData.grade)) {
                    break;
                }
                ToastUtil.showShortToast(this, R.string.pgc_toast_text_level);
                break;
            default:
                break;
        }
    }
}
