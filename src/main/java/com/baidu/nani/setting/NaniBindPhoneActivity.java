/*
 * Runs a screen that binds a phone number. The user types an 11-character number, requests an SMS
 * code, types a 4-character code and submits. Text watchers enable the send-code and done buttons
 * based on input length. A successful send starts a one-second Timer whose ticks are posted to the
 * main thread to update the countdown label. The timer field also marks whether a countdown is
 * running, and the phone watcher and the clear button both read it. On a successful bind, a masked
 * number is written to the shared account data, an event is posted, and the container slides off
 * screen before the activity finishes.
 */
package com.baidu.nani.setting;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.baidu.nani.R;
import com.baidu.nani.corelib.BaseActivity;
import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.anim.ActivityAnim;
import com.baidu.nani.corelib.data.AccountData;
import com.baidu.nani.corelib.event.ActionCode;
import com.baidu.nani.corelib.event.Envelope;
import com.baidu.nani.corelib.event.TbEvent;
import com.baidu.nani.corelib.login.LoginManager;
import com.baidu.nani.corelib.login.LoginCallback;
import com.baidu.nani.corelib.stats.StatsEvent;
import com.baidu.nani.corelib.stats.StatsReporter;
import com.baidu.nani.corelib.util.MainHandler;
import com.baidu.nani.corelib.util.ResourceUtil;
import com.baidu.nani.corelib.util.ScreenUtils;
import com.baidu.nani.corelib.util.ToastUtil;
import com.baidu.nani.corelib.util.router.UriRouter;
import com.baidu.nani.corelib.widget.dialog.CircleLoadingDialog;
import com.baidu.nani.corelib.widget.dialog.ConfirmDialog;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class NaniBindPhoneActivity extends BaseActivity {
    @BindView(R.id.btn_close)
    ImageButton mBtnClose;
    @BindView(R.id.new_phone_edit)
    EditText mNewPhoneEdit;
    @BindView(R.id.new_phone_clear)
    ImageView mNewPhoneClear;
    @BindView(R.id.new_phone_send_code)
    TextView mNewPhoneSendCode;
    @BindView(R.id.new_phone_send_code_loading)
    ProgressBar mNewPhoneSendCodeLoading;
    @BindView(R.id.new_phone_layout)
    FrameLayout mNewPhoneLayout;
    @BindView(R.id.new_phone_code_edit)
    EditText mNewPhoneCodeEdit;
    @BindView(R.id.new_phone_code_layout)
    FrameLayout mNewPhoneCodeLayout;
    @BindView(R.id.btn_phone_check)
    TextView mBtnPhoneCheck;
    @BindView(R.id.phone_bind_container)
    RelativeLayout mPhoneBindContainer;

    /**
     * Non-null only while a countdown runs. The watcher and onClearClick check it so they never
     * reset the send-code label in the middle of a countdown.
     */
    private Timer timer;
    private TimerTask timerTask;
    private ConfirmDialog quitDialog;
    private ConfirmDialog phoneExistDialog;
    private String existingPhone;
    private CircleLoadingDialog loadingDialog;
    /**
     * Seconds left before send-code can be used again. It is reset to 60 before each countdown
     * starts, when a countdown ends, and when a send fails with a code other than -90000.
     */
    private int countdown = 60;
    /**
     * Set by the first edit and reported once in onDestroy. The same holds for isCodeEdited below.
     */
    private boolean isPhoneEdited = false;
    private boolean isCodeEdited = false;

    /**
     * A message with what == 1 and a non-empty String in obj puts that string into the send-code
     * label and runs checkCodeInput on it. Any other message is ignored.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                String code = (String) msg.obj;
                if (!TextUtils.isEmpty(code)) {
                    mNewPhoneSendCode.setText(code);
                    checkCodeInput(code);
                }
            }
        }
    };

    @Override
    public int getLayoutResId() {
        return R.layout.activity_nani_bind_phone;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setSwipeBackAllowed(false);
        super.onCreate(savedInstanceState);

        StatsReporter.report(new StatsEvent("c12994"));

        mNewPhoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing through onClearClick also lands here, because setText("") fires this
                // watcher.
                isPhoneEdited = true;
                String input = s.toString();

                // Send-code is enabled only at exactly 11 characters and while no countdown runs.
                // Only the length is counted, not the digits. Any other non-empty length disables
                // it but leaves it visible, and empty text also hides the clear button.
                if (input.length() == 11) {
                    mNewPhoneClear.setVisibility(View.VISIBLE);
                    // A null timer means no countdown is running. While one runs, the label keeps
                    // showing the seconds left, and the button stays disabled until the countdown
                    // ends.
                    if (timer == null) {
                        mNewPhoneSendCode.setEnabled(true);
                        mNewPhoneSendCode.setText(R.string.nani_login_send_code_default);
                        mNewPhoneSendCode.setVisibility(View.VISIBLE);
                    }
                } else if (input.length() > 0) {
                    mNewPhoneClear.setVisibility(View.VISIBLE);
                    mNewPhoneSendCode.setEnabled(false);
                } else if (input.length() == 0) {
                    mNewPhoneClear.setVisibility(View.GONE);
                    mNewPhoneSendCode.setEnabled(false);
                }
            }
        });

        // codeWatcher is a field initializer, so it already exists when onCreate runs.
        mNewPhoneCodeEdit.addTextChangedListener(codeWatcher);

        // The done button starts disabled until checkCodeInput sees exactly 4 characters.
        mBtnPhoneCheck.setEnabled(false);
    }

    private TextWatcher codeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            isCodeEdited = true;
            String input = s.toString();
            checkCodeInput(input);
        }
    };

    /**
     * Enables the done button only at exactly 4 characters, whatever they are. For example, "123"
     * disables it, "1234" enables it, and "12345" disables it. The two disable branches cover
     * non-empty and empty input alike.
     */
    private void checkCodeInput(String input) {
        if (input.length() == 4) {
            mBtnPhoneCheck.setEnabled(true);
        } else if (input.length() > 0) {
            mBtnPhoneCheck.setEnabled(false);
        } else if (input.length() == 0) {
            mBtnPhoneCheck.setEnabled(false);
        }
    }

    @OnClick(R.id.new_phone_clear)
    protected void onClearClick() {
        // setText("") fires the phone watcher, which hides the clear button and disables
        // send-code. If no countdown is running, this block also restores the default label and
        // hides send-code.
        mNewPhoneEdit.setText("");
        if (timer == null) {
            mNewPhoneSendCode.setEnabled(false);
            mNewPhoneSendCode.setText(getResources().getString(R.string.nani_login_send_code_default));
            mNewPhoneSendCode.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.new_phone_send_code)
    protected void onSendCodeClick() {
        // A spinner replaces the button while the request is in flight, and focus moves to the
        // code field ready for the SMS.
        mNewPhoneSendCodeLoading.setVisibility(View.VISIBLE);
        mNewPhoneSendCode.setVisibility(View.GONE);
        mNewPhoneCodeEdit.requestFocus();

        // The number is captured for the callback, so the exist dialog gets the number that was
        // actually sent even if the field is edited meanwhile.
        final String phone = mNewPhoneEdit.getText().toString();
        HashMap<String, String> requestParams = LoginManager.getInstance().emptyParams();
        requestParams.put("mobile", phone);
        LoginManager.getInstance().loginWithUrl(requestParams, "https://api.example/pass/bindPhoneSendSMS", new LoginCallback() {
            @Override
            public void onResult(AccountData data, String code, String msg) {
                // On success the button comes back disabled and shows 60, then startCountdown
                // runs. Its first tick fires at once and shows 59. Ticks go on each second down to
                // 0, and the next tick re-enables the button with the resend text, about 60
                // seconds after the send.
                mNewPhoneSendCode.setVisibility(View.VISIBLE);
                mNewPhoneSendCodeLoading.setVisibility(View.GONE);
                mNewPhoneSendCode.setEnabled(false);
                countdown = 60;
                mNewPhoneSendCode.setText(String.format(getResources().getString(R.string.nani_login_send_code), getCountdown()));
                startCountdown();
            }

            @Override
            public void onError(String code, String msg) {
                // Code -90000 shows a toast and brings the button back in place of the spinner.
                if ("-90000".equals(code)) {
                    mNewPhoneSendCode.setVisibility(View.VISIBLE);
                    mNewPhoneSendCodeLoading.setVisibility(View.GONE);
                    ToastUtil.showShortToast(NaniBindPhoneActivity.this, R.string.nani_login_send_code_fail);
                } else {
                    // Any other error stops any countdown and makes send-code usable again at once
                    // with its default label.
                    countdown = 60;
                    stopCountdown();
                    mNewPhoneSendCode.setText(getResources().getString(R.string.nani_login_send_code_default));
                    mNewPhoneSendCode.setEnabled(true);
                    mNewPhoneSendCode.setVisibility(View.VISIBLE);
                    mNewPhoneSendCodeLoading.setVisibility(View.GONE);

                    // Code 291012 opens the confirm dialog with the sent number. Any other code
                    // shows the server's message in a toast.
                    if ("291012".equals(code)) {
                        showPhoneExistDialog(phone);
                    } else {
                        ToastUtil.showShortToast(NaniBindPhoneActivity.this, msg);
                    }
                }
            }
        });
    }

    @OnClick(R.id.btn_close)
    protected void onCloseClick() {
        StatsReporter.report("c13186");
        onBackPressed();
    }

    /**
     * Repeats the length rules of the two watchers at submit time: 11 characters for the phone and
     * 4 for the code.
     */
    private boolean isInputValid() {
        return mNewPhoneEdit.getText().toString().length() == 11 && mNewPhoneCodeEdit.getText().toString().length() == 4;
    }

    @OnClick(R.id.btn_phone_check)
    protected void onDoneClick() {
        // Returns early when the button is disabled, for example while a bind request is pending
        // after the button is disabled below.
        if (!mBtnPhoneCheck.isEnabled()) {
            return;
        }

        StatsReporter.report("c13185");

        if (!isInputValid()) {
            ToastUtil.showShortToast(this, R.string.nani_login_param_error);
            return;
        }

        showLoading();
        // The button stays disabled for the whole request, and both callbacks enable it again.
        mBtnPhoneCheck.setEnabled(false);
        final String phone = mNewPhoneEdit.getText().toString();
        HashMap<String, String> requestParams = LoginManager.getInstance().emptyParams();
        requestParams.put("mobile", phone);
        requestParams.put("vcode", mNewPhoneCodeEdit.getText().toString());
        LoginManager.getInstance().loginWithUrl(requestParams, "https://api.example/pass/bindPhone",
                new LoginCallback() {
            @Override
            public void onResult(AccountData data, String code, String msg) {
                // The loading dialog is hidden later by finishWithAnimation, not here.
                NaniBindPhoneActivity.this.mBtnPhoneCheck.setEnabled(true);

                if (TextUtils.isEmpty(msg)) {
                    msg = getResources().getString(R.string.nani_bind_phone_success);
                }

                // keep only the first three and last four digits of the bound number
                if (NaniApplication2.getAccountData() != null && NaniApplication2.getAccountData().mNaniAccountData != null && phone.length() == 11) {
                    // For example, "13812345678" becomes "138" + "****" + "5678", which gives
                    // "138****5678". The length check above guarantees both substrings exist.
                    String phoneCode0 = phone.substring(0, 3);
                    String phoneCode5 = phone.substring(7);
                    NaniApplication2.getAccountData().mNaniAccountData.setBindPhone(phoneCode0 + "****" + phoneCode5);
                }

                ToastUtil.showShortToast(NaniBindPhoneActivity.this, msg);
                // tell other pages that the bound phone has changed
                TbEvent.post(Envelope.obtain(ActionCode.ACTION_BIND_PHONE_SUCC));
                finishWithAnimation();
            }

            @Override
            public void onError(String code, String msg) {
                NaniBindPhoneActivity.this.mBtnPhoneCheck.setEnabled(true);
                // The user stays on the screen with the button enabled again, so they can retry.
                hideLoading();

                if (TextUtils.isEmpty(msg)) {
                    msg = getResources().getString(R.string.nani_bind_phone_fail);
                }
                ToastUtil.showShortToast(NaniBindPhoneActivity.this, msg);
            }
        });
    }

    /**
     * Calls stopCountdown first so that only one timer exists. timer is then null, and a fresh
     * Timer is always created. The task starts with no delay and repeats every 1000 ms. Each tick
     * runs on the Timer's own thread, so it posts its work to the main handler before touching
     * views.
     */
    private void startCountdown() {
        stopCountdown();

        if (timer == null) {
            timer = new Timer();
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    MainHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            // A tick either decrements and shows the new value, or, once countdown
                            // is already 0, stops the timer, resets countdown to 60 and offers to
                            // resend.
                            if (countdown > 0) {
                                countdown--;
                                mNewPhoneSendCode.setText(String.format(getResources().getString(R.string.nani_login_send_code), getCountdown()));
                            } else {
                                stopCountdown();
                                countdown = 60;
                                mNewPhoneSendCode.setEnabled(true);
                                mNewPhoneSendCode.setText(R.string.nani_login_re_send_code);
                            }
                        }
                    });
                }
            };
            timer.schedule(timerTask, 0, 1000);
        }
    }

    /**
     * Does nothing when no countdown is running. Nulling timer tells the watcher and onClearClick
     * that the countdown has ended.
     */
    private void stopCountdown() {
        if (timer != null) {
            timer.cancel();
            timer = null;
            timerTask.cancel();
            timerTask = null;
        }
    }

    /**
     * Hides the loading dialog, then slides the container down by the screen height over 300 ms.
     * finish runs only when the animation ends.
     */
    private void finishWithAnimation() {
        hideLoading();
        if (mPhoneBindContainer != null) {
            mPhoneBindContainer.animate().translationY(ScreenUtils.getScreenHeight())
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            finish();
                        }
                    }).setDuration(300).start();
        }
    }

    public int getCountdown() {
        return countdown;
    }

    /**
     * Does not call super. Instead it shows a quit confirmation, built on first use and reused
     * afterwards. The positive button leaves through finishWithAnimation, and the negative button
     * only dismisses.
     */
    @Override
    public void onBackPressed() {
        hideLoading();
        if (quitDialog == null) {
            quitDialog = new ConfirmDialog(this);
            quitDialog.setMessage(R.string.bind_phone_quit_confirm);
            quitDialog.setPositiveButton(R.string.bind_phone_quit, new ConfirmDialog.DialogButtonListener() {
                @Override
                public void onClick(ConfirmDialog dialog) {
                    dialog.dismiss();
                    finishWithAnimation();
                }
            });

            quitDialog.setNegativeButton(R.string.bind_phone_quit_stay, new ConfirmDialog.DialogButtonListener() {
                @Override
                public void onClick(ConfirmDialog dialog) {
                    dialog.dismiss();
                }
            });
            quitDialog.setCancelable(true);
            quitDialog.create(this);
        }
        quitDialog.show();
    }

    /**
     * existingPhone is updated on every call because the dialog is built only once. Its positive
     * listener reads the field rather than the first call's parameter, so it always routes with
     * the latest number.
     */
    private void showPhoneExistDialog(final String phone) {
        existingPhone = phone;
        if (phoneExistDialog == null) {
            phoneExistDialog = new ConfirmDialog(this);
            phoneExistDialog.setMessage(R.string.bind_phone_exist_confirm);
            phoneExistDialog.setNegativeButton(R.string.bind_phone_exist_no, new ConfirmDialog.DialogButtonListener() {
                @Override
                public void onClick(ConfirmDialog dialog) {
                    dialog.dismiss();
                }
            });
            phoneExistDialog.setPositiveButton(R.string.bind_phone_exist_yes, new ConfirmDialog.DialogButtonListener() {
                @Override
                public void onClick(ConfirmDialog dialog) {
                    dialog.dismiss();
                    Bundle bundle = new Bundle();
                    bundle.putString("phone", existingPhone);
                    // The number is passed in the bundle under the key "phone".
                    UriRouter.open(NaniBindPhoneActivity.this, "com.baidu.nani://index", bundle);
                }
            });
            phoneExistDialog.setCancelable(true);
            phoneExistDialog.create(this);
        }
        phoneExistDialog.show();
    }

    /**
     * The dialog is created once, cannot be cancelled, and is reused by later calls.
     */
    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new CircleLoadingDialog(this, ResourceUtil.getStringById(R.string.nani_bind_loading));
            loadingDialog.setCancelable(false);
            loadingDialog.create();
        }
        loadingDialog.show();
    }

    /**
     * Dismisses only when the dialog exists and is showing, so it can be called at any time.
     */
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the timer here keeps ticks from being posted to views after the activity is
        // destroyed. Each edit flag leads to at most one report.
        stopCountdown();
        if (isPhoneEdited) {
            StatsReporter.report("c13183");
        }
        if (isCodeEdited) {
            StatsReporter.report("c13184");
        }
    }

    @Override
    public void enterAnimation() {
        // 6 selects this page's transition type
        ActivityAnim.enter(this, 6);
    }

    @Override
    public void exitAnimation() {
        // Uses the same transition type as enterAnimation.
        ActivityAnim.exit(this, 6);
    }

    @Override
    protected int getBgColor() {
        return ResourceUtil.getColorById(R.color.black_alpha90, this);
    }
}
