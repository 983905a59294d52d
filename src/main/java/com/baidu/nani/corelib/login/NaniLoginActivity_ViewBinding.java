/*
 * Connects the views of NaniLoginActivity's layout to its fields and click handlers. The
 * constructor looks up each view by id in source, casts it to the widget type of the matching
 * field and stores it in target. Ten of these views also get a click listener that forwards to a
 * method on target, and those views are kept here as well. unbind reverses all of this and may run
 * only once per instance.
 */
package com.baidu.nani.corelib.login;

import com.baidu.nani.corelib.R;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;


public class NaniLoginActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and nulled by unbind; a null value marks the bindings as already
     * cleared.
     */
    private NaniLoginActivity target;
    /**
     * The clickable views are retained only so unbind can detach their listeners after target's
     * own fields have been nulled.
     */
    private View closeView;
    private View phoneClearView;
    private View wechatView;
    private View qqView;
    private View sinaView;
    private View baiduView;
    private View questionView;
    private View doneView;
    private View protocolView;
    private View sendCodeView;

    /**
     * Throws if any required view is missing from source or has an unexpected type. The
     * description string names the field and method, and it appears in that error message.
     */
    public NaniLoginActivity_ViewBinding(final NaniLoginActivity target, View source) {
        this.target = target;
        // A scratch variable reused for each view that needs both a field and a listener.
        View view;
        view = Utils.findRequiredView(source, R.id.login_close, "field 'mLoginClose' and method 'onCloseClick'");
        target.mLoginClose = Utils.castView(view, R.id.login_close, "field 'mLoginClose'", ImageButton.class);
        closeView = view;
        // The debouncing listener ignores further clicks on any view that uses these listeners
        // until the current click has been handled, so a rapid double tap calls onCloseClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCloseClick();
            }
        });
        // Views found with findRequiredViewAsType only need a field and no handler, so no
        // reference to them is kept here.
        target.mLoginPhoneEdit = Utils.findRequiredViewAsType(source, R.id.login_phone_edit, "field 'mLoginPhoneEdit'", EditText.class);
        view = Utils.findRequiredView(source, R.id.login_phone_clear, "field 'mLoginPhoneClear' and method 'onPhoneClearClick'");
        target.mLoginPhoneClear = Utils.castView(view, R.id.login_phone_clear, "field 'mLoginPhoneClear'", ImageView.class);
        phoneClearView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPhoneClearClick();
            }
        });
        target.mLoginPhoneLayout = Utils.findRequiredViewAsType(source, R.id.login_phone_layout, "field 'mLoginPhoneLayout'", FrameLayout.class);
        target.mLoginCode = Utils.findRequiredViewAsType(source, R.id.login_code, "field 'mLoginCode'", EditText.class);
        target.mLoginCodeLayout = Utils.findRequiredViewAsType(source, R.id.login_code_layout, "field 'mLoginCodeLayout'", FrameLayout.class);
        // Each of the four social sign-in buttons (WeChat, QQ, Sina and Baidu) forwards to its own
        // handler on target.
        view = Utils.findRequiredView(source, R.id.login_wechat, "field 'mLoginWechat' and method 'onWechatClick'");
        target.mLoginWechat = Utils.castView(view, R.id.login_wechat, "field 'mLoginWechat'", ImageView.class);
        wechatView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onWechatClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.login_qq, "field 'mLoginQq' and method 'onQQClick'");
        target.mLoginQq = Utils.castView(view, R.id.login_qq, "field 'mLoginQq'", ImageView.class);
        qqView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onQQClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.login_sina, "field 'mLoginSina' and method 'onSinaClick'");
        target.mLoginSina = Utils.castView(view, R.id.login_sina, "field 'mLoginSina'", ImageView.class);
        sinaView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSinaClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.login_baidu, "field 'mLoginBaidu' and method 'onBaiduClick'");
        target.mLoginBaidu = Utils.castView(view, R.id.login_baidu, "field 'mLoginBaidu'", ImageView.class);
        baiduView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBaiduClick();
            }
        });
        // The container of the social buttons has no click handler of its own.
        target.mLoginThirdLayout = Utils.findRequiredViewAsType(source, R.id.login_third_layout, "field 'mLoginThirdLayout'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.login_question, "field 'mLoginQuestion' and method 'onLoginQuestionClick'");
        target.mLoginQuestion = Utils.castView(view, R.id.login_question, "field 'mLoginQuestion'", TextView.class);
        questionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onLoginQuestionClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.login_done, "field 'mLoginDone' and method 'onDoneClick'");
        target.mLoginDone = Utils.castView(view, R.id.login_done, "field 'mLoginDone'", ImageView.class);
        doneView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onDoneClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.login_protocol, "field 'mLoginProtocol' and method 'onLoginProtocolClick'");
        target.mLoginProtocol = Utils.castView(view, R.id.login_protocol, "field 'mLoginProtocol'", TextView.class);
        protocolView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onLoginProtocolClick();
            }
        });
        // Layout containers are bound only so the activity can reach them; they get no listeners.
        target.mLoginInContainer = Utils.findRequiredViewAsType(source, R.id.login_in_container, "field 'mLoginInContainer'", RelativeLayout.class);
        target.mLoginDoneLayout = Utils.findRequiredViewAsType(source, R.id.login_done_layout, "field 'mLoginDoneLayout'", LinearLayout.class);
        // The send-code button is paired with the loading indicator bound two lines below.
        view = Utils.findRequiredView(source, R.id.login_send_code, "field 'mLoginSendCode' and method 'onSendCodeClick'");
        target.mLoginSendCode = Utils.castView(view, R.id.login_send_code, "field 'mLoginSendCode'", TextView.class);
        sendCodeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSendCodeClick();
            }
        });
        target.mLoginOther = Utils.findRequiredViewAsType(source, R.id.login_other, "field 'mLoginOther'", TextView.class);
        target.mLoginSendCodeLoading = Utils.findRequiredViewAsType(source, R.id.login_send_code_loading, "field 'mLoginSendCodeLoading'", ProgressBar.class);
        target.mLoginTitle = Utils.findRequiredViewAsType(source, R.id.login_title, "field 'mLoginTitle'", TextView.class);
    }

    /**
     * Nulls the target's fields first, then detaches the listeners; a second call throws
     * IllegalStateException.
     */
    @Override
    public void unbind() {
        NaniLoginActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is nulled before anything else, so a repeated unbind fails at the check above
        // instead of nulling fields twice.
        this.target = null;

        // After this, the activity no longer references any of the bound views.
        target.mLoginClose = null;
        target.mLoginPhoneEdit = null;
        target.mLoginPhoneClear = null;
        target.mLoginPhoneLayout = null;
        target.mLoginCode = null;
        target.mLoginCodeLayout = null;
        target.mLoginWechat = null;
        target.mLoginQq = null;
        target.mLoginSina = null;
        target.mLoginBaidu = null;
        target.mLoginThirdLayout = null;
        target.mLoginQuestion = null;
        target.mLoginDone = null;
        target.mLoginProtocol = null;
        target.mLoginInContainer = null;
        target.mLoginDoneLayout = null;
        target.mLoginSendCode = null;
        target.mLoginOther = null;
        target.mLoginSendCodeLoading = null;
        target.mLoginTitle = null;

        // Removing the listeners drops the anonymous listeners' hold on target, so the retained
        // views no longer reach the activity.
        closeView.setOnClickListener(null);
        closeView = null;
        phoneClearView.setOnClickListener(null);
        phoneClearView = null;
        wechatView.setOnClickListener(null);
        wechatView = null;
        qqView.setOnClickListener(null);
        qqView = null;
        sinaView.setOnClickListener(null);
        sinaView = null;
        baiduView.setOnClickListener(null);
        baiduView = null;
        questionView.setOnClickListener(null);
        questionView = null;
        doneView.setOnClickListener(null);
        doneView = null;
        protocolView.setOnClickListener(null);
        protocolView = null;
        sendCodeView.setOnClickListener(null);
        sendCodeView = null;
    }
}
