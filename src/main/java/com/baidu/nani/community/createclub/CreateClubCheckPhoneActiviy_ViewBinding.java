/*
 * Binds the phone-check screen's views to CreateClubCheckPhoneActiviy fields and sends clicks on
 * four of them to its onViewClicked, which dispatches on view id. Each required lookup throws
 * during construction if the layout lacks the id or the view has another class. Clickable views
 * are also stored here so unbind can detach their listeners after nulling the target's fields. A
 * second unbind throws.
 */
package com.baidu.nani.community.createclub;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.nani.R;

public class CreateClubCheckPhoneActiviy_ViewBinding implements Unbinder {
    /**
     * Null after unbind; this is the only guard against unbinding twice.
     */
    private CreateClubCheckPhoneActiviy boundTarget;
    private View newPhoneClearView;
    private View newPhoneSendCodeView;
    private View btnPhoneCheckView;
    /**
     * The back arrow is bound only for clicks and has no field on the target, so this reference is
     * the only way unbind can reach it.
     */
    private View naviLeftView;

    public CreateClubCheckPhoneActiviy_ViewBinding(CreateClubCheckPhoneActiviy target, View source) {
        boundTarget = target;
        target.txtNaviCenter = Utils.findRequiredViewAsType(source, R.id.txt_navi_center, "field 'txtNaviCenter'", TextView.class);
        View view = Utils.findRequiredView(source, R.id.new_phone_clear, "field 'newPhoneClear' and method 'onViewClicked'");
        target.newPhoneClear = Utils.castView(view, R.id.new_phone_clear, "field 'newPhoneClear'", ImageView.class);
        newPhoneClearView = view;
        // Like every listener here, it calls back into the target. It must be removed in unbind so
        // the view no longer holds a reference to the activity.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.vcodeEt = Utils.findRequiredViewAsType(source, R.id.vcode_et, "field 'vcodeEt'", EditText.class);
        view = Utils.findRequiredView(source, R.id.new_phone_send_code, "field 'newPhoneSendCode' and method 'onViewClicked'");
        target.newPhoneSendCode = Utils.castView(view, R.id.new_phone_send_code, "field 'newPhoneSendCode'", TextView.class);
        newPhoneSendCodeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_phone_check, "field 'btnPhoneCheck' and method 'onViewClicked'");
        target.btnPhoneCheck = Utils.castView(view, R.id.btn_phone_check, "field 'btnPhoneCheck'", TextView.class);
        btnPhoneCheckView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.phoneNumEt = Utils.findRequiredViewAsType(source, R.id.phone_num_et, "field 'phoneNumEt'", EditText.class);
        view = Utils.findRequiredView(source, R.id.img_navi_left, "method 'onViewClicked'");
        naviLeftView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        CreateClubCheckPhoneActiviy target = boundTarget;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        boundTarget = null;

        target.txtNaviCenter = null;
        target.newPhoneClear = null;
        target.vcodeEt = null;
        target.newPhoneSendCode = null;
        target.btnPhoneCheck = null;
        target.phoneNumEt = null;

        // Each stored view loses its listener and is then dropped from this binding, which breaks
        // the link from the views back to the activity.
        newPhoneClearView.setOnClickListener(null);
        newPhoneClearView = null;
        newPhoneSendCodeView.setOnClickListener(null);
        newPhoneSendCodeView = null;
        btnPhoneCheckView.setOnClickListener(null);
        btnPhoneCheckView = null;
        naviLeftView.setOnClickListener(null);
        naviLeftView = null;
    }
}
