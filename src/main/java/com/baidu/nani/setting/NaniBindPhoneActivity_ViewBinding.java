/*
 * Binds NaniBindPhoneActivity's ten view fields from a root view and attaches debounced click
 * listeners for close, clear, send-code and done. The four views that get listeners are kept here
 * so unbind can detach them. The lookups are "required" lookups, so a missing id or a view of the
 * wrong type throws while the binding is being built. unbind nulls every field, detaches the four
 * listeners, and throws if it is called a second time.
 */
package com.baidu.nani.setting;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.nani.R;

public class NaniBindPhoneActivity_ViewBinding implements Unbinder {
    private NaniBindPhoneActivity target;
    private View closeButtonListenerView;
    private View clearButtonView;
    private View sendCodeView;
    private View doneView;

    public NaniBindPhoneActivity_ViewBinding(NaniBindPhoneActivity target, View source) {
        this.target = target;

        View view;
        // Views that carry both a field and a handler are found once, cast to the field's type,
        // stored for unbind, and then given their listener.
        view = Utils.findRequiredView(source, R.id.btn_close, "field 'mBtnClose' and method 'onCloseClick'");
        target.mBtnClose = Utils.castView(view, R.id.btn_close, "field 'mBtnClose'", ImageButton.class);
        closeButtonListenerView = view;
        // The debouncing listener drops repeat taps that arrive before the first one is handled,
        // so onCloseClick is not run twice in a row from one quick double tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onCloseClick();
            }
        });
        // Views that are only fields, such as the edit texts, layouts, spinner and container, are
        // bound without listeners, and no reference to them is kept here.
        target.mNewPhoneEdit = Utils.findRequiredViewAsType(source, R.id.new_phone_edit, "field 'mNewPhoneEdit'", EditText.class);
        view = Utils.findRequiredView(source, R.id.new_phone_clear, "field 'mNewPhoneClear' and method 'onClearClick'");
        target.mNewPhoneClear = Utils.castView(view, R.id.new_phone_clear, "field 'mNewPhoneClear'", ImageView.class);
        clearButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClearClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.new_phone_send_code, "field 'mNewPhoneSendCode' and method 'onSendCodeClick'");
        target.mNewPhoneSendCode = Utils.castView(view, R.id.new_phone_send_code, "field 'mNewPhoneSendCode'", TextView.class);
        sendCodeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onSendCodeClick();
            }
        });
        target.mNewPhoneSendCodeLoading = Utils.findRequiredViewAsType(source, R.id.new_phone_send_code_loading, "field 'mNewPhoneSendCodeLoading'", ProgressBar.class);
        target.mNewPhoneLayout = Utils.findRequiredViewAsType(source, R.id.new_phone_layout, "field 'mNewPhoneLayout'", FrameLayout.class);
        target.mNewPhoneCodeEdit = Utils.findRequiredViewAsType(source, R.id.new_phone_code_edit, "field 'mNewPhoneCodeEdit'", EditText.class);
        target.mNewPhoneCodeLayout = Utils.findRequiredViewAsType(source, R.id.new_phone_code_layout, "field 'mNewPhoneCodeLayout'", FrameLayout.class);
        view = Utils.findRequiredView(source, R.id.btn_phone_check, "field 'mBtnPhoneCheck' and method 'onDoneClick'");
        target.mBtnPhoneCheck = Utils.castView(view, R.id.btn_phone_check, "field 'mBtnPhoneCheck'", TextView.class);
        doneView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onDoneClick();
            }
        });
        target.mPhoneBindContainer = Utils.findRequiredViewAsType(source, R.id.phone_bind_container, "field 'mPhoneBindContainer'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        // this.target is nulled before the rest of the cleanup, so any second call throws instead
        // of clearing twice.
        NaniBindPhoneActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Every field bound in the constructor is cleared, including the ones without listeners.
        target.mBtnClose = null;
        target.mNewPhoneEdit = null;
        target.mNewPhoneClear = null;
        target.mNewPhoneSendCode = null;
        target.mNewPhoneSendCodeLoading = null;
        target.mNewPhoneLayout = null;
        target.mNewPhoneCodeEdit = null;
        target.mNewPhoneCodeLayout = null;
        target.mBtnPhoneCheck = null;
        target.mPhoneBindContainer = null;

        // Detaching the listeners drops each anonymous listener's hold on the activity. The view
        // references are then released.
        closeButtonListenerView.setOnClickListener(null);
        closeButtonListenerView = null;
        clearButtonView.setOnClickListener(null);
        clearButtonView = null;
        sendCodeView.setOnClickListener(null);
        sendCodeView = null;
        doneView.setOnClickListener(null);
        doneView = null;
    }
}
