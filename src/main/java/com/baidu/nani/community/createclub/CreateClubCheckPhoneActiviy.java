/*
 * Verifies a phone number by SMS code, binds it to the account, and then submits a club creation
 * built from the intent's extras. The watchers on the phone field and the code field both feed
 * updateButtonState, which enables the check button only for an 11-character phone and a
 * 4-character code. Sending a code hides the send button and runs a one-second countdown whose
 * Timer ticks are posted to the main thread. A null countdownTimer is the shared flag meaning no
 * countdown is running. When the bind returns a result, the stored phone is masked, the
 * create-club request is loaded and, on success, the new club's page opens and the activity
 * finishes.
 */
package com.baidu.nani.community.createclub;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.baidu.nani.R;
import com.baidu.nani.corelib.BaseActivity;
import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.data.AccountData;
import com.baidu.nani.corelib.event.Envelope;
import com.baidu.nani.corelib.event.TbEvent;
import com.baidu.nani.corelib.login.LoginCallback;
import com.baidu.nani.corelib.login.LoginManager;
import com.baidu.nani.corelib.request.ResultCallback;
import com.baidu.nani.corelib.stats.StatsEvent;
import com.baidu.nani.corelib.stats.StatsReporter;
import com.baidu.nani.corelib.util.MainHandler;
import com.baidu.nani.corelib.util.ResourceUtil;
import com.baidu.nani.corelib.util.ToastUtil;
import com.baidu.nani.corelib.util.router.UriRouter;
import com.baidu.nani.corelib.widget.dialog.CircleLoadingDialog;
import com.baidu.nani.corelib.widget.dialog.ConfirmDialog;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class CreateClubCheckPhoneActiviy extends BaseActivity {
    @BindView(R.id.txt_navi_center)
    TextView txtNaviCenter;
    @BindView(R.id.new_phone_clear)
    ImageView newPhoneClear;
    @BindView(R.id.vcode_et)
    EditText vcodeEt;
    @BindView(R.id.new_phone_send_code)
    TextView newPhoneSendCode;
    @BindView(R.id.btn_phone_check)
    TextView btnPhoneCheck;
    @BindView(R.id.phone_num_et)
    EditText phoneNumEt;
    /**
     * Both are non-null exactly while a countdown runs. The phone watcher reads countdownTimer so
     * it does not re-enable the send button mid-countdown.
     */
    private Timer countdownTimer;
    private TimerTask countdownTask;
    /**
     * Seconds left on the send button's label. It is reset to 60 whenever a countdown starts over
     * or ends.
     */
    private int countdownSeconds = 60;
    private CircleLoadingDialog loadingDialog;
    private ConfirmDialog bindPhoneExistDialog;
    /**
     * Kept in a field because the dialog is built once and its positive button reads the number at
     * click time, so a later call with another number still passes the latest one.
     */
    private String bindPhoneExistNumber;
    /**
     * Built in onCreate from intent extras and sent only after the phone bind returns a result.
     */
    private CreateClubRequest createClubRequest;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_create_club_check_phone;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initClubInfo();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the timer so no further ticks are posted to update the views of a destroyed
        // activity.
        stopCountdown();
    }

    private void initClubInfo() {
        Intent intent = getIntent();
        createClubRequest = new CreateClubRequest();
        // Extras are read as they are; a missing extra arrives as null and is passed on to
        // configure unchanged.
        createClubRequest.configure(intent.getStringExtra("club_icon_url"),
                intent.getStringExtra("club_name"), intent.getStringExtra("club_introduce"),
                intent.getStringExtra("club_category"));
        StatsReporter.report(new StatsEvent("c13206"));
    }

    public void showLoading() {
        // The dialog is created on first use and then reused. It is not cancelable, so the user
        // cannot dismiss it while the bind request is in flight.
        if (loadingDialog == null) {
            loadingDialog = new CircleLoadingDialog(this, ResourceUtil.getStringById(R.string.nani_bind_loading));
            loadingDialog.setCancelable(false);
            loadingDialog.create();
        }
        loadingDialog.show();
    }

    public void hideLoading() {
        // The guard makes this a no-op when the dialog was never created or is not showing.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void initViews() {
        txtNaviCenter.setVisibility(View.VISIBLE);
        txtNaviCenter.setText(R.string.check_phone_title);
        phoneNumEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String phoneNumber = editable.toString();
                // Only a length of exactly 11 characters enables the send-code button, and only
                // while no countdown is running. Any other
                // non-empty text shows the clear icon but keeps the button disabled. The
                // characters themselves are not checked.
                if (phoneNumber.length() == 11) {
                    newPhoneClear.setVisibility(View.VISIBLE);
                    if (countdownTimer == null) {
                        newPhoneSendCode.setEnabled(true);
                        newPhoneSendCode.setTextColor(ResourceUtil.getColorById(R.color.btn_text_color_get_vcode));
                        newPhoneSendCode.setText(R.string.get_v_code);
                        newPhoneSendCode.setVisibility(View.VISIBLE);
                    }
                } else if (phoneNumber.length() > 0) {
                    newPhoneClear.setVisibility(View.VISIBLE);
                    newPhoneSendCode.setEnabled(false);
                } else if (phoneNumber.length() == 0) {
                    newPhoneClear.setVisibility(View.GONE);
                    newPhoneSendCode.setEnabled(false);
                }
                updateButtonState();
            }
        });

        vcodeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateButtonState();
            }
        });
        // Runs once so the check button starts with the dimmed alpha; otherwise the watchers would
        // apply it only after the first edit.
        updateButtonState();
        btnPhoneCheck.setEnabled(false);
    }

    private void updateButtonState() {
        String phoneNumber = phoneNumEt.getText().toString();
        String verifyCode = vcodeEt.getText().toString();
        // Only lengths are checked. Drawable alpha runs from 0 to 255, so 229 shows the background
        // at about 90% and 76 at about 30%. For example, an 11-character phone with a 3-character
        // code stays dimmed and disabled.
        if ((verifyCode.length() == 4) && (phoneNumber.length() == 11)) {
            btnPhoneCheck.setEnabled(true);
            btnPhoneCheck.getBackground().setAlpha(229);
        } else {
            btnPhoneCheck.setEnabled(false);
            btnPhoneCheck.getBackground().setAlpha(76);
        }
    }

    @OnClick({R.id.new_phone_clear, R.id.new_phone_send_code, R.id.btn_phone_check, R.id.img_navi_left})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.new_phone_clear:
                // Clearing the text triggers the phone watcher, which hides this icon and disables
                // the send button.
                phoneNumEt.setText("");
                break;
            case R.id.new_phone_send_code:
                // The countdown starts at once, before the request returns. The result callback
                // resets it to 60 and restarts it, while the error callback either leaves it
                // running or stops it.
                sendVerifyCode();
                startCountdown();
                break;
            case R.id.btn_phone_check:
                bindPhone();
                break;
            case R.id.img_navi_left:
                finish();
                break;
            default:
                break;
        }
    }

    private void sendVerifyCode() {
        // The button stays hidden until the request answers, so it cannot be tapped twice while a
        // send is pending.
        newPhoneSendCode.setVisibility(View.GONE);
        vcodeEt.requestFocus();
        final String phone = phoneNumEt.getText().toString();
        HashMap<String, String> map = LoginManager.getInstance().emptyParams();
        map.put("mobile", phone);
        LoginManager.getInstance().loginWithUrl(map, "https://c.app.example/pass/bindPhoneSendSMS", new LoginCallback() {
            @Override
            public void onResult(AccountData accountData, String errorCode, String message) {
                newPhoneSendCode.setVisibility(View.VISIBLE);
                newPhoneSendCode.setEnabled(false);
                // Resetting before startCountdown makes the label begin again from 60 even though
                // the click already started a countdown, because startCountdown stops that one
                // first. The label shows 60, and the immediate first tick then shows 59.
                countdownSeconds = 60;
                newPhoneSendCode.setTextColor(ResourceUtil.getColorById(R.color.common_color_10129));
                newPhoneSendCode.setText(String.format(getResources().getString(R.string.nani_login_send_code), countdownSeconds));
                startCountdown();
                ToastUtil.showShortToast(CreateClubCheckPhoneActiviy.this, R.string.vcode_has_send);
            }

            @Override
            public void onError(String errorCode, String message) {
                if ("-90000".equals(errorCode)) {
                    // The countdown keeps running, so the button comes back disabled until it ends.
                    newPhoneSendCode.setVisibility(View.VISIBLE);
                    newPhoneSendCode.setEnabled(false);
                    ToastUtil.showShortToast(CreateClubCheckPhoneActiviy.this, R.string.nani_login_send_code_fail);
                } else {
                    // Any other error stops the countdown and restores the send button at once so
                    // the user can retry.
                    countdownSeconds = 60;
                    stopCountdown();
                    newPhoneSendCode.setTextColor(ResourceUtil.getColorById(R.color.btn_text_color_get_vcode));
                    newPhoneSendCode.setText(getResources().getString(R.string.get_v_code));
                    newPhoneSendCode.setEnabled(true);
                    newPhoneSendCode.setVisibility(View.VISIBLE);
                    // the phone number is already bound to another account
                    if ("291012".equals(errorCode)) {
                        showPhoneExistDialog(phone);
                    } else {
                        ToastUtil.showShortToast(CreateClubCheckPhoneActiviy.this, message);
                    }
                }
            }
        });
    }

    private void showPhoneExistDialog(String phone) {
        bindPhoneExistNumber = phone;
        // Created only once. Both buttons dismiss it, and the positive one then opens the index
        // route with the stored number under the key phone.
        if (bindPhoneExistDialog == null) {
            bindPhoneExistDialog = new ConfirmDialog(this);
            bindPhoneExistDialog.setMessageId(R.string.bind_phone_exist_confirm);
            bindPhoneExistDialog.setNegativeButton(R.string.bind_phone_exist_no, new ConfirmDialog.DialogButtonListener() {
                @Override
                public void onClick(ConfirmDialog dialog) {
                    dialog.dismiss();
                }
            });
            bindPhoneExistDialog.setPositiveButton(R.string.bind_phone_exist_yes, new ConfirmDialog.DialogButtonListener() {
                @Override
                public void onClick(ConfirmDialog dialog) {
                    dialog.dismiss();
                    Bundle bundle = new Bundle();
                    bundle.putString("phone", bindPhoneExistNumber);
                    UriRouter.open(CreateClubCheckPhoneActiviy.this, "com.baidu.nani://index", bundle);
                }
            });
            bindPhoneExistDialog.setCancelable(true);
            bindPhoneExistDialog.create(this);
        }

        bindPhoneExistDialog.show();
    }

    private void bindPhone() {
        showLoading();
        // Disabled to block a second submission. Both callbacks call updateButtonState, which
        // re-enables the button if the fields still qualify.
        btnPhoneCheck.setEnabled(false);
        final String phone = phoneNumEt.getText().toString();
        HashMap<String, String> map = LoginManager.getInstance().emptyParams();
        map.put("mobile", phone);
        map.put("vcode", vcodeEt.getText().toString());
        LoginManager.getInstance().loginWithUrl(map, "https://c.app.example/pass/bindPhone", new LoginCallback() {
            @Override
            public void onResult(AccountData accountData, String errorCode, String message) {
                updateButtonState();
                hideLoading();
                if (TextUtils.isEmpty(message)) {
                    message = ResourceUtil.getStringById(R.string.success);
                }

                // Masks the middle four digits before storing. For 12345678901, substring(0, 3) is
                // 123 and substring(7) is 8901, giving 123****8901. The length check keeps both
                // substrings in range.
                if (NaniApplication2.getAccountData() != null && NaniApplication2.getAccountData().mNaniAccountData != null
                        && phone.length() == 11) {
                    String phone1 = phone.substring(0, 3);
                    String phone2 = phone.substring(7);
                    NaniApplication2.getAccountData().mNaniAccountData.setBindPhone(phone1 + "****" + phone2);
                }
                ToastUtil.showShortToast(CreateClubCheckPhoneActiviy.this, message);
                TbEvent.post(Envelope.obtain(152));

                // Club creation runs only inside the bind's result callback; the bind's error
                // callback never reaches it.
                createClubRequest.load(new ResultCallback() {
                    @Override
                    public void onSuccess(Object message) {
                        // A success payload of another type skips the navigation, but the activity
                        // finishes either way.
                        if (message instanceof CreateClubResult.Data) {
                            Bundle bundle = new Bundle();
                            bundle.putString("club_id", ((CreateClubResult.Data) message).club_id);
                            bundle.putBoolean("KEY_IS_FROM_CREATE_CLUB", true);
                            bundle.putString("PAGE_FROM", "7");
                            UriRouter.open(CreateClubCheckPhoneActiviy.this, "com.baidu.nani://club_detail", bundle);
                            Envelope envelope = Envelope.obtain(155);
                            TbEvent.post(envelope);
                        }
                        finish();
                    }

                    @Override
                    public void onFailure(String errorCode, String errMsg) {
                        if (TextUtils.isEmpty(errMsg)) {
                            errMsg = ResourceUtil.getStringById(R.string.net_error);
                        }
                        ToastUtil.showShortToast(CreateClubCheckPhoneActiviy.this, errMsg);
                    }
                });
            }

            @Override
            public void onError(String errorCode, String errMsg) {
                updateButtonState();
                hideLoading();
                if (TextUtils.isEmpty(errMsg)) {
                    errMsg = ResourceUtil.getStringById(R.string.net_error);
                }
                ToastUtil.showShortToast(CreateClubCheckPhoneActiviy.this, errMsg);
            }
        });
    }

    private void startCountdown() {
        // Stopping first means every call starts a fresh countdown, and the null check below
        // always passes.
        stopCountdown();
        if (countdownTimer == null) {
            countdownTimer = new Timer();
            countdownTask = new TimerTask() {
                @Override
                public void run() {
                    // Timer runs its task on its own thread, so each tick is posted to the main
                    // thread before it touches views.
                    MainHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            // With countdownSeconds at 60, the immediate first tick shows 59 and
                            // the sixtieth shows 0. The next tick, about 60 seconds after the
                            // start, stops the timer and enables the resend label.
                            if (countdownSeconds > 0) {
                                --countdownSeconds;
                                newPhoneSendCode.setTextColor(ResourceUtil.getColorById(R.color.common_color_10129));
                                newPhoneSendCode.setText(String.format(getResources().getString(R.string.nani_login_send_code), countdownSeconds));
                            } else {
                                stopCountdown();
                                countdownSeconds = 60;
                                newPhoneSendCode.setEnabled(true);
                                newPhoneSendCode.setTextColor(ResourceUtil.getColorById(R.color.btn_text_color_get_vcode));
                                newPhoneSendCode.setText(R.string.nani_login_re_send_code);
                            }
                        }
                    });
                }
            };
            countdownTimer.schedule(countdownTask, 0, 1000);
        }
    }

    private void stopCountdown() {
        if (countdownTimer != null) {
            // Both the Timer and its task are cancelled and nulled, so countdownTimer == null
            // again signals that no countdown is running.
            countdownTimer.cancel();
            countdownTimer = null;
            countdownTask.cancel();
            countdownTask = null;
        }
    }
}
