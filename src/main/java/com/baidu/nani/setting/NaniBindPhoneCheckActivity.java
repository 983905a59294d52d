/*
 * Asks the user to confirm the phone number already bound to the logged-in account by typing the
 * four hidden digits of its masked form, then sends the full number to a server check. onCreate
 * reads the masked number from account data and shows its first three characters and its tail
 * after the last '*'. It also wires the four single-character boxes to one shared TextWatcher and
 * one key listener. Those listeners move focus forward when a box gets a character and back when
 * it empties, and each move re-evaluates whether the check button is enabled. On success the
 * binding screen opens and this one finishes; on error the button is re-enabled and a toast is
 * shown.
 */
package com.baidu.nani.setting;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.baidu.nani.R;
import com.baidu.nani.corelib.BaseActivity;
import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.anim.ActivityAnim;
import com.baidu.nani.corelib.data.AccountData;
import com.baidu.nani.corelib.login.LoginCallback;
import com.baidu.nani.corelib.login.flow.LoginManager;
import com.baidu.nani.corelib.util.ResourceUtil;
import com.baidu.nani.corelib.util.ScreenUtils;
import com.baidu.nani.corelib.util.ToastUtil;
import com.baidu.nani.corelib.util.router.UriRouter;
import com.baidu.nani.corelib.widget.dialog.CircleLoadingDialog;

import java.util.HashMap;

public class NaniBindPhoneCheckActivity extends BaseActivity {
    @BindView(R.id.btn_close)
    ImageButton mBtnClose;
    @BindView(R.id.phone_text)
    TextView mPhoneText;
    @BindView(R.id.phone_num_0)
    TextView mPhoneNum0;
    @BindView(R.id.phone_num_1)
    EditText mPhoneNum1;
    @BindView(R.id.phone_num_2)
    EditText mPhoneNum2;
    @BindView(R.id.phone_num_3)
    EditText mPhoneNum3;
    @BindView(R.id.phone_num_4)
    EditText mPhoneNum4;
    @BindView(R.id.phone_num_5)
    TextView mPhoneNum5;
    @BindView(R.id.phone_num_layout)
    LinearLayout mPhoneNumLayout;
    @BindView(R.id.btn_phone_check)
    TextView mBtnPhoneCheck;
    @BindView(R.id.phone_check_container)
    RelativeLayout mPhoneCheckContainer;

    /**
     * Masked bound number from account data, set only when onCreate passes all its checks; for
     * example "138****5678" gives the prefix "138" and the suffix "5678".
     */
    private String bindPhoneNumber;
    /**
     * Created on the first showLoading call and reused for later requests.
     */
    private CircleLoadingDialog loadingDialog;

    /**
     * Handles Delete pressed in a box that is already empty, which the TextWatcher cannot see
     * because the text does not change; returning false lets the EditText still process the key
     * normally.
     */
    private View.OnKeyListener phoneNumKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
            if (keyCode == KeyEvent.KEYCODE_DEL && view instanceof EditText) {
                if (((EditText) view).getText().toString().length() == 0) {
                    focusPreviousPhoneNum();
                }
            }
            return false;
        }
    };

    private TextWatcher phoneNumTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        // Exactly one character moves focus to the next box and zero moves it back; longer text
        // leaves focus where it is.
        @Override
        public void afterTextChanged(Editable editable) {
            String text = editable.toString();
            if (text.length() == 1) {
                focusNextPhoneNum();
            } else if (text.length() == 0) {
                focusPreviousPhoneNum();
            }
        }
    };


    @Override
    public int getLayoutResId() {
        return R.layout.activity_nani_bind_phone_check;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Swipe-to-go-back is turned off before the base class runs its onCreate.
        setSwipeBackAllowed(false);
        super.onCreate(savedInstanceState);
        // Focus starts in the first editable box; only the four EditTexts get listeners because
        // the prefix and suffix are plain TextViews.
        mPhoneNum1.requestFocus();
        mPhoneNum1.addTextChangedListener(phoneNumTextWatcher);
        mPhoneNum2.addTextChangedListener(phoneNumTextWatcher);
        mPhoneNum3.addTextChangedListener(phoneNumTextWatcher);
        mPhoneNum4.addTextChangedListener(phoneNumTextWatcher);

        mPhoneNum1.setOnKeyListener(phoneNumKeyListener);
        mPhoneNum2.setOnKeyListener(phoneNumKeyListener);
        mPhoneNum3.setOnKeyListener(phoneNumKeyListener);
        mPhoneNum4.setOnKeyListener(phoneNumKeyListener);

        // The screen continues only with pass login, non-null account data, non-null user and a
        // non-empty bound number; every other case finishes and returns, so the view setup below
        // never runs on missing data.
        if (LoginManager.getInstance().usesPassLogin()
                && NaniApplication2.getAccountData() != null
                && NaniApplication2.getAccountData().mNaniAccountData != null
                && NaniApplication2.getAccountData().mNaniAccountData.user != null) {
            //已绑定的手机号信息校验
            boolean bindPhone = NaniApplication2.getAccountData().mNaniAccountData.isBindPhone();
            if (bindPhone) {
                bindPhoneNumber = NaniApplication2.getAccountData().mNaniAccountData.getBindPhoneNumber();
                if (TextUtils.isEmpty(bindPhoneNumber)) {
                    finish();
                    return;
                }
            } else {
                finish();
                return;
            }
        } else {
            finish();
            return;
        }

        mPhoneText.setText(bindPhoneNumber);
        mPhoneNum0.setText(bindPhoneNumber.substring(0, 3));
        // Everything after the last '*' becomes the fixed suffix, so with "138****5678" the user
        // fills the four boxes between "138" and "5678".
        mPhoneNum5.setText(bindPhoneNumber.substring(bindPhoneNumber.lastIndexOf("*") + 1));

        // 校验按钮设置成不可点击
        mBtnPhoneCheck.setEnabled(false);

    }

    /**
     * Moves focus back one box (4 to 3, 3 to 2, 2 to 1) and puts the cursor after any existing
     * character so the next Delete removes it; in box 1 focus stays put, and the button state is
     * always refreshed.
     */
    private void focusPreviousPhoneNum() {
        if (mPhoneNum4.hasFocus()) {
            mPhoneNum3.requestFocus();
            if (mPhoneNum3.length() > 0) {
                mPhoneNum3.setSelection(mPhoneNum3.length());
            }
        } else if (mPhoneNum3.hasFocus()) {
            mPhoneNum2.requestFocus();
            if (mPhoneNum2.length() > 0) {
                mPhoneNum2.setSelection(mPhoneNum2.length());
            }
        } else if (mPhoneNum2.hasFocus()) {
            mPhoneNum1.requestFocus();
            if (mPhoneNum1.length() > 0) {
                mPhoneNum1.setSelection(mPhoneNum1.length());
            }
        }

        updateCheckButtonState();
    }

    /**
     * Mirror of focusPreviousPhoneNum going forward (1 to 2, 2 to 3, 3 to 4); box 4 keeps focus,
     * and the button state is always refreshed.
     */
    private void focusNextPhoneNum() {
        if (mPhoneNum1.hasFocus()) {
            mPhoneNum2.requestFocus();
            if (mPhoneNum2.length() > 0) {
                mPhoneNum2.setSelection(mPhoneNum2.length());
            }
        } else if (mPhoneNum2.hasFocus()) {
            mPhoneNum3.requestFocus();
            if (mPhoneNum3.length() > 0) {
                mPhoneNum3.setSelection(mPhoneNum3.length());
            }
        } else if (mPhoneNum3.hasFocus()) {
            mPhoneNum4.requestFocus();
            if (mPhoneNum4.length() > 0) {
                mPhoneNum4.setSelection(mPhoneNum4.length());
            }
        }

        updateCheckButtonState();
    }

    /**
     * The button is enabled only when each of the four boxes holds exactly one character; an empty
     * box or two characters in one box disables it.
     */
    private void updateCheckButtonState() {
        if (mPhoneNum1.getText().length() == 1 && mPhoneNum2.getText().length() == 1
                && mPhoneNum3.getText().length() == 1 && mPhoneNum4.getText().length() == 1) {
            mBtnPhoneCheck.setEnabled(true);
        } else {
            mBtnPhoneCheck.setEnabled(false);
        }
    }

    @OnClick(R.id.btn_phone_check)
    protected void onCheckClick() {
        // Clicks while disabled do nothing; otherwise the four boxes are checked again and a
        // parameter-error toast is shown if any lacks exactly one character.
        if (!mBtnPhoneCheck.isEnabled()) {
            return;
        }

        if (!isPhoneNumFilled()) {
            ToastUtil.showShortToast(this, R.string.bind_phone_check_param_error);
        } else {
            showLoading();
            // Disabled while the request runs so a second tap cannot send it again; only onError
            // turns it back on.
            mBtnPhoneCheck.setEnabled(false);
            // Joins prefix, four typed digits and suffix; for example "138" + "1" + "2" + "3" +
            // "4" + "5678" gives "13812345678".
            String inputPhoneNumber = mPhoneNum0.getText().toString() + mPhoneNum1.getText().toString()
                    + mPhoneNum2.getText().toString() + mPhoneNum3.getText().toString()
                    + mPhoneNum4.getText().toString() + mPhoneNum5.getText().toString();
            // Uses the corelib LoginManager, a different class from the flow LoginManager checked
            // in onCreate, to get a base parameter map, then adds the joined number as "mobile".
            HashMap<String, String> requestParams = com.baidu.nani.corelib.login.LoginManager.getInstance().emptyParams();
            requestParams.put("mobile", inputPhoneNumber);
            com.baidu.nani.corelib.login.LoginManager.getInstance().loginWithUrl(requestParams, "https://api.example/pass/checkBindInfo",
                    new LoginCallback() {
                        @Override
                        public void onResult(AccountData result, String code, String msg) {
                            dismissLoading();
                            ToastUtil.showShortToast(NaniBindPhoneCheckActivity.this, R.string.nani_bind_phone_check_success);
                            UriRouter.open(NaniBindPhoneCheckActivity.this, "com.baidu.nani://nani_bind_phone", null);
                            NaniBindPhoneCheckActivity.this.finish();
                        }

                        @Override
                        public void onError(String errorCode, String errorMessage) {
                            mBtnPhoneCheck.setEnabled(true);
                            dismissLoading();
                            // Falls back to the local failure string when the server sends an
                            // empty message.
                            String message = TextUtils.isEmpty(errorMessage)
                                    ? NaniBindPhoneCheckActivity.this.getResources().getString(R.string.nani_bind_phone_check_fail) : errorMessage;
                            ToastUtil.showShortToast(NaniBindPhoneCheckActivity.this, message);
                        }
                    });
        }
    }

    private boolean isPhoneNumFilled() {
        return mPhoneNum1.getText().toString().length() == 1
                && mPhoneNum2.getText().toString().length() == 1
                && mPhoneNum3.getText().toString().length() == 1
                && mPhoneNum4.getText().toString().length() == 1;
    }

    @Override
    public void onBackPressed() {
        if (mPhoneCheckContainer != null) {
            mPhoneCheckContainer.animate().translationY(ScreenUtils.getScreenHeight()).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    NaniBindPhoneCheckActivity.this.finish();
                }
            }).setDuration(300).start();
        }
    }

    /**
     * The dialog is built once as non-cancelable, so the user cannot dismiss it while the request
     * is still running.
     */
    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new CircleLoadingDialog(this, ResourceUtil.getString(R.string.nani_bind_check_loading));
            loadingDialog.setCancelable(false);
            loadingDialog.create();
        }
        loadingDialog.show();
    }

    /**
     * Only dismisses a dialog that exists and is showing, so it can be called before any
     * showLoading.
     */
    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @OnClick(R.id.btn_close)
    protected void onCloseClick() {
        onBackPressed();
    }

    @Override
    public void enterAnimation() {
        ActivityAnim.applyEnter(this, 6);
    }

    @Override
    public void exitAnimation() {
        ActivityAnim.applyExit(this, 6);
    }

    @Override
    protected int getBgColor() {
        return ResourceUtil.getColor(R.color.black_alpha90, this);
    }
}
