/*
 * Drives a phone-and-SMS-code login form alongside social-platform logins. Text edits feed
 * updateButtons, which enables the send-code and sign-in buttons from the number's length, the
 * code field and the resend countdown. Requests go through this package's LoginManager; a
 * signed-in account is handed to the flow package's LoginManager and the screen finishes, while
 * closing or back reports a cancel first. Choosing the other login records type C and hands over
 * to the flow's pass login instead, and platform results arriving as activity results are
 * forwarded to SocialLoginManager.
 */
package com.baidu.nani.corelib.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.baidu.nani.corelib.BaseActivity;
import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.R;
import com.baidu.nani.corelib.data.AccountData;
import com.baidu.nani.corelib.util.ToastUtil;
import com.baidu.nani.corelib.util.router.UriRouter;
import com.baidu.tieba.pass.SocialLoginManager;
import com.baidu.tieba.pass.SocialPlatformType;

import java.util.HashMap;

/**
 * The Nani account login (host nani_login): a phone number with an SMS code, or WeChat, QQ and
 * Weibo through the pass, or the Baidu login instead. The account it signs in goes to the login
 * flow, which completes it; closing the screen cancels the login.
 */
public class NaniLoginActivity extends BaseActivity {
    /**
     * Bound from the layout of getLayoutResId; onCreate uses them right after super.onCreate, so
     * they must be bound by then.
     */
    @BindView(R.id.login_close)
    ImageButton mLoginClose;
    @BindView(R.id.login_phone_edit)
    EditText mLoginPhoneEdit;
    @BindView(R.id.login_phone_clear)
    ImageView mLoginPhoneClear;
    @BindView(R.id.login_phone_layout)
    FrameLayout mLoginPhoneLayout;
    @BindView(R.id.login_code)
    EditText mLoginCode;
    @BindView(R.id.login_code_layout)
    FrameLayout mLoginCodeLayout;
    @BindView(R.id.login_wechat)
    ImageView mLoginWechat;
    @BindView(R.id.login_qq)
    ImageView mLoginQq;
    @BindView(R.id.login_sina)
    ImageView mLoginSina;
    @BindView(R.id.login_baidu)
    ImageView mLoginBaidu;
    @BindView(R.id.login_third_layout)
    LinearLayout mLoginThirdLayout;
    @BindView(R.id.login_question)
    TextView mLoginQuestion;
    @BindView(R.id.login_done)
    ImageView mLoginDone;
    @BindView(R.id.login_protocol)
    TextView mLoginProtocol;
    @BindView(R.id.login_in_container)
    RelativeLayout mLoginInContainer;
    @BindView(R.id.login_done_layout)
    LinearLayout mLoginDoneLayout;
    @BindView(R.id.login_send_code)
    TextView mLoginSendCode;
    @BindView(R.id.login_other)
    TextView mLoginOther;
    @BindView(R.id.login_send_code_loading)
    ProgressBar mLoginSendCodeLoading;
    @BindView(R.id.login_title)
    TextView mLoginTitle;

    /**
     * Non-null exactly while a resend countdown runs; updateButtons reads it to keep the send
     * button disabled, and onFinish and onDestroy set it back to null.
     */
    private CountDownTimer countdown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One watcher serves both fields, so any edit of the number or the code recomputes the
        // buttons.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateButtons();
            }
        };
        mLoginPhoneEdit.addTextChangedListener(watcher);
        mLoginCode.addTextChangedListener(watcher);
        // Sets the initial state before any typing: with both fields empty, the clear icon is
        // hidden and both buttons start disabled.
        updateButtons();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_nani_login;
    }

    private String getPhone() {
        // Surrounding spaces are dropped, so a number typed with a trailing space counts 11
        // characters, not 12.
        return mLoginPhoneEdit.getText().toString().trim();
    }

    /**
     * The code can be asked for once the number has 11 digits (and no countdown runs); signing in
     * also needs the code.
     */
    private void updateButtons() {
        String phone = getPhone();
        mLoginPhoneClear.setVisibility(phone.isEmpty() ? View.GONE : View.VISIBLE);
        // Only the length is checked, not that the characters are digits; 10 characters, or 11
        // while the countdown runs, leave the button disabled.
        mLoginSendCode.setEnabled(countdown == null && phone.length() == 11);
        mLoginDone.setEnabled(phone.length() == 11 && mLoginCode.getText().length() > 0);
    }

    /**
     * Closing the screen cancels the login: the waiting listener is dropped.
     */
    @OnClick(R.id.login_close)
    void onCloseClick() {
        // This is the flow package's LoginManager, not the one of this package that sends the
        // requests below.
        com.baidu.nani.corelib.login.flow.LoginManager.getInstance().onLoginCancelled();
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back behaves like the close button, so leaving by either route reports the cancel.
        onCloseClick();
    }

    @OnClick(R.id.login_phone_clear)
    void onPhoneClearClick() {
        mLoginPhoneEdit.setText("");
    }

    @OnClick(R.id.login_send_code)
    void onSendCodeClick() {
        // The loader takes the button's place while the request runs, so it cannot be tapped
        // again, and focus moves to the code field ready for input.
        mLoginSendCodeLoading.setVisibility(View.VISIBLE);
        mLoginSendCode.setVisibility(View.GONE);
        mLoginCode.requestFocus();
        HashMap<String, String> params = LoginManager.getInstance().emptyParams();
        params.put("mobile", getPhone());
        LoginManager.getInstance().loginWithUrl(params, "https://passport.example/pass/loginSendSMS", new LoginCallback() {
            @Override
            public void onResult(AccountData accountData, String errorNo, String errorMsg) {
                mLoginSendCodeLoading.setVisibility(View.GONE);
                mLoginSendCode.setVisibility(View.VISIBLE);
                // Any answer reaching onResult counts as sent, whatever accountData holds, and
                // starts the 60-second wait.
                startCountdown();
            }

            @Override
            public void onError(String errorNo, String errorMsg) {
                mLoginSendCodeLoading.setVisibility(View.GONE);
                mLoginSendCode.setVisibility(View.VISIBLE);
                // On error the button returns at once with no countdown, and the server's message
                // is shown, or a default text when it is empty.
                ToastUtil.showShortToast(NaniLoginActivity.this,
                        TextUtils.isEmpty(errorMsg) ? getString(R.string.nani_login_send_code_fail) : errorMsg);
            }
        });
    }

    /**
     * A new code may be asked for after 60 seconds.
     */
    private void startCountdown() {
        // 60000 ms in 1000 ms steps gives one tick per second.
        countdown = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Whole seconds left, rounded down: 42500 ms shows as 42.
                mLoginSendCode.setText(String.format(getString(R.string.nani_login_send_code), millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                // Cleared before updateButtons so the send button can be enabled again if the
                // number still has 11 characters.
                countdown = null;
                mLoginSendCode.setText(R.string.nani_login_re_send_code);
                updateButtons();
            }
        }.start();
        // Runs after countdown is set, so it disables the send button for the whole wait.
        updateButtons();
    }

    @OnClick(R.id.login_done)
    void onDoneClick() {
        // Repeats the rule of updateButtons, in case the click arrives while the fields do not
        // meet it.
        if (getPhone().length() != 11 || mLoginCode.getText().length() == 0) {
            ToastUtil.showShortToast(this, R.string.nani_login_param_error);
            return;
        }
        // Disabled against a second submit; onLoginFailed re-enables it through updateButtons, and
        // on success the screen finishes.
        mLoginDone.setEnabled(false);
        showLoadingView(true, false);
        HashMap<String, String> params = LoginManager.getInstance().emptyParams();
        params.put("mobile", getPhone());
        params.put("vcode", mLoginCode.getText().toString());
        LoginManager.getInstance().loginWithUrl(params, "https://passport.example/pass/phoneLogin", new LoginCallback() {
            @Override
            public void onResult(AccountData accountData, String errorNo, String errorMsg) {
                hideLoadingView();
                // A normal answer without an account is also a failure, shown with the server's
                // message.
                if (accountData == null) {
                    onLoginFailed(errorMsg);
                } else {
                    onSignedIn(accountData);
                }
            }

            @Override
            public void onError(String errorNo, String errorMsg) {
                hideLoadingView();
                onLoginFailed(errorMsg);
            }
        });
    }

    private void onLoginFailed(String errorMsg) {
        updateButtons();
        // Falls back to the generic failure text when the server gave no message.
        ToastUtil.showShortToast(this, TextUtils.isEmpty(errorMsg) ? getString(R.string.nani_login_fail) : errorMsg);
    }

    /**
     * The pass signed the account in: the login flow fetches the whole account and completes it.
     */
    private void onSignedIn(AccountData accountData) {
        com.baidu.nani.corelib.login.flow.LoginManager.getInstance().onAccountSignedIn(accountData);
        finish();
    }

    private void loginWithPlatform(SocialPlatformType platformType) {
        LoginManager.getInstance().login(this, platformType, new LoginManager.LoginListener() {
            @Override
            public void onLoginResult(boolean isSuccess) {
                // Only success is handled: on failure nothing changes and the form stays usable.
                // The account is read from NaniApplication2 because the listener reports only a
                // flag.
                if (isSuccess) {
                    onSignedIn(NaniApplication2.getAccountData());
                }
            }
        });
    }

    @OnClick(R.id.login_wechat)
    void onWechatClick() {
        loginWithPlatform(SocialPlatformType.WEIXIN);
    }

    @OnClick(R.id.login_qq)
    void onQQClick() {
        loginWithPlatform(SocialPlatformType.QQ);
    }

    @OnClick(R.id.login_sina)
    void onSinaClick() {
        loginWithPlatform(SocialPlatformType.SINA_WB);
    }

    /**
     * The Baidu login instead (type C, kept for this user): the waiting listener stays for it.
     */
    @OnClick(R.id.login_baidu)
    void onBaiduClick() {
        // The type is recorded before the pass login starts, and this screen then finishes without
        // reporting a cancel.
        com.baidu.nani.corelib.login.flow.LoginManager.getInstance().setLastLoginType("LOGIN_AB_TYPE_C");
        com.baidu.nani.corelib.login.flow.LoginManager.getInstance().startPassLogin(this);
        finish();
    }

    @OnClick(R.id.login_question)
    void onLoginQuestionClick() {
        Bundle bundle = new Bundle();
        // Opens the help page in the app's web view through UriRouter, passing the address as
        // web_url.
        bundle.putString("web_url", "http://feedback.example/?m=Client&a=postViewNew&appid=APP_ID_PLACEHOLDER");
        UriRouter.open(this, "com.baidu.nani://webview", bundle);
    }

    @OnClick(R.id.login_protocol)
    void onLoginProtocolClick() {
        Bundle bundle = new Bundle();
        // The same route opens the user agreement page.
        bundle.putString("web_url", "http://terms.example/protocol.html");
        UriRouter.open(this, "com.baidu.nani://webview", bundle);
    }

    /**
     * QQ and Weibo answer the pass's sign-in through the result of the screen they open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passed on after the base handling, so the social login can complete for platforms that
        // answer through a result.
        SocialLoginManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Cancelled so no later tick or finish touches this screen's views after it is destroyed.
        if (countdown != null) {
            countdown.cancel();
            countdown = null;
        }
        super.onDestroy();
    }
}
