/*
 * Shows a prompt where an account with no username can type one, then submits it through the SAPI
 * account service. The account token comes from the launching intent's "account_bduss" extra in
 * onCreate and is checked again on each confirm click. The input field gets focus and the soft
 * keyboard on every resume. The service callback runs a loading dialog from onStart to onFinish
 * and shows a toast with the result message and code for each outcome.
 */
package com.baidu.nani.corelib.login.emptyusername;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.baidu.nani.corelib.R;
import com.baidu.nani.corelib.BaseActivity;
import com.baidu.nani.corelib.anim.ActivityAnim;
import com.baidu.nani.corelib.login.flow.LoginManager;
import com.baidu.nani.corelib.util.ToastUtil;
import com.baidu.nani.corelib.widget.dialog.CircleLoadingDialog;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.callback.FillUsernameCallback;
import com.baidu.sapi2.result.FillUsernameResult;

/**
 * 补填用户名
 */


public class FillNameActivity extends BaseActivity {

    @BindView(R.id.yes)
    TextView mConfirm;
    @BindView(R.id.no)
    TextView mCancel;
    @BindView(R.id.input_name_edittext)
    EditText mEditText;

    /**
     * Read once from the intent; when null or empty, confirm shows a not-logged-in toast and
     * closes the screen without calling the service.
     */
    private String accountBduss;
    private CircleLoadingDialog loadingDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        accountBduss = getIntent().getStringExtra("account_bduss");
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so the keyboard reopens whenever the screen returns; showSoftInput
        // needs the field to hold focus first.
        mEditText.requestFocus();
        mEditText.setFocusable(true);
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(mEditText, 0);

    }

    @Override
    public int getLayoutResId() {
        // Makes the status bar transparent as a side effect of the layout lookup, before returning
        // the dialog-style layout.
        com.jaeger.library.StatusBarUtil.setTransparent(this);
        return R.layout.dialog_fill_name;
    }

    @Override
    protected int getImmersiveMode() {
        return 3;
    }

    @OnClick(R.id.yes)
    void onConfirmClick() {
        if (TextUtils.isEmpty(accountBduss)) {
            ToastUtil.showShortToast(this, R.string.not_login);
            finish();
            return;
        }

        // An empty field does nothing, with no toast and no request, so the screen stays open for
        // another try.
        if (mEditText != null && !TextUtils.isEmpty(mEditText.getText())) {
            SapiAccountManager.getInstance().getAccountService().fillUsername(new FillUsernameCallback() {
                @Override
                public void onSuccess(FillUsernameResult fillUsernameResult) {
                    // Each outcome toasts the message followed by the code in parentheses, e.g.
                    // message "ok" with code 0 shows "ok(0)".
                    ToastUtil.showShortToast(FillNameActivity.this, String.format("%s(%d)", fillUsernameResult.getResultMsg(), fillUsernameResult.getResultCode()));
                    LoginManager.getInstance().onLoginCancelled();
                    finish();
                }

                @Override
                public void onBdussExpired(FillUsernameResult fillUsernameResult) {
                    ToastUtil.showShortToast(FillNameActivity.this, String.format("%s(%d)", fillUsernameResult.getResultMsg(), fillUsernameResult.getResultCode()));
                    // Expiry closes the screen as success does, but without notifying
                    // LoginManager.
                    finish();
                }

                @Override
                public void onUserHaveUsername(FillUsernameResult fillUsernameResult) {
                    // An existing username and a failure leave the screen open after the toast, so
                    // the user can edit the name and retry.
                    ToastUtil.showShortToast(FillNameActivity.this, String.format("%s(%d)", fillUsernameResult.getResultMsg(), fillUsernameResult.getResultCode()));
                }

                @Override
                public void onFailure(FillUsernameResult fillUsernameResult) {
                    ToastUtil.showShortToast(FillNameActivity.this, String.format("%s(%d)", fillUsernameResult.getResultMsg(), fillUsernameResult.getResultCode()));
                }

                @Override
                public void onStart() {
                    // onStart and onFinish bracket the request, so the lazily built dialog shows
                    // only while it runs.
                    showLoading();
                }

                @Override
                public void onFinish() {
                    hideLoading();
                }
            }, accountBduss, mEditText.getText().toString());
        }
    }

    @OnClick(R.id.no)
    void onCancelClick() {
        finish();
    }

    public void showLoading() {
        // Built once and reused across submissions; cancel is disabled so it cannot be dismissed
        // while the request is pending.
        if (loadingDialog == null) {
            loadingDialog = new CircleLoadingDialog(this, "\u8865\u586b\u4e2d...");
            loadingDialog.setCancelEnabled(false);
            loadingDialog.init();
        }
        loadingDialog.showDialog();
    }

    private void hideLoading() {
        // Guarded so onFinish does nothing if the dialog was never created or is already hidden.
        if (loadingDialog != null && loadingDialog.isDialogShowing()) {
            loadingDialog.dismissDialog();
        }
    }

    @Override
    public void enterAnimation() {
        ActivityAnim.setTransition(this, 0);
    }

    @Override
    public void exitAnimation() {
        ActivityAnim.setTransition(this, 0);
    }
}
