/*
 * Connects NaniBindPhoneCheckActivity's annotated fields and click methods to views found under a
 * given root view, and undoes that link. The constructor looks up each required view by id, checks
 * its type and assigns it to the activity field. The close and check buttons also get debounced
 * click listeners that forward to onCloseClick and onCheckClick, and both views are kept so unbind
 * can remove their listeners. unbind clears every field and listener and may run only once.
 */
package com.baidu.nani.setting;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.nani.R;

public class NaniBindPhoneCheckActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which also marks the bindings as cleared.
     */
    private NaniBindPhoneCheckActivity target;

    /**
     * Kept only so unbind can remove the click listeners from these two views.
     */
    private View closeButtonView;
    private View phoneCheckButtonView;

    public NaniBindPhoneCheckActivity_ViewBinding(final NaniBindPhoneCheckActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails if the id is absent; the description names the field and method
        // so that failure says which binding broke.
        view = Utils.findRequiredView(source, R.id.btn_close, "field 'mBtnClose' and method 'onCloseClick'");
        target.mBtnClose = Utils.castView(view, R.id.btn_close, "field 'mBtnClose'", ImageButton.class);
        closeButtonView = view;
        // The debouncing listener drops rapid repeat clicks before forwarding to the activity.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCloseClick();
            }
        });
        // Each lookup also checks the view against the field's type, so a layout with a different
        // widget under the same id fails here.
        target.mPhoneText = Utils.findRequiredViewAsType(source, R.id.phone_text, "field 'mPhoneText'", TextView.class);
        target.mPhoneNum0 = Utils.findRequiredViewAsType(source, R.id.phone_num_0, "field 'mPhoneNum0'", TextView.class);
        target.mPhoneNum1 = Utils.findRequiredViewAsType(source, R.id.phone_num_1, "field 'mPhoneNum1'", EditText.class);
        target.mPhoneNum2 = Utils.findRequiredViewAsType(source, R.id.phone_num_2, "field 'mPhoneNum2'", EditText.class);
        target.mPhoneNum3 = Utils.findRequiredViewAsType(source, R.id.phone_num_3, "field 'mPhoneNum3'", EditText.class);
        target.mPhoneNum4 = Utils.findRequiredViewAsType(source, R.id.phone_num_4, "field 'mPhoneNum4'", EditText.class);
        target.mPhoneNum5 = Utils.findRequiredViewAsType(source, R.id.phone_num_5, "field 'mPhoneNum5'", TextView.class);
        target.mPhoneNumLayout = Utils.findRequiredViewAsType(source, R.id.phone_num_layout, "field 'mPhoneNumLayout'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.btn_phone_check, "field 'mBtnPhoneCheck' and method 'onCheckClick'");
        target.mBtnPhoneCheck = Utils.castView(view, R.id.btn_phone_check, "field 'mBtnPhoneCheck'", TextView.class);
        phoneCheckButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCheckClick();
            }
        });
        target.mPhoneCheckContainer = Utils.findRequiredViewAsType(source, R.id.phone_check_container, "field 'mPhoneCheckContainer'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        NaniBindPhoneCheckActivity target = this.target;
        // A second unbind call throws instead of clearing twice.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mBtnClose = null;
        target.mPhoneText = null;
        target.mPhoneNum0 = null;
        target.mPhoneNum1 = null;
        target.mPhoneNum2 = null;
        target.mPhoneNum3 = null;
        target.mPhoneNum4 = null;
        target.mPhoneNum5 = null;
        target.mPhoneNumLayout = null;
        target.mBtnPhoneCheck = null;
        target.mPhoneCheckContainer = null;

        // Removing the listeners stops the views from holding the activity through the anonymous
        // listener classes.
        closeButtonView.setOnClickListener(null);
        closeButtonView = null;
        phoneCheckButtonView.setOnClickListener(null);
        phoneCheckButtonView = null;
    }
}
